/*
 * Connects a CreateIncomeFragment to the views of an inflated layout. The constructor looks up
 * twenty views in the source view by resource id and stores each one in the matching fragment
 * field. unbind later clears those same fields. The two calls are paired: unbind may run once per
 * binding, and after it the object holds no fragment.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the bound fragment only between construction and unbind. A null target marks the binding
 * as already released.
 */
public class CreateIncomeFragment_ViewBinding implements Unbinder {
  private CreateIncomeFragment target;

  /**
   * Each lookup throws at once if the id is absent from source or the view is not of the given
   * class. The quoted text names the field in that error. No lookup depends on another, so their
   * order does not matter.
   */
  public CreateIncomeFragment_ViewBinding(CreateIncomeFragment target, View source) {
    this.target = target;

    target.quantity = Utils.findRequiredViewAsType(source, R.id.quantity, "field 'quantity'", TextInputEditText.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantityLayout, "field 'quantityLayout'", TextInputLayout.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.incomeType = Utils.findRequiredViewAsType(source, R.id.incomeType, "field 'incomeType'", Spinner.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.categoryLayout, "field 'categoryLayout'", RelativeLayout.class);
    target.categorySpinner = Utils.findRequiredViewAsType(source, R.id.categorySpinner, "field 'categorySpinner'", CustomSearchableSpinner.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.milkQuantityLayout = Utils.findRequiredViewAsType(source, R.id.milkQuantityLayout, "field 'milkQuantityLayout'", TextInputLayout.class);
    target.milkQuantity = Utils.findRequiredViewAsType(source, R.id.milkQuantity, "field 'milkQuantity'", TextInputEditText.class);
    target.costPerUnitLayout = Utils.findRequiredViewAsType(source, R.id.costPerUnitLayout, "field 'costPerUnitLayout'", TextInputLayout.class);
    target.costPerUnit = Utils.findRequiredViewAsType(source, R.id.costPerUnit, "field 'costPerUnit'", TextInputEditText.class);
    target.amountLayout = Utils.findRequiredViewAsType(source, R.id.amountLayout, "field 'amountLayout'", TextInputLayout.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextInputEditText.class);
    target.receiptLayout = Utils.findRequiredViewAsType(source, R.id.receiptLayout, "field 'receiptLayout'", TextInputLayout.class);
    target.receipt = Utils.findRequiredViewAsType(source, R.id.receipt, "field 'receipt'", TextInputEditText.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
    target.addCategoryBtn = Utils.findRequiredViewAsType(source, R.id.addCategoryBtn, "field 'addCategoryBtn'", ImageButton.class);
    target.archive_message_view = Utils.findRequiredViewAsType(source, R.id.archive_message_view, "field 'archive_message_view'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy is taken and the field cleared before any view is released. A second unbind
    // call therefore hits the null check and throws instead of clearing twice.
    CreateIncomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the views, so they are not kept after
    // this call. Any field added to the constructor needs a matching line here.
    target.quantity = null;
    target.quantityLayout = null;
    target.date = null;
    target.dateLayout = null;
    target.incomeType = null;
    target.categoryLayout = null;
    target.categorySpinner = null;
    target.nameLayout = null;
    target.name = null;
    target.milkQuantityLayout = null;
    target.milkQuantity = null;
    target.costPerUnitLayout = null;
    target.costPerUnit = null;
    target.amountLayout = null;
    target.amount = null;
    target.receiptLayout = null;
    target.receipt = null;
    target.notes = null;
    target.addCategoryBtn = null;
    target.archive_message_view = null;
  }
}
