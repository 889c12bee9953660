/*
 * Builds a landscape A4 transactions report as a PDF with the com.lowagie PDF classes, then hands
 * the finished file to a PDF viewer. A caller creates the object, calls createDocument to choose
 * the output target and open the document, adds content (logo, title, paragraphs, tables), calls
 * close, and finally openReport. All add methods write into the shared document and reuse one
 * paragraph field. addIncomeTable stores its total for the net line that addExpenseTable prints,
 * so the income table must be added first for that net to include income.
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
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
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
import java.util.Map;
import java.util.Objects;

import app.util.PageEventHandler;
import app.util.CattleUtils;

import model.Expense;
import models.Income;

/**
 * Report writer that must have createDocument called before any add method, since document and
 * writer stay null until then.
 */
public class PdfReport {
    /**
     * Created and opened in createDocument; every add method and close write to it.
     */
    private Document document;
    /**
     * Set in createDocument; addFooter draws through its direct content, so it must be non-null by
     * then.
     */
    PdfWriter writer;
    private Context context;
    /**
     * Shared working paragraph: add methods replace it, and appendToParagraph adds to whichever
     * one was built last.
     */
    private Paragraph paragraph;
    /**
     * Set only before Android 10; openReport takes the file branch when this is non-null.
     */
    private File file;
    private Font titleFont;

    private Font headerFont;
    private Font bodyFont;
    private Font negativeFont;
    private Font smallFont;
    private Font dateFont;
    ExpenseCategoryAdapter expenseCategoryAdapter;
    IncomeAdapter incomeAdapter;
    ExpenseAdapter expenseAdapter;
    /**
     * Android 10+ output stream from MediaStore; PdfWriter writes into it, and openReport closes
     * it after launching the viewer.
     */
    OutputStream stream;
    /**
     * MediaStore entry for the report on Android 10+; openReport uses it when file is null.
     */
    Uri uri;
    /**
     * incomeTotal is set by addIncomeTable and expenseTotal by addExpenseTable; both start at 0 so
     * a missing table counts as zero in the net.
     */
    double incomeTotal, expenseTotal;
    /**
     * When true, addExpenseTable skips the net line; callers set it directly before adding the
     * expense table.
     */
    public boolean omitNet;
    /**
     * Sets up fonts and adapter instances only; no output exists until createDocument runs.
     */
    public PdfReport(Context context) {
        titleFont = new Font(Font.TIMES_ROMAN, 17, Font.BOLD);
        headerFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD);
        bodyFont = new Font(Font.TIMES_ROMAN, 15, Font.BOLD);
        negativeFont = new Font(Font.TIMES_ROMAN, 17, Font.BOLD, Color.RED);
        smallFont = new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
        dateFont = new Font(Font.TIMES_ROMAN, 20, Font.BOLD, Color.RED);
        expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();
        incomeTotal=0;
        expenseTotal=0;
        omitNet=false;
        this.context = context;
    }


    // Android 10+ writes through MediaStore, older versions write to the public Downloads folder
    private void prepareOutput() {
        // Picks the output target by API level; createDocument uses the same test to choose
        // between stream and file, so the two checks must stay in step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "Transactions_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + File.separator + "My_Cattle_Manager");
            // Inserts a Downloads entry under the report subfolder; if insert returns null,
            // requireNonNull throws, and because prepareOutput runs outside createDocument's try,
            // that exception reaches createDocument's caller.
            uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

            try {
                // A FileNotFoundException is only printed, leaving stream null for
                // PdfWriter.getInstance.
                stream = resolver.openOutputStream(Objects.requireNonNull(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            File folder = new File(Environment
                    .getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS).toString(), "My_Cattle_Manager");
            // mkdir's result is not checked; a failure surfaces later when createDocument opens
            // the FileOutputStream.
            if (!folder.exists()) {
                folder.mkdir();
            }

            // Only the File object is made here; the file itself appears when createDocument opens
            // a FileOutputStream on it.
            file = new File(folder, "Transactions_Report_" + CattleUtils.buildUniqueFileName() + ".pdf");
        }
    }
    /**
     * Positive button handler; cancelling simply closes the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }
    /**
     * Styles the positive button with theme colours and side margins; it needs a shown dialog
     * because AlertDialog creates its buttons only on show.
     */
    private static void styleDialogButton(Activity activity, DialogInterface dialog) {
        Button okayButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        okayButton.setBackgroundColor(activity.getResources().getColor(R.color.theme_primary));
        okayButton.setTextColor(activity.getResources().getColor(R.color.bpWhite));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        okayButton.setLayoutParams(params);
    }
    /**
     * Shown when no installed app can handle the PDF view intent, telling the user where the
     * report was saved.
     */
    private void showReportDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.title_report_generated));
        builder.setMessage(CattleUtils.fromHtml(activity.getString(R.string.message_report_generated)));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.okay, PdfReport::dismissDialog);
        AlertDialog alert11 = builder.create();
        // Styling runs in the show listener so getButton returns a real button.
        alert11.setOnShowListener(dialog -> styleDialogButton(activity, dialog));
        alert11.show();
    }
    /**
     * Adds text centred (alignment 1) with 5pt spacing above and below; it replaces the shared
     * paragraph, and failures are only logged.
     */
    public  void addCenteredParagraph(String text) {
        try {
            paragraph = new Paragraph(text, bodyFont);
            paragraph.setSpacingAfter(5f);
            paragraph.setSpacingBefore(5f);
            paragraph.setAlignment(1);
            document.add(paragraph);
        }
        catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }


    }
    /**
     * Centres p and nests it in the shared paragraph, so a paragraph must already exist; addTitle
     * creates one first.
     */
    public  void appendToParagraph(Paragraph p) {

        p.setAlignment(1);
        paragraph.add(p);

    }
    public  void addLogo() {
        Image image;
        try {
            // The default logo drawable is loaded every time but only used when no farm logo
            // bitmap is available.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_logo_report);
            Bitmap bitmap = CattleUtils.loadLogoBitmap(context);


            // A farm logo is re-encoded as lossless PNG bytes so Image.getInstance can read it.
            if (null != bitmap) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                // Only the farm logo goes through scaleAbsolute. For example, if
                // getWidth()/getHeight() is 2, the second
                // argument is 110 / 2 = 55. The default logo is added without this call.
                image.scaleAbsolute(110f, 110 / (image.getWidth() / image.getHeight()));
            } else {
                Bitmap defaultBitmap = bitmapDrawable.getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                defaultBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());

            }
            // Centres the image whichever logo was chosen.
            image.setAlignment(1);
            document.add(image);
            // The hint is added only when the default logo was used, and it appears below the
            // image.
            if(null == bitmap){
                addCenteredParagraph( "Set farm's logo under app settings!");
            }
        }
        catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }



    }
    /**
     * Writes PDF title, subject and author metadata; the document must exist, so call it after
     * createDocument.
     */
    public  void setDocumentInfo(String title,String subject, String author) {
        document.addTitle(title);
        document.addSubject(subject);
        document.addAuthor(author);

    }
    /**
     * Same as addCenteredParagraph but left aligned (alignment 0); addSummaryTable calls it with
     * empty text to add vertical gaps.
     */
    public void addLeftParagraph(String text) {
        try {
            paragraph = new Paragraph(text, bodyFont);
            paragraph.setSpacingAfter(5f);
            paragraph.setSpacingBefore(5f);
            paragraph.setAlignment(0);
            document.add(paragraph);

        }
        catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }
    }
    /**
     * Draws a centred phrase at x=110, y=30 with no rotation on the page being written, so it must
     * be called while that page is current; errors are logged.
     */
    public void addFooter()  {
        try {
            ColumnText.showTextAligned(writer.getDirectContent(),1,new Phrase("www.farm-reports.example"),110,30,0);
        } catch (Exception e) {
            Log.e("addParagraph", e.toString());
        }


    }
    /**
     * Builds a fresh paragraph, nests the title, subtitle and red date lines in it, then leaves
     * 30pt before the next content.
     */
    public void addTitle(String title, String subTitle, String date) {
        try {
            paragraph = new Paragraph();
            appendToParagraph(new Paragraph(title, titleFont));
            appendToParagraph(new Paragraph(subTitle, headerFont));
            appendToParagraph(new Paragraph("Date: " + date, dateFont));
            paragraph.setSpacingAfter(30f);
            document.add(paragraph);
        }
        catch (Exception e) {
            Log.e("addTitle", e.toString());

        }

    }

    /**
     * Opens the saved report in a viewer; call it after close so the PDF is complete. The branch
     * follows whichever target prepareOutput chose.
     */
    public void openReport(Activity activity) {
        if (file != null) {
            if (file.exists()) {
                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must be declared for getUriForFile to succeed.
                Uri path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfIntent.setDataAndType(path, "application/pdf");

                try {
                    activity.startActivity(pdfIntent);

                } catch (ActivityNotFoundException e) {
                    // No app handles application/pdf, so the user gets the dialog naming where the
                    // report was saved.
                    showReportDialog(activity);

                }
            } else {
                CattleUtils.showWarnToast("No file found! Check if the app is granted storage permission under " +
                        "device settings!");
            }
        }
        else {
            // Android 10+ path: the MediaStore uri is shared directly with read permission.
            if(uri != null){

                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                pdfIntent.setDataAndType(uri, "application/pdf");
                try {
                    activity.startActivity(pdfIntent);

                    try {
                        // The stream is closed in both the success and the no-viewer branches, so
                        // each call path releases it once.
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                } catch (ActivityNotFoundException e) {
                    showReportDialog(activity);
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Finishes the PDF; content added after this is not written.
     */
    public void close() {
        document.close();
    }
    /**
     * Adds the expense table (title row, green header row, one row per cursor record, grey total
     * row), records expenseTotal, closes the cursor and may print the net. header is expected to
     * have four entries, matching the four widths and the four row values.
     */
    public void addExpenseTable(String[] header, Cursor cursor) {
        // Relative widths: date and amount get 10 parts, category and notes 20 each.
        float[] columnWidths = new float[]{10, 20, 10, 20};
        try {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            // Title cell spans all four columns, with a fixed 30pt height and no border.
            PdfPCell cell = new PdfPCell(new Phrase("Expense Records", titleFont));

            cell.setColspan(4);
            cell.setFixedHeight(30f);
            cell.setBorder(0);
            cell.setPadding(4f);
            table.addCell(cell);


            for (int columnTitle = 0; columnTitle < header.length; columnTitle++) {
                cell = new PdfPCell(new Phrase(header[columnTitle], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }
            double total = 0;
            // Each record becomes a model through the expense adapter; its amount is summed as it
            // is read.
            while (cursor.moveToNext()) {

                String name;
                Expense expense = expenseAdapter.buildModelInstance(cursor);

                String type = expense.getType();
                String category;
                total+=expense.getAmount();

                // Category expenses show the category name plus the quantity in parentheses when
                // it is above zero; any other type shows the item name.
                if ("CATEGORY".equals(type)) {
                    category = expense.getCategory().getName()+(expense.getQuantity() > 0 ? " (" + CattleUtils.formatNumber(expense.getQuantity()) + ")" : "");

                } else {
                    category = expense.getItemName();
                }
                name= expense.getDate();
                String[] rows = new String[]{name, category, CattleUtils.formatAmount(expense.getAmount()), expense.getNotes()};

                // one cell per header column
                for (int col = 0; col < header.length; col++) {
                    cell = new PdfPCell(new Phrase(rows[col]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // Stored so the net line below, and later callers, can use it.
            expenseTotal = total;
            cell = new PdfPCell(new Phrase("Total", headerFont));
            cell.setColspan(2);
            cell.setBorder(0);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("" +
                    CattleUtils.formatCurrency(total),
                    headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", headerFont));
            cell.setColspan(1);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setBorder(0);
            cell.setPadding(4f);
            table.addCell(cell);
            // Keeps the whole table on one page when it fits.
            table.setKeepTogether(true);

            paragraph.add(table);
            document.add(paragraph);
            // The cursor is closed here on success, and in the catch if an exception occurs earlier.
            CattleUtils.closeCursor(cursor);
            // The net uses the last addIncomeTable total, or 0 if none was added; e.g. income 1500
            // and expenses 2000 give -500, printed right aligned in the red negativeFont.
            if(!omitNet){
                double net = incomeTotal-expenseTotal;
                paragraph = new Paragraph("Net:   " +
                        CattleUtils.formatCurrency(net), net >= 0 ? bodyFont : negativeFont);

                paragraph.setSpacingAfter(20f);
                paragraph.setSpacingBefore(10f);
                paragraph.setAlignment(2);
                document.add(paragraph);
            }
        }
        catch (Exception e) {
            Log.e("createTable", e.toString());
            CattleUtils.closeCursor(cursor);
        }

    }
    /**
     * Adds the income table in the same layout as the expense table, with six columns: date,
     * category, milk quantity, milk unit price, amount and notes. It stores incomeTotal for a
     * later net line and closes the cursor on both success and failure.
     */
    public void addIncomeTable(String[] header, Cursor cursor) {
        // Six relative widths, so header is expected to have six entries to match them and the six
        // row values.
        float[] columnWidths = new float[]{10, 20, 10, 10,10,20};
        try {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell cell = new PdfPCell(new Phrase("Income Records", titleFont));

            cell.setColspan(6);
            cell.setFixedHeight(30f);
            cell.setBorder(0);
            cell.setPadding(4f);
            table.addCell(cell);


            for (int columnTitle = 0; columnTitle < header.length; columnTitle++) {
                cell = new PdfPCell(new Phrase(header[columnTitle], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }
            Income income;
            double total = 0;
            float weight = 0;
            while (cursor.moveToNext()) {
                income = incomeAdapter.buildModelInstance(cursor);

                String name;
                String type = income.getType();
                String category;
                total+=income.getAmount();
                // Milk quantities are summed across all records; non-milk rows with zero quantity
                // leave the sum unchanged, e.g. milk rows of 10 and 5.5 give 15.5.
                weight+=income.getMilkQuantity();

                if ("CATEGORY".equals(type)) {
                    category = income.getIncomeCategory().getName()+(income.getQuantity() > 0 ? " (" + CattleUtils.formatNumber(income.getQuantity())+ ")" : "");

                } else if("MILK".equals(type)){
                    category = context.getResources().getString(R.string.milk_income)+" ("+CattleUtils.formatNumber(income.getMilkQuantity())+")";
                }
                else if("CATTLE".equals(type)){
                    category = context.getResources().getString(R.string.cattle_income)+" (" + income.getCattle().getTagNo()+", "+income.getCattle().getName()+")";
                }
                else {
                    category = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                }
                name= income.getDate();
                // Milk quantity and unit price cells stay blank when zero or less, so non-milk
                // rows leave those columns empty.
                String[] rows = new String[]{name, category,
                        (income.getMilkQuantity() > 0 ? "" + CattleUtils.formatNumber(income.getMilkQuantity()) : ""),
                        (income.getMilkCostPerUnit() > 0 ? "" + CattleUtils.formatAmount(income.getMilkCostPerUnit()) : ""),
                        CattleUtils.formatCurrency(income.getAmount()),
                        income.getNotes()};

                // one cell per header column
                for (int col = 0; col < header.length; col++) {
                    cell = new PdfPCell(new Phrase(rows[col]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }
            // Read later by addExpenseTable to compute the net.
            incomeTotal = total;
            cell = new PdfPCell(new Phrase("Total", headerFont));
            cell.setColspan(2);
            cell.setBorder(0);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);
            table.addCell(cell);

            // Summed milk quantity under the quantity column; the empty cell that follows sits
            // under the unit price column and the amount total under the amount column.
            cell = new PdfPCell(new Phrase("" +
                    CattleUtils.formatNumber(weight),
                    headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);

            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            table.addCell(cell);
            cell = new PdfPCell(new Phrase("" +
                    CattleUtils.formatCurrency(total),
                    headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            table.addCell(cell);

            cell = new PdfPCell(new Phrase("", headerFont));
            cell.setColspan(1);
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            table.addCell(cell);
            table.setKeepTogether(true);

            paragraph.add(table);
            document.add(paragraph);
            CattleUtils.closeCursor(cursor);
        }
        catch (Exception e) {
            Log.e("createTable", e.toString());
            CattleUtils.closeCursor(cursor);
        }
    }
    /**
     * Adds two two-column tables from prebuilt label/value maps (income, then expenses), each with
     * a total read from totalMap, then prints the net. Each table has its own try, so a failure in
     * the first still lets the second be drawn.
     */
    public void addSummaryTable(String[] header, Map<String,String> incomeMap,Map<String,String> expenseMap,
                                Map<String,String> totalMap
                               ){

        //draw income summary table
        float[] columnWidths = new float[]{40, 10};
        try {
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell cell = new PdfPCell(new Phrase("Income", titleFont));

            cell.setColspan(2);
            cell.setFixedHeight(30f);
            cell.setBorder(0);
            cell.setPadding(4f);
            table.addCell(cell);


            for (int columnTitle = 0; columnTitle < header.length; columnTitle++) {
                cell = new PdfPCell(new Phrase(header[columnTitle], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            // Rows follow the map's iteration order, so the caller's map type decides row order.
            for (Map.Entry<String,String> item: incomeMap.entrySet()) {
                String[] rows = new String[]{item.getKey(),
                        item.getValue()};
                for (int col = 0; col < header.length; col++) {
                    cell = new PdfPCell(new Phrase(rows[col]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }


            cell = new PdfPCell(new Phrase("Total", headerFont));
            cell.setBorder(0);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);
            table.addCell(cell);
            String incTotStr=totalMap.get("income_total");
            // A missing "income_total" counts as 0.0; text that isn't a number throws, the error
            // is logged, and this table is not added.
            double incTot=Double.parseDouble(null == incTotStr ? "0.0" : incTotStr);
            cell = new PdfPCell(new Phrase("" +
                    CattleUtils.formatCurrency(incTot),
                    headerFont));
            cell.setBorder(0);
            cell.setPadding(4f);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            table.addCell(cell);

            paragraph.add(table);
            document.add(paragraph);
        }
        catch (Exception e) {
            Log.e("createTable", e.toString());
        }
        // Three empty left paragraphs, each with 5pt spacing above and below, separate the two
        // tables.
        addLeftParagraph("");
        addLeftParagraph("");
        addLeftParagraph("");
        try {

            columnWidths = new float[]{40, 10};
            paragraph = new Paragraph();
            paragraph.setFont(bodyFont);

            PdfPTable table = new PdfPTable(header.length);
            table.setWidthPercentage(100f);
            table.setSpacingBefore(20f);
            table.setWidths(columnWidths);

            PdfPCell cell = new PdfPCell(new Phrase("Expenses", titleFont));

            cell.setColspan(2);
            cell.setFixedHeight(30f);
            cell.setBorder(0);
            cell.setPadding(4f);
            table.addCell(cell);


            for (int columnTitle = 0; columnTitle < header.length; columnTitle++) {
                cell = new PdfPCell(new Phrase(header[columnTitle], headerFont));
                cell.setPadding(4f);
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }

            for (Map.Entry<String,String> item: expenseMap.entrySet()) {
                String[] rows = new String[]{item.getKey(),
                        item.getValue()};
                for (int col = 0; col < header.length; col++) {
                    cell = new PdfPCell(new Phrase(rows[col]));
                    cell.setBorder(0);
                    cell.setPadding(4f);
                    table.addCell(cell);
                }
            }


            cell = new PdfPCell(new Phrase("Total", headerFont));
            cell.setBorder(0);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);
            table.addCell(cell);
            String expTotStr=totalMap.get("expenses_total");
            double expTot=Double.parseDouble(null == expTotStr ? "0.0" : expTotStr);
            cell = new PdfPCell(new Phrase("" +
                    CattleUtils.formatCurrency(expTot),
                    headerFont));
            cell.setBorder(0);

            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setPadding(4f);
            table.addCell(cell);
            table.setKeepTogether(true);

            paragraph.add(table);
            document.add(paragraph);
            String incTotStr=totalMap.get("income_total");
            double incTot=Double.parseDouble(null == incTotStr ? "0.0" : incTotStr);
            // Net is recomputed from totalMap, not from the incomeTotal and expenseTotal fields;
            // e.g. "1500.0" and "2000" give -500 in red.
            double net = incTot-expTot;
            paragraph = new Paragraph("Net:   " +
                    CattleUtils.formatCurrency(net), net >= 0 ? bodyFont : negativeFont);

            paragraph.setSpacingAfter(20f);
            paragraph.setSpacingBefore(10f);
            paragraph.setAlignment(2);
            document.add(paragraph);
        }
        catch (Exception e) {
            Log.e("createTable", e.toString());
        }

    }



    /**
     * Picks the output target, then creates the document and writer and opens it; errors are only
     * logged, leaving the document unopened.
     */
    public void createDocument() {
        prepareOutput();
        try {
            // A4 rotated, so pages are landscape.
            document = new Document(PageSize.A4.rotate());
            PageEventHandler event = new PageEventHandler();
            // On Android 10+ the writer uses the MediaStore stream; earlier versions open a
            // FileOutputStream on the prepared file.
            writer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q?
                    PdfWriter.getInstance(document, stream):
                    PdfWriter.getInstance(document, new FileOutputStream(file));

            // The page event handler is registered before open so it receives events from the
            // first page.
            writer.setPageEvent(event);
            document.open();
        } catch (Exception e) {
            Log.e("createFile", e.toString());
        }

    }

    /**
     * Starts a new page so the next content begins on it.
     */
    public void newPage() {
        document.newPage();
    }
}
