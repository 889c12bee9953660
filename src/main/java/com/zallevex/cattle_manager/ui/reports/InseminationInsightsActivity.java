/*
 * Lists each insemination of the period with the animal's tag, date and outcome, then adds a
 * conception rate row. For each insemination it opens the animal's latest pregnancy record. The
 * insemination counts as taken when that record is dated on or after it.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.database.Cursor;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;

import app.util.CattleUtils;

/**
 * The inseminations of the period and their outcome: pregnant when a pregnancy was recorded on or
 * after the insemination, else not confirmed; with the share that took.
 */
public class InseminationInsightsActivity extends PeriodReportActivity {

    @Override
    protected int getTitleResId() {
        return R.string.insemination_insights_button;
    }

    @Override
    protected String getDefaultPeriod() {
        return WalletApplication.getDefaultRecordsPeriod();
    }

    @Override
    protected void showFigures(String start, String end) {
        // A null bound, as for all records, is replaced by a date before or after any real one, so
        // the query covers everything.
        Cursor inseminations = CattleAdapter.getInstance().getByInseminatedInPeriod(
                start == null ? "0000-00-00" : start, end == null ? "9999-12-31" : end, "default", false);
        int pregnant = 0;
        while (inseminations.moveToNext()) {
            String date = inseminations.getString(inseminations.getColumnIndexOrThrow("date"));
            Cursor pregnancy = EventAdapter.getInstance().getLatestPregnancyRecord(inseminations.getString(inseminations.getColumnIndexOrThrow("uid")));
            // Dates are compared as strings, which orders them by day in the yyyy-MM-dd form; no
            // pregnancy record means not confirmed.
            boolean took = pregnancy != null && pregnancy.getString(pregnancy.getColumnIndexOrThrow("date")).compareTo(date) >= 0;
            CattleUtils.closeCursor(pregnancy);
            if (took) pregnant++;
            addRow(inseminations.getString(inseminations.getColumnIndexOrThrow("tag_no")), CattleUtils.formatDateLong(date),
                    getString(took ? R.string.pregnant_only : R.string.not_confirmed));
        }
        if (inseminations.getCount() > 0) {
            // Rounded percent: 2 of 3 gives 66.7, shown as 67%. The row is skipped when there are
            // no inseminations, leaving not_enough_data instead of 0 / 0.
            addRow(getString(R.string.conception_rate), pregnant + " / " + inseminations.getCount(), Math.round(100f * pregnant / inseminations.getCount()) + "%");
        }
        CattleUtils.closeCursor(inseminations);
    }
}
