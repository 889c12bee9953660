/*
 * Builds a landscape A4 breeding report as a PDF with the com.lowagie PDF library, then hands it
 * to a PDF viewer. createDocument must run first: it picks the output target and creates the
 * Document and PdfWriter that the add methods write into. On Android Q and later the target is a
 * MediaStore Downloads entry; before Q it is a file in the public Downloads folder. The add
 * methods append a logo, titles, paragraphs and two tables, sharing the content field as the
 * paragraph being built. closeDocument finishes the PDF, and openReport then opens whichever of
 * outputUri or reportFile was set, showing a dialog when no viewer app exists.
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
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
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
import java.util.Objects;

import enums.EventType;

import app.util.PageEventHandler;
import app.util.CattleUtils;

public class BreedingReport {
    /**
     * Set only on Android Q and later, by prepareOutputFile; openReport uses it to choose the
     * MediaStore branch.
     */
    Uri outputUri;
    /**
     * Opened from the content resolver on Q and later and closed in openReport after the viewer is
     * launched or fails to launch.
     */
    OutputStream outputStream;
    /**
     * Created in createDocument; addFooter draws directly on its content layer, so it must exist
     * before that call.
     */
    PdfWriter writer;
    CattleAdapter cattleAdapter;
    EventAdapter eventAdapter;
    private Context context;
    private Document document;
    /**
     * The paragraph currently being built; addElement appends to it, so a method that sets it must
     * run before addElement.
     */
    private Paragraph content;
    /**
     * Set only before Android Q; its non-null value is what sends openReport down the FileProvider
     * branch.
     */
    private File reportFile;
    /**
     * Style 1 is bold in this library, so every report font is bold Times Roman; only dateFont
     * adds a colour (red).
     */
    private Font titleFont = new Font(Font.TIMES_ROMAN, 17, 1);
    private Font tableFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font bodyFont = new Font(Font.TIMES_ROMAN, 15, 1);
    private Font subtitleFont = new Font(Font.TIMES_ROMAN, 14, 1);
    private Font dateFont = new Font(Font.TIMES_ROMAN, 20, 1, Color.RED);

    public BreedingReport(Context context) {
        cattleAdapter = CattleAdapter.getInstance();
        eventAdapter = EventAdapter.getInstance();
        this.context = context;
    }

    /**
     * Chooses where the PDF goes without writing anything yet; the name gets a unique suffix from
     * CattleUtils so repeated reports do not collide.
     */
    private void prepareOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Breeding_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            // Inserting into the Downloads collection creates the entry under the app's subfolder
            // and returns the Uri the stream and viewer use.
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
            try {
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            // mkdir creates only the last folder level; the PDF file itself is created later when
            // createDocument opens a FileOutputStream on reportFile.
            if (!path.exists()) path.mkdir();
            reportFile = new File(path, "Breeding_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
        }
    }

    /**
     * Used as the positive button handler; cancelling just closes the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Runs from the show listener because an AlertDialog's buttons exist only once it is shown.
     * Gives the button theme colours and 20-pixel left and right margins.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        negativeButton.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        negativeButton.setTextColor(activity.getResources().getColor(R.color.bpWhite));

        // Add horizontal margins around the button
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * Fallback when no installed app can view the PDF; the message resource is parsed as HTML
     * before display.
     */
    private void showReportGeneratedDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));

        builder.setMessage(CattleUtils.fromHtml(activity.getString(R.string.message_report_generated)));

        builder.setCancelable(true);

        builder.setPositiveButton(R.string.okay, (dialog, id) -> cancelDialog(dialog, id));

        Dialog dialog = builder.create();
        dialog.setOnShowListener(d -> styleDialogButton(activity, d));
        dialog.show();
    }

    /**
     * Replaces content with a new centred paragraph (alignment 1) and adds it straight to the
     * document; any failure is only logged, so the text is silently missing from the PDF.
     */
    public void addParagraph(String text) {
        try {
            content = new Paragraph(text, bodyFont);
            content.setSpacingAfter(5);
            content.setSpacingBefore(5);
            content.setAlignment(1);
            document.add(content);
        } catch (Exception error) {
            Log.e("addParagraph", error.toString());
        }
    }

    /**
     * Adds the element to content, not to the document; the caller must add content to the
     * document afterwards, as addTitle does.
     */
    public void addElement(Paragraph element) {
        element.setAlignment(1);
        content.add(element);
    }

    /**
     * Uses the farm logo from CattleUtils when one exists, else the bundled drawable; any failure
     * is logged and the report continues without a logo.
     */
    public void addLogo() {
        try {
            BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_logo_report);
            Bitmap bitmap = CattleUtils.loadLogoBitmap(context);
            Image image;

            if (bitmap != null) {
                //Convert to byte array
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bitmapData = stream.toByteArray();

                image = Image.getInstance(bitmapData);
                // For example, a width of 400 and a height of 200 give a scaler of 2, so
                // scaleAbsolute receives 110
                // and 55. The default logo in the else branch skips this scaling.
                float scaler = (image.getWidth() / image.getHeight());
                // Width is fixed at 110 points and height follows the aspect ratio.
                image.scaleAbsolute(110, 110 / scaler);
            } else {
                //If it has reached here, then use the default bitmap!
                Bitmap bitmap2 = drawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] bitmapData = stream.toByteArray();
                image = Image.getInstance(bitmapData);
            }

            image.setAlignment(1);

            document.add(image);

            // The hint is printed only when the bundled default logo was used.
            if (bitmap == null)
                addParagraph("Set farm's logo under app settings!");

        } catch (Exception error) {
            Log.e("addParagraph", error.toString());
        }
    }

    /**
     * Writes title, subject and author into the PDF's document information rather than onto a
     * page.
     */
    public void addMetadata(String title, String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);
    }

    /**
     * Same as addParagraph but left-aligned (alignment 0).
     */
    public void addLeftParagraph(String text) {
        try {
            content = new Paragraph(text, bodyFont);
            content.setSpacingAfter(5);
            content.setSpacingBefore(5);
            content.setAlignment(0);
            document.add(content);
        } catch (Exception error) {
            Log.e("addParagraph", error.toString());
        }
    }

    /**
     * Draws the phrase centred (alignment 1) at x 110, y 30 points from the bottom-left corner,
     * with no rotation, on the current page only.
     */
    public void addFooter() {
        try {
            ColumnText.showTextAligned(writer.getDirectContent(), 1, new Phrase("www.farmsoft.example"), 110.0F, 30.0F, 0.0F);
        } catch (Exception error) {
            Log.e("addParagraph", error.toString());
        }
    }

    /**
     * Starts a fresh content paragraph, adds title, subtitle and a red date line through
     * addElement, then leaves 30 points below the block.
     */
    public void addTitle(String title, String subTitle, String date) {
        try {
            content = new Paragraph();
            addElement(new Paragraph(title, titleFont));
            addElement(new Paragraph(subTitle, tableFont));
            addElement(new Paragraph("Date: " + date, dateFont));
            content.setSpacingAfter(30);
            document.add(content);
        } catch (Exception error) {
            Log.e("addTitle", error.toString());
        }
    }

    /**
     * reportFile is checked first because it is set only before Android Q; on Q and later only
     * outputUri is set. closeDocument should already have run so the viewer sees a finished file.
     */
    public void openReport(Activity activity) {
        if (reportFile != null) {
            if (reportFile.exists()) {
                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must be declared for this to return a Uri.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getApplicationContext()
                                .getPackageName() + ".provider", reportFile);

                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                // Without this flag the viewer app could not read the app's file or MediaStore
                // entry.
                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                objIntent.setDataAndType(uri, "application/pdf");

                try {
                    activity.startActivity(objIntent);
                } catch (ActivityNotFoundException error) {
                    // Thrown when no activity handles PDF viewing; the dialog replaces the viewer.
                    showReportGeneratedDialog(activity);
                }
            } else
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage permission under device settings!");
        } else if (outputUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW); //initialize intent
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
                    // The stream is closed on both the success and the no-viewer path.
                    outputStream.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            } catch (ActivityNotFoundException e) {
                showReportGeneratedDialog(activity);
                try {
                    outputStream.close();
                } catch (IOException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * Finishes writing the PDF; nothing can be added afterwards.
     */
    public void closeDocument() {
        document.close();
    }

    /**
     * Lists active female cows and heifers at least 60 days past their latest birth date, with
     * insemination and abortion counts and fertility advice. The five relative widths require
     * exactly five headers; otherwise setWidths throws, the error is logged and no table is added.
     */
    public void addCattleTable(String[] headers) {
        Cursor reverseRecords = null;
        try {
            // initialize width of columns.
            float[] columnWidths = new float[]{10f, 20f, 10f, 10f, 30f};
            content = new Paragraph();
            content.setFont(bodyFont);
            // create PDF table with the given widths.
            PdfPTable table = new PdfPTable(headers.length);

            // set table width a percentage of the page width.
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            // Table header
            for (int i = 0; i < headers.length; i++) {
                PdfPCell c1 = new PdfPCell(new Phrase(headers[i], tableFont));
                c1.setPadding(4.0F);
                c1.setBackgroundColor(Color.GREEN);
                c1.setBorder(0);
                table.addCell(c1);
            }

            // period[0] and period[1] are the range bounds passed to both event counts below.
            String[] period = CattleUtils.getPeriodRange(6);

            // Filters to active, female animals in the cow or heifer stage that are lactating or
            // not lactating.
            String sql = "status = 'active' and stage in ('cow', 'heifer') and second_stage in ('lactating', 'non_lactating') and gender ='FEMALE'";

            reverseRecords = cattleAdapter.fetchAllRecords(sql);
            int cattleCount = 0;
            while (reverseRecords.moveToNext()) {
                String uid = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("uid"));
                String latestBirthDate = eventAdapter.getLatestBirthDate(uid);

                long dayLapsed = CattleUtils.daysSince(latestBirthDate);
                // For example, 75 days since the latest birth includes the animal and 30 days
                // skips it; cattleCount counts only included animals.
                if (dayLapsed >= 60) {
                    cattleCount++;

                    Cursor cattle = cattleAdapter.getCattle(uid);
                    String tagNo = "", name = "";
                    // With no cattle row, tag and name stay empty strings and the row is still
                    // printed.
                    if (cattle != null) {
                        tagNo = cattle.getString(cattle.getColumnIndexOrThrow("tag_no"));
                        name = cattle.getString(cattle.getColumnIndexOrThrow("name"));
                    }
                    CattleUtils.closeCursor(cattle);

                    int inseminations = eventAdapter.getAllByCattleCount(uid, EventType.INSEMINATED.name(), period[0], period[1]);
                    int abortions = eventAdapter.getAllByCattleCount(uid, EventType.ABORTED_PREGNANCY.name(), period[0], period[1]);
                    String advice = CattleUtils.getFertilityAdvice(inseminations, abortions);


                    // Entry order must match the header order; the loop writes one cell per
                    // header.
                    String[] columnEntries = new String[]{tagNo, name, inseminations + "", abortions + "", advice};

                    for (int i = 0; i < headers.length; i++) {
                        PdfPCell c1 = new PdfPCell(new Phrase(columnEntries[i]));
                        c1.setBorder(0);
                        c1.setPadding(4.0F);
                        table.addCell(c1);
                    }
                }
            }

            // The total row spans 4 + 1 columns, filling all five. It appears only when more than
            // one animal qualifies, so a single animal gets no total row.
            if (cattleCount > 1) {
                PdfPCell c1 = new PdfPCell(new Phrase("Total", tableFont));
                c1.setColspan(4);
                c1.setBorder(0);
                c1.setBackgroundColor(Color.LIGHT_GRAY);
                c1.setPadding(4.0F);
                table.addCell(c1);

                c1 = new PdfPCell(new Phrase(cattleCount + "", tableFont));
                c1.setColspan(1);
                c1.setBorder(0);
                c1.setBackgroundColor(Color.LIGHT_GRAY);
                c1.setPadding(4.0F);
                table.addCell(c1);
            }

            content.add(table);
            document.add(content);
        } catch (Exception error) {
            Log.e("createTable", error.toString());
        } finally {
            // The cursor is closed whether or not the table was built.
            CattleUtils.closeCursor(reverseRecords);
        }
    }

    /**
     * Prints every row of the given cursor under a title row and closes the cursor in finally, so
     * the caller must not reuse it. Six entries are built per row, so headers must not exceed six
     * or the row loop throws and the table is dropped.
     */
    public void addBreedingTable(String[] headers, Cursor reverseRecords) {
        try {
            content = new Paragraph();
            content.setFont(bodyFont);

            // create PDF table.
            PdfPTable table = new PdfPTable(headers.length);

            // set table width a percentage of the page width.
            table.setWidthPercentage(100);
            table.setSpacingBefore(20f);

            // Spans six columns, matching the six entries built per row.
            PdfPCell c1 = new PdfPCell(new Phrase("Breeding Records", titleFont));
            c1.setColspan(6);
            c1.setFixedHeight(30);
            c1.setBorder(0);
            c1.setPadding(4.0F);
            table.addCell(c1);

            // Table header
            for (int i = 0; i < headers.length; i++) {
                c1 = new PdfPCell(new Phrase(headers[i], tableFont));
                c1.setPadding(4.0F);
                c1.setBackgroundColor(Color.GREEN);
                c1.setBorder(0);
                table.addCell(c1);
            }

            // Taken before iteration; every row is printed, so this equals the number of printed
            // rows.
            int count = reverseRecords.getCount();

            while (reverseRecords.moveToNext()) {
                String tagNo = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("tag_no"));
                String nameOfTechnician = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("name_of_technician"));
                String semen = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("semen"));
                String notes = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("notes"));
                String date = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("date"));
                String returnDate = reverseRecords.getString(reverseRecords.getColumnIndexOrThrow("return_date"));
                // An empty or "." return date is replaced with the next heat date derived from the
                // breeding date.
                if (CattleUtils.isBlankOrDot(returnDate))
                    returnDate = CattleUtils.getNextHeatDate(date);

                String[] columnEntries = new String[]{tagNo, date,
                        semen, nameOfTechnician, returnDate, notes};

                for (int i = 0; i < headers.length; i++) {
                    c1 = new PdfPCell(new Phrase(columnEntries[i]));
                    c1.setBorder(0);
                    c1.setPadding(4.0F);
                    table.addCell(c1);
                }
            }

            // Total row spans 4 + 2 columns, filling all six; shown only when there are at least
            // two records.
            if (count > 1) {
                c1 = new PdfPCell(new Phrase("Total", tableFont));
                c1.setColspan(4);
                c1.setBorder(0);
                c1.setBackgroundColor(Color.LIGHT_GRAY);
                c1.setPadding(4.0F);
                table.addCell(c1);

                c1 = new PdfPCell(new Phrase(count + "", tableFont));
                c1.setColspan(2);
                c1.setBorder(0);
                c1.setBackgroundColor(Color.LIGHT_GRAY);
                c1.setPadding(4.0F);
                table.addCell(c1);
            }

            // Asks the library to keep the table on one page when it fits, rather than splitting
            // it.
            table.setKeepTogether(true);
            content.add(table);

            document.add(content);
        } catch (Exception error) {
            Log.e("createTable", error.toString());
        } finally {
            CattleUtils.closeCursor(reverseRecords);
        }
    }

    /**
     * Must be called before any add method, since they all need document, and addFooter needs
     * writer. Errors are only logged, which leaves document or writer null.
     */
    public void createDocument() {
        // create a new file pdf file.
        prepareOutputFile();

        try {
            // create a new document.
            document = new Document(PageSize.A4.rotate());
            PageEventHandler handler = new PageEventHandler();
            // get instance of pdf writes.
            writer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                    PdfWriter.getInstance(document, outputStream) :
                    PdfWriter.getInstance(document, new FileOutputStream(reportFile));
            // Registers the page event handler so it receives page events from when the document
            // is opened.
            writer.setPageEvent(handler);
            // open the document for writing.
            document.open();
        } catch (Exception error) {
            Log.e("createFile", error.toString());
        }
    }
}
