package app.util;

import com.lowagie.text.pdf.PdfPageEventHelper;

/**
 * The page events every report registers on its PdfWriter; pages need no decoration beyond the
 * footer each report draws itself.
 */
public class PageEventHandler extends PdfPageEventHelper {
}
