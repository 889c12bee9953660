/*
 * Builds a landscape A4 PDF listing cattle records and opens it in a PDF viewer. createDocument
 * has to run first: it creates the output target and binds the shared document and writer to it.
 * The target is a MediaStore Downloads item on Android Q and later, or a file in the public
 * Downloads folder before that. The add methods then append a logo, title, paragraphs and tables,
 * closeDocument finishes the PDF, and openReport launches a viewer on whichever target exists. The
 * paragraph field is shared: addTitle, addParagraph and the table methods replace it, and
 * addElement appends to whatever it holds at the time.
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
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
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
import java.util.Map;
import java.util.Objects;

import app.util.PageEventHandler;
import app.util.CattleUtils;

public class CattleReport {
    /**
     * Created in createDocument and used by every add method and by closeDocument, so calling them
     * earlier fails: the methods with a try block only log the error, and the others throw.
     */
    private Document document;
    /**
     * The paragraph being built. addElement appends to it, so addTitle or another method that
     * assigns it must have run before addElement is called.
     */
    private Paragraph paragraph;
    private Font titleFont;
    private Font subtitleFont;
    private Font bodyFont;
    private Font smallFont;
    /**
     * Bound to the document in createDocument; addWatermark draws directly onto its content for
     * the current page.
     */
    PdfWriter writer;
    private Font dateFont;
    /**
     * Set only below Android Q. openReport takes the file branch when this is non-null.
     */
    private File outputFile;
    /**
     * Set only on Android Q and later, from the MediaStore insert. It stays null below Q, which is
     * how openReport tells the two cases apart.
     */
    Uri outputUri;
    /**
     * Stream into the MediaStore item. PdfWriter writes through it, and openReport closes it after
     * trying to launch the viewer.
     */
    OutputStream outputStream;
    private Context context;

    public CattleReport(Context context) {
        titleFont = new Font(Font.TIMES_ROMAN, 17f, Font.BOLD);
        subtitleFont = new Font(Font.TIMES_ROMAN, 15f, Font.BOLD);
        bodyFont = new Font(Font.TIMES_ROMAN, 15f, Font.BOLD);
        smallFont = new Font(Font.TIMES_ROMAN, 14f, Font.BOLD);
        dateFont = new Font(Font.TIMES_ROMAN, 20f, Font.BOLD, Color.RED);
        this.context = context;
    }

    /**
     * Chooses the output target by API level. On Q and later the report is registered as a new
     * Downloads item under a My_Cattle_Manager subfolder and a stream is opened on it. Before Q
     * only the File is named here, and createDocument opens the stream.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Cattle_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            outputUri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                // If insert returns null, requireNonNull throws a NullPointerException, which this
                // catch does not handle. createDocument calls this method outside its try, so that
                // exception reaches createDocument's caller.
                outputStream = contentResolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Public downloads directory
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");

            if (!dir.exists()) {
                // mkdir creates only the last folder, and its result is ignored. If the folder
                // cannot be made, opening the FileOutputStream in createDocument fails and is
                // logged there.
                dir.mkdir();
            }

            outputFile = new File(dir, "Cattle_Report_" + (CattleUtils.buildUniqueFileName()) + ".pdf");
        }
    }

    /**
     * Adds a standalone centred body-text paragraph with 5pt of space above and below. It also
     * replaces the shared paragraph field, so a later addElement appends to this paragraph, which
     * has already been added.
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
     * Centres the child and appends it to the shared paragraph. Nothing reaches the document until
     * the caller adds that paragraph, as addTitle does. A null paragraph field throws here.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(Element.ALIGN_CENTER);
        paragraph.add(element);
    }

    /**
     * Embeds the logo that CattleUtils.loadLogoBitmap returns. When that is null, it embeds the
     * bundled report drawable and then adds a prompt to set a logo. Either bitmap is first
     * re-encoded as lossless PNG bytes, because iText's Image.getInstance builds images from
     * encoded image data.
     */
    public void addLogo() {
        try {
            Image image;
            BitmapDrawable bitDw = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_logo_report));
            Bitmap bitmap  = CattleUtils.loadLogoBitmap(context);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Fixed width, height keeps the logo's aspect ratio
                float width = 110f;
                // The logo's width over its height. For example, a 220x110 logo gives 2.0, so the
                // image is scaled to 110x55. Only the loaded logo is scaled; the bundled one keeps
                // its own size.
                float scaleRatio = image.getWidth() / image.getHeight();
                float height = width / scaleRatio;
                image.scaleAbsolute(width, height);

            }
            else {
                Bitmap bitmap2 = bitDw.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());

            }
            image.setAlignment(Element.ALIGN_CENTER);
            document.add(image);
            // The prompt appears only when the bundled image was used.
            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }

    }

    /**
     * Sets the PDF's title, subject and author properties. There is no try block here, so this
     * throws if createDocument has not run.
     */
    public void setMetadata(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    //add custom watermark
    public void addWatermark() {
        // Draws fixed text directly on the writer's content, centred on x=110 and y=30 points from
        // the bottom-left corner, with no rotation. It marks only the page that is current at the
        // time of the call, so it must be called again for each page that should carry it.
        try {
            Phrase ph = new Phrase("www.farmrecords.example");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, ph, 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }

    }


    /**
     * Builds a fresh paragraph from the title, the subtitle and a red "Date:" line through
     * addElement. It then adds the paragraph with 30pt of space below, so the next content stands
     * apart.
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
        // Below Q, the file is exposed through a FileProvider URI whose authority, the package
        // name plus ".provider", must match the provider the app declares. The read flag lets the
        // viewer open it. If no app handles PDFs, a dialog says the report was generated; if the
        // file is missing, a toast points to the storage permission.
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
     * Handler for the positive button; it only cancels the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Gives the positive button the theme colours and 20px side margins. It runs from the show
     * listener because getButton returns the button only once the dialog is shown.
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
     * Fallback used when no activity can display PDFs. It tells the user the report was generated,
     * rendering the message string as HTML.
     */
    private void showReportGeneratedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        String message = activity.getString(R.string.message_report_generated);
        builder.setMessage(CattleUtils.fromHtml(message));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, CattleReport::cancelDialog);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(dialog1 -> styleDialogButton(activity, dialog1));
        dialog.show();
    }

    /**
     * Finishes the PDF through iText. It must come after every add call and before openReport.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Adds one table row per cattle record, reading from the cursor's current position onward, so
     * a fresh cursor yields all rows. It closes the cursor after a successful run. tableTitles
     * must have nine entries, because the widths, the heading span, the details array and the 7+2
     * total row all use nine columns. Any exception, such as a missing column, is logged and no
     * table is added.
     */
    public void addCattleTable(String[] tableTitles, Cursor cattle) {
        try {
            int length = tableTitles.length;
            // These are relative weights, not points: iText splits the full table width in these
            // proportions. For example, the first column gets 15/104 of the width.
            float[] columnWidths = new float[]{15f, 15f, 8f, 8f, 10f, 15f, 15f, 10f, 8f};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);
            BreedAdapter breedAdapter = BreedAdapter.getInstance();
            GroupAdapter groupAdapter = GroupAdapter.getInstance();
            PdfPCell cell;

            // Heading row that spans all nine columns with no border.
            cell = new PdfPCell(new Phrase("Cattle Records", titleFont));
            cell.setColspan(9);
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
            String gender, status, breed_id, group_id, bName, gName = "-";
            int recordCount = cattle.getCount();
            float weight;
            while (cattle.moveToNext()) {
                weight = cattle.getFloat(cattle.getColumnIndexOrThrow("weight"));
                breed_id = cattle.getString(cattle.getColumnIndexOrThrow("breed_id"));
                group_id = cattle.getString(cattle.getColumnIndexOrThrow("group_id"));
                status = cattle.getString(cattle.getColumnIndexOrThrow("status"));
                // An empty or "default" id means no breed is assigned and prints "-". Otherwise
                // the breed name is looked up for this row and its cursor is closed at once; a
                // null cursor also gives "-".
                if ("".equals(breed_id) || "default".equals(breed_id)) {
                    bName = "-";
                } else {
                    Cursor breedCursor = breedAdapter.getBreed(breed_id);
                    bName = breedCursor != null ? breedCursor.getString(breedCursor.getColumnIndexOrThrow("name")) : "-";
                    CattleUtils.closeCursor(breedCursor);
                }
                // The group name follows the same rule as the breed name above.
                if ("".equals(group_id) || "default".equals(group_id)) {
                    gName = "-";
                } else {
                    Cursor groupCursor = groupAdapter.getGroup(group_id);
                    gName = groupCursor!=null? groupCursor.getString(groupCursor.getColumnIndexOrThrow("name")):"-";
                    CattleUtils.closeCursor(groupCursor);
                }
                gender = cattle.getString(cattle.getColumnIndexOrThrow("gender"));
                // Values are in tableTitles order: tag_no, name, gender, stage, dob, age, breed,
                // group, weight. A gender of "MALE" prints Male, and any other value, null
                // included, prints Female. Archived animals get a blank age, and a weight of 0
                // prints "-".
                String[] details = {
                        cattle.getString(cattle.getColumnIndexOrThrow("tag_no")),
                        cattle.getString(cattle.getColumnIndexOrThrow("name")),
                        "MALE".equals(gender) ? "Male" : "Female",
                        cattle.getString(cattle.getColumnIndexOrThrow("stage")),
                        cattle.getString(cattle.getColumnIndexOrThrow("dob")),
                        "archived".equals(status) ? "" : CattleUtils.formatAgeSince(cattle.getString(cattle.getColumnIndexOrThrow("dob"))),
                        bName,
                        gName,
                        weight != 0 ? CattleUtils.formatNumber(weight) : "-"
                };

                for (int i = 0; i < tableTitles.length; i++) {
                    cell = new PdfPCell(new Phrase(details[i]));
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // The total row appears only for two or more records. For example, 3 records give
            // "Total" across seven columns and "3" across the last two; one record or none adds no
            // total.
            if (recordCount > 1) {
                cell = new PdfPCell(new Phrase("Total", subtitleFont));
                cell.setColspan(7);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4f);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(recordCount + "", subtitleFont));
                cell.setColspan(2);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4f);
                table.addCell(cell);
            }
            // Asks iText to move the table to a new page instead of splitting it, when the table
            // fits on one page.
            table.setKeepTogether(true);

            paragraph.add(table);
            document.add(paragraph);
            CattleUtils.closeCursor(cattle);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Builds a two-column label/value table under a green header, with one row per map entry in
     * the map's iteration order. tableTitles should have two entries, since each row supplies
     * exactly two values. With more, the loop throws, the error is logged and the table is not
     * added; with one, only the labels are written.
     */
    public void addTableFromMap(String[] tableTitles, Map<String, String> map) {
        try {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            PdfPTable table = new PdfPTable(tableTitles.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell cell;
            for (String fld : tableTitles) {
                cell = new PdfPCell(new Phrase(fld, subtitleFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            for (Map.Entry<String, String> ent : map.entrySet()) {
                String label = ent.getKey();
                String value = ent.getValue();

                String[] details = {label, value};

                for (int i = 0; i < tableTitles.length; i++) {
                    cell = new PdfPCell(new Phrase(details[i]));
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setPadding(4f);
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
     * Must be called before any add method. It creates the output target, then a landscape A4
     * document. The writer goes to the MediaStore stream on Q and later, or to a new
     * FileOutputStream on the file before Q. The page event handler is attached before open so
     * that it receives the document's page events from the start.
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

    /**
     * Starts a new page for the content that follows. iText ignores this when the current page is
     * still empty.
     */
    public void releaseDocument() {
        document.newPage();
    }
}
