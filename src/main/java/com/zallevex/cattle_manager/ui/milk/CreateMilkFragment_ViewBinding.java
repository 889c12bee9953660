/*
 * Connects each CreateMilkFragment view field to its view in the inflated layout. The constructor
 * looks up every id in the source view and assigns the result to the target's field. unbind later
 * clears all of those fields and the target reference, and a second unbind throws.
 * ButterKnife.bind in onCreateView uses this class, which is found by its name suffix.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binds the views of {@link CreateMilkFragment}.
 */
public class CreateMilkFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind so the fields can be cleared; null afterwards.
   */
  private CreateMilkFragment target;

  public CreateMilkFragment_ViewBinding(CreateMilkFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class; the
    // description string names the field in that error.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.cowMilked = Utils.findRequiredViewAsType(source, R.id.cowMilked, "field 'cowMilked'", TextView.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.milkType = Utils.findRequiredViewAsType(source, R.id.milkType, "field 'milkType'", Spinner.class);
    target.cattleSpinner = Utils.findRequiredViewAsType(source, R.id.cattleSpinner, "field 'cattleSpinner'", CustomSearchableSpinner.class);
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.totalLayout, "field 'totalLayout'", TextInputLayout.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextInputEditText.class);
    target.consumedLayout = Utils.findRequiredViewAsType(source, R.id.consumedLayout, "field 'consumedLayout'", TextInputLayout.class);
    target.consumed = Utils.findRequiredViewAsType(source, R.id.consumed, "field 'consumed'", TextInputEditText.class);
    target.countLayout = Utils.findRequiredViewAsType(source, R.id.countLayout, "field 'countLayout'", TextInputLayout.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextInputEditText.class);
    target.amLayout = Utils.findRequiredViewAsType(source, R.id.amLayout, "field 'amLayout'", TextInputLayout.class);
    target.am = Utils.findRequiredViewAsType(source, R.id.am, "field 'am'", TextInputEditText.class);
    target.noonLayout = Utils.findRequiredViewAsType(source, R.id.noonLayout, "field 'noonLayout'", TextInputLayout.class);
    target.noon = Utils.findRequiredViewAsType(source, R.id.noon, "field 'noon'", TextInputEditText.class);
    target.pmLayout = Utils.findRequiredViewAsType(source, R.id.pmLayout, "field 'pmLayout'", TextInputLayout.class);
    target.pm = Utils.findRequiredViewAsType(source, R.id.pm, "field 'pm'", TextInputEditText.class);
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    CreateMilkFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the fragment from holding views after its layout is gone.
    target.date = null;
    target.cowMilked = null;
    target.dateLayout = null;
    target.milkType = null;
    target.cattleSpinner = null;
    target.totalLayout = null;
    target.total = null;
    target.consumedLayout = null;
    target.consumed = null;
    target.countLayout = null;
    target.count = null;
    target.amLayout = null;
    target.am = null;
    target.noonLayout = null;
    target.noon = null;
    target.pmLayout = null;
    target.pm = null;
    target.notes = null;
  }
}
