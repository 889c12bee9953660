/*
 * Shared base of the period report screens. onCreate sets up the toolbar and table and loads the
 * subclass's default period. refresh turns the period into start and end dates, writes the title,
 * and passes the dates to the subclass's showFigures, which fills the table through addRow. Menu
 * choices change the period and refresh at once, except the custom range, which refreshes only
 * when the range picker calls back.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import app.util.CattleUtils;

/**
 * Base of the report screens that show figures of one period in a table: the period menu (with
 * a custom range), the title and the rows. A period without figures shows not_enough_data.
 */
public abstract class PeriodReportActivity extends PasscodeActivity implements DateRangePickerDialogFragment.DateRangeListener {

    /**
     * A value from period_values, "group_by_custom", or the resource entry name of a chosen menu
     * item.
     */
    String period;
    /**
     * The custom range as ISO date strings, set by onDateRangeSelected; customEnd is the last day
     * included.
     */
    private String customStart;
    private String customEnd;
    TableLayout table;

    protected abstract int getTitleResId();

    protected abstract String getDefaultPeriod();

    /**
     * Adds the rows of the period (start and end null for all records).
     */
    protected abstract void showFigures(String start, String end);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_report);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleResId());
        // The table must be found before refresh, since addRow and the subclasses write into it.
        table = findViewById(R.id.table_records);
        period = getDefaultPeriod();
        refresh();
    }

    void refresh() {
        String[] dates = BalanceSheetActivity.getPeriodDates(period, customStart, customEnd);
        // A period not among period_values, such as group_by_custom, is titled as a custom range.
        int index = Arrays.asList(getResources().getStringArray(R.array.period_values)).indexOf(period);
        String name = index < 0 ? getString(R.string.period_custom_date_range) : getResources().getStringArray(R.array.period_entries)[index];
        ((TextView) findViewById(R.id.report_title)).setText(String.format(getString(R.string.title_data), name)
                + (dates[0] == null ? "" : "\n(" + CattleUtils.formatDateLong(dates[0]) + " - " + CattleUtils.formatDateLong(dates[1]) + ")"));
        // Rows are cleared first, so a new period replaces the table instead of adding to it.
        table.removeAllViews();
        showFigures(dates[0], dates[1]);
        if (table.getChildCount() == 0) {
            addRow(getString(R.string.not_enough_data));
        }
    }

    /**
     * Fills the three cells of a row_report row in order. Missing cells are blank and any past the
     * third are dropped, so addRow("a", "b") leaves cell 3 empty.
     */
    void addRow(String... cells) {
        View row = getLayoutInflater().inflate(R.layout.row_report, table, false);
        int[] ids = {R.id.cell_1, R.id.cell_2, R.id.cell_3};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) row.findViewById(ids[i])).setText(i < cells.length ? cells[i] : "");
        }
        table.addView(row);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_periods, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.group_by_custom) {
            period = "group_by_custom";
            // The refresh waits for onDateRangeSelected; the latest day the picker offers is
            // tomorrow.
            DateRangePickerDialogFragment.newInstance(1577826000000L, new org.joda.time.LocalDate().plusDays(1).toDate().getTime(), this)
                    .show(getSupportFragmentManager(), "range_dialog");
        } else if (id != R.id.menu_group_reports_by) {
            // Relies on each period menu item's id name being the same as its period value; the
            // group-reports-by parent item is skipped by the check above.
            period = getResources().getResourceEntryName(id);
            refresh();
        }
        return true;
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar last = Calendar.getInstance();
        last.setTime(end);
        // One day is taken off the picked end, so a picked end of 11 March stores 10 March.
        last.add(Calendar.DATE, -1);
        customStart = CattleUtils.formatIsoDate(start);
        customEnd = CattleUtils.formatIsoDate(last.getTime());
        refresh();
    }

    /**
     * Chart labels for the period: days up to two months, years from three years on, else months.
     */
    static String granularity(String start, String end) {
        // E.g. 62 days gives daily and 63 gives monthly; 1098 (3 × 366) is still monthly and 1099
        // is yearly.
        long days = CattleUtils.daysBetween(start, end);
        return days <= 62 ? "daily" : days > 3 * 366 ? "yearly" : "monthly";
    }
}
