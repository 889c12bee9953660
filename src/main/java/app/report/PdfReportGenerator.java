/*
 * Builds a landscape A4 PDF milk report with the com.lowagie PDF classes, then opens it in an
 * external viewer. createDocument must run first. It picks the output target (a MediaStore
 * Downloads entry on Android Q and later, or a file in a public Downloads subfolder on older
 * versions), wraps it in a PdfWriter and opens the shared Document. The add methods then append
 * content to that Document, several of them reusing the shared paragraph field as a buffer, and
 * the table methods read rows from cursors and look up cattle through the adapter. close finishes
 * the document, after which openPdf launches a view intent on whichever of the file or URI was
 * set.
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
import android.database.Cursor;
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
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import java.awt.Color;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Objects;

import app.util.PageEventHandler;
import app.util.CattleUtils;

public class PdfReportGenerator {

    /**
     * Font style 1 is bold in this library, so every font here is bold Times Roman; only the sizes
     * differ, and dateFont is also red.
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font headerFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);
    /**
     * Set only on Android Q and later by createOutputFile; the PdfWriter streams into it and
     * openPdf closes it.
     */
    OutputStream outputStream;
    /**
     * MediaStore entry of the report on Q and later; openPdf uses it only when pdfFile is null.
     */
    Uri outputUri;
    /**
     * Set only before Q and stays null on Q and later, which is how openPdf tells the two storage
     * paths apart.
     */
    private File pdfFile;
    /**
     * Created in createDocument; every add method and close dereference it, so they must run after
     * createDocument.
     */
    private Document document;
    /**
     * Shared buffer: addParagraph, addTitle and the table methods replace it, and addElement
     * appends to whatever is current.
     */
    private Paragraph paragraph;
    private Context context;

    /**
     * Only stores the context; no file or document exists until createDocument runs.
     */
    public PdfReportGenerator(Context context) {
        this.context = context;
    }

    /**
     * Chooses where the PDF goes without writing anything. Both branches name it Milk_Report_ plus
     * CattleUtils.buildUniqueFileName() plus .pdf under a My_Cattle_Manager folder in Downloads.
     * On Q and later this is a MediaStore row with an open output stream; earlier versions only
     * build the File.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String fileName = "Milk_Report_" + CattleUtils.buildUniqueFileName();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            // If insert returns null, requireNonNull throws a NullPointerException that this catch
            // does not handle, and it leaves createDocument uncaught because createOutputFile runs
            // before that method's try block.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            try {
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                // On failure outputStream stays null and createDocument passes that null to
                // PdfWriter.getInstance.
                e.printStackTrace();
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            if (!dir.exists()) {
                // mkdir creates only the final folder and its result is not checked; if the folder
                // is missing, opening the stream in createDocument fails and is logged, and
                // openPdf later shows the no-file toast.
                dir.mkdir();
            }
            String fileName = "Milk_Report_" + CattleUtils.buildUniqueFileName();
            pdfFile = new File(dir, fileName + ".pdf");
        }
    }

    /**
     * Positive-button handler: cancel closes the dialog, and id is not used.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener because getButton returns the button only once the dialog
     * exists. It colours the OK button with theme colours and gives it 20-pixel side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        button.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams positiveButtonLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        positiveButtonLP.setMargins(20, 0, 20, 0);
        button.setLayoutParams(positiveButtonLP);
    }

    /**
     * Shown by openPdf when no installed app can handle the PDF view intent; the message comes
     * from an HTML string resource.
     */
    private void showReportDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(CattleUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, id) -> dismissDialog(dialog, id));

        AlertDialog alert11 = builder.create();
        alert11.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alert11.show();
    }

    /**
     * Adds a standalone centred body paragraph (alignment 1 is centre) with 5 points of space
     * above and below. It also replaces the shared paragraph field, and any error, such as a null
     * document before createDocument, is logged rather than thrown.
     */
    public void addParagraph(String content) {
        try {
            paragraph = new Paragraph(content, bodyFont);
            paragraph.setSpacingAfter(5);
            paragraph.setSpacingBefore(5);
            paragraph.setAlignment(1);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Only appends to the current shared paragraph and never adds it to the document. The caller
     * must create the paragraph first and add it afterwards, as addTitle does.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);
        paragraph.add(element);
    }

    /**
     * Adds the farm logo centred, or the bundled report logo when CattleUtils.loadLogoBitmap
     * returns null, followed in that case by a hint paragraph. Both bitmaps are re-encoded as PNG
     * at quality 100 because Image.getInstance takes encoded image bytes, not an Android Bitmap.
     */
    public void addLogo() {
        try {
            // The cast requires a bitmap drawable; any other drawable type throws
            // ClassCastException, which is caught and logged so no logo is added.
            BitmapDrawable d = (BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.ic_logo_report);
            Bitmap bitmap = CattleUtils.loadLogoBitmap(context);
            Image image;
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                image = Image.getInstance(byteArray);
                // Target width in points; the height is derived from it so the logo keeps its
                // proportions.
                float intentWidth = 110f;
                // Worked example: values 220 and 110 give a ratio of 2, so intentHeight is 110 / 2
                // = 55. Only the custom logo goes through this step; the fallback image keeps its
                // own size.
                float aspectRatio = image.getWidth() / image.getHeight();
                float intentHeight = intentWidth / aspectRatio;
                image.scaleAbsolute(intentWidth, intentHeight);
            } else {
                Bitmap bitmap1 = d.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                image = Image.getInstance(byteArray);
            }
            image.setAlignment(1); document.add(image);
            if (bitmap == null) {
                // Added after the image so the hint appears below the default logo.
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Writes PDF metadata; document is null until createDocument runs, so this must follow it.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Draws a centred phrase at x=110, y=30 straight onto the current page's content layer,
     * outside the normal text flow, so it lands only on the page that is current when called.
     */
    public void addFooter() {
        try {
            ColumnText.showTextAligned(pdfWriter.getDirectContent(), 1, new Phrase("www.farmreports.example"), 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds one paragraph of three centred lines (title, subtitle and a red "Date: " line)
     * through addElement, then adds it with 30 points of space after it.
     */
    public void addTitle(String title, String title2, String date) {
        try {
            // Must be created before the addElement calls, which append to this field.
            paragraph = new Paragraph();
            addElement(new Paragraph(title, titleFont));
            addElement(new Paragraph(title2, headerFont));
            addElement(new Paragraph("Date: " + date, dateFont));
            paragraph.setSpacingAfter(30);
            document.add(paragraph);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Opens the finished report in an external PDF viewer. Before Q the file is shared through a
     * FileProvider whose authority is the package name plus ".provider"; on Q and later the
     * MediaStore URI is used directly. Both intents grant read permission to the receiving app.
     */
    public void openPdf(Activity activity) {
        if (pdfFile != null) {
            if (pdfFile.exists()) {
                Uri path = FileProvider.getUriForFile(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        pdfFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }
            } else {
                // Reached when writing the file failed, for example without storage permission, so
                // no file was created.
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage" +
                        " permission under device settings!");
            }
        } else if (outputUri != null) {
            // Q and later path; if both pdfFile and outputUri are null, the method does nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // The MediaStore stream is closed here and also in the no-viewer branch below,
                    // so it is closed whether or not a viewer starts.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showReportDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends the document so the writer finishes the PDF; call it after all add methods and before
     * openPdf.
     */
    public void close() {
        document.close();
    }

    /**
     * Builds a per-cattle summary table: a title row, a green header row, then one row per cursor
     * record. Each record shows a running index, the tag and name looked up by cattle_id, and five
     * formatted totals. The width array has 8 entries, so headers must hold exactly 8 names; any
     * other count makes setWidths throw, which is caught and logged, and no table is added.
     */
    public void addCattleTable(String[] headers, Cursor cursor) {
        try {
            float[] columnsWidth = new float[]{5f, 15f, 15f, 10f,
                    10f, 10f, 10f, 10f};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);
            table.setWidths(columnsWidth);

            // Row number for the first column; starts at 1 and rises by one per record.
            int indexer = 1;
            CattleAdapter adapter = CattleAdapter.getInstance();
            PdfPCell cell = new PdfPCell(new Phrase("Records", titleFont));
            // Spans all 8 columns so the title fills its row.
            cell.setColspan(8);
            // Border 0 means no border on any side; it is reused for every cell.
            int noBorder = 0;
            cell.setFixedHeight(30);
            cell.setBorder(noBorder);
            cell.setPadding(4);
            table.addCell(cell);

            for (String header : headers) {
                cell = new PdfPCell(new Phrase(header, headerFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(noBorder);
                table.addCell(cell);
            }
            // An empty cursor still produces the title and header rows.
            while (cursor.moveToNext()) {
                float totalProduce = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
                float totalConsumed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
                float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
                float totalNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
                float totalPm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));
                String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
                // One extra query per record; if no cursor comes back, tag and name stay empty
                // strings.
                Cursor cattleCmr = adapter.getCattle(cattleId);
                String tagNo = "";
                String cattleName = "";
                if (cattleCmr != null) {
                    tagNo = cattleCmr.getString(cattleCmr.getColumnIndexOrThrow("tag_no"));
                    cattleName = cattleCmr.getString(cattleCmr.getColumnIndexOrThrow("name"));
                }
                // Closes the lookup cursor in each iteration before the next record is read.
                CattleUtils.closeCursor(cattleCmr);

                // Order must match the 8 headers: index, tag, name, AM, noon, PM, produce and
                // consumed.
                String[] milkRecord = {
                        indexer++ + "",
                        tagNo,
                        cattleName,
                        CattleUtils.formatNumber(totalAm),
                        CattleUtils.formatNumber(totalNoon),
                        CattleUtils.formatNumber(totalPm),
                        CattleUtils.formatNumber(totalProduce),
                        CattleUtils.formatNumber(totalConsumed)};

                for (int i = 0; i < headers.length; i++) {
                    cell = new PdfPCell(new Phrase(milkRecord[i]));
                    cell.setBorder(noBorder);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }
            // Asks the library to keep the whole table on one page when it fits.
            table.setKeepTogether(true);
            paragraph.add(table);
            document.add(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        } finally {
            // Close cursor finally
            CattleUtils.closeCursor(cursor);
        }
    }

    /**
     * Builds the dated milk-records table with 8 columns (date, tag, AM, noon, PM, amount,
     * consumed and notes) and a grey totals row. The five numeric columns are summed while the
     * rows are written, and headers must again have 8 entries to match the widths.
     */
    public void addMilkTable(String[] headers, Cursor cursor) {
        try {
            float[] columnsWidth = new float[]{15f, 15f, 10f,
                    10f, 10f, 10f, 10f, 25f};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);
            table.setWidths(columnsWidth);

            CattleAdapter adapter = CattleAdapter.getInstance();
            PdfPCell cell = new PdfPCell(new Phrase("Milk Records", titleFont));
            cell.setColspan(8);
            int noBorder = 0;
            cell.setFixedHeight(30);
            cell.setBorder(noBorder);
            cell.setPadding(4);
            table.addCell(cell);

            for (String header : headers) {
                cell = new PdfPCell(new Phrase(header, headerFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(noBorder);
                table.addCell(cell);
            }
            final Color COLOR = Color.LIGHT_GRAY;
            float totalAmt = 0.0f;
            float totalNoon = 0.0f;
            float totalPm = 0.0f;
            float totalMilk = 0.0f;
            float totalCon = 0.0f;
            while (cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
                // Default tag; for example, a record with count 12 shows "Bulk (12)".
                String tagNo = "Bulk" + " " + "(" + count + ")";
                // The constant comes first, so a null type does not throw. The lookup is skipped
                // for FARM records and for ids that CattleUtils.isBlankOrDot rejects, and those
                // records keep the Bulk label.
                if (!"FARM".equals(type) && !CattleUtils.isBlankOrDot(cattleId)) {
                    Cursor cattleCmr = adapter.getCattle(cattleId);
                    if (cattleCmr != null) {
                        tagNo = cattleCmr.getString(cattleCmr.getColumnIndexOrThrow("tag_no"));
                    }
                    CattleUtils.closeCursor(cattleCmr);
                }
                float totalCon2 = cursor.getFloat(cursor.getColumnIndexOrThrow("consumed"));
                float totalAmount = cursor.getFloat(cursor.getColumnIndexOrThrow("amount"));
                float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("am"));
                float totalN = cursor.getFloat(cursor.getColumnIndexOrThrow("noon"));
                float totalP = cursor.getFloat(cursor.getColumnIndexOrThrow("pm"));
                // Running sums for the totals row; for example, AM values 3.5 and 4 give totalAmt
                // 7.5.
                totalNoon += totalN;
                totalPm += totalP;
                totalCon += totalCon2;
                totalMilk += totalAmount;
                totalAmt += totalAm;
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] milkRecord = {
                        date,
                        tagNo,
                        CattleUtils.formatNumber(totalAm),
                        CattleUtils.formatNumber(totalN),
                        CattleUtils.formatNumber(totalP),
                        CattleUtils.formatNumber(totalAmount),
                        CattleUtils.formatNumber(totalCon2),
                        notes};
                for (int i = 0; i < headers.length; i++) {
                    cell = new PdfPCell(new Phrase(milkRecord[i]));
                    cell.setBorder(noBorder);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }

            // Totals row: "Total" spans the date and tag columns, the five sums line up under AM,
            // noon, PM, amount and consumed, and a blank cell covers notes, filling all 8 columns.
            cell = new PdfPCell(new Phrase("Total", headerFont));
            cell.setColspan(2);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(CattleUtils.formatNumber(totalAmt), headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(CattleUtils.formatNumber(totalNoon), headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(CattleUtils.formatNumber(totalPm), headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(CattleUtils.formatNumber(totalMilk), headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase(CattleUtils.formatNumber(totalCon), headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", headerFont));
            cell.setColspan(1);
            cell.setBorder(noBorder);
            cell.setBackgroundColor(COLOR);
            cell.setPadding(4);
            table.addCell(cell);

            table.setKeepTogether(true);
            paragraph.add(table);
            document.add(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        } finally {
            // Close cursor finally
            CattleUtils.closeCursor(cursor);
        }
    }

    /**
     * Builds a two-column key/value table with one row per map entry, in the map's iteration
     * order. It has no title row, no fixed widths and no keep-together. A headers array longer
     * than 2 indexes past the entry array and throws, which is caught and logged.
     */
    public void addMapTable(String[] headers, Map<String, String> hashMap) {
        try {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);

            PdfPCell cell;
            int noBorder = 0;
            for (String header : headers) {
                cell = new PdfPCell(new Phrase(header, headerFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(noBorder);
                table.addCell(cell);
            }

            for (Map.Entry<String, String> me : hashMap.entrySet()) {
                String[] milkRecord = {me.getKey(), me.getValue()};
                for (int i = 0; i < headers.length; i++) {
                    cell = new PdfPCell(new Phrase(milkRecord[i]));
                    cell.setBorder(noBorder);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }
            paragraph.add(table);
            document.add(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Starts each report: it picks the output target, creates a document bound to a PdfWriter over
     * the stream or file, and opens it. All add methods and close depend on this succeeding, and
     * failures are only logged, leaving document or pdfWriter null.
     */
    public void createDocument() {
        createOutputFile();
        try {
            // rotate() swaps width and height, giving landscape A4 with room for the 8-column
            // tables.
            document = new Document(PageSize.A4.rotate());

            PageEventHandler event = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the writer wraps the MediaStore stream opened in
                // createOutputFile.
                pdfWriter = PdfWriter.getInstance(document, outputStream);
            } else {
                pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            }
            // The page event handler is registered before document.open() runs.
            pdfWriter.setPageEvent(event);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Set in createDocument; addFooter draws through its direct content, so it must also run after
     * createDocument.
     */
    PdfWriter pdfWriter;
}
