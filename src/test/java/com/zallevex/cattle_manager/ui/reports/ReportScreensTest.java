/*
 * Opens each report activity directly and checks its totals, the effect of its grouping and filter
 * menu items, and its PDF output. setUp disables ads, installs MediaStoreFiles so that printed PDF
 * text can be read back, and adds cow A12. choose sends a menu item to the activity and settles.
 * printed chooses print_pdf and checks the captured text. rows counts the TableRows in a table. In
 * the table reports, seeded data gives 2 rows, and a grouping or filter that excludes it leaves 1.
 */
package com.zallevex.cattle_manager.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import farm.records.Expense;
import model.Cattle;
import models.Income;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {

    private final String today = Records.daysAgo(0);
    private Cattle cow;

    @Before
    public void setUp() {
        WalletApplication.timestamp = 0;
        WalletApplication.setAdsDisabled(true);
        MediaStoreFiles.install();
        cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
    }

    /**
     * Builds the activity through its whole setup and settles before returning it.
     */
    private <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        Screens.settle();
        return activity;
    }

    private static void choose(Activity activity, int item) {
        activity.onOptionsItemSelected(new RoboMenuItem(item));
        Screens.settle();
    }

    private static void printed(Activity activity, String text) throws Exception {
        choose(activity, R.id.print_pdf);
        assertTrue(MediaStoreFiles.lastPdfText().contains(text));
    }

    /**
     * Counts the TableRow views that Screens.views finds in the table.
     */
    private static int rows(TableLayout table) {
        return Screens.views(table, TableRow.class).size();
    }

    /**
     * Adds one income of the given amount and one expense of 40, both today. With 100 the net
     * worth is 100 - 40 = 60.
     */
    private void income(double amount) {
        Income income = new Income();
        income.setType("OTHER");
        income.setName("Manure");
        income.setAmount(amount);
        income.setDate(today);
        IncomeAdapter.getInstance().addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        Expense expense = new Expense();
        expense.setUid("x1");
        expense.setType("OTHER");
        expense.setName("Salt lick");
        expense.setAmount(40);
        expense.setDate(today);
        ExpenseAdapter.getInstance().insertOrUpdate(Collections.singletonList(expense));
    }

    @Test
    public void everyReportOpensFromTheReportsHome() {
        ReportActivity home = open(ReportActivity.class);
        // buttons and screens are parallel arrays of 7 entries each: button i must start
        // screens[i].
        int[] buttons = {R.id.btn_cattle, R.id.btn_events, R.id.btn_transactions, R.id.btn_milk, R.id.btn_inseminations, R.id.btn_pregnancies, R.id.btn_weight};
        Class<?>[] screens = {CattleReportActivity.class, EventsReportActivity.class, TransactionsReportActivity.class, MilkReportActivity.class,
                InseminationReportActivity.class, PregnancyReportActivity.class, WeightReportActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each iteration sees only
            // the intent from its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void cattleReportCountsTheHerd() throws Exception {
        // Adding bull B7 to cow A12 gives one cow and one bull. The purchased filter then leaves
        // no cows.
        Records.cattle("b1", "B7", "MALE", "bull", "2019-03-01");
        CattleReportActivity report = open(CattleReportActivity.class);
        assertEquals("1", report.cowsCount.getText().toString());
        assertEquals("1", report.bullCount.getText().toString());
        choose(report, R.id.purchased);
        assertEquals("0", report.cowsCount.getText().toString());
        choose(report, R.id.all);
        printed(report, "B7");
    }

    @Test
    public void transactionsReportTotalsIncomeAndExpense() throws Exception {
        income(100);
        TransactionsReportActivity report = open(TransactionsReportActivity.class);
        assertTrue(report.mNetWorth.getText().toString().contains("60"));
        choose(report, R.id.group_by_last_year);
        // The income and expense are dated today, so last-year grouping shows a net worth of 0.00.
        assertTrue(report.mNetWorth.getText().toString().contains("0.00"));
        choose(report, R.id.group_by_month);
        printed(report, "Salt lick");
    }

    @Test
    public void balanceSheetListsIncomeAndExpenseLines() throws Exception {
        income(100);
        BalanceSheetActivity report = open(BalanceSheetActivity.class);
        assertTrue(report.mNetWorth.getText().toString().contains("60"));
        choose(report, R.id.group_by_last_year);
        assertTrue(report.mNetWorth.getText().toString().contains("0.00"));
        choose(report, R.id.group_by_month);
        // The detailed PDF must include the income line named Manure.
        choose(report, R.id.pdf_detailed);
        assertTrue(MediaStoreFiles.lastPdfText().contains("Manure"));
    }

    @Test
    public void milkReportTotalsMilk() throws Exception {
        Records.milk("m1", cow, "INDIVIDUAL", today, 4, 3);
        MilkReportActivity report = open(MilkReportActivity.class);
        // am 4 + pm 3 gives a total of 7 under the default grouping.
        assertTrue(report.total_milk_produced.getText().toString().startsWith("7"));
        choose(report, R.id.group_by_last_year);
        // Last year holds no milk, so the total may contain only dashes, zeros and dots, such as
        // "0.00".
        assertTrue(report.total_milk_produced.getText().toString().matches("[-0.]*"));
        choose(report, R.id.group_by_month);
        printed(report, "Milk summary");
    }

    @Test
    public void milkSummaryListsEachCow() throws Exception {
        Records.milk("m1", cow, "INDIVIDUAL", today, 4, 3);
        MilkSummaryActivity report = open(MilkSummaryActivity.class);
        // One cow with milk gives 2 rows. Last-year grouping leaves 1.
        assertEquals(2, rows(report.tableLayout));
        choose(report, R.id.group_by_last_year);
        assertEquals(1, rows(report.tableLayout));
        choose(report, R.id.group_by_month);
        printed(report, "A12");
    }

    @Test
    public void inseminationReportListsCowsDueForHeat() throws Exception {
        // An insemination 15 days ago gives 2 rows in the heat table, and the due_today filter
        // leaves 1.
        Records.event("e1", cow, "INSEMINATED", Records.daysAgo(15), 0);
        InseminationReportActivity report = open(InseminationReportActivity.class);
        assertEquals(2, rows(report.tableRecordsContainer));
        choose(report, R.id.due_today);
        assertEquals(1, rows(report.tableRecordsContainer));
        choose(report, R.id.due_7_days);
        printed(report, "A12");
    }

    @Test
    public void pregnancyReportListsPregnantCowsWithDueDates() throws Exception {
        // The cow is marked pregnant and was inseminated 200 days ago. Its row's return_date cell
        // must show the remaining time in months.
        ContentValues pregnant = new ContentValues();
        pregnant.put("second_stage", "pregnant");
        CattleAdapter.getInstance().updateRecord("c1", pregnant);
        Records.event("e1", cow, "INSEMINATED", Records.daysAgo(200), 0);
        PregnancyReportActivity report = open(PregnancyReportActivity.class);
        assertEquals(2, rows(report.tableRecordsContainer));
        TextView remaining = report.tableRecordsContainer.getChildAt(1).findViewById(R.id.return_date);
        assertTrue(remaining.getText().toString(), remaining.getText().toString().contains("months"));
        printed(report, "A12");
    }
}
