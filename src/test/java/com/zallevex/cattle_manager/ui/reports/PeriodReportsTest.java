/*
 * Exercises the period report screens, reached the way a user reaches them. openFrom builds a
 * caller activity, clicks one of its buttons, takes the intent that Robolectric recorded and
 * builds the PeriodReportActivity subclass named there with that same intent, so extras set by the
 * caller reach the report. Each test seeds data dated within the last 60 days and checks the
 * flattened table text. assertEmptyLastYear then switches to last-year grouping and expects only
 * the not_enough_data message. setUp disables ads and inserts cow A12 before each test.
 */
package com.zallevex.cattle_manager.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Collections;

import farm.records.Expense;
import farm.records.VaccinationRecord;
import model.Cattle;
import models.Income;

@RunWith(RobolectricTestRunner.class)
public class PeriodReportsTest {

    /**
     * Computed when the test object is created. JUnit 4 creates one per test method, so every test
     * gets the current date.
     */
    private final String today = Records.daysAgo(0);
    private Cattle cow;

    @Before
    public void setUp() {
        WalletApplication.timestamp = 0;
        WalletApplication.setAdsDisabled(true);
        cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
    }

    /**
     * Opens the screen that the button of the caller starts, as the user would.
     */
    private PeriodReportActivity openFrom(Class<? extends Activity> caller, int button) {
        Activity from = Robolectric.buildActivity(caller).setup().get();
        Screens.settle();
        from.findViewById(button).performClick();
        // If the click started no activity, the intent is null and classOf fails on it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The report is built with the caller's own intent, not a fresh one, so the caller's
        // extras are kept.
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends PeriodReportActivity> classOf(Intent intent) {
        try {
            return (Class<? extends PeriodReportActivity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(PeriodReportActivity report) {
        StringBuilder text = new StringBuilder();
        // Appends a space after every TextView in report.table, including empty ones.
        for (TextView view : Screens.views(report.table, TextView.class)) text.append(view.getText()).append(' ');
        return text.toString();
    }

    private static void assertEmptyLastYear(PeriodReportActivity report) {
        report.onOptionsItemSelected(new RoboMenuItem(R.id.group_by_last_year));
        // Three TextViews are expected: the message plus two empty ones, giving "message" + " " +
        // "" + " " + "" + " ", that is, the message followed by three spaces.
        assertEquals(report.getString(R.string.not_enough_data) + "   ", text(report));
    }

    @Test
    public void eventsReportCountsEventsAndAnimals() {
        // Two weighings of the same cow today must appear as "Weighed 2 1: A12", that is, 2 events
        // on 1 animal, next to the Anthrax mass vaccination.
        Records.event("e1", cow, "WEIGHED", today, 400);
        Records.event("e2", cow, "WEIGHED", today, 410);
        VaccinationRecord vaccination = new VaccinationRecord();
        vaccination.setUid("v1");
        vaccination.setDate(today);
        vaccination.setType("VACCINATION");
        vaccination.setVaccination("Anthrax");
        vaccination.setName("");
        vaccination.setNotes("");
        MassEventAdapter.getInstance().insertOrUpdate(Collections.singletonList(vaccination));
        PeriodReportActivity report = openFrom(ReportActivity.class, R.id.btn_events);
        String figures = text(report);
        assertTrue(figures, figures.contains("Weighed 2 1: A12") && figures.contains("Anthrax"));
        assertEmptyLastYear(report);
    }

    @Test
    public void weightReportShowsLastWeightAndGain() {
        // 400 twenty days ago and 425.5 today: the last weight is 425.5 and the gain is 425.5 -
        // 400 = 25.5.
        Records.event("e1", cow, "WEIGHED", Records.daysAgo(20), 400);
        Records.event("e2", cow, "WEIGHED", today, 425.5f);
        PeriodReportActivity report = openFrom(ReportActivity.class, R.id.btn_weight);
        assertTrue(text(report), text(report).contains("A12 425.5 Gain 25.5"));
        assertEmptyLastYear(report);
    }

    @Test
    public void lineChartShowsIncomeAndExpenses() {
        // Income of 100 and expense of 40, both today, must appear as "100.00 40.00" under the
        // default grouping and again after three-month grouping.
        Income income = new Income();
        income.setType("OTHER");
        income.setName("Manure");
        income.setAmount(100);
        income.setDate(today);
        IncomeAdapter.getInstance().addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        Expense expense = new Expense();
        expense.setUid("x1");
        expense.setType("OTHER");
        expense.setName("Salt lick");
        expense.setAmount(40);
        expense.setDate(today);
        ExpenseAdapter.getInstance().insertOrUpdate(Collections.singletonList(expense));
        PeriodReportActivity report = openFrom(TransactionsReportActivity.class, R.id.btn_line_chart);
        assertTrue(text(report), text(report).contains("100.00 40.00"));
        report.onOptionsItemSelected(new RoboMenuItem(R.id.group_by_3_months));
        assertTrue(text(report), text(report).contains("100.00 40.00"));
        // The group_by_all item must be hidden in the toolbar menu of this chart.
        assertFalse(((Toolbar) report.findViewById(R.id.toolbar)).getMenu().findItem(R.id.group_by_all).isVisible());
        assertEmptyLastYear(report);
    }

    @Test
    public void milkChartShowsTheHerdsMilk() {
        Records.milk("m1", cow, "INDIVIDUAL", today, 4, 3);
        PeriodReportActivity report = openFrom(MilkReportActivity.class, R.id.btn_line_chart);
        // am 4 + pm 3 gives 7. The spaces around it make the check match the whole figure rather
        // than a digit inside a longer one.
        assertTrue(text(report), text(report).contains(" 7 "));
        report.onOptionsItemSelected(new RoboMenuItem(R.id.group_by_12_months));
        assertTrue(text(report), text(report).contains(" 7 "));
        assertEmptyLastYear(report);
    }

    @Test
    public void inseminationInsightsShowOutcomes() {
        // An insemination 60 days ago followed by a pregnancy 20 days ago must count as 1 of 1
        // inseminations ending Pregnant, that is, 100%.
        Records.event("e1", cow, "INSEMINATED", Records.daysAgo(60), 0);
        Records.event("e2", cow, "PREGNANT", Records.daysAgo(20), 0);
        PeriodReportActivity report = openFrom(InseminationReportActivity.class, R.id.btn_balance_sheet);
        assertTrue(text(report), text(report).contains("Pregnant") && text(report).contains("1 / 1 100%"));
        assertEmptyLastYear(report);
    }
}
