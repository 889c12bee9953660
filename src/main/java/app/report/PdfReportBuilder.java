/*
 * Builds a landscape A4 PDF report of cattle event records with the com.lowagie PDF classes, then
 * opens it in an external PDF viewer. A caller constructs it with a Context and calls
 * createDocument to choose the output target and open the document. It then adds titles,
 * paragraphs, a logo and one table per event Cursor, calls closeDocument, and finally calls
 * openReport. Each table method turns a Cursor into a PdfPTable, wraps it in the shared
 * currentElement paragraph and adds that to the shared document. Whether outputUri or reportFile
 * is set records which storage path was used, and openReport branches on that.
 */
package app.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import java.util.Objects;

import app.util.PageEventHandler;
import app.util.CattleUtils;

public class PdfReportBuilder {
    /**
     * Set by createDocument and read only by addWebsiteFooter, which draws on its direct content;
     * it stays null until createDocument gets a writer.
     */
    PdfWriter pdfWriter;
    /**
     * MediaStore stream opened by prepareOutputFile on API 29 and up. It is not assigned on older
     * releases, and openReport closes it on the newer path.
     */
    OutputStream outputStream;
    /**
     * Target file on releases before API 29 and null on newer ones; openReport uses it to tell the
     * two storage paths apart.
     */
    private File reportFile;
    /**
     * Content URI of the Downloads row inserted on API 29 and up; openReport hands it to the
     * viewer on that path.
     */
    Uri outputUri;
    /**
     * Assigned and opened in createDocument. Before that, every method that touches it fails with
     * a NullPointerException: methods with a try block log it, while setDocumentInfo,
     * finishDocument and closeDocument let it reach the caller.
     */
    private Document document;
    /**
     * Holds the last paragraph built by any add or create method. addElement appends to it, so it
     * must already hold the container that addTitle creates.
     */
    private Paragraph currentElement;
    private Context context;
    /**
     * Style 1 is the bold flag in this font API. headingFont titles each table, and cellFont is
     * used for column headings, total rows and the fromDate line of addTitle; row data cells get
     * the default Phrase font instead.
     */
    private final Font headingFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private final Font cellFont = new Font(Font.TIMES_ROMAN, 15, 1);
    /**
     * Same size and style as cellFont but kept separate; it is the font of body paragraphs and of
     * each table's wrapping Paragraph.
     */
    private final Font textFont = new Font(Font.TIMES_ROMAN, 15, 1);
    /**
     * Used only by addSubtitle, one point smaller than the body text.
     */
    private final Font subtitleFont = new Font(Font.TIMES_ROMAN, 14, 1);

    /**
     * Red 20-point bold font, used only for the "Date: " line that addTitle writes.
     */
    private final Font titleFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);
    /**
     * Shared adapter instance that resolves each event row's cattle_id to a tag number; the
     * per-animal tables make one query per row through it.
     */
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();

    /**
     * Only stores the context; no file, writer or document exists until createDocument runs. The
     * context later supplies the content resolver, resources and package name.
     */
    public PdfReportBuilder(Context context) {
        this.context = context;
    }

    /**
     * Click handler for the OK button; cancel closes the dialog, and the id comes from the
     * listener signature.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Restyles the positive button with theme colors and side margins. It runs from the show
     * listener because AlertDialog.getButton returns null before the dialog is shown, which would
     * make the first line throw.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        button.setTextColor(activity.getResources().getColor(R.color.bpWhite));

        ViewGroup.MarginLayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 20 on each side is not scaled for screen density.
        parms.setMargins(20, 0, 20, 0);
        button.setLayoutParams(parms);
    }

    /**
     * Fallback used by openReport when no app can display a PDF: it tells the user the report was
     * generated. The message resource is parsed as HTML through CattleUtils.fromHtml, and the
     * dialog can be closed with back or with OK.
     */
    private void showReportGeneratedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));

        builder.setMessage(CattleUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, (dialog, id) -> {
            dismissDialog(dialog, id);
        });

        Dialog alertDialog = builder.create();
        // Styling is deferred to the show callback so that the button exists when
        // styleDialogButton looks it up.
        alertDialog.setOnShowListener(
                dialogInterface -> styleDialogButton(activity, dialogInterface)
        );
        alertDialog.show();
    }

    /**
     * Chooses where the PDF will go and runs once per createDocument call. On API 29 and up it
     * inserts a Downloads row through MediaStore and opens a stream on it. Below that it only
     * builds a File in the public Downloads folder and leaves the writing to createDocument.
     */
    private void prepareOutputFile() {
        File fPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValue = new ContentValues();
            // The name gets a suffix from CattleUtils.buildUniqueFileName, so reports keep apart
            // as long as that helper returns distinct values; the older path uses the same name
            // scheme.
            contentValue.put(MediaStore.MediaColumns.DISPLAY_NAME,
                    "Events_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
            contentValue.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            // RELATIVE_PATH places the file in a subfolder of Downloads, and MediaStore creates
            // that folder itself, so this path needs no mkdir.
            contentValue.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");

            // insert can return null. requireNonNull then throws a NullPointerException that the
            // FileNotFoundException catch does not handle, so it leaves this method and also
            // createDocument, whose try block starts after this call.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValue);
            try {
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                // A FileNotFoundException is only printed here, so outputStream stays null when
                // createDocument hands it to the writer.
                e.printStackTrace();
            }
        } else {
            // The public Downloads folder is reached directly on this path, so writing there
            // depends on the app's storage permission; openReport's warning toast refers to that.
            fPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            if (!fPath.exists()) { //if folder does not exist
                // The mkdir result is not checked. If the folder cannot be made, the
                // FileOutputStream in createDocument throws FileNotFoundException, and that error
                // is logged there.
                fPath.mkdir();
            }
            // Only the File object is built here; nothing is written until createDocument opens a
            // FileOutputStream on it.
            reportFile = new File(fPath, "Events_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
        }
    }

    /**
     * Adds a "Treatment" table with a title row, one green heading cell per entry of headings, and
     * one row per record from the date, vaccination and notes columns. A grey total row follows
     * when there are two or more records. headings must have three entries, because the title
     * spans 3 columns and each row supplies three values. A longer array throws
     * ArrayIndexOutOfBoundsException, which the catch logs, and the table is dropped.
     */
    public void createTreatmentTable(String[] headings, Cursor cursor) {
        try {
            // A fresh container paragraph per table replaces currentElement, so a later addElement
            // call appends to this table's paragraph.
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            // PdfPTable fills cells left to right and starts a new row only when the current one
            // is full. Every row below must therefore add cells whose colspans sum to
            // headings.length.
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            // Width 100 fills the page width between the margins, and the 20 points of spacing
            // separate the table from whatever precedes it.
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);

            // Title row: one borderless cell spanning three columns at a fixed 30-point height,
            // which with three headings fills the first row on its own.
            PdfPCell headerCell = new PdfPCell(new Phrase("Treatment", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                // Heading cells use cellFont on a green background, the same font as the total
                // row.
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            // The count is read before the loop, and moveToNext starts from the cursor's current
            // position. Rows the caller has already moved past are therefore skipped here,
            // although the total still counts them.
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a column the query did
                // not select, which aborts the whole table into the catch.
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String vaccination = cursor.getString(cursor.getColumnIndexOrThrow(
                        "vaccination"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
                // The array order sets the column order. Data cells use a Phrase without a font,
                // so they render in the default font rather than cellFont.
                String[] contents = {date, vaccination, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                // Total row: "Total" spans two columns and the count takes the third, so the row
                // sums to three. With 5 records it reads Total | 5; with 0 or 1 records it is left
                // out.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            // Keep-together moves the whole table to the next page, rather than splitting it, when
            // it does not fit on the current page but would fit on one page.
            table.setKeepTogether(true);
            currentElement.add(table);
            // The paragraph enters the document only after every row is built, so an exception
            // earlier in the method leaves no part of this table in the PDF.
            document.add(currentElement);
            // The method closes the event cursor itself once the table is in the document, so
            // callers must not reuse it afterwards.
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            // The error is logged under the tag "createTable" and swallowed, so the caller gets no
            // sign that the table is missing.
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Same layout as the Treatment table under the title "Vaccination": three columns from date,
     * vaccination and notes, with the title cell and total row sized for exactly three headings.
     */
    public void createVaccinationTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Vaccination", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            // Reads the same three columns as the Treatment table. A record count of 0 still
            // yields the title and heading rows, just with no data rows and no total.
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String vaccination = cursor.getString(cursor.getColumnIndexOrThrow(
                        "vaccination"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow(
                        "notes"));
                String[] contents = {date, vaccination, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                // Two plus one columns fill the three-column row; for example, 12 records give
                // "Total" across two columns and 12 in the last one.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Four-column "Other individual events" table for events tied to one animal. Each record's
     * cattle_id is resolved to a tag number through cattleAdapter before its row is written.
     * headings needs four entries to match the title span and the four values per row.
     */
    public void createOtherIndividualEventsTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Other individual events", headingFont));
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // One getCattle query per event row. The tag is read from the returned cursor
                // without moving it, so this relies on getCattle returning a cursor already on its
                // row; a null result leaves the tag cell as an empty string.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }

                // The lookup cursor is closed before the next event row opens another, so only one
                // lookup cursor is open at a time.
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
                // Column order: date, looked-up tag, event name, notes.
                String[] contents = {date, cattleTagNo, name, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                // The total label spans three columns and the count one, which fills four; 7
                // events give Total | 7.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setColspan(3);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Three-column "Other Mass events" table of herd-wide events. Unlike the individual version,
     * it makes no cattle lookup and reads only date, name and notes.
     */
    public void createOtherMassEventsTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell headerCell = new PdfPCell(new Phrase("Other Mass events", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            // The variable is named total rather than totalRecords, but it is used the same way:
            // the grey row appears only for two or more records.
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                // Order: date, name, notes; headings must list three labels in that order for the
                // cells to line up under them.
                String[] contents = {date, name, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (total > 1) {
                // Two plus one columns complete the three-column total row.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Six-column "Pregnant" table: date, the looked-up animal tag, service_date, delivery_date,
     * father_tag and notes. headings needs six entries, matching the title span of 6 and the total
     * row of 5 plus 1.
     */
    public void createPregnantTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Pregnant", headingFont));
            headerCell.setColspan(6);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // Same per-row tag lookup as the other per-animal tables, closed right after the
                // tag is read.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String service_date = cursor.getString(cursor.getColumnIndexOrThrow(
                        "service_date"));
                String delivery_date = cursor.getString(cursor.getColumnIndexOrThrow(
                        "delivery_date"));
                String father_tag_no = cursor.getString(cursor.getColumnIndexOrThrow(
                        "father_tag"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                // father_tag is written as stored in the event row; only cattle_id goes through
                // cattleAdapter.
                String[] contents = {date, cattleTagNo, service_date, delivery_date, father_tag_no,
                        notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                // Five plus one equals six columns; with 3 records the row shows "Total" across
                // five columns and 3 in the sixth.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setColspan(5);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }
            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Five-column "Treated" table for per-animal treatments. The problem text comes from the
     * diagnosis column and the handler from treated_by.
     */
    public void createTreatedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Treated", headingFont));
            headerCell.setColspan(5);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            while (cursor.moveToNext()) {

                // The tag lookup runs before the event columns are read, and its cursor is closed
                // right afterwards.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String problem = cursor.getString(cursor.getColumnIndexOrThrow("diagnosis"));
                String treatedBy = cursor.getString(cursor.getColumnIndexOrThrow("treated_by"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                // Order: date, tag, diagnosis, treated_by, notes; headings must list five labels
                // in that order for the cells to line up.
                String[] contents = {date, cattleTagNo, problem, treatedBy, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            //row: total
            if (total > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Four plus one fills five columns; 2 records give Total | 2, and a single record
                // gives no total row.
                tLabel.setColspan(4);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Four-column "Vaccinated" table for per-animal vaccinations: date, looked-up tag, the
     * vaccination column and notes.
     */
    public void createVaccinatedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Vaccinated", headingFont));
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {

                // Each row costs one extra query for the tag; an empty event cursor makes no
                // lookups at all.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String problem = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, problem, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Three plus one equals four columns, matching the four headings this table
                // expects.
                tLabel.setColspan(3);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Three-column "Weaned" table with only date, looked-up tag and notes in each row.
     */
    public void createWeanedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Weaned", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // The tag defaults to an empty string when getCattle returns null, so the row
                // keeps its three cells and the layout stays aligned.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns; 4 weaned records give "Total" across two
                // columns and 4 in the third.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Four-column "Weighed" table whose third cell is the weighed_result column, written as the
     * stored string with no unit or formatting added.
     */
    public void createWeighedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Weighed", headingFont));
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // Same lookup and close sequence as the other per-animal tables.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String result = cursor.getString(cursor.getColumnIndexOrThrow("weighed_result"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, result, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Three plus one equals four columns; 9 weighings give "Total" across three
                // columns and 9 in the last.
                tLabel.setColspan(3);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Sets up the PDF: it chooses the output target, creates a landscape A4 document, attaches a
     * PdfWriter and the page event handler, then opens it. It must run before any add, create or
     * close method, since they all use the document field assigned here.
     */
    public void createDocument() {
        prepareOutputFile();
        try {
            // Create a Document.
            document = new Document(PageSize.A4.rotate());

            // Create a writer that listens to the document
            // and directs a pdf-stream to the output
            PageEventHandler pdfPageEvent = new PageEventHandler();

            // Follows the branch taken in prepareOutputFile: the MediaStore stream on API 29 and
            // up, otherwise a new FileOutputStream on reportFile that is not kept in a field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pdfWriter = PdfWriter.getInstance(document, outputStream);
            } else {
                pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(reportFile));
            }
            // The page event handler is attached before the document is opened, so it also
            // receives the events of the first page.
            pdfWriter.setPageEvent(pdfPageEvent);

            // Open the document.
            document.open();
        } catch (Exception e) {
            // Failures here are only logged, so callers cannot tell whether setup worked. If
            // PdfWriter.h0 threw, pdfWriter stays null and addWebsiteFooter will later fail too.
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Ends the current page so that the following content starts on a new one; it does not close
     * the document, which is left to closeDocument.
     */
    public void finishDocument() {
        document.newPage();
    }

    /**
     * Adds a centered body paragraph (alignment 1) in textFont with 5 points of spacing above and
     * below. addLogo also uses it for the missing-logo hint.
     */
    public void addCenteredParagraph(String text) {
        try {
            currentElement = new Paragraph(text, textFont);
            currentElement.setSpacingAfter(5f);
            currentElement.setSpacingBefore(5f);
            currentElement.setAlignment(1);
            document.add(currentElement);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Appends a paragraph, forced to center alignment, to the current container without adding
     * anything to the document. The container reaches the document only when its owner, such as
     * addTitle, adds it. If no container exists yet, currentElement is null and this throws.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);
        currentElement.add(element);
    }

    public void addLogo() {
        try {

            // The drawable is fetched and cast before the custom logo is checked. If the resource
            // is not a BitmapDrawable, the cast throws and the catch leaves the document with
            // neither a logo nor the hint.
            BitmapDrawable mDrawable = ((BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.ic_logo_report));
            Image image;
            // A logo returned by CattleUtils.loadLogoBitmap takes priority. When it returns null,
            // the bundled drawable is used at the size Image.v0 gives it, and a hint paragraph
            // follows.
            Bitmap logoBitmap = CattleUtils.loadLogoBitmap(context);

            if (logoBitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Both branches re-encode to PNG bytes because Image.getInstance takes encoded
                // image data, not an Android Bitmap. PNG is lossless, so the quality argument of
                // 100 has no effect.
                logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                float logoWidth = 110f;
                // The ratio keeps the second scaleAbsolute argument proportional while the first is
                // fixed at 110. If getWidth() is 400 and getHeight() is 200, the ratio is 2 and the
                // second argument is 55. A getHeight() of 0 makes the ratio infinite and the second
                // argument 0.
                float aspectRatio = image.getWidth() / image.getHeight();
                float logoHeight = logoWidth / aspectRatio;
                // scaleAbsolute sets the drawn size in points while the embedded pixel data stays
                // as encoded.
                image.scaleAbsolute(logoWidth, logoHeight);
            } else {
                Bitmap bitmap = mDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
            }
            // Alignment 1 centers the image horizontally.
            image.setAlignment(1);
            document.add(image);
            // The hint appears only with the bundled drawable, directly below it.
            if (logoBitmap == null) {
                addCenteredParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Sets the title, subject and author metadata of the PDF. There is no try block, so calling it
     * before createDocument throws a NullPointerException to the caller.
     */
    public void setDocumentInfo(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Same as addCenteredParagraph, with the same font and spacing, but left aligned (alignment
     * 0).
     */
    public void addLeftParagraph(String text) {
        try {
            currentElement = new Paragraph(text, textFont);
            currentElement.setSpacingAfter(5f);
            currentElement.setSpacingBefore(5f);
            currentElement.setAlignment(0);
            document.add(currentElement);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }


    /**
     * Draws a fixed footer string straight onto the current page, centered on x 110 and at y 30
     * points from the bottom-left corner, without rotation. It bypasses the flowing layout, so it
     * appears only on the page that is current at the call and can overlap body text there. The
     * Phrase has no font, so the default one is used.
     */
    public void addWebsiteFooter() {
        try {

            ColumnText.showTextAligned(pdfWriter.getDirectContent(), 1,
                    new Phrase("www.reportmaker.example"),
                    110f, 30f, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Left-aligned 14-point bold subtitle with 5 points above and only 2 below, so it sits close
     * to the table or text that follows.
     */
    public void addSubtitle(String text) {
        try {
            currentElement = new Paragraph(text, subtitleFont);
            currentElement.setSpacingAfter(2f);
            currentElement.setSpacingBefore(5f);
            currentElement.setAlignment(0);
            document.add(currentElement);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Builds a centered block of three lines and adds it with 30 points of space below: the title
     * in headingFont, fromDate in cellFont, and "Date: " plus toDate in red titleFont.
     * currentElement is replaced first because addElement appends to it.
     */
    public void addTitle(String title, String fromDate, String toDate) {
        try {
            currentElement = new Paragraph();
            addElement(new Paragraph(title, headingFont));
            addElement(new Paragraph(fromDate, cellFont));
            addElement(new Paragraph("Date: " + toDate, titleFont));
            // The spacing is set on the container, so the 30 points follow the whole block rather
            // than each line.
            currentElement.setSpacingAfter(30f);
            document.add(currentElement);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }


    /**
     * Shows the finished report in an external PDF viewer, taking the path that matches whichever
     * target field prepareOutputFile set. Call it after closeDocument, since the PDF is only
     * complete once the document is closed. If neither field is set, it does nothing.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) { // SDK < Q
            if ((reportFile).exists()) {
                // FileProvider turns the file path into a content URI that other apps can read.
                // The authority is the package name plus ".provider", so a provider with that
                // exact authority must be declared, and getUriForFile throws
                // IllegalArgumentException for files outside its configured paths.
                Uri fileUri = FileProvider.getUriForFile(
                        context, context.getApplicationContext().getPackageName() + ".provider", reportFile);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The read-grant flag gives the receiving viewer temporary access to the content
                // URI for this intent only.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed activity handles application/pdf, so the dialog tells the user
                    // the report was still saved.
                    showReportGeneratedDialog(activity);
                }
            } else {
                // reportFile is set even when the write failed, so the exists() check is what
                // confirms that a report was actually produced on this path.
                CattleUtils.showWarnToast("No file found! Check if the app is granted " +
                        "storage permission under device settings!");
            }
        } else if (outputUri != null) { // SDK >= Q
            // There is no existence check on this path; outputUri comes straight from the
            // MediaStore insert made in prepareOutputFile.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // The MediaStore stream is closed in both outcomes, after the viewer is
                    // launched or after the fallback dialog is shown.
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showReportGeneratedDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes the document, which makes the writer finish the PDF. Nothing can be added afterwards,
     * and openReport should only follow this call.
     */
    public void closeDocument() {
        document.close();
    }


    /**
     * Three-column "Abortions" table with the date, the tag looked up from cattle_id, and notes.
     */
    public void createAbortionsTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Abortions", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // The lookup is made once per event row, and its cursor is closed before the next
                // row's lookup.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns, matching the three headings this table
                // expects.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Four-column "Archived Cattle" table read from cattle rows rather than event rows, so the tag
     * comes from the row's own tag_no and no lookup is made. The date and notes come from
     * delete_date and delete_reason.
     */
    public void createArchivedCattleTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Archived Cattle", headingFont));
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                String name;
                // The delete_case values lost, dead and sold become Lost, Death and Sold, and any
                // other value is printed as stored. A null delete_case makes the String switch
                // throw a NullPointerException, which drops the whole table through the catch.
                switch (cursor.getString(cursor.getColumnIndexOrThrow("delete_case"))) {
                    case "lost":
                        name = "Lost";
                        break;
                    case "dead":
                        name = "Death";
                        break;
                    case "sold":
                        name = "Sold";
                        break;
                    default:
                        name = cursor.getString(cursor.getColumnIndexOrThrow("delete_case"));
                }
                String date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
                String tagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("delete_reason"));

                // Order: delete_date, tag_no, mapped case, delete_reason.
                String[] contents = {date, tagNo, name, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Three plus one equals four columns; 6 archived animals give Total | 6.
                tLabel.setColspan(3);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Three-column "Castrated" table with date, looked-up tag and notes, the same row shape as the
     * Weaned and Abortions tables.
     */
    public void createCastratedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Castrated", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // Per-row tag lookup; the lookup cursor is closed before the event columns are
                // read.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns to complete the total row.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Four-column "Dewormed" table for per-animal deworming, where the product name is read from
     * the vaccination column.
     */
    public void createDewormedTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Dewormed", headingFont));
            headerCell.setColspan(4);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // One lookup query per row, as in the other per-animal tables.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, name, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Three plus one equals four columns; 10 records give "Total" across three columns
                // and 10 in the fourth.
                tLabel.setColspan(3);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Three-column "Dry Offs" table with date, looked-up tag and notes.
     */
    public void createDryOffsTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Dry Offs", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // A null lookup result leaves the tag cell empty instead of failing the row.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Five-column "Gave Birth" table: date, the tag of the cattle_id animal, calf_tag_no,
     * father_tag and notes. headings needs five entries to match the title span and the row width.
     */
    public void createGaveBirthTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Gave Birth", headingFont));
            headerCell.setColspan(5);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                // The calf and father tags are taken from the event row as stored; only cattle_id
                // is resolved through cattleAdapter.
                String calfTagNo = cursor.getString(cursor.getColumnIndexOrThrow("calf_tag_no"));
                String fatherTagNo = cursor.getString(cursor.getColumnIndexOrThrow("father_tag"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, calfTagNo, fatherTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Four plus one equals five columns; 3 births give "Total" across four columns and
                // 3 in the fifth.
                tLabel.setColspan(4);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Three-column per-animal "Hoof Trimming" table. createHoofTrimmingSummaryTable uses the same
     * title but has two columns and no tag lookup.
     */
    public void createHoofTrimmingTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Hoof Trimming", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                // The same lookup and close sequence as the other per-animal tables.
                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, cattleTagNo, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Six-column breeding table: date, looked-up tag, semen, name_of_technician, return date and
     * notes. The title cell spans all six columns, so headings needs six entries.
     */
    public void createBreedingTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);
            PdfPCell headerCell = new PdfPCell(new Phrase("Breading", headingFont));
            headerCell.setColspan(6);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {

                Cursor cattle = cattleAdapter.getCattle(cursor.getString(cursor.getColumnIndexOrThrow("cattle_id")));
                String cattleTagNo = "";
                if (cattle != null) {
                    cattleTagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(cattle);
                // return_date is read before date but placed fifth in the row, and it may be
                // replaced just below.
                String returnDate = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String semen = cursor.getString(cursor.getColumnIndexOrThrow("semen"));
                String technicianName = cursor.getString(cursor.getColumnIndexOrThrow(
                        "name_of_technician"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                // A return_date that CattleUtils.isBlankOrDot accepts is replaced by
                // CattleUtils.getNextHeatDate(date), so the cell is filled from the row's own date
                // instead of showing the stored placeholder.
                if (CattleUtils.isBlankOrDot(returnDate)) {
                    returnDate = CattleUtils.getNextHeatDate(date);
                }
                String[] contents = {date, cattleTagNo, semen, technicianName, returnDate, notes};

                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Five plus one equals six columns; 8 records give "Total" across five columns and
                // 8 in the sixth.
                tLabel.setColspan(5);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Three-column herd-level "Deworming" table with the same columns as the Treatment and
     * Vaccination tables: date, vaccination and notes, with no tag lookup.
     */
    public void createDewormingTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20);

            PdfPCell headerCell = new PdfPCell(new Phrase("Deworming", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int totalRecords = cursor.getCount();
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String vaccination = cursor.getString(cursor.getColumnIndexOrThrow(
                        "vaccination"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
                String[] contents = {date, vaccination, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (totalRecords > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns to complete the row.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(totalRecords + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Three-column "Mass Events" table whose middle cell is a label built from the type column, so
     * one cursor can mix several kinds of mass event.
     */
    public void createMassEventsTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell headerCell = new PdfPCell(new Phrase("Mass Events", headingFont));
            headerCell.setColspan(3);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                cell.setPadding(4f);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                String name;
                // Known type codes map to display labels. Vaccination, deworming and treatment
                // also show the vaccination column in brackets: type VACCINATION with vaccination
                // A becomes "Vaccination (A)". Unknown types fall back to the name column, and a
                // null type throws a NullPointerException from the switch, which drops the table.
                switch (cursor.getString(cursor.getColumnIndexOrThrow("type"))) {
                    case "HERD_SPRAYING":
                        name = "Herd spraying";
                        break;
                    case "VACCINATION":
                        name = "Vaccination (" + cursor.getString(cursor.getColumnIndexOrThrow("vaccination")) + ")";
                        break;
                    case "DEWORMING":
                        name = "Deworming (" + cursor.getString(cursor.getColumnIndexOrThrow("vaccination")) + ")";
                        break;
                    case "TREATMENT":
                        name = "Treatment (" + cursor.getString(cursor.getColumnIndexOrThrow("vaccination")) + ")";
                        break;
                    case "HOOF_TRIMMING":
                        name = "Hoof Trimming";
                        break;
                    case "TAGGING":
                        name = "Tagging";
                        break;
                    default:
                        name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                }

                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                // Order: date, mapped label, notes.
                String[] contents = {date, name, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (total > 1) {
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                // Two plus one equals three columns.
                tLabel.setColspan(2);
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setColspan(1);
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Two-column "Herd Spraying" table with only date and notes per row.
     */
    public void createHerdSprayingTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell headerCell = new PdfPCell(new Phrase("Herd Spraying", headingFont));
            headerCell.setColspan(2);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (total > 1) {
                // With two columns the total cells need no colspan: "Total" and the count take one
                // column each, so 3 sprayings give Total | 3.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Two-column table titled "Hoof Trimming" with only date and notes and no tag lookup, unlike
     * the three-column createHoofTrimmingTable.
     */
    public void createHoofTrimmingSummaryTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell headerCell = new PdfPCell(new Phrase("Hoof Trimming", headingFont));
            headerCell.setColspan(2);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (total > 1) {
                // Two single-column cells complete the two-column total row.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


    /**
     * Two-column "Tagging" table of date and notes, laid out like the Herd Spraying table.
     */
    public void createTaggingTable(String[] headings, Cursor cursor) {
        try {
            currentElement = new Paragraph();
            currentElement.setFont(textFont);
            PdfPTable table = new PdfPTable(headings.length); // number of columns
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            PdfPCell headerCell = new PdfPCell(new Phrase("Tagging", headingFont));
            headerCell.setColspan(2);
            headerCell.setFixedHeight(30f);
            headerCell.setBorder(0);
            headerCell.setPadding(4f);
            table.addCell(headerCell);

            // row: table header
            for (int i = 0; i < headings.length; i++) {
                PdfPCell cell = new PdfPCell(new Phrase(headings[i], cellFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // rows: table contents
            int total = cursor.getCount();
            while (cursor.moveToNext()) {
                String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
                String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));

                String[] contents = {date, notes};
                for (int i = 0; i < headings.length; i++) {
                    PdfPCell cell = new PdfPCell(new Phrase(contents[i]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }

            //row: total
            if (total > 1) {
                // Both total cells keep the default colspan of 1, which completes the two-column
                // row.
                PdfPCell tLabel = new PdfPCell(new Phrase("Total", cellFont));
                tLabel.setBorder(0);
                tLabel.setBackgroundColor(Color.LIGHT_GRAY);
                tLabel.setPadding(4f);
                table.addCell(tLabel);

                PdfPCell tValue = new PdfPCell(new Phrase(total + "", cellFont));
                tValue.setBorder(0);
                tValue.setBackgroundColor(Color.LIGHT_GRAY);
                tValue.setPadding(4f);
                table.addCell(tValue);
            }

            // As in every other table method, the table is kept together, wrapped, added, and then
            // its cursor is closed.
            table.setKeepTogether(true);
            currentElement.add(table);
            document.add(currentElement);
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }


}
