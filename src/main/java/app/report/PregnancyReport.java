/*
 * Builds a landscape A4 PDF of pregnancies from a list of label-keyed maps and opens it in a PDF
 * viewer. createDocument has to run first: it creates the output target and binds the shared
 * document and writer to it. The target is a MediaStore Downloads item on Android Q and later, or
 * a file in the public Downloads folder before that. The add methods then append a logo, title and
 * the pregnancy table, closeDocument finishes the PDF, and openReport launches a viewer on
 * whichever target exists. addElement appends to the shared paragraph field, which addTitle,
 * addParagraph and the table method replace.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.util.PageEventHandler;
import app.util.CattleUtils;

public class PregnancyReport {
    /**
     * Created in createDocument. Every add method and closeDocument use it, so calling them
     * earlier either logs an error or throws.
     */
    private Document document;
    private Paragraph paragraph;
    private Font titleFont;
    private Font subtitleFont;
    private Font bodyFont;
    private Font smallFont;
    /**
     * Bound to the document in createDocument; addWatermark draws on its direct content.
     */
    PdfWriter writer;
    private Font dateFont;
    /**
     * Set only below Android Q. Its non-null value makes openReport take the file branch.
     */
    private File outputFile;
    /**
     * Set only on Q and later, from the MediaStore insert; it stays null otherwise.
     */
    Uri outputUri;
    /**
     * Stream into the MediaStore item. PdfWriter writes through it, and openReport closes it.
     */
    OutputStream outputStream;
    private Context context;
    EventAdapter eventAdapter;

    public PregnancyReport(Context context) {
        titleFont = new Font(Font.TIMES_ROMAN, 17f, Font.BOLD);
        subtitleFont = new Font(Font.TIMES_ROMAN, 15f, Font.BOLD);
        bodyFont = new Font(Font.TIMES_ROMAN, 15f, Font.BOLD);
        smallFont = new Font(Font.TIMES_ROMAN, 14f, Font.BOLD);
        dateFont = new Font(Font.TIMES_ROMAN, 20f, Font.BOLD, Color.RED);
        eventAdapter = EventAdapter.getInstance();
        this.context = context;
    }

    /**
     * Chooses the output target by API level. On Q and later a new Downloads item under
     * My_Cattle_Manager is registered and a stream is opened on it. Before Q only the File is
     * named here, and createDocument opens its stream.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Pregnancy_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // If insert returns null, requireNonNull throws a NullPointerException, which this
                // catch does not handle. That exception leaves createDocument, because
                // createDocument calls this method outside its try.
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Public downloads directory
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");

            if (!dir.exists()) {
                // The mkdir result is ignored. If the folder cannot be made, the FileOutputStream
                // in createDocument fails and is logged there.
                dir.mkdir();
            }

            outputFile = new File(dir, "Pregnancy_Report_" + (CattleUtils.buildUniqueFileName()) + ".pdf");
        }
    }

    /**
     * Adds a standalone centred body paragraph with 5pt of space above and below. It also replaces
     * the shared paragraph field that addElement appends to.
     */
    public void addParagraph(String text) {
        try {
            paragraph = new Paragraph(text, bodyFont);
            paragraph.setSpacingAfter(5f);
            paragraph.setSpacingBefore(5f);
            paragraph.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Appends the centred child to the shared paragraph. It appears in the document only once that
     * paragraph is added, and a null paragraph throws here.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(Element.ALIGN_CENTER);
        paragraph.add(element);
    }

    /**
     * Embeds the logo that CattleUtils.loadLogoBitmap returns, or the bundled report drawable
     * followed by a prompt to set a logo. Both bitmaps are re-encoded as lossless PNG bytes,
     * because iText builds the Image from encoded data.
     */
    public void addLogo() {
        try {
            Image image;
            BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_logo_report));
            Bitmap bitmap = CattleUtils.loadLogoBitmap(context);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Fixed width, height keeps the logo's aspect ratio
                float width = 110f;
                // The logo's width over its height. For example, a 300x150 logo gives 2.0 and is
                // scaled to 110x55; the bundled image is not scaled.
                float scaleRatio = image.getWidth() / image.getHeight();
                float height = width / scaleRatio;
                image.scaleAbsolute(width, height);
            } else {
                Bitmap bitmap2 = bitDw.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
            }
            image.setAlignment(Element.ALIGN_CENTER);
            document.add(image);
            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }

    }

    /**
     * Sets the PDF's title, subject and author properties. This throws if createDocument has not
     * run, since there is no try block.
     */
    public void setMetadata(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    //add custom watermark
    public void addWatermark() {
        // Draws fixed text directly on the page content, centred on x=110 and y=30 points from the
        // bottom-left corner. It marks only the page that is current when called.
        try {
            Phrase ph = new Phrase("www.farmrecords.example");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, ph, 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }

    }


    /**
     * Builds a fresh paragraph holding the title, the subtitle and a red "Date:" line, then adds
     * it with 30pt of space below.
     */
    public void addTitle(String title, String subtitle, String time_date) {
        try {
            paragraph = new Paragraph();
            addElement(new Paragraph(title, titleFont));
            addElement(new Paragraph(subtitle, subtitleFont));
            addElement(new Paragraph("Date: " + time_date, dateFont));
            paragraph.setSpacingAfter(30f);

            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Finding File report and opening it
     **/
    public void openReport(Activity activity) {
        // Below Q, the file is shared through a FileProvider URI whose authority must match the
        // provider the app declares, with read permission granted to the viewer. If no app handles
        // PDFs, a dialog is shown; if the file is missing, a toast points to the storage
        // permission.
        if (outputFile != null) {
            if (outputFile.exists()) {
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
                Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
                pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfOpenIntent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(pdfOpenIntent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    showReportGeneratedDialog(activity);
                }
            } else {
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage permission under device settings!");
            }
        } else if (outputUri != null) {
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pdfOpenIntent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(pdfOpenIntent);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException activityNotFoundException) {
                showReportGeneratedDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Finishes the PDF through iText. It must follow every add call and precede openReport.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Each map is one pregnancy keyed by the app's label strings, so callers must build the keys
     * from the same string resources. tableTitles must have five entries to match the widths, the
     * heading span, the details array and the 4+1 total row. Any exception, including a missing or
     * non-numeric return-date value, is logged and the whole table is left out.
     */
    public void addPregnancyTable(String[] tableTitles, List<Map<String, String>> pregnancies) {
        try {
            int length = tableTitles.length;
            // Relative column weights that sum to 62. For example, the first column gets 10/62 of
            // the full width.
            float[] columnWidths = new float[]{10f, 20f, 10f, 10f, 12f};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell cell;

            // Heading row spanning all five columns with no border.
            cell = new PdfPCell(new Phrase("Pregnancies", titleFont));
            cell.setColspan(5);
            cell.setFixedHeight(30);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPadding(4f);
            table.addCell(cell);

            for (String fld : tableTitles) {
                cell = new PdfPCell(new Phrase(fld, subtitleFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            String tag_no, name, father, dueDate;
            int recordCount = pregnancies.size();
            int days;
            for (Map<String, String> pregnancy : pregnancies) {
                dueDate = pregnancy.get(context.getString(R.string.label_delivery_date));
                name = pregnancy.get(context.getString(R.string.label_name));
                tag_no = pregnancy.get(context.getString(R.string.label_tag_no));
                father = pregnancy.get(context.getString(R.string.label_father));
                // The entry under the return-date label must be a whole number of days.
                // requireNonNull turns a missing entry into an exception, and parseInt rejects
                // text that is not a number.
                days = Integer.parseInt(Objects.requireNonNull(pregnancy.get(context.getString(R.string.label_return_date))));
                // Values are in tableTitles order: tag_no, name, dueDate, an age derived from
                // days, father. A dueDate of "-", or one that isBlankOrDot accepts, passes through
                // unformatted; any other dueDate is formatted long. A days value of 0 or less
                // prints "-".
                String[] details = {
                        tag_no,
                        name,
                        "-".equals(dueDate)||CattleUtils.isBlankOrDot(dueDate)?dueDate: CattleUtils.formatDateLong(dueDate),
                        days > 0 ? "" + CattleUtils.formatAgeFromDays(days) : "-",
                        father
                };

                for (int i = 0; i < tableTitles.length; i++) {
                    cell = new PdfPCell(new Phrase(details[i]));
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // The total row appears only for two or more records. For example, 4 records give
            // "Total" across four columns and "4" in the last; one record or none adds no total.
            if (recordCount > 1) {
                cell = new PdfPCell(new Phrase("Total", subtitleFont));
                cell.setColspan(4);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4f);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(recordCount + "", subtitleFont));
                cell.setColspan(1);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4f);
                table.addCell(cell);
            }
            paragraph.add(table);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Handler for the positive button; it only cancels the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Gives the positive button the theme colours and 20px side margins. It runs from the show
     * listener because the button is available only once the dialog is shown.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        button.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 0, 20, 0);
        button.setLayoutParams(params);
    }

    /**
     * Shown when no activity can open PDFs. It tells the user the report was generated, with the
     * message rendered as HTML.
     */
    private void showReportGeneratedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        String message = activity.getString(R.string.message_report_generated);
        builder.setMessage(CattleUtils.fromHtml(message));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, PregnancyReport::cancelDialog);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> styleDialogButton(activity, dialog1));
        dialog.show();
    }

    /**
     * Must be called before any add method. It creates the output target and a landscape A4
     * document, binds the writer to the MediaStore stream on Q and later or to a FileOutputStream
     * before Q, and attaches the page event handler before opening the document.
     */
    public void createDocument() {
        createOutputFile();

        try {
            document = new Document(PageSize.A4.rotate());
            PageEventHandler event = new PageEventHandler();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                writer = PdfWriter.getInstance(document, outputStream);
            } else {
                writer = PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            }
            writer.setPageEvent(event);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());

        }
    }
}
