/*
 * Fills PregnancyReportActivity's spinner and table fields from the given root view by id, and
 * unbind later clears them.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

public class PregnancyReportActivity_ViewBinding implements Unbinder {
  private PregnancyReportActivity target;

  /**
   * findRequiredViewAsType throws if a view is missing or has the wrong type, and the text passed
   * to it names the field in that error.
   */
  public PregnancyReportActivity_ViewBinding(PregnancyReportActivity target, View source) {
    this.target = target;

    target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.toolbar_spinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
    target.tableRecordsContainer = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableRecordsContainer'", TableLayout.class);
  }

  /**
   * Clears the binding a single time; a second call throws because the stored target has already
   * been set to null.
   */
  @Override
  public void unbind() {
    PregnancyReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cattleSpinner = null;
    target.tableRecordsContainer = null;
  }
}
