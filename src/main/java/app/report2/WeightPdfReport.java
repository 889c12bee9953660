/*
 * Builds the weight section of a PDF report from weighing rows, using the document and table
 * header font it inherits from PdfReport. setCattleLabel names the report after the animal.
 * addWeightTable walks the cursor once, compares each weighing with the one before it, and adds
 * the finished table to the inherited document as a paragraph.
 */
package app.report2;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;

import app.util.CattleUtils;
import model.Cattle;

/**
 * The animal's weight report: the details report's page with one row per weighing.
 */
public class WeightPdfReport extends PdfReport {

    public WeightPdfReport(Context context) {
        super(context);
    }

    /**
     * The label gets a "Weight_" prefix, so label "A12" gives the report name "Weight_A12".
     */
    public void setCattleLabel(String label) {
        setReportName("Weight_" + label);
    }

    /**
     * One row per WEIGHED event of the cursor (date order, columns date and weighed_result):
     * date, age then, result, gain since the weighing before, days passed and average daily gain.
     * The cursor is closed here.
     */
    public void addWeightTable(String[] headers, Cursor weighed, Cattle cattle) {
        try {
            // There is one column per header, and each weighing adds six cells, so headers needs
            // six entries for each weighing to fill exactly one row; PdfPTable fills cells left to
            // right and wraps any extra cells onto the next row.
            PdfPTable table = new PdfPTable(headers.length);
            table.setWidthPercentage(100);
            table.setSpacingBefore(20);
            // The title cell spans every column, so it takes a whole row above the header cells.
            PdfPCell title = new PdfPCell(new Phrase("Weight Records", tableHeaderFont));
            title.setColspan(headers.length);
            title.setBorder(0);
            table.addCell(title);
            for (String header : headers) {
                PdfPCell cell = new PdfPCell(new Phrase(header, tableHeaderFont));
                cell.setBackgroundColor(Color.GREEN);
                cell.setBorder(0);
                table.addCell(cell);
            }
            // A null previousDate marks the first weighing, which has nothing to compare with, so
            // its gain, days and daily columns keep "-".
            String previousDate = null;
            float previous = 0;
            while (weighed.moveToNext()) {
                String date = weighed.getString(weighed.getColumnIndexOrThrow("date"));
                float result = weighed.getFloat(weighed.getColumnIndexOrThrow("weighed_result"));
                String gain = "-", days = "-", daily = "-";
                if (previousDate != null) {
                    long passed = CattleUtils.daysBetween(previousDate, date);
                    gain = CattleUtils.formatNumber(result - previous);
                    days = String.valueOf(passed);
                    // For example, 300 then 330 with daysBetween giving 10 yields a gain from 30,
                    // days "10" and a daily gain from 3; when daysBetween gives 0 or less, the
                    // division is skipped and daily stays "-".
                    daily = passed > 0 ? CattleUtils.formatNumber((result - previous) / passed) : "-";
                }
                // Age is only computed when the animal's date of birth is neither blank nor a dot;
                // it is measured up to this weighing's date.
                String age = CattleUtils.isBlankOrDot(cattle.getDob()) ? "-" : CattleUtils.formatAgeBetween(cattle.getDob(), date);
                for (String value : new String[]{CattleUtils.formatDateLong(date), age, CattleUtils.formatNumber(result), gain, days, daily}) {
                    PdfPCell cell = new PdfPCell(new Phrase(value));
                    cell.setBorder(0);
                    table.addCell(cell);
                }
                // Each row becomes the baseline for the next one, so gains are between consecutive
                // weighings rather than from the first weighing.
                previousDate = date;
                previous = result;
            }
            CattleUtils.closeCursor(weighed);
            Paragraph paragraph = new Paragraph();
            paragraph.add(table);
            document.add(paragraph);
        } catch (Exception e) {
            // Any failure, including a missing date or weighed_result column from
            // getColumnIndexOrThrow, is only logged, and the table is not added to the document.
            Log.e("addWeightTable", e.toString());
        }
    }
}
