/*
 * Fills each of ReportActivity's seven button fields from the given root view by id, and unbind
 * later clears them all. findRequiredViewAsType throws when an id is missing or has the wrong
 * type, and the text passed to it names the field in that error. unbind can run only once, because
 * it sets the stored target to null and throws if called again.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  /**
   * Each lookup fails immediately if the layout is missing that button or it has another type.
   */
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.btnCattle = Utils.findRequiredViewAsType(source, R.id.btn_cattle, "field 'btnCattle'", AppCompatButton.class);
    target.btnEvents = Utils.findRequiredViewAsType(source, R.id.btn_events, "field 'btnEvents'", AppCompatButton.class);
    target.btnTransactions = Utils.findRequiredViewAsType(source, R.id.btn_transactions, "field 'btnTransactions'", AppCompatButton.class);
    target.btnMilk = Utils.findRequiredViewAsType(source, R.id.btn_milk, "field 'btnMilk'", AppCompatButton.class);
    target.btnInsemination = Utils.findRequiredViewAsType(source, R.id.btn_inseminations, "field 'btnInsemination'", AppCompatButton.class);
    target.btnPregnancies = Utils.findRequiredViewAsType(source, R.id.btn_pregnancies, "field 'btnPregnancies'", AppCompatButton.class);
    target.btnWeight = Utils.findRequiredViewAsType(source, R.id.btn_weight, "field 'btnWeight'", AppCompatButton.class);
  }

  /**
   * Only the first call clears the fields; any later call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCattle = null;
    target.btnEvents = null;
    target.btnTransactions = null;
    target.btnMilk = null;
    target.btnInsemination = null;
    target.btnPregnancies = null;
    target.btnWeight = null;
  }
}
