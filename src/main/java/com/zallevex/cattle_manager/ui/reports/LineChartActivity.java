/*
 * Charts and tabulates income against expenses for the chosen period. granularity picks a daily,
 * monthly or yearly grouping from the period length, and matching income and expense cursors are
 * fetched. Both cursors are stepped together to build one point per row on each line. A table row
 * is added only where either amount is not zero, and a period with no start date hides the chart
 * and adds nothing.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.database.Cursor;
import android.view.Menu;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.CattleUtils;

/**
 * Income and expenses of the period per day, month or year, as two lines and a table.
 */
public class LineChartActivity extends PeriodReportActivity {

    @Override
    protected int getTitleResId() {
        return R.string.line_chart_button;
    }

    @Override
    protected String getDefaultPeriod() {
        return WalletApplication.getDefaultTransactionsReportPeriod();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The chart steps from a start date, which the period "All" has not.
        menu.findItem(R.id.group_by_all).setVisible(false);
        return true;
    }

    @Override
    protected void showFigures(String start, String end) {
        LineChart chart = findViewById(R.id.line_chart);
        // With no start date the chart is hidden and the table falls back to not_enough_data.
        chart.setVisibility(start == null ? View.GONE : View.VISIBLE);
        if (start == null) return;
        String by = granularity(start, end);
        IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
        ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
        // Any grouping other than daily or yearly uses the monthly queries.
        Cursor incomes = by.equals("daily") ? incomeAdapter.getIncomesLineChartDaily(start, end)
                : by.equals("yearly") ? incomeAdapter.getIncomesLineChartYearly(start, end) : incomeAdapter.getIncomesLineChartMonthly(start, end);
        Cursor expenses = by.equals("daily") ? expenseAdapter.getExpensesLineChartDaily(start, end)
                : by.equals("yearly") ? expenseAdapter.getExpensesLineChartYearly(start, end) : expenseAdapter.getExpensesLineChartMonthly(start, end);
        List<Entry> incomeLine = new ArrayList<>();
        List<Entry> expenseLine = new ArrayList<>();
        // Rows are paired by position, so the walk stops as soon as either cursor runs out.
        while (incomes.moveToNext() && expenses.moveToNext()) {
            double income = incomes.getDouble(incomes.getColumnIndexOrThrow("total"));
            double expense = expenses.getDouble(expenses.getColumnIndexOrThrow("total"));
            // The row position is the x value, so point 0 is the first bucket of the period.
            incomeLine.add(new Entry(incomes.getPosition(), (float) income));
            expenseLine.add(new Entry(expenses.getPosition(), (float) expense));
            if (income != 0 || expense != 0) {
                // The label for both amounts comes from the income cursor's month_a column.
                addRow(incomes.getString(incomes.getColumnIndexOrThrow("month_a")), CattleUtils.formatAmount(income), CattleUtils.formatAmount(expense));
            }
        }
        CattleUtils.closeCursor(incomes);
        CattleUtils.closeCursor(expenses);
        // The two lines take the theme's primary and accent colours so they can be told apart.
        LineDataSet incomeSet = new LineDataSet(incomeLine, getString(R.string.income));
        incomeSet.setColor(ContextCompat.getColor(this, R.color.theme_primary));
        LineDataSet expenseSet = new LineDataSet(expenseLine, getString(R.string.Expense));
        expenseSet.setColor(ContextCompat.getColor(this, R.color.theme_accent));
        chart.setData(new LineData(incomeSet, expenseSet));
        chart.invalidate();
    }
}
