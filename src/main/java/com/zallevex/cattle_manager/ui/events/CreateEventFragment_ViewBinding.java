/*
 * Connects the event form fragment's many view fields to views found under one root: inputs, their
 * TextInputLayout wrappers, LinearLayout sections, a table row, labels and the add-field button.
 * The constructor fills every field and wires the button's click to the fragment's onAddField.
 * unbind reverses that by detaching the click listener and nulling each field, and it may run only
 * once. Between the two calls the fragment can use the bound fields without null checks, because
 * any lookup that fails throws during construction.
 */
package com.zallevex.cattle_manager.ui.events;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Links CreateEventFragment's view fields to the views of its layout.
 */
public class CreateEventFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is how unbind detects a repeated call.
   */
  private CreateEventFragment target;

  public CreateEventFragment_ViewBinding(CreateEventFragment target, View source) {
    this.target = target;

    // Every lookup below searches the whole source tree and casts to the given class. An absent id
    // or a view of another class throws IllegalStateException quoting the field text, so the
    // layout must contain all of these ids with these types.
    target.eventType = Utils.findRequiredViewAsType(source, R.id.eventType, "field 'eventType'", Spinner.class);
    target.symptoms = Utils.findRequiredViewAsType(source, R.id.symptoms, "field 'symptoms'", TextInputEditText.class);
    target.symptomsLayout = Utils.findRequiredViewAsType(source, R.id.symptomsLayout, "field 'symptomsLayout'", TextInputLayout.class);
    target.diagnosis = Utils.findRequiredViewAsType(source, R.id.diagnosis, "field 'diagnosis'", TextInputEditText.class);
    target.diagnosisLayout = Utils.findRequiredViewAsType(source, R.id.diagnosisLayout, "field 'diagnosisLayout'", TextInputLayout.class);
    // treatedBy, semen, nameOfTechnician, fatherTag, vaccination and name are bound as
    // AutoCompleteTextView. Replacing any of them in the layout with a plain EditText would make
    // this cast fail.
    target.treatedBy = Utils.findRequiredViewAsType(source, R.id.treatedBy, "field 'treatedBy'", AutoCompleteTextView.class);
    target.treatedByLayout = Utils.findRequiredViewAsType(source, R.id.treatedByLayout, "field 'treatedByLayout'", TextInputLayout.class);
    target.semen = Utils.findRequiredViewAsType(source, R.id.semen, "field 'semen'", AutoCompleteTextView.class);
    target.semenLayout = Utils.findRequiredViewAsType(source, R.id.semenLayout, "field 'semenLayout'", TextInputLayout.class);
    target.nameOfTechnician = Utils.findRequiredViewAsType(source, R.id.nameOfTechnician, "field 'nameOfTechnician'", AutoCompleteTextView.class);
    target.nameOfTechnicianLayout = Utils.findRequiredViewAsType(source, R.id.nameOfTechnicianLayout, "field 'nameOfTechnicianLayout'", TextInputLayout.class);
    target.returnDate = Utils.findRequiredViewAsType(source, R.id.returnDate, "field 'returnDate'", TextInputEditText.class);
    target.returnDateLayout = Utils.findRequiredViewAsType(source, R.id.returnDateLayout, "field 'returnDateLayout'", TextInputLayout.class);
    target.deliveryDate = Utils.findRequiredViewAsType(source, R.id.deliveryDate, "field 'deliveryDate'", TextInputEditText.class);
    target.deliveryDateLayout = Utils.findRequiredViewAsType(source, R.id.deliveryDateLayout, "field 'deliveryDateLayout'", TextInputLayout.class);
    target.fatherTag = Utils.findRequiredViewAsType(source, R.id.fatherTag, "field 'fatherTag'", AutoCompleteTextView.class);
    target.fatherTagLayout = Utils.findRequiredViewAsType(source, R.id.fatherTagLayout, "field 'fatherTagLayout'", TextInputLayout.class);
    target.serviceDate = Utils.findRequiredViewAsType(source, R.id.serviceDate, "field 'serviceDate'", TextInputEditText.class);
    target.serviceDateLayout = Utils.findRequiredViewAsType(source, R.id.serviceDateLayout, "field 'serviceDateLayout'", TextInputLayout.class);
    // notes is the only text input here that is bound without a matching Layout wrapper.
    target.notes = Utils.findRequiredViewAsType(source, R.id.notes, "field 'notes'", TextInputEditText.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextInputEditText.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.dateLayout, "field 'dateLayout'", TextInputLayout.class);
    target.vaccination = Utils.findRequiredViewAsType(source, R.id.vaccination, "field 'vaccination'", AutoCompleteTextView.class);
    target.vaccinationLayout = Utils.findRequiredViewAsType(source, R.id.vaccinationLayout, "field 'vaccinationLayout'", TextInputLayout.class);
    target.calfTagNo = Utils.findRequiredViewAsType(source, R.id.calfTagNo, "field 'calfTagNo'", TextInputEditText.class);
    target.calfTagNoLayout = Utils.findRequiredViewAsType(source, R.id.calfTagNoLayout, "field 'calfTagNoLayout'", TextInputLayout.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tvStage, "field 'tvStage'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AutoCompleteTextView.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", TextInputLayout.class);
    // Section containers: treatedLayout through givesBirthLayout here, and weighedLayout,
    // pregnantLayout and otherLayout below, must all be LinearLayout views in the layout.
    target.treatedLayout = Utils.findRequiredViewAsType(source, R.id.treatedLayout, "field 'treatedLayout'", LinearLayout.class);
    target.inserminatedLayout = Utils.findRequiredViewAsType(source, R.id.inserminatedLayout, "field 'inserminatedLayout'", LinearLayout.class);
    target.vaccinatedLayout = Utils.findRequiredViewAsType(source, R.id.vaccinatedLayout, "field 'vaccinatedLayout'", LinearLayout.class);
    target.givesBirthLayout = Utils.findRequiredViewAsType(source, R.id.givesBirthLayout, "field 'givesBirthLayout'", LinearLayout.class);
    target.tvRow = Utils.findRequiredViewAsType(source, R.id.tvRow, "field 'tvRow'", TableRow.class);
    // The field name does not follow the id: textView is looked up by empty_view.
    target.textView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'textView'", TextView.class);
    target.weighedResult = Utils.findRequiredViewAsType(source, R.id.weighedResult, "field 'weighedResult'", TextInputEditText.class);
    target.weighedResultLayout = Utils.findRequiredViewAsType(source, R.id.weighedResultLayout, "field 'weighedResultLayout'", TextInputLayout.class);
    target.weighedLayout = Utils.findRequiredViewAsType(source, R.id.weighedLayout, "field 'weighedLayout'", LinearLayout.class);
    target.pregnantLayout = Utils.findRequiredViewAsType(source, R.id.pregnantLayout, "field 'pregnantLayout'", LinearLayout.class);
    // Likewise, parentLinearLayout comes from the child_linear_layout id.
    target.parentLinearLayout = Utils.findRequiredViewAsType(source, R.id.child_linear_layout, "field 'parentLinearLayout'", LinearLayout.class);
    target.addFieldButton = Utils.findRequiredViewAsType(source, R.id.add_field_button, "field 'addFieldButton'", Button.class);
    // The listener is set only after addFieldButton is assigned, because it attaches to that
    // field's view. DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still inside its debounce window, so a fast double tap reaches onAddField only once.
    target.addFieldButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the constructor's target parameter, which the anonymous class captures.
        // That is why the listener itself keeps the fragment reachable until unbind removes it.
        target.onAddField(v);
      }
    });
    target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", LinearLayout.class);
    target.piglet_warning = Utils.findRequiredViewAsType(source, R.id.piglet_warning, "field 'piglet_warning'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the field into a local and clears it before touching any view, so a second unbind
    // sees null and throws.
    CreateEventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the fragment holding no view references, so the old view tree can
    // be collected while the fragment object lives on.
    target.eventType = null;
    target.symptoms = null;
    target.symptomsLayout = null;
    target.diagnosis = null;
    target.diagnosisLayout = null;
    target.treatedBy = null;
    target.treatedByLayout = null;
    target.semen = null;
    target.semenLayout = null;
    target.nameOfTechnician = null;
    target.nameOfTechnicianLayout = null;
    target.returnDate = null;
    target.returnDateLayout = null;
    target.deliveryDate = null;
    target.deliveryDateLayout = null;
    target.fatherTag = null;
    target.fatherTagLayout = null;
    target.serviceDate = null;
    target.serviceDateLayout = null;
    target.notes = null;
    target.date = null;
    target.dateLayout = null;
    target.vaccination = null;
    target.vaccinationLayout = null;
    target.calfTagNo = null;
    target.calfTagNoLayout = null;
    target.tvStage = null;
    target.name = null;
    target.nameLayout = null;
    target.treatedLayout = null;
    target.inserminatedLayout = null;
    target.vaccinatedLayout = null;
    target.givesBirthLayout = null;
    target.tvRow = null;
    target.textView = null;
    target.weighedResult = null;
    target.weighedResultLayout = null;
    target.weighedLayout = null;
    target.pregnantLayout = null;
    target.parentLinearLayout = null;
    // The click listener is removed before the field is nulled. Left in place, the button would
    // still hold the listener, and through it the fragment.
    target.addFieldButton.setOnClickListener(null);
    target.addFieldButton = null;
    target.otherLayout = null;
    target.piglet_warning = null;
  }
}
