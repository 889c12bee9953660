/*
 * Connects a MilkSummaryActivity to its layout. The constructor looks up the report title and
 * records table in the source view and assigns them to the activity's fields, failing if either is
 * missing or of another type. unbind clears those fields and may run only once.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class MilkSummaryActivity_ViewBinding implements Unbinder {
  private MilkSummaryActivity target;

  public MilkSummaryActivity_ViewBinding(MilkSummaryActivity target, View source) {
    this.target = target;

    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_records, "field 'tableLayout'", TableLayout.class);
  }

  @Override
  public void unbind() {
    MilkSummaryActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportTitle = null;
    target.tableLayout = null;
  }
}
