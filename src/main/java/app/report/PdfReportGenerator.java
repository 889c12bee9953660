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
import com.itextpdf.text.e_2;
import com.itextpdf.text.h0_2;
import com.itextpdf.text.i0_2;
import com.itextpdf.text.j0_2;
import com.itextpdf.text.k_2;
import com.itextpdf.text.p_2;
import com.itextpdf.text.pdf.j2;
import com.itextpdf.text.pdf.l_2;
import com.itextpdf.text.pdf.n2_2;
import com.itextpdf.text.pdf.q3_2;
import com.itextpdf.text.s_2;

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

/**
 * Builds one PDF report. Call createDocument first; the add methods, setDocumentInfo, addFooter
 * and close all use the document or writer it creates.
 */
public class PdfReportGenerator {

    private p_2 titleFont = new p_2(p_2.b_2.TIMES_ROMAN, 17, 1);
    private p_2 headerFont = new p_2(p_2.b_2.TIMES_ROMAN, 15, 1);
    private p_2 bodyFont = new p_2(p_2.b_2.TIMES_ROMAN, 15, 1);
    private p_2 subtitleFont = new p_2(p_2.b_2.TIMES_ROMAN, 14, 1);
    private p_2 dateFont = new p_2(p_2.b_2.TIMES_ROMAN, 20, 1, e_2.g);
    /**
     * Set only on Android Q and later. openPdf closes it after handing the file to a viewer.
     */
    OutputStream outputStream;
    /**
     * Non-null only on the MediaStore path. openPdf uses it when pdfFile is null.
     */
    Uri outputUri;
    /**
     * Set only below Android Q, where the report is a plain file under the public Downloads
     * folder.
     */
    private File pdfFile;
    private k_2 document;
    private i0_2 paragraph;
    private Context context;

    public PdfReportGenerator(Context context) {
        this.context = context;
    }

    /**
     * Chooses the output target by API level. Exactly one of outputUri/outputStream or pdfFile
     * gets set.
     */
    private void createOutputFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            String fileName = "Milk_Report_" + CattleUtils.buildUniqueFileName();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            // Scoped storage on Q+ needs a MediaStore entry with a relative path instead of a
            // direct file path.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            outputUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            try {
                // A null insert result throws NullPointerException here, which the
                // FileNotFoundException catch does not handle.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(outputUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            if (!dir.exists()) {
                // mkdir creates only the last folder, so the Downloads directory must already
                // exist.
                dir.mkdir();
            }
            String fileName = "Milk_Report_" + CattleUtils.buildUniqueFileName();
            pdfFile = new File(dir, fileName + ".pdf");
        }
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * Only called from the show listener, because AlertDialog.getButton returns null until the
     * dialog is shown.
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
     * Fallback when no installed app can view PDFs.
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
     * Exceptions are only logged, so a failed paragraph is silently left out of the report.
     */
    public void addParagraph(String content) {
        try {
            paragraph = new i0_2(content, bodyFont);
            paragraph.A0(5);
            paragraph.B0(5);
            paragraph.u0(1);
            document.a(paragraph);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Appends to the current paragraph, not to the document. addTitle or a table method must have
     * set paragraph before this is called.
     */
    public void addElement(i0_2 element) {
        element.u0(1);
        paragraph.add(element);
    }

    /**
     * The bundled drawable is loaded even when a custom logo exists. It is only used as the
     * fallback image.
     */
    public void addLogo() {
        try {
            BitmapDrawable d = (BitmapDrawable) context.getResources()
                    .getDrawable(R.drawable.ic_logo_report);
            Bitmap bitmap = CattleUtils.loadLogoBitmap(context);
            s_2 image;
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                image = s_2.v0(byteArray);
                float intentHeight = 110f;
                // Worked example: values 220 and 110 give a ratio of 2, so intentWidth is 110 / 2
                // = 55. Only the custom logo goes through this step; the fallback image keeps its
                // own size.
                float aspectRatio = image.E() / image.r();
                float intentWidth = intentHeight / aspectRatio;
                image.c1(intentHeight, intentWidth);
            } else {
                Bitmap bitmap1 = d.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                image = s_2.v0(byteArray);
            }
            image.g1(1); document.a(image);
            // The hint is added after the image, so it appears below the default logo.
            if (bitmap == null) {
                addParagraph("Set farm's logo under app settings!");
            }
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * Nothing here is caught, so calling this before createDocument throws.
     */
    public void setDocumentInfo(String title, String subject, String keywords) {
        document.k(title);
        document.j(subject);
        document.f(keywords);
    }

    /**
     * Needs pdfWriter from createDocument. Failures are only logged.
     */
    public void addFooter() {
        try {
            l_2.W(pdfWriter.a0(), 1, new j0_2("www.farmreports.example"), 110, 30, 0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }

    /**
     * The three lines share one paragraph, which is added to the document once.
     */
    public void addTitle(String title, String title2, String date) {
        try {
            paragraph = new i0_2();
            addElement(new i0_2(title, titleFont));
            addElement(new i0_2(title2, headerFont));
            addElement(new i0_2("Date: " + date, dateFont));
            paragraph.A0(30);
            document.a(paragraph);
        } catch (Exception e) {
            Log.e("addTitle", e.toString());
        }
    }

    /**
     * Call after close() so the report is complete. The pre-Q file path is checked first because
     * pdfFile and outputUri are never both set.
     */
    public void openPdf(Activity activity) {
        if (pdfFile != null) {
            if (pdfFile.exists()) {
                Uri path = FileProvider.f(
                        context,
                        context.getApplicationContext().getPackageName() + ".provider",
                        pdfFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Lets the receiving viewer read the content URI without its own storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(path, "application/pdf");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                }
            } else {
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage" +
                        " permission under device settings!");
            }
        } else if (outputUri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(outputUri, "application/pdf");
            try {
                activity.startActivity(intent);
                try {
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

    public void close() {
        document.close();
    }

    /**
     * The eight record fields and the eight widths must match headers.length. A longer headers
     * array throws ArrayIndexOutOfBoundsException, which is logged, and the whole table is
     * dropped. The passed cursor is closed here.
     */
    public void addCattleTable(String[] headers, Cursor cursor) {
        try {
            float[] columnsWidth = new float[]{5f, 15f, 15f, 10f,
                    10f, 10f, 10f, 10f};
            paragraph = new i0_2();
            paragraph.g0(bodyFont);
            n2_2 table = new n2_2(headers.length);
            table.y0(100);
            table.v0(20);
            table.z0(columnsWidth);

            int indexer = 1;
            CattleAdapter adapter = CattleAdapter.getInstance();
            j2 cell = new j2(new j0_2("Records", titleFont));
            // The 8 matches the eight columns of widths and record fields.
            cell.C0(8);
            int noBorder = 0;
            cell.E0(30);
            cell.F0(noBorder);
            cell.H0(4);
            table.a(cell);

            for (String header : headers) {
                cell = new j2(new j0_2(header, headerFont));
                cell.H0(4);
                cell.S(e_2.k);
                cell.F0(noBorder);
                table.a(cell);
            }
            while (cursor.moveToNext()) {
                float totalProduce = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
                float totalConsumed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
                float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
                float totalNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
                float totalPm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));
                String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
                Cursor cattleCmr = adapter.getCattle(cattleId);
                // If no cattle row is found, tag and name stay empty instead of failing the row.
                String tagNo = "";
                String cattleName = "";
                if (cattleCmr != null) {
                    tagNo = cattleCmr.getString(cattleCmr.getColumnIndexOrThrow("tag_no"));
                    cattleName = cattleCmr.getString(cattleCmr.getColumnIndexOrThrow("name"));
                }
                CattleUtils.closeCursor(cattleCmr);

                // Row numbers start at 1. The post-increment yields 1, 2, 3 and so on.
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
                    cell = new j2(new j0_2(milkRecord[i]));
                    cell.F0(noBorder);
                    cell.H0(4);
                    table.a(cell);
                }
            }
            table.q0(true);
            paragraph.add(table);
            document.a(paragraph);

            // Close cursor finally
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Same layout as addCattleTable, plus a totals row built from sums kept while the rows are
     * read. headers.length must be at most 8.
     */
    public void addMilkTable(String[] headers, Cursor cursor) {
        try {
            float[] columnsWidth = new float[]{15f, 15f, 10f,
                    10f, 10f, 10f, 10f, 25f};
            paragraph = new i0_2();
            paragraph.g0(bodyFont);
            n2_2 table = new n2_2(headers.length);
            table.y0(100);
            table.v0(20);
            table.z0(columnsWidth);

            CattleAdapter adapter = CattleAdapter.getInstance();
            j2 cell = new j2(new j0_2("Milk Records", titleFont));
            cell.C0(8);
            int noBorder = 0;
            cell.E0(30);
            cell.F0(noBorder);
            cell.H0(4);
            table.a(cell);

            for (String header : headers) {
                cell = new j2(new j0_2(header, headerFont));
                cell.H0(4);
                cell.S(e_2.k);
                cell.F0(noBorder);
                table.a(cell);
            }
            final e_2 COLOR = e_2.c;
            float totalAmt = 0.0f;
            float totalNoon = 0.0f;
            float totalPm = 0.0f;
            float totalMilk = 0.0f;
            float totalCon = 0.0f;
            while (cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
                // Default label for bulk rows. For example, count 3 gives "Bulk (3)".
                String tagNo = "Bulk" + " " + "(" + count + ")";
                // FARM rows and blank or dot-only cattle ids keep the bulk label and skip the
                // lookup.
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
                // Running sums for the totals row. For example, am values of 3.5 and 4 give
                // totalAmt 7.5.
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
                    cell = new j2(new j0_2(milkRecord[i]));
                    cell.F0(noBorder);
                    cell.H0(4);
                    table.a(cell);
                }
            }

            // The totals cells must stay in record column order: the 2 covers the date and tag
            // columns, followed by am, noon, pm, amount and consumed.
            cell = new j2(new j0_2("Total", headerFont));
            cell.C0(2);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            cell = new j2(new j0_2(CattleUtils.formatNumber(totalAmt), headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            cell = new j2(new j0_2(CattleUtils.formatNumber(totalNoon), headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            cell = new j2(new j0_2(CattleUtils.formatNumber(totalPm), headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            cell = new j2(new j0_2(CattleUtils.formatNumber(totalMilk), headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            cell = new j2(new j0_2(CattleUtils.formatNumber(totalCon), headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            // The empty cell fills the notes column, so the totals row adds up to 2 + 6 = 8
            // columns.
            cell = new j2(new j0_2("", headerFont));
            cell.C0(1);
            cell.F0(noBorder);
            cell.S(COLOR);
            cell.H0(4);
            table.a(cell);

            table.q0(true);
            paragraph.add(table);
            document.a(paragraph);

            // Close cursor finally
            CattleUtils.closeCursor(cursor);
        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * Each entry yields only a key and a value. headers.length above 2 throws and drops the table,
     * and a single header drops every value. Row order follows the map's iteration order.
     */
    public void addMapTable(String[] headers, Map<String, String> hashMap) {
        try {
            paragraph = new i0_2();
            paragraph.g0(bodyFont);
            n2_2 table = new n2_2(headers.length);
            table.y0(100);
            table.v0(20);

            j2 cell;
            int noBorder = 0;
            for (String header : headers) {
                cell = new j2(new j0_2(header, headerFont));
                cell.H0(4);
                cell.S(e_2.k);
                cell.F0(noBorder);
                table.a(cell);
            }

            for (Map.Entry<String, String> me : hashMap.entrySet()) {
                String[] milkRecord = {me.getKey(), me.getValue()};
                for (int i = 0; i < headers.length; i++) {
                    cell = new j2(new j0_2(milkRecord[i]));
                    cell.F0(noBorder);
                    cell.H0(4);
                    table.a(cell);
                }
            }
            paragraph.add(table);
            document.a(paragraph);

        } catch (Exception e) {
            Log.e("createTable", e.toString());
        }
    }

    /**
     * The output target must exist before the writer is created, so createOutputFile runs first.
     * Any failure here is only logged, which leaves document or pdfWriter null for the later
     * calls.
     */
    public void createDocument() {
        createOutputFile();
        try {
            document = new k_2(h0_2.k.R());

            PageEventHandler event = new PageEventHandler();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pdfWriter = q3_2.h0(document, outputStream);
            } else {
                pdfWriter = q3_2.h0(document, new FileOutputStream(pdfFile));
            }
            // The page event handler is registered before b() runs.
            pdfWriter.K0(event);
            document.b();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }
    }

    /**
     * Set by createDocument and read by addFooter.
     */
    q3_2 pdfWriter;
}
