/*
 * Connects the report activity's seven annotated fields to views in its layout. The constructor
 * looks up each id in the given source view, checks its type, and assigns it to the matching
 * field, so it must run after the layout is set. unbind nulls all seven fields and drops the
 * activity reference so the views can be released.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.github.mikephil.charting.charts.PieChart;

public class TransactionsReportActivity_ViewBinding implements Unbinder {
  private TransactionsReportActivity target;

  public TransactionsReportActivity_ViewBinding(TransactionsReportActivity target, View source) {
    this.target = target;

    target.mTotalAssets = Utils.findRequiredViewAsType(source, R.id.total_assets, "field 'mTotalAssets'", TextView.class);
    target.mTotalLiabilities = Utils.findRequiredViewAsType(source, R.id.total_liabilities, "field 'mTotalLiabilities'", TextView.class);
    target.mNetWorth = Utils.findRequiredViewAsType(source, R.id.net_worth, "field 'mNetWorth'", TextView.class);
    target.mBalanceSheetButton = Utils.findRequiredViewAsType(source, R.id.btn_balance_sheet, "field 'mBalanceSheetButton'", Button.class);
    target.mLineChartButton = Utils.findRequiredViewAsType(source, R.id.btn_line_chart, "field 'mLineChartButton'", Button.class);
    target.reportTitle = Utils.findRequiredViewAsType(source, R.id.report_title, "field 'reportTitle'", TextView.class);
    target.mChart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'mChart'", PieChart.class);
  }

  @Override
  public void unbind() {
    TransactionsReportActivity target = this.target;
    // A second unbind finds the target already cleared and throws IllegalStateException, so each
    // binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTotalAssets = null;
    target.mTotalLiabilities = null;
    target.mNetWorth = null;
    target.mBalanceSheetButton = null;
    target.mLineChartButton = null;
    target.reportTitle = null;
    target.mChart = null;
  }
}
