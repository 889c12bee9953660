/*
 * Connects the widgets of a cattle report screen to fields of CattleReportActivity and later
 * releases them, following ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource id inside the given root view and stores it on the target. unbind clears those same
 * fields and works only once for each binding.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;

public class CattleReportActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind runs; a null value here is how a repeated unbind call is detected.
   */
  private CattleReportActivity target;

  /**
   * source must contain every listed id with the expected view type, or findRequiredViewAsType
   * fails here and names the quoted field in its error message.
   */
  public CattleReportActivity_ViewBinding(CattleReportActivity target, View source) {
    this.target = target;

    target.bullCount = Utils.findRequiredViewAsType(source, R.id.bull_count, "field 'bullCount'", TextView.class);
    target.cowsCount = Utils.findRequiredViewAsType(source, R.id.cow_count, "field 'cowsCount'", TextView.class);
    target.heiferCount = Utils.findRequiredViewAsType(source, R.id.heifer_count, "field 'heiferCount'", TextView.class);
    target.weanerCount = Utils.findRequiredViewAsType(source, R.id.weaner_count, "field 'weanerCount'", TextView.class);
    target.weaner_tv = Utils.findRequiredViewAsType(source, R.id.weaner_tv, "field 'weaner_tv'", TextView.class);
    target.calves_tv = Utils.findRequiredViewAsType(source, R.id.calves_tv, "field 'calves_tv'", TextView.class);
    target.steerCount = Utils.findRequiredViewAsType(source, R.id.steer_count, "field 'steerCount'", TextView.class);
    target.calfCount = Utils.findRequiredViewAsType(source, R.id.calf_count, "field 'calfCount'", TextView.class);
    target.cattleTotal = Utils.findRequiredViewAsType(source, R.id.cattleTotal, "field 'cattleTotal'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mChart'", PieChart.class);
    target.genderChart = Utils.findRequiredViewAsType(source, R.id.gender_chart, "field 'genderChart'", PieChart.class);
    target.statusChart = Utils.findRequiredViewAsType(source, R.id.status_chart, "field 'statusChart'", PieChart.class);
    // The breed spinner is bound to the toolbar spinner id, not to an id named after breeds.
    target.breedSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'breedSpinner'", CustomSearchableSpinner.class);
    target.groupSpinner = Utils.findRequiredViewAsType(source, R.id.groupSpinner, "field 'groupSpinner'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    // Copying the field to a local lets this.target be cleared first while the views are still
    // nulled on the activity.
    CattleReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the activity no longer holds references to the old view tree.
    target.bullCount = null;
    target.cowsCount = null;
    target.heiferCount = null;
    target.weanerCount = null;
    target.weaner_tv = null;
    target.calves_tv = null;
    target.steerCount = null;
    target.calfCount = null;
    target.cattleTotal = null;
    target.mChart = null;
    target.genderChart = null;
    target.statusChart = null;
    target.breedSpinner = null;
    target.groupSpinner = null;
  }
}
