/*
 * Charts and tabulates the milk total for the chosen period, grouped daily, monthly or yearly by
 * granularity. Each row of the milk cursor becomes one point, with the row position as x. It also
 * becomes a table row with its label and total when the total is not zero.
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
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.CattleUtils;

/**
 * The herd's milk of the period per day, month or year, as a line and a table.
 */
public class MilkChartActivity extends PeriodReportActivity {

    @Override
    protected int getTitleResId() {
        return R.string.milk_chart;
    }

    @Override
    protected String getDefaultPeriod() {
        return WalletApplication.getDefaultMilkReportPeriod();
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
        // No start date, as for all records, hides the chart and leaves the table empty, so
        // not_enough_data is shown.
        chart.setVisibility(start == null ? View.GONE : View.VISIBLE);
        if (start == null) return;
        String by = granularity(start, end);
        MilkAdapter milkAdapter = MilkAdapter.getInstance();
        // Any grouping other than daily or yearly uses the monthly query.
        Cursor milk = by.equals("daily") ? milkAdapter.getMilkLineChartDaily(start, end, "default")
                : by.equals("yearly") ? milkAdapter.getMilkLineChartYearly(start, end, "default") : milkAdapter.getMilkLineChartMonthly(start, end, "default");
        List<Entry> line = new ArrayList<>();
        while (milk.moveToNext()) {
            float total = milk.getFloat(milk.getColumnIndexOrThrow("total"));
            line.add(new Entry(milk.getPosition(), total));
            // Rows with a zero total still become points, which keeps the x positions continuous,
            // but they get no table row.
            if (total != 0) addRow(milk.getString(milk.getColumnIndexOrThrow("month_a")), CattleUtils.formatNumber(total));
        }
        CattleUtils.closeCursor(milk);
        // The single line is labelled total_milk_produced in the chart legend.
        LineDataSet set = new LineDataSet(line, getString(R.string.total_milk_produced));
        set.setColor(ContextCompat.getColor(this, R.color.theme_primary));
        chart.setData(new LineData(set));
    }
}
