/*
 * For each animal from the weight report query, opens its weighings in the period and adds a row
 * with its tag, last weight and gain. Animals not weighed in the period add no row.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.database.Cursor;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;

import app.util.CattleUtils;

/**
 * The herd's weights: for each animal weighed in the period, its last weight and its gain from
 * the first weighing of the period.
 */
public class WeightReportActivity extends PeriodReportActivity {

    @Override
    protected int getTitleResId() {
        return R.string.weight_report_button;
    }

    @Override
    protected String getDefaultPeriod() {
        return WalletApplication.getDefaultWeightReportPeriod();
    }

    @Override
    protected void showFigures(String start, String end) {
        Cursor animals = CattleAdapter.getInstance().getForWeightReport();
        while (animals.moveToNext()) {
            String uid = animals.getString(animals.getColumnIndexOrThrow("uid"));
            Cursor weighings = EventAdapter.getInstance().getAllWeighedByPig(uid, start, end);
            // The first row is taken as the earliest weighing and the last row as the latest, so
            // the gain rests on the cursor's order.
            if (weighings.moveToFirst()) {
                float first = weighings.getFloat(weighings.getColumnIndexOrThrow("weighed_result"));
                weighings.moveToLast();
                float last = weighings.getFloat(weighings.getColumnIndexOrThrow("weighed_result"));
                // E.g. weighings of 250 then 280 give a gain of 30; a single weighing gives 0.
                addRow(animals.getString(animals.getColumnIndexOrThrow("tag_no")), CattleUtils.formatNumber(last),
                        getString(R.string.label_gain) + " " + CattleUtils.formatNumber(last - first));
            }
            // Closed on each pass, also when empty, so no per-animal cursor stays open.
            CattleUtils.closeCursor(weighings);
        }
        CattleUtils.closeCursor(animals);
    }
}
