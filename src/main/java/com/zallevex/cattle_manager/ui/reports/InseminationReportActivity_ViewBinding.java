/*
 * Connects InseminationReportActivity's view fields to the views in a given layout and clears them
 * again. The constructor looks up each of the five ids with a type check and assigns the matching
 * field. unbind sets them all to null and can run only once per binding.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

public class InseminationReportActivity_ViewBinding implements Unbinder {
    private InseminationReportActivity target;

    public InseminationReportActivity_ViewBinding(InseminationReportActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field if the id is missing or the
        // view has another type.
        target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
        target.records_tv = Utils.findRequiredViewAsType(source, R.id.records_tv, "field 'records_tv'", TextView.class);
        target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
        target.tableRecordsContainer = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
        target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
    }

    @Override
    public void unbind() {
        InseminationReportActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.reportTitle = null;
        target.records_tv = null;
        target.cattleSpinner = null;
        target.tableRecordsContainer = null;
        target.mBalanceSheetButton = null;
    }
}
