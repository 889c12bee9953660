/*
 * Builds each PDF report type against the test database. Every test checks both the text written
 * into the PDF and the viewer intent that opening the report starts. MediaStoreFiles.install runs
 * before every test so that written PDFs can be read back with lastPdfText, and a bare
 * AppCompatActivity serves as both the context and the launcher. Each test drives its report in
 * the same order: create the document, add the logo, metadata and title, add a table fed by an
 * adapter cursor or a map, add a footer or watermark, close, then open.
 */
package com.zallevex.cattle_manager.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.report.BreedingReport;
import app.report.CattleReport;
import app.report.PdfReport;
import app.report.PdfReportBuilder;
import app.report.PdfReportGenerator;
import app.report.PregnancyReport;
import app.report2.WeightPdfReport;
import model.Cattle;
import models.Income;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    private AppCompatActivity activity;
    private Cattle cow;

    @Before
    public void setUp() {
        // Installed before the activity and the records are created, so that every file a report
        // writes in this test can be inspected afterwards.
        MediaStoreFiles.install();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Tag A12 on this shared cow is the text most reports below must show.
        cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
    }

    /**
     * Takes the next intent the activity started and checks that it is a view action with the PDF
     * type, which is how each report's open call is expected to hand off the file.
     */
    private void assertViewerOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
    }

    @Test
    public void incomeReportListsIncomesWithTotal() throws Exception {
        // Two incomes of 12.5 and 7.5 are saved, so the table must list both names and a total of
        // 20.00 shown to two decimals.
        for (String[] row : new String[][]{{"i1", "Manure", "12.5"}, {"i2", "Hay", "7.5"}}) {
            Income income = new Income();
            income.setUid(row[0]);
            income.setType("OTHER");
            income.setName(row[1]);
            income.setAmount(Double.parseDouble(row[2]));
            income.setDate("2024-03-03");
            income.setNotes("");
            income.setReceiptNo("");
            income.setSyncStatus("NOT_SYNCED");
            IncomeAdapter.getInstance().addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        }
        PdfReport report = new PdfReport(activity);
        report.omitNet = true;
        report.createDocument();
        report.addLogo();
        report.setDocumentInfo("Income Records", "Transactions Report", "My Cattle Manager");
        report.addTitle("Farm", "Income Records\nAll", "now");
        report.addIncomeTable(new String[]{"Date", "Source", "Milk Qty", "Selling Price", "Amount", "Notes"},
                IncomeAdapter.getInstance().fetchAllRecordsByTypeAndPeriod("", null, null));
        report.addFooter();
        report.close();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Income Records") && text.contains("Manure") && text.contains("Hay") && text.contains("20.00"));
        assertViewerOpened();
    }

    @Test
    public void eventsReportHasWeighedTable() throws Exception {
        Records.event("e1", cow, "WEIGHED", "2024-03-02", 410.5f);
        PdfReportBuilder report = new PdfReportBuilder(activity);
        report.createDocument();
        report.addLogo();
        report.setDocumentInfo("Events", "Events", "My Cattle Manager");
        report.addTitle("Farm", "Events\nAll", "now");
        report.createWeighedTable(new String[]{"Date", "Tag No", "Result", "Notes"},
                EventAdapter.getInstance().fetchByFilter("", null, null, "WEIGHED"));
        report.addWebsiteFooter();
        report.closeDocument();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Weighed") && text.contains("A12") && text.contains("410.5"));
        assertViewerOpened();
    }

    @Test
    public void milkReportListsRecordsWithTotals() throws Exception {
        Records.milk("m1", cow, "INDIVIDUAL", "2024-03-01", 4, 3);
        // The second record has no animal and the FARM type, so the milk table must accept a
        // record with no cattle. The quantities 4, 3, 40 and 30 add up to 77, the figure the
        // assertion looks for.
        Records.milk("m2", null, "FARM", "2024-03-02", 40, 30);
        PdfReportGenerator report = new PdfReportGenerator(activity);
        report.createDocument();
        report.addLogo();
        report.setDocumentInfo("Milk Records", "Milk Records", "My Cattle Manager");
        report.addTitle("Farm", "Milk Records\nAll", "now");
        report.addMilkTable(new String[]{"Date", "Type", "AM", "Noon", "PM", "Total", "Used", "Notes"},
                MilkAdapter.getInstance().fetchAllRecordsByTypeAndPeriod("", null, null));
        report.addFooter();
        report.close();
        report.openPdf(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Milk Records") && text.contains("A12") && text.contains("77"));
        assertViewerOpened();
    }

    @Test
    public void breedingReportListsInseminationsWithReturnDate() throws Exception {
        Records.event("e2", cow, "INSEMINATED", "2024-03-01", 0);
        BreedingReport report = new BreedingReport(activity);
        report.createDocument();
        report.addLogo();
        report.addMetadata("Breeding Report", "Breeding Report", "My Cattle Manager");
        report.addTitle("Farm", "Breeding Report", "now");
        report.addBreedingTable(new String[]{"Tag No", "Bred On", "Semen Used", "Technician", "Return To Heat Date", "Notes"},
                CattleAdapter.getInstance().getByInseminatedInPeriod("2024-01-01", "2024-12-31", "default", false));
        report.addFooter();
        report.closeDocument();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Breeding Records") && text.contains("A12") && text.contains("2024-03-22"));
        assertViewerOpened();
    }

    @Test
    public void cattleReportHasSummaryAndHerdTable() throws Exception {
        Map<String, String> summary = new LinkedHashMap<>();
        summary.put("Cows", "1");
        CattleReport report = new CattleReport(activity);
        report.createDocument();
        report.addLogo();
        report.setMetadata("Cattle Report", "Cattle Report", "My Cattle Manager");
        report.addTitle("Farm", "Cattle Report", "now");
        // A LinkedHashMap keeps the summary rows in the order they were put.
        report.addTableFromMap(new String[]{"Cattle Summary", ""}, summary);
        // releaseDocument is called between the summary table and the herd table, and both "Cattle
        // Summary" and "Cattle Records" must still appear in the text, so the document keeps
        // accepting content after that call.
        report.releaseDocument();
        report.addCattleTable(new String[]{"Tag.", "Name", "Gender", "Stage", "D.O.B", "Age", "Breed", "Group", "Weight"},
                CattleAdapter.getInstance().fetchForPdf("default", "default", ""));
        report.addWatermark();
        report.closeDocument();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Cattle Summary") && text.contains("Cattle Records") && text.contains("A12"));
        assertViewerOpened();
    }

    @Test
    public void pregnancyReportListsDueCows() throws Exception {
        // The row's keys are the app's own label strings, so the table looks up its cells by
        // resource text and not by fixed English keys.
        Map<String, String> row = new HashMap<>();
        row.put(activity.getString(com.zallevex.cattle_manager.R.string.label_tag_no), "A12");
        row.put(activity.getString(com.zallevex.cattle_manager.R.string.label_name), "Bella");
        row.put(activity.getString(com.zallevex.cattle_manager.R.string.label_delivery_date), "2030-05-01");
        row.put(activity.getString(com.zallevex.cattle_manager.R.string.label_return_date), "40");
        row.put(activity.getString(com.zallevex.cattle_manager.R.string.label_father), "Bull7");
        PregnancyReport report = new PregnancyReport(activity);
        report.createDocument();
        report.addLogo();
        report.setMetadata("Pregnancy Report", "Pregnancy Report", "My Cattle Manager");
        report.addTitle("Farm", "Pregnancy Report", "now");
        report.addPregnancyTable(new String[]{"Tag No", "Name", "Delivery Date", "Time Remaining", "Semen Used"}, List.of(row));
        report.addWatermark();
        report.closeDocument();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        // The delivery date 2030-05-01 must be reformatted as "May 01, 2030", and "Pregnancies"
        // must appear in the text.
        assertTrue(text, text.contains("Pregnancies") && text.contains("May 01, 2030") && text.contains("Bull7"));
        assertViewerOpened();
    }

    @Test
    public void detailsReportHasDetailsAndOffspring() throws Exception {
        Records.cattle("k1", "K9", "MALE", "calf", "2024-01-01").setMotherTag("A12");
        // The mother tag is written to the stored row so that getCattleChildren("A12", ...) can
        // find this calf as offspring.
        CattleAdapter.getInstance().updateRecord("k1", contentValues("mother_tag", "A12"));
        Map<String, String> details = new LinkedHashMap<>();
        details.put("Tag No", "A12");
        app.report2.PdfReport report = new app.report2.PdfReport(activity);
        // This PdfReport from the second report package gets its name before createFile is called.
        report.setReportName("A12");
        report.createFile();
        report.addLogo();
        report.addHeader("Cattle Details", "Cattle Details", "My Cattle Manager");
        report.addTitle("Farm", "Cattle Details Report", "now");
        report.addMapTable(new String[]{"General Details", ""}, details);
        report.addCattleTable(new String[]{"Tag", "Name", "Gender", "Stage", "D.O.B"}, CattleAdapter.getInstance().getCattleChildren("A12", "FEMALE"));
        report.addFooter();
        report.close();
        report.openReport(activity);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("General Details") && text.contains("Offspring") && text.contains("K9"));
        assertViewerOpened();
    }

    @Test
    public void weightReportShowsGainsBetweenWeighings() throws Exception {
        // Ages are counted the same west of UTC, where the epoch falls on the last day of 1969.
        TimeZone zone = TimeZone.getDefault();
        // The original zone is kept and put back once the report has been opened, before the text
        // is checked.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Bogota"));
        Records.event("w1", cow, "WEIGHED", "2024-03-01", 400);
        // Weighings of 400 and 420 ten days apart give a gain of 20 over 10 days, an average of 2
        // a day, which the assertion looks for as "20 10 2".
        Records.event("w2", cow, "WEIGHED", "2024-03-11", 420);
        WeightPdfReport report = new WeightPdfReport(activity);
        report.setCattleLabel("A12 (Bella)");
        report.createFile();
        report.addLogo();
        report.addHeader("Weight Report", "Weight Report", "Cattle Manager");
        report.addTitle("Farm", "Weight Report", "now");
        report.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"},
                EventAdapter.getInstance().getAllWeighedByPig("c1"), cow);
        report.addFooter();
        report.close();
        report.openReport(activity);
        TimeZone.setDefault(zone);
        String text = MediaStoreFiles.lastPdfText();
        assertTrue(text, text.contains("Mar 11, 2024") && text.contains("420") && text.contains("20 10 2"));
        // Whitespace is collapsed so that line breaks in the extracted text do not split the age.
        // From a birth date of 2020-01-05 to 2024-03-01 is 4 years to 2024-01-05, 1 month to
        // 2024-02-05, and 25 days through leap-year February.
        assertTrue(text, text.replaceAll("\\s+", " ").contains("4 years, 1 month, 25 days"));
        assertViewerOpened();
    }

    /**
     * Builds a one-entry ContentValues for updateRecord.
     */
    private static android.content.ContentValues contentValues(String key, String value) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(key, value);
        return values;
    }
}
