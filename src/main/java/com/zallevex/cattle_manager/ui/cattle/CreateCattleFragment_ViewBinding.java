/*
 * Connects the form fields of CreateCattleFragment to its inflated layout: text inputs with their
 * TextInputLayout wrappers, plain spinners for gender, stage and addCase, searchable spinners for
 * breed and group, and auto-complete fields for the parents' tags. The constructor assigns every
 * field in a fixed order, and unbind sets all 22 back to null, after which the binding cannot be
 * used again.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class CreateCattleFragment_ViewBinding implements Unbinder {
  private CreateCattleFragment target;

  public CreateCattleFragment_ViewBinding(CreateCattleFragment target, View source) {
    this.target = target;

    // Lookups run top to bottom, and the first missing or wrongly typed view throws
    // IllegalStateException, leaving the fields set so far assigned and the rest null.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextInputEditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    target.tagNo = Utils.findRequiredViewAsType(source, R.id.tagNo, "field 'tagNo'", TextInputEditText.class);
    target.tagNoLayout = Utils.findRequiredViewAsType(source, R.id.tagNoLayout, "field 'tagNoLayout'", TextInputLayout.class);
    target.dob = Utils.findRequiredViewAsType(source, R.id.dob, "field 'dob'", TextInputEditText.class);
    target.dobLayout = Utils.findRequiredViewAsType(source, R.id.dobLayout, "field 'dobLayout'", TextInputLayout.class);
    target.farmEntryDate = Utils.findRequiredViewAsType(source, R.id.farmEntryDate, "field 'farmEntryDate'", TextInputEditText.class);
    target.farmEntryDateLayout = Utils.findRequiredViewAsType(source, R.id.farmEntryDateLayout, "field 'farmEntryDateLayout'", TextInputLayout.class);
    target.otherCattleSource = Utils.findRequiredViewAsType(source, R.id.otherCattleSource, "field 'otherCattleSource'", TextInputEditText.class);
    // notes is the only text input bound without a TextInputLayout field.
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
    target.otherCattleSourceLayout = Utils.findRequiredViewAsType(source, R.id.otherCattleSourceLayout, "field 'otherCattleSourceLayout'", TextInputLayout.class);
    // gender, stage and addCase are plain Spinners, while breed and group use
    // CustomSearchableSpinner.
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", Spinner.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextInputEditText.class);
    target.weightLayout = Utils.findRequiredViewAsType(source, R.id.weightLayout, "field 'weightLayout'", TextInputLayout.class);
    target.stage = Utils.findRequiredViewAsType(source, R.id.stage, "field 'stage'", Spinner.class);
    target.addCase = Utils.findRequiredViewAsType(source, R.id.addCase, "field 'addCase'", Spinner.class);
    target.breed = Utils.findRequiredViewAsType(source, R.id.breed, "field 'breed'", CustomSearchableSpinner.class);
    target.motherTagLayout = Utils.findRequiredViewAsType(source, R.id.motherTagLayout, "field 'motherTagLayout'", TextInputLayout.class);
    // Parent tags are AutoCompleteTextView fields, which accept a filtering adapter for
    // suggestions; each comes with its own TextInputLayout.
    target.motherTag = Utils.findRequiredViewAsType(source, R.id.motherTag, "field 'motherTag'", AutoCompleteTextView.class);
    target.fatherTagLayout = Utils.findRequiredViewAsType(source, R.id.fatherTagLayout, "field 'fatherTagLayout'", TextInputLayout.class);
    target.fatherTag = Utils.findRequiredViewAsType(source, R.id.fatherTag, "field 'fatherTag'", AutoCompleteTextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    CreateCattleFragment target = this.target;
    // A repeated unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment keeps no view references
    // after unbind; a field added to the constructor must also be cleared here.
    target.name = null;
    target.nameLayout = null;
    target.tagNo = null;
    target.tagNoLayout = null;
    target.dob = null;
    target.dobLayout = null;
    target.farmEntryDate = null;
    target.farmEntryDateLayout = null;
    target.otherCattleSource = null;
    target.notes = null;
    target.otherCattleSourceLayout = null;
    target.gender = null;
    target.weight = null;
    target.weightLayout = null;
    target.stage = null;
    target.addCase = null;
    target.breed = null;
    target.motherTagLayout = null;
    target.motherTag = null;
    target.fatherTagLayout = null;
    target.fatherTag = null;
    target.group = null;
  }
}
