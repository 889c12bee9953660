/*
 * Connects four views from an inflated layout to a BalanceSheetActivity and later detaches them.
 * The constructor finds each id in source and stores it in a target field: table_assets goes to
 * mIncomeTabLayout, table_liabilities to mExpensesTabLayout, total_liability_and_equity to
 * mNetWorth and report_title to reportTitle. The lookup fails if a view is absent or has the wrong
 * type. unbind nulls the same four fields.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class BalanceSheetActivity_ViewBinding implements Unbinder {
  private BalanceSheetActivity target;

  public BalanceSheetActivity_ViewBinding(BalanceSheetActivity target, View source) {
    this.target = target;

    target.mIncomeTabLayout = Utils.findRequiredViewAsType(source, R.id.table_assets, "field 'mIncomeTabLayout'", TableLayout.class);
    target.mExpensesTabLayout = Utils.findRequiredViewAsType(source, R.id.table_liabilities, "field 'mExpensesTabLayout'", TableLayout.class);
    target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.total_liability_and_equity, "field 'mNetWorth'", TextView.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    BalanceSheetActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind call throw, not silently
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIncomeTabLayout = null;
    target.mExpensesTabLayout = null;
    target.mNetWorth = null;
    target.reportTitle = null;
  }
}
