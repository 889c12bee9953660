/*
 * Binds MilkReportActivity's view fields to views found by id in a given root view, and clears
 * them again on unbind. The constructor must run after the layout is in place. Each lookup fails
 * at once, naming the field, when its id is missing or the view has another type. unbind can run
 * only once per binding.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

/**
 * Links MilkReportActivity's view fields to the views of its layout.
 */
public class MilkReportActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which sets it to null to mark the binding as spent.
   */
  private MilkReportActivity target;

  public MilkReportActivity_ViewBinding(MilkReportActivity target, View source) {
    this.target = target;

    target.daily_milk_average = Utils.findRequiredViewAsType(source, R.id.daily_milk_average, "field 'daily_milk_average'", TextView.class);
    target.total_for_calves_used = Utils.findRequiredViewAsType(source, R.id.total_for_calves_used, "field 'total_for_calves_used'", TextView.class);
    target.total_noon = Utils.findRequiredViewAsType(source, R.id.total_noon, "field 'total_noon'", TextView.class);
    target.total_am = Utils.findRequiredViewAsType(source, R.id.total_am, "field 'total_am'", TextView.class);
    target.total_pm = Utils.findRequiredViewAsType(source, R.id.total_pm, "field 'total_pm'", TextView.class);
    target.total_milk_produced = Utils.findRequiredViewAsType(source, R.id.total_milk_produced, "field 'total_milk_produced'", TextView.class);
    target.most_productive_cow = Utils.findRequiredViewAsType(source, R.id.most_productive_cow, "field 'most_productive_cow'", TextView.class);
    target.least_productive_cow = Utils.findRequiredViewAsType(source, R.id.least_productive_cow, "field 'least_productive_cow'", TextView.class);
    // tableLayout maps to the table_records id, and cattleSpinner below maps to toolbar_spinner,
    // so renaming either id means changing these lookups.
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
    target.mLineChartButton = Utils.findRequiredViewAsType(source, R.id.btn_line_chart, "field 'mLineChartButton'", Button.class);
    target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
    target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.milk_average_tv = Utils.findRequiredViewAsType(source, R.id.milk_average_tv, "field 'milk_average_tv'", TextView.class);
    target.productive_layout = Utils.findRequiredViewAsType(source, R.id.productive_layout, "field 'productive_layout'", LinearLayout.class);
    target.least_layout = Utils.findRequiredViewAsType(source, R.id.least_layout, "field 'least_layout'", LinearLayout.class);
  }

  /**
   * Drops every view reference, so the activity no longer holds its views after unbind.
   */
  @Override
  public void unbind() {
    MilkReportActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first; the fields are then reset through the local copy.
    this.target = null;

    // Each field bound in the constructor is reset here, so a field added there needs a matching
    // line here.
    target.daily_milk_average = null;
    target.total_for_calves_used = null;
    target.total_noon = null;
    target.total_am = null;
    target.total_pm = null;
    target.total_milk_produced = null;
    target.most_productive_cow = null;
    target.least_productive_cow = null;
    target.tableLayout = null;
    target.mLineChartButton = null;
    target.mBalanceSheetButton = null;
    target.cattleSpinner = null;
    target.reportTitle = null;
    target.milk_average_tv = null;
    target.productive_layout = null;
    target.least_layout = null;
  }
}
