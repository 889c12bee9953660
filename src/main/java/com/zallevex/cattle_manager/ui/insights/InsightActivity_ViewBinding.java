/*
 * Connects InsightActivity's four TableLayout fields to views in the bound layout. The constructor
 * looks up each view by id and casts it to TableLayout, and unbind clears the fields again.
 */
package com.zallevex.cattle_manager.ui.insights;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class InsightActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null means the bindings are already cleared.
   */
  private InsightActivity activity;

  public InsightActivity_ViewBinding(InsightActivity activity, View view) {
    this.activity = activity;

    // Each lookup is required; the description string names the field in the error raised if the
    // view is missing or not a TableLayout.
    activity.tableRecordsContainer = Utils.findRequiredViewAsType(view, R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
    activity.tableRecordsHeatContainer = Utils.findRequiredViewAsType(view, R.id.table_records_heat, "field 'tableRecordsHeatContainer'", TableLayout.class);
    activity.tableRecordsWeaningContainer = Utils.findRequiredViewAsType(view, R.id.table_records_weaning, "field 'tableRecordsWeaningContainer'", TableLayout.class);
    activity.tableRecordsBreedingContainer = Utils.findRequiredViewAsType(view, R.id.table_records_breeding, "field 'tableRecordsBreedingContainer'", TableLayout.class);
  }

  @Override
  public void unbind() {
    InsightActivity activity = this.activity;
    // A second call to unbind throws instead of silently clearing nothing.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.tableRecordsContainer = null;
    activity.tableRecordsHeatContainer = null;
    activity.tableRecordsWeaningContainer = null;
    activity.tableRecordsBreedingContainer = null;
  }
}
