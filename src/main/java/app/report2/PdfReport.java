/*
 * Builds an A4 PDF report and saves it under Downloads/My_Cattle_Manager, then opens it in a PDF
 * viewer. The expected call order is setReportName, then createFile, which picks the output target
 * and opens the document, then the add methods, then close, and finally openReport. On Android 10
 * and later the output goes through a MediaStore URI and stream; older versions write a plain
 * File. The add methods share the paragraph field, and addPhrase appends to whichever paragraph
 * was set last. Most content methods catch and log their exceptions, so a failing element is
 * skipped and the report continues.
 */
package app.report2;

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
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.zallevex.cattle_manager.R;
import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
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

import app.util.CattleUtils;
import app.util.PageEventHandler;

public class PdfReport {

    /**
     * Null until createFile runs, so every add method and close depend on createFile being called
     * first.
     */
    protected Document document;
    private Context context;
    /**
     * addFooter uses this writer for absolute drawing on the current page.
     */
    PdfWriter writer;
    /**
     * Replaced by addParagraph, addHeading, addTitle and the table methods; addPhrase appends to
     * its current value.
     */
    private Paragraph paragraph;
    private String reportName;
    /**
     * Only one of outputFile and outputUri is set, depending on the SDK branch; openReport chooses
     * its path by which one is non-null.
     */
    private File outputFile;
    Uri outputUri;
    /**
     * Set only on the MediaStore path; openReport closes it after launching the viewer.
     */
    OutputStream outputStream;
    /**
     * Style 1 is bold in this Font API; the fonts differ only in point size, and dateFont is also
     * red.
     */
    private Font headingFont =  new Font(Font.TIMES_ROMAN, 17, 1);
    protected Font tableHeaderFont =  new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont =  new Font(Font.TIMES_ROMAN, 15, 1);
    private Font labelFont =  new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont =  new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);


    public PdfReport(Context context) {
        this.context = context;
    }

    // Android 10+ writes through MediaStore into Downloads; older versions write a plain file there.
    private void createOutputFile()
    {
        // Android 10 and later go through MediaStore, older versions through a File.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            // If setReportName was never called, string concatenation puts the text "null" into
            // the file name.
            values.put(MediaStore.Downloads.DISPLAY_NAME, "Cattle_" + reportName+ "_" + CattleUtils.buildUniqueFileName()+".pdf");
            values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            // insert can return null; requireNonNull then throws NullPointerException, which the
            // FileNotFoundException handler does not catch, so it reaches createFile's caller.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);

            try {
                Objects.requireNonNull(outputUri);

                // If the stream cannot be opened, the error is printed and outputStream stays
                // null.
                outputStream = resolver.openOutputStream(outputUri);

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        else  {
            File dir =
                    new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            if (!dir.exists()) {
                // mkdir creates only the last directory level, and its result is ignored.
                dir.mkdir();
            }
            // Only the File object is built here; the file itself appears when createFile opens a
            // FileOutputStream on it.
            outputFile = new File(dir,
                    "Cattle_" + reportName+ "_" + CattleUtils.buildUniqueFileName()+ ".pdf");
        }

    }
    /**
     * Action of the positive button; cancelling also dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialogInterface, int id) {
        dialogInterface.cancel();
    }

    /**
     * Runs from the show listener, when the positive button exists. It colours the button and
     * gives it 20 px side margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialogInterface) {
        Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        button.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(20,0,20,0);
        button.setLayoutParams(params);
    }
    /**
     * Fallback when no installed app handles ACTION_VIEW for a PDF.
     */
    private void showReportDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(CattleUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialogInterface, i) -> cancelDialog(dialogInterface, i));
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(dialogInterface -> styleDialogButton(activity, dialogInterface));
        alertDialog.show();
    }

    /**
     * Alignment 1 centres the text; 5 points of spacing go above and below.
     */
    public void addParagraph(String text)
    {
        try
        {
            paragraph = new Paragraph(text, bodyFont);
            paragraph.setSpacingAfter(5);
            paragraph.setSpacingBefore(5);
            paragraph.setAlignment(1);
            document.add(paragraph);

        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Adds to the shared paragraph, not to the document, so the text appears only when that
     * paragraph is later added, as addTitle does. A null paragraph throws here uncaught.
     */
    public void addPhrase(Paragraph phrase)
    {
        phrase.setAlignment(1);
        paragraph.add(phrase);
    }

    /**
     * Centres the image and adds it at its own size.
     */
    public void addImage(Image img)
    {
        try
        {
            img.setAlignment(1);
            document.add(img);

        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Uses the farm logo from CattleUtils.loadLogoBitmap when there is one, scaled to 110 points
     * wide. Otherwise it adds the bundled drawable at native size with a hint paragraph below it.
     * If the drawable is not a BitmapDrawable, the cast throws and no logo is added.
     */
    public void addLogo()
    {
        try
        {
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_logo_report);
            Image image = null;
            Bitmap bmp = CattleUtils.loadLogoBitmap(context);
            if(bmp != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // The second argument is 110 divided by getWidth()/getHeight(); with 400 and 200 the
                // ratio is 2, giving 55.
                image.scaleAbsolute(110f, 110f /(image.getWidth()/image.getHeight()));

            }
            else {
                 Bitmap defaultBmp = drawable.getBitmap();
                 ByteArrayOutputStream stream = new ByteArrayOutputStream();
                 defaultBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                 image = Image.getInstance(stream.toByteArray());

            }
            image.setAlignment(1);
            document.add(image);
            // Placed after the image so the hint prints beneath the default logo.
            if(bmp == null)
                addParagraph("Set farm's logo under app settings!");


        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addHeader(String title, String subject, String author)
    {

        // Sets PDF metadata, not visible text; there is no try/catch, so a null document throws to
        // the caller.
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);

    }

    /**
     * Scales the image to 200 points wide, keeping its aspect ratio: a 400×200 bitmap becomes
     * 200×100.
     */
    public void addNoInternetImage()
    {
        try
        {
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.no_internet)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            image.scaleAbsolute(200f, 200f /(image.getWidth()/image.getHeight()));
            image.setAlignment(1);
            document.add(image);

        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addHeading(String text)
    {
        try
        {
            paragraph = new Paragraph(text, headingFont);
            paragraph.setSpacingAfter(5);
            paragraph.setSpacingBefore(5);
            // Alignment 0 is left-aligned, unlike the centred body paragraphs.
            paragraph.setAlignment(0);
            document.add(paragraph);

        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addFooter()
    {
        try
        {

            // Drawn straight onto the current page at x=110, y=30 points from the bottom-left,
            // centred on x and unrotated. It sits outside the document flow, so only the page
            // current at the time of the call gets it.
            ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("www.farm-reports.example"), 110, 30, 0);

        }catch (Exception e)
        {
            Log.e("addParagraph", e.toString());
        }
    }

    public void addTitle(String text1, String text2, String doneOn)
    {
        try {
            // A fresh empty paragraph must be set before the addPhrase calls, because they append
            // to this field.
            paragraph = new Paragraph();
            Paragraph chunk = new Paragraph(text1, headingFont);
            addPhrase(chunk);
            chunk = new Paragraph(text2, tableHeaderFont);
            addPhrase(chunk);
            // The date line uses the red 20-point font.
            chunk = new Paragraph("Date: " + doneOn, dateFont);
            addPhrase(chunk);
            // The 30 points after the block separate the title from the content that follows.
            paragraph.setSpacingAfter(30);
            document.add(paragraph);

        }catch (Exception e)
        {
            Log.e("addTitle", e.toString());
        }
    }

    public void openReport(Activity activity)
    {

        // If neither target was set, because createFile never ran, nothing happens.
        if(outputFile != null)
        {
            if(outputFile.exists())
            {
                // The authority is the application package name plus ".provider".
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", outputFile);
                Intent opn = new Intent(Intent.ACTION_VIEW);
                // The read grant lets the viewer app open the URI.
                opn.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                opn.setDataAndType(uri, "application/pdf");
                try {
                    activity.startActivity(opn);
                }
                catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }

            }
            else
            {
                // Shown when the expected file is missing on disk.
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage permission under device settings!");
            }

        }else if(outputUri != null) {

            Intent opn = new Intent(Intent.ACTION_VIEW);
            opn.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            opn.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(opn);
                try {
                    // The MediaStore stream is closed whether or not a viewer started.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            catch (ActivityNotFoundException e) {
                showReportDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }

    }

    public void close()
    {
        // Finishes the PDF; it should run before openReport so that the viewer reads a complete
        // file.
        document.close();

    }

    /**
     * The cursor must have the columns tag_no, name, gender, stage and dob, or
     * getColumnIndexOrThrow throws and the table is dropped. The cursor is closed here whether or
     * not the table is added.
     */
    public void addCattleTable(String[] headers, Cursor cursor)
    {
        try
        {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            // The table has headers.length columns, but each row builds exactly five items: more
            // than five headers throws ArrayIndexOutOfBoundsException, so the whole table is
            // dropped, and fewer than five shows only the leading columns.
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);
            PdfPCell cell = new PdfPCell(new Phrase("Cattle's Offspring", tableHeaderFont));
            // The title cell spans 5 columns, matching a five-header table.
            cell.setColspan(5);
            cell.setFixedHeight(30);
            cell.setBorder(0);
            cell.setPadding(4);
            table.addCell(cell);
            // add table headers
            for (int i = 0; i < headers.length; i++) {
                cell = new PdfPCell(new Phrase(headers[i], tableHeaderFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // The row count is read before iterating and is used for the total row.
            int count = cursor.getCount();

            while (cursor.moveToNext()) {
                String[] items = {
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("tag_no")),
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("name")),
                        "MALE".equals(cursor.getString(
                                cursor.getColumnIndexOrThrow("gender")))  ? "Male" : "Female",
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("stage")),
                        CattleUtils.formatDateLong(
                        cursor.getString(
                                cursor.getColumnIndexOrThrow("dob")))

                };
                // add table rows
                for (int i = 0; i < headers.length; i++) {
                    cell = new PdfPCell(new Phrase(items[i]));
                    cell.setBorder(0);
                    cell.setPadding(4);
                    table.addCell(cell);

                }
            }
            // The total row appears only for two or more rows. With count 3 it prints the label
            // across 3 columns and "3" across 2, filling all 5.
            if(count > 1) {
                cell = new PdfPCell(new Phrase("Total Offspring Count", tableHeaderFont));
                cell.setColspan(3);
                cell.setBorder(0);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4);
                table.addCell(cell);
                cell = new PdfPCell(new Phrase(count + "", tableHeaderFont));
                cell.setColspan(2);
                cell.setBorder(0);
                cell.setBackgroundColor(Color.LIGHT_GRAY);
                cell.setPadding(4);
                table.addCell(cell);
            }
            // Keeps the table on one page when it fits, rather than splitting it.
            table.setKeepTogether(true);
            paragraph.add(table);
            document.add(paragraph);
            CattleUtils.closeCursor(cursor);

        }catch (Exception e)
        {
            Log.e("createTable", e.toString());
            CattleUtils.closeCursor(cursor);
        }
    }

    public void addMapTable(String[] headers, Map<String, String> map)
    {
        try
        {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);
            // Each row has two items, key and value, so a headers array longer than two throws and
            // the table is dropped.
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);

            // add table headers
            for (int i = 0; i < headers.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headers[i], tableHeaderFont));
                cell.setPadding(4);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);

            }

            // Rows follow the map's own iteration order.
            for (Map.Entry<String, String> stringEntry : map.entrySet()) {
                String[] items = new String[]{
                        stringEntry.getKey(),
                        stringEntry.getValue()
                };
                // add table rows
                for (int i = 0; i < headers.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(items[i]));
                    cell.setBorder(0);
                    cell.setPadding(4);
                    table.addCell(cell);
                }
            }

            paragraph.add(table);
            document.add(paragraph);

        }catch (Exception e)
        {
            Log.e("createTable", e.toString());
        }
    }

    public void addEventTables(List<Map<String, String>> detailsList)
    {
        try
        {
            // One two-column table per map; the try wraps the whole loop, so an exception in one
            // map also skips all the maps after it.
            for (Map<String, String> map : detailsList ) {
                // The header is this map's value for the event-type label; the empty second header
                // leaves the value column untitled.
                String[] headers = new String[] {
                        map.get(context.getString(R.string.label_event_type)),
                        ""

                };
                paragraph = new Paragraph();
                paragraph.setFont(bodyFont);
                PdfPTable table = new PdfPTable(headers.length);
                table.setWidthPercentage(100);
                table.setSpacingBefore(20);

                // add table headers
                for (int i = 0; i < headers.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(headers[i], tableHeaderFont));
                    cell.setPadding(4);
                    cell.setBackgroundColor(Color.GREEN);
                    cell.setBorder(0);
                    table.addCell(cell);

                }

                // Every entry becomes a row, so the event-type entry used for the header also
                // appears as a row.
                for (Map.Entry<String, String> stringEntry : map.entrySet()) {

                    String[] items = new String[]{
                            stringEntry.getKey(),
                            stringEntry.getValue()
                    };
                    // add table rows
                    for (int i = 0; i < headers.length; i++) {
                        PdfPCell cell = new PdfPCell(new Phrase(items[i]));
                        cell.setBorder(0);
                        cell.setPadding(4);
                        table.addCell(cell);
                    }
                }
                table.setKeepTogether(true);
                paragraph.add(table);
                document.add(paragraph);
            }

        }catch (Exception e)
        {
            Log.e("createTable", e.toString());
        }
    }

    public void createFile()
    {
        // Called outside the try, so its unchecked exceptions reach the caller.
        createOutputFile();
        try
        {
            document = new Document(PageSize.A4);
            PageEventHandler pageEventHandler = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On the MediaStore path the writer uses the stream opened by createOutputFile.
                writer = PdfWriter.getInstance(document, outputStream);

            }
            else {
                writer = PdfWriter.getInstance(document, new FileOutputStream(outputFile));

            }
            // The page event handler is attached before open so that it sees the first page too.
            writer.setPageEvent(pageEventHandler );
            document.open();

        }catch (Exception e)
        {
            // After a failure here, document may exist without being open, and later add calls
            // then fail and are logged.
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Must be called before createFile, which builds the file name from this value.
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
