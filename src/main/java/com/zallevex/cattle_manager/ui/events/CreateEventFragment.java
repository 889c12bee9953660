/*
 * Builds the form that records one event for the animal whose uid comes in the host activity's
 * intent as "cattleUid", or edits an existing event when eventUid is non-null. onCreateView binds
 * the views and wires the event-type spinner, the date pickers and the live required-field checks.
 * onActivityCreated fills the spinner, with positions disabled by the animal's gender and stage,
 * and loads suggestion lists from earlier events. Picking a type runs updateFormVisibility, which
 * shows the matching section and can prefill the father tag. The save menu item runs saveEvent,
 * which validates per type and passes to insertEvent or updateEvent; a new event can also register
 * born calves, write a weight back to the animal and move its stage. All date pickers share
 * mCalendar, which setDateField resets to the current time after each pick.
 */
package com.zallevex.cattle_manager.ui.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.cursor_adaptors.EventTypeAdapter;
import com.zallevex.cattle_manager.db.cursor_adaptors.FatherTagCursorAdapter;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import enums.AcquisitionType;
import enums.EventType;
import enums.Gender;
import enums.SyncStatus;

import model.Cattle;
import model.CattleEvent;
import model.TimeUtils;

import app.util.CattleUtils;
import app.util.SimpleTextWatcher;

public class CreateEventFragment extends Fragment {

    @BindView(R.id.eventType)
    Spinner eventType;
    @BindView(R.id.symptoms)
    TextInputEditText symptoms;
    @BindView(R.id.symptomsLayout)
    TextInputLayout symptomsLayout;
    @BindView(R.id.diagnosis)
    TextInputEditText diagnosis;
    @BindView(R.id.diagnosisLayout)
    TextInputLayout diagnosisLayout;
    @BindView(R.id.treatedBy)
    AutoCompleteTextView treatedBy;
    @BindView(R.id.treatedByLayout)
    TextInputLayout treatedByLayout;
    @BindView(R.id.semen)
    AutoCompleteTextView semen;
    @BindView(R.id.semenLayout)
    TextInputLayout semenLayout;
    @BindView(R.id.nameOfTechnician)
    AutoCompleteTextView nameOfTechnician;
    @BindView(R.id.nameOfTechnicianLayout)
    TextInputLayout nameOfTechnicianLayout;
    @BindView(R.id.returnDate)
    TextInputEditText returnDate;
    @BindView(R.id.returnDateLayout)
    TextInputLayout returnDateLayout;
    @BindView(R.id.deliveryDate)
    TextInputEditText deliveryDate;
    @BindView(R.id.deliveryDateLayout)
    TextInputLayout deliveryDateLayout;
    @BindView(R.id.fatherTag)
    AutoCompleteTextView fatherTag;
    @BindView(R.id.fatherTagLayout)
    TextInputLayout fatherTagLayout;
    @BindView(R.id.serviceDate)
    TextInputEditText serviceDate;
    @BindView(R.id.serviceDateLayout)
    TextInputLayout serviceDateLayout;
    @BindView(R.id.notes)
    TextInputEditText notes;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.vaccination)
    AutoCompleteTextView vaccination;
    @BindView(R.id.vaccinationLayout)
    TextInputLayout vaccinationLayout;
    @BindView(R.id.calfTagNo)
    TextInputEditText calfTagNo;
    @BindView(R.id.calfTagNoLayout)
    TextInputLayout calfTagNoLayout;
    @BindView(R.id.tvStage)
    TextView tvStage;
    @BindView(R.id.name)
    AutoCompleteTextView name;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;

    /**
     * Per-type sections. updateFormVisibility shows the ones for the chosen type and hides the
     * rest, and saveEvent only checks the fields that belong to the chosen type.
     */
    @BindView(R.id.treatedLayout)
    LinearLayout treatedLayout;
    @BindView(R.id.inserminatedLayout)
    LinearLayout inserminatedLayout;
    @BindView(R.id.vaccinatedLayout)
    LinearLayout vaccinatedLayout;
    @BindView(R.id.givesBirthLayout)
    LinearLayout givesBirthLayout;
    @BindView(R.id.tvRow)
    TableRow tvRow;
    /**
     * In the code shown this label only shows service-date status text, set in onCreateView when
     * the form opens and in updateDeliveryDate when the service date changes.
     */
    @BindView(R.id.empty_view)
    TextView textView;
    @BindView(R.id.weighedResult)
    TextInputEditText weighedResult;
    @BindView(R.id.weighedResultLayout)
    TextInputLayout weighedResultLayout;
    @BindView(R.id.weighedLayout)
    LinearLayout weighedLayout;

    @BindView(R.id.pregnantLayout)
    LinearLayout pregnantLayout;
    /**
     * Holds one inflated add_child row per calf, with the add-field button as its last child.
     * Every count of rows in this class relies on that last child being the button, which is why
     * loops stop at childCount - 1.
     */
    @BindView(R.id.child_linear_layout)
    LinearLayout parentLinearLayout;
    @BindView(R.id.add_field_button)
    Button addFieldButton;
    @BindView(R.id.otherLayout)
    LinearLayout otherLayout;
    /**
     * Hidden in edit mode together with the calf rows and the add button.
     */
    @BindView(R.id.piglet_warning)
    TextView piglet_warning;
    /**
     * Shared by all four date pickers. Each picker opens on its current value, each set callback
     * writes the chosen day into it, and setDateField then resets it to now, so every picker opens
     * on today.
     */
    private final Calendar mCalendar = Calendar.getInstance();
    /**
     * When non-null the screen is in edit mode: fields are loaded from this event, the type
     * spinner is locked, saving goes to updateEvent, and calf rows are neither validated nor
     * built.
     */
    String eventUid;
    /**
     * Set from the intent extra in onCreateView and used for the latest service and pregnancy
     * lookups that prefill fields.
     */
    String cattleUid;
    private EventAdapter eventAdapter = EventAdapter.getInstance();
    private CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    /**
     * Opened in onActivityCreated and left open while the father-tag adapter uses it. Only
     * onDestroy closes it.
     */
    private Cursor maleCattleCursor;

    /**
     * Used for the home button. If the activity was started with ACTION_INSERT_OR_EDIT it finishes
     * with RESULT_OK. Otherwise only this fragment is popped off the back stack and the activity
     * stays open.
     */
    private void leaveScreen() {
        String intentAction = requireActivity().getIntent().getAction();
        if (intentAction != null && intentAction.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns the constant name. validateEventType uses it to detect "NONE".
     */
    private String getEventTypeName(EventType event) {
        return event.name();
    }

    /**
     * Turns a stored type string into a constant by its position in values(), so it depends on the
     * enum's declared order. For example "WEIGHED" gives values()[4]. Any other string, including
     * a known name in another case, falls through to values()[13], and a null string makes the
     * string switch throw NullPointerException.
     */
    private EventType eventTypeFromName(String event) {
        switch (event) {
            case "TREATED":
                return EventType.values()[2];
            case "INSEMINATED":
                return EventType.values()[3];
            case "DEWORMING":
                return EventType.values()[11];
            case "DRY_OFF":
                return EventType.values()[1];
            case "ABORTED_PREGNANCY":
                return EventType.values()[10];
            case "GIVES_BIRTH":
                return EventType.values()[5];
            case "HOOF_TRIMMING":
                return EventType.values()[12];
            case "PREGNANT":
                return EventType.values()[9];
            case "VACCINATED":
                return EventType.values()[8];
            case "CASTRATED":
                return EventType.values()[7];
            case "WEANED":
                return EventType.values()[6];
            case "WEIGHED":
                return EventType.values()[4];
            case "NONE":
                return EventType.values()[0];
            default:
                return EventType.values()[13];
        }
    }

    /**
     * Checks every spinner item and keeps the last position whose item equals the looked-up
     * constant. With no match it returns 0, the first position. It matches only if the adapter
     * items are EventType constants.
     */
    private int selectEventTypePosition(Spinner eventType, String eventTypeName) {
        int eventIndex = 0;
        for (int c = 0; c < eventType.getCount(); c++) {
            if (eventType.getItemAtPosition(c).equals(eventTypeFromName(eventTypeName))) {
                eventIndex = c;
            }
        }
        return eventIndex;
    }

    /**
     * Uses the spinner position as the index into values(). This matches because onActivityCreated
     * builds the adapter from EventType.values() in order. A position of -1, meaning nothing is
     * selected, would be out of range.
     */
    private EventType getSelectedEventType() {
        int selectedEvent = eventType.getSelectedItemPosition();
        return EventType.values()[selectedEvent];
    }

    /**
     * Shows the section(s) for the chosen type and hides the others. Only GIVES_BIRTH and PREGNANT
     * show the father-tag field, and those two also try to prefill it from this animal's recent
     * records.
     */
    private void updateFormVisibility(EventType eventType) {
        // An alias for otherLayout. Both names are used below for the same view.
        LinearLayout defaultLayout = otherLayout;
        switch (eventType) {
            case TREATED:
                showLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(defaultLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case VACCINATED:
            case DEWORMING:
                showLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(defaultLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case GIVES_BIRTH:
                showLayout(givesBirthLayout);
                showLayout(fatherTagLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(otherLayout);
                hideLayout(pregnantLayout);
                // The latest service record's semen value is tried first and the latest pregnancy
                // record's father tag second. When both apply, the pregnancy tag wins because it
                // is written last.
                Cursor cursorService = eventAdapter.getLatestServiceRecord(cattleUid);
                if (cursorService != null) {
                    String serviceDate = cursorService.getString(cursorService.getColumnIndexOrThrow("date"));
                    String serviceFatherTag = cursorService.getString(cursorService.getColumnIndexOrThrow("semen"));
                    // Applies only when the record is 290 days old or less. A service 100 days ago
                    // sets the tag, while one 300 days ago leaves the field as it was.
                    if (CattleUtils.daysSince(serviceDate) <= 290L) {
                        fatherTag.setText(serviceFatherTag);
                    }
                }
                CattleUtils.closeCursor(cursorService);
                Cursor cursorPregnant = eventAdapter.getLatestPregnancyRecord(cattleUid);
                if (cursorPregnant != null) {
                    String recordDate = cursorPregnant.getString(cursorPregnant.getColumnIndexOrThrow("date"));
                    String pregnantFatherTag = cursorPregnant.getString(cursorPregnant.getColumnIndexOrThrow("father_tag"));
                    // A pregnancy tag for which isBlankOrDot holds is skipped, so it cannot wipe
                    // out the tag that the service record may already have set.
                    if (CattleUtils.daysSince(recordDate) <= 290L && !CattleUtils.isBlankOrDot(pregnantFatherTag)) {
                        fatherTag.setText(pregnantFatherTag);
                        // The cursor is closed before this early return, and the fall-through path
                        // below closes it too, so both exits release it.
                        CattleUtils.closeCursor(cursorPregnant);
                        return;
                    }
                }
                CattleUtils.closeCursor(cursorPregnant);
                // Returns instead of breaking. The effect is the same because nothing follows the
                // switch.
                return;
            case INSEMINATED:
                showLayout(inserminatedLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(defaultLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case OTHER:
                showLayout(otherLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                break;
            case WEIGHED:
                showLayout(weighedLayout);
                hideLayout(treatedLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(inserminatedLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
                hideLayout(defaultLayout);
                break;
            case PREGNANT:
                showLayout(pregnantLayout);
                showLayout(fatherTagLayout);
                hideLayout(otherLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(weighedLayout);
                hideLayout(inserminatedLayout);
                // A pregnancy form is prefilled only from the service record, never from an
                // earlier pregnancy record.
                Cursor pregnantServiceCursor = eventAdapter.getLatestServiceRecord(cattleUid);
                if (pregnantServiceCursor != null) {
                    String serviceDate = pregnantServiceCursor.getString(pregnantServiceCursor.getColumnIndexOrThrow("date"));
                    String fatherTagValue = pregnantServiceCursor.getString(pregnantServiceCursor.getColumnIndexOrThrow("semen"));

                    if (CattleUtils.daysSince(serviceDate) <= 290L) {
                        fatherTag.setText(fatherTagValue);
                        CattleUtils.closeCursor(pregnantServiceCursor);
                        return;
                    }
                }
                CattleUtils.closeCursor(pregnantServiceCursor);
                break;
            // Types with no case here, such as NONE, DRY_OFF, WEANED, CASTRATED, ABORTED_PREGNANCY
            // and HOOF_TRIMMING, show no section, so only the fields outside the sections stay
            // visible.
            default:
                hideLayout(defaultLayout);
                hideLayout(vaccinatedLayout);
                hideLayout(treatedLayout);
                hideLayout(givesBirthLayout);
                hideLayout(inserminatedLayout);
                hideLayout(weighedLayout);
                hideLayout(pregnantLayout);
                hideLayout(fatherTagLayout);
        }
    }

    /**
     * GONE removes the section from layout entirely, so it takes no space.
     */
    private void hideLayout(LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * The view passed in is the row's delete button. Its parent is the calf row, and that row is
     * removed.
     */
    private void removeChildField(View view) {
        // Remove the child field
        parentLinearLayout.removeView((View) view.getParent());
        // A count of 1 means only the add-field button is left, which stays shown, titled for
        // registering a calf.
        if (parentLinearLayout.getChildCount() == 1) {
            addFieldButton.setText(getString(R.string.register_piglet));
            addFieldButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the main event date. The date is stored in mCalendar and written through
     * setDateField, which then resets mCalendar. After that the return date is recomputed from the
     * new text. updateReturnDate reads the date field, so it must run after setDateField. It runs
     * for every event type and overwrites any return date already entered.
     */
    private void onBirthDateSet(DatePicker view, int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setDateField(date);
        updateReturnDate();
    }
    /**
     * Handler for the picker's Clear button. It empties the field without calling the date
     * listener.
     */
    private void clearReturnDate(DialogInterface dialog, int which) { returnDate.setText("");}
    /**
     * Sets no maximum date, so a return date in the future can be chosen. The neutral Clear button
     * empties the field instead.
     */
    private void showReturnDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), (dialog1, which) -> clearReturnDate(dialog1, which));
        dialog.show();
    }

    /**
     * The maximum date is now, so an event date cannot be in the future. Unlike the other pickers
     * it has no Clear button, because the date is required.
     */
    private void showBirthDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Writes the service date and then recomputes the delivery date and the status label from it
     * through updateDeliveryDate.
     */
    private void onServiceDateSet(DatePicker view, int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setDateField(serviceDate);
        updateDeliveryDate();
    }

    /**
     * Clears only the service date. The delivery date and the status label keep their last values.
     */
    private void clearServiceDate(DialogInterface dialog, int which) {
        serviceDate.setText("");
    }
    /**
     * Service dates are limited to today or earlier, and the Clear button empties the field.
     */
    private void showServiceDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), (dialog1, which) -> clearServiceDate(dialog1, which));
        dialog.show();
    }

    /**
     * A delivery date picked by hand replaces the computed one and does not change the service
     * date.
     */
    private void onDeliveryDateSet(DatePicker view, int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setDateField(deliveryDate);
    }
    private void clearDeliveryDate(DialogInterface dialog, int which) {
        deliveryDate.setText("");
    }
    /**
     * Sets no maximum date, because a delivery date normally lies ahead. The Clear button empties
     * the field.
     */
    private void showDeliveryDatePicker(DatePickerDialog.OnDateSetListener listener, View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                requireContext(),
                AlertDialog.THEME_HOLO_LIGHT,
                listener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), (dialog1, which) -> clearDeliveryDate(dialog1, which));
        dialog.show();
    }

    /**
     * Stores the picked return date. Picking a new event date later overwrites it through
     * updateReturnDate.
     */
    private void onReturnDateSet(DatePicker view, int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        setDateField(returnDate);
    }

    public CreateEventFragment() {
        // Required empty public constructor
    }

    /**
     * Returns an instance with eventUid and cattleUid still null. cattleUid is read from the
     * activity intent in onCreateView.
     */
    public static CreateEventFragment newInstance() {
        return new CreateEventFragment();
    }

    /**
     * Reads every field, runs every validator, then checks only the results that matter for the
     * selected type. A failed check shows one warning toast and returns without saving anything.
     */
    private void saveEvent() {
        String dateValue = CattleUtils.getTrimmedText(date);
        String notesValue = CattleUtils.getTrimmedText(notes);
        String semenValue = CattleUtils.getTrimmedText(semen);
        String nameOfTechnicianValue = CattleUtils.getTrimmedText(nameOfTechnician);
        String serviceDateValue = CattleUtils.getTrimmedText(serviceDate);
        String deliveryDateValue = CattleUtils.getTrimmedText(deliveryDate);
        String returnDateValue = CattleUtils.getTrimmedText(returnDate);
        String symptomsValue = CattleUtils.getTrimmedText(symptoms);
        String diagnosisValue = CattleUtils.getTrimmedText(diagnosis);
        String treatedByValue = CattleUtils.getTrimmedText(treatedBy);
        String vaccinationValue = CattleUtils.getTrimmedText(vaccination);
        String calfTagNoValue = CattleUtils.getTrimmedText(calfTagNo);
        String nameValue = CattleUtils.getTrimmedText(name);
        String fatherTagValue = CattleUtils.getTrimmedText(fatherTag);
        String weighedResultValue = CattleUtils.getTrimmedText(weighedResult);
        // The uid comes again from the intent extra. TREATED replaces it with the cattleUid field,
        // which was read from the same extra.
        String cattle = requireActivity().getIntent().getStringExtra("cattleUid");
        Context context = getContext();
        EventType event = getSelectedEventType();

        // All validators run first, not short-circuited, so every visible empty required field
        // gets its error shown in one pass.
        boolean isPigletValid = validateGivesBirthChildren(event.name());
        boolean isDateValid = validateRequiredField(date, dateLayout);
        boolean isSemenValid = validateRequiredField(semen, semenLayout);
        boolean isNameOfTechnicianValid = validateRequiredField(nameOfTechnician, nameOfTechnicianLayout);
        boolean isDiagnosisValid = validateRequiredField(diagnosis, diagnosisLayout);
        boolean isTreatedByValid = validateRequiredField(treatedBy, treatedByLayout);
        boolean isVaccinationValid = validateRequiredField(vaccination, vaccinationLayout);
        boolean isWeighedResultValid = validateRequiredField(weighedResult, weighedResultLayout);
        boolean isNameValid = validateRequiredField(name, nameLayout);
        boolean isEventTypeValid = validateEventType(event);
        // Every branch below requires a date and a type other than NONE.
        boolean isValid = isDateValid && isEventTypeValid;
        // Stays null for every type except GIVES_BIRTH, whose branch in insertEvent is the only
        // reader.
        List<Map<String, String>> piglets = null;
        switch (event) {
            case TREATED:
                if (isValid && isDiagnosisValid && isTreatedByValid) {
                    cattle = cattleUid;
                } else {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            case INSEMINATED:
                if (!(isValid && isSemenValid && isNameOfTechnicianValid)) {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            case WEIGHED:
                if (!(isValid && isWeighedResultValid)) {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            case GIVES_BIRTH:
                // Zero calf rows passes validation and gives an empty list, so a birth can be
                // saved without registering calves.
                if (isValid && isPigletValid) {
                    piglets = buildChildrenList(event.name());
                } else {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            case VACCINATED:
            case DEWORMING:
                if (!(isValid && isVaccinationValid)) {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            case OTHER:
                if (!(isValid && isNameValid)) {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
                break;
            // Types with no case here, PREGNANT among them, need only the date and type. For
            // PREGNANT the service date, delivery date and father tag are all optional.
            default:
                if (!isValid) {
                    CattleUtils.showWarnToast(getString(R.string.title_fill_required));
                    return;
                }
        }
        insertEvent(cattle, nameValue, dateValue, event, notesValue, semenValue, nameOfTechnicianValue,
                symptomsValue, diagnosisValue, treatedByValue, vaccinationValue, calfTagNoValue,
                weighedResultValue, context, serviceDateValue, deliveryDateValue, piglets, fatherTagValue, returnDateValue);
    }

    /**
     * With eventUid set it hands off to updateEvent. Otherwise it builds a new CattleEvent for the
     * animal, fills the fields for its type, stores it, updates the animal's stage and finishes
     * the activity. An exception on either path, including a failed number parse, ends in the
     * "something wrong" toast and leaves the screen open.
     */
    private void insertEvent(String cattle, String nameValue, String dateValue, EventType event, String notesValue,
                             String semenValue, String nameOfTechnicianValue, String symptomsValue,
                             String diagnosisValue, String treatedByValue, String vaccinationValue, String calfTagNoValue, String weighedResultValue,
                             Context context, String serviceDateValue, String deliveryDateValue, List<Map<String, String>> piglets, String fatherTagValue, String returnDateValue) {
        try {
            if (eventUid != null) {
                updateEvent(cattle, nameValue, dateValue, event, notesValue,
                        semenValue, nameOfTechnicianValue, symptomsValue,
                        diagnosisValue, treatedByValue, vaccinationValue,
                        calfTagNoValue, weighedResultValue, context,
                        serviceDateValue, deliveryDateValue, fatherTagValue, returnDateValue);
            } else {
                CattleAdapter cattleAdapter = CattleAdapter.getInstance();
                // The animal row is loaded fresh, turned into a model for the event and closed
                // right away.
                Cursor cursor = cattleAdapter.getCattle(cattle);
                CattleEvent cattleEvent = new CattleEvent();
                cattleEvent.setCattle(cattleAdapter.buildModelInstance(cursor));
                CattleUtils.closeCursor(cursor);
                cattleEvent.setDate(dateValue);
                cattleEvent.setNotes(notesValue);
                cattleEvent.setType(event.name());
                // Starts at 0 so that only WEIGHED events carry a weight.
                cattleEvent.setWeighedResult(0);
                // New events are marked NOT_SYNCED.
                cattleEvent.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                switch (event) {
                    case TREATED:
                        cattleEvent.setSymptoms(symptomsValue);
                        cattleEvent.setDiagnosis(diagnosisValue);
                        cattleEvent.setTreatedBy(treatedByValue);
                        break;
                    case INSEMINATED:
                        cattleEvent.setSemen(semenValue);
                        cattleEvent.setNameOfTechnician(nameOfTechnicianValue);
                        cattleEvent.setReturnDate(returnDateValue);
                        break;
                    case PREGNANT:
                        cattleEvent.setServiceDate(serviceDateValue);
                        cattleEvent.setDeliveryDate(deliveryDateValue);
                        cattleEvent.setFatherTag(fatherTagValue);
                        break;
                    case WEIGHED:
                        // The text is parsed twice, once for the event and once for the animal's
                        // "weight" column. A value such as "12kg" throws NumberFormatException
                        // here, before either write, so nothing is stored.
                        cattleEvent.setWeighedResult(Float.parseFloat(weighedResultValue));
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("weight", Float.parseFloat(weighedResultValue));
                        cattleAdapter.updateRecord(cattle, contentValues);
                        break;
                    case GIVES_BIRTH:
                        // The mother's row is read once and gives every calf its mother tag and
                        // breed.
                        Cursor cattleCursor = cattleAdapter.getCattle(cattle);
                        StringBuilder childTags = new StringBuilder();
                        BreedAdapter breedAdapter = BreedAdapter.getInstance();
                        childTags.append("");
                        // piglets is non-null here because saveEvent builds it for GIVES_BIRTH. An
                        // empty list skips the loop and leaves the stored calf tags empty.
                        if (piglets.size() > 0) {
                            for (Map<String, String> piglet : piglets) {
                                String childTag = piglet.get("tag");
                                String childGender = piglet.get("gender");
                                // The gender is the spinner's item text, upper-cased so that
                                // "Female" becomes "FEMALE" and can match Gender.FEMALE.name()
                                // below.
                                Objects.requireNonNull(childGender);
                                childGender = childGender.toUpperCase();

                                // Each tag is followed by a comma, so calves "A1" and "A2" are
                                // stored as "A1,A2,".
                                childTags.append(childTag);
                                Cattle newCattle = new Cattle();
                                newCattle.setName(childTag);
                                newCattle.setTagNo(childTag);
                                // The calf's birth and acquisition dates are both the event date,
                                // and its acquisition type is BORN.
                                newCattle.setDateAcquired(dateValue);
                                newCattle.setDateOfBirth(dateValue);
                                newCattle.setGender(childGender);
                                newCattle.setAcquisitionType(AcquisitionType.BORN.name());
                                newCattle.setFatherTag(fatherTagValue);

                                // The breed is copied only when the mother's breed_id is not
                                // blank, not a lone dot and not "default", and only if a breed row
                                // is found.
                                if (cattleCursor != null) {
                                    newCattle.setMotherTag(cattleCursor.getString(cattleCursor.getColumnIndexOrThrow("tag_no")));
                                    String breedId = cattleCursor.getString(cattleCursor.getColumnIndexOrThrow("breed_id"));
                                    if (!CattleUtils.isBlankOrDot(breedId) && !"default".equals(breedId)) {
                                        Cursor breedCursor = breedAdapter.getBreed(breedId);
                                        if (breedCursor != null) {
                                            newCattle.setBreed(breedAdapter.buildModelInstance(breedCursor));
                                        }
                                        CattleUtils.closeCursor(breedCursor);
                                    }
                                }
                                newCattle.setCreatedAt(TimeUtils.now());
                                try {
                                    // The stage is worked out from the event date and gender. If
                                    // getAgeGroup throws ParseException, the stage is set to
                                    // "piglet".
                                    newCattle.setStage(CattleUtils.getAgeGroup(dateValue, childGender));
                                } catch (ParseException e) {
                                    newCattle.setStage("piglet");
                                    e.printStackTrace();
                                }
                                newCattle.setStatus("active");
                                newCattle.setNotes("Registered via birth event (" + dateValue + ")");

                                // Only female calves get a second stage, "non_lactating". Males
                                // keep whatever the model holds by default.
                                if (childGender.equals(Gender.FEMALE.name())) {
                                    newCattle.setSecondStage("non_lactating");
                                }
                                // Each calf is inserted as its own cattle record before the event
                                // itself is stored.
                                cattleAdapter.addRecord(newCattle, DatabaseAdapter.UpdateMethod.insert);
                                childTags.append(",");
                            }
                        }
                        CattleUtils.closeCursor(cattleCursor);
                        cattleEvent.setCalfTagNo(childTags.toString());
                        cattleEvent.setFatherTag(fatherTagValue);
                        break;
                    case VACCINATED:
                    case DEWORMING:
                        cattleEvent.setVaccination(vaccinationValue);
                        break;
                    case OTHER:
                        cattleEvent.setName(nameValue);
                        break;
                    default:
                        break;
                }

                // The event is inserted before its stage effect runs, so an exception in
                // updateCattleStage leaves the event saved without the stage change.
                cattleEvent.setCreatedAt(TimeUtils.now());
                eventAdapter.addRecord(cattleEvent, DatabaseAdapter.UpdateMethod.insert);
                updateCattleStage(cattle, event);
                requireActivity().finish();
                CattleUtils.showSuccessToast(getString(R.string.title_event_created));
            }
        } catch (Exception e) {
            CattleUtils.showWarnToast(context.getString(R.string.something_wrong));
        }
    }

    private void showLayout(LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the animal and writes new stage and second_stage values chosen from the event type
     * and the animal's current values. Types not listed below write nothing.
     */
    private void updateCattleStage(String cattle, EventType eventType) {
        Cursor cursor = cattleAdapter.getCattle(cattle);
        Cattle cattleModel = cattleAdapter.buildModelInstance(cursor);
        ContentValues contentValues = new ContentValues();
        switch (eventType) {
            case INSEMINATED:
                // Only a "weaner" becomes "heifer". Every other stage, "heifer" included, becomes
                // "cow", so inseminating a heifer records her as a cow.
                if ("weaner".equals(cattleModel.getStage())) {
                    contentValues.put("stage", "heifer");
                } else {
                    contentValues.put("stage", "cow");
                }
                break;
            case GIVES_BIRTH:
                contentValues.put("stage", "cow");
                contentValues.put("second_stage", "lactating");
                break;
            case PREGNANT:
                // Weaners and heifers end up "heifer" and every other stage ends up "cow". In both
                // cases a "lactating" animal becomes "lactating_pregnant" and any other second
                // stage becomes "pregnant".
                if ("weaner".equals(cattleModel.getStage()) || "heifer".equals(cattleModel.getStage())) {
                    contentValues.put("stage", "heifer");
                    if ("lactating".equals(cattleModel.getSecondStage()))
                        contentValues.put("second_stage", "lactating_pregnant");
                    else
                        contentValues.put("second_stage", "pregnant");
                } else {
                    contentValues.put("stage", "cow");
                    if ("lactating".equals(cattleModel.getSecondStage()))
                        contentValues.put("second_stage", "lactating_pregnant");
                    else
                        contentValues.put("second_stage", "pregnant");
                }
                break;
            case ABORTED_PREGNANCY:
                // Uses the same stage rule as PREGNANT, and the second stage always becomes
                // "non_lactating".
                if ("weaner".equals(cattleModel.getStage()) || "heifer".equals(cattleModel.getStage())) {
                    contentValues.put("stage", "heifer");
                } else {
                    contentValues.put("stage", "cow");
                }
                contentValues.put("second_stage", "non_lactating");
                break;
            // Always sets stage "cow". A "lactating" or "non_lactating" animal becomes
            // "non_lactating", and any other second stage becomes "pregnant", so a
            // "lactating_pregnant" cow that is dried off is stored as "pregnant".
            case DRY_OFF:
                contentValues.put("stage", "cow");
                if ("lactating".equals(cattleModel.getSecondStage()) || "non_lactating".equals(cattleModel.getSecondStage()))
                    contentValues.put("second_stage", "non_lactating");
                else
                    contentValues.put("second_stage", "pregnant");
                break;
            case WEANED:
                contentValues.put("stage", "weaner");
                break;
            case CASTRATED:
                contentValues.put("stage", "steer");
                contentValues.put("second_stage", "castrated");
                break;
            default:
                break;
        }
        // An empty set of values skips the database write.
        if (contentValues.size() > 0)
            cattleAdapter.updateRecord(cattle, contentValues);
        CattleUtils.closeCursor(cursor);
    }

    /**
     * Formats as yyyy-MM-dd with Locale.US so the digits stay ASCII on every device locale.
     * Clearing the error undoes any required-field error. Resetting mCalendar to now makes the
     * next picker open on today.
     */
    private void setDateField(TextInputEditText dateGiven) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateGiven.setText(dateFormat.format(mCalendar.getTime()));
        dateGiven.setError(null);
        mCalendar.setTime(new Date());
    }

    /**
     * Compares the service date's age with the gestation period from WalletApplication, parsed as
     * whole days. If more days have passed, the delivery date is cleared and the overdue label is
     * shown. Otherwise the delivery date is the service date plus that many calendar days. A
     * service date that fails to parse leaves the delivery date unchanged even though the okay
     * label is already set.
     */
    private void updateDeliveryDate() {
        String startDate = CattleUtils.getTrimmedText(serviceDate);
        if (CattleUtils.daysSince(startDate) > Integer.parseInt(WalletApplication.getGestationPeriod())){
            deliveryDate.setText(null);
            textView.setText(getString(R.string.label_overdue_service_date));
        } else {
            textView.setText(getString(R.string.label_okay_service_date));
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                Calendar calendar = Calendar.getInstance();
                Date startDateObj = dateFormat.parse(startDate);
                Objects.requireNonNull(startDateObj);
                calendar.setTime(startDateObj);
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(WalletApplication.getGestationPeriod()));
                String newDate = dateFormat.format(calendar.getTime());
                deliveryDate.setText(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks editing of an event that is already synced unless the user holds
     * PERMISSION_EDIT_RECORDS. Otherwise it writes date, type, notes and the columns for the type,
     * and leaves every other stored column as it was. Unlike insertEvent it creates no calves and
     * touches neither the animal's weight nor its stage.
     */
    private void updateEvent(String cattle, String nameValue, String dateValue, EventType event, String notesValue,
                             String semenValue, String nameOfTechnicianValue, String symptomsValue,
                             String diagnosisValue, String treatedByValue, String vaccinationValue,
                             String calfTagNoValue, String weighedResultValue, Context context,
                             String serviceDateValue, String deliveryDateValue, String fatherTagValue, String returnDateValue) {
        if (eventAdapter.isSynced(eventUid) && !WalletApplication.hasPermission(WalletApplication.PERMISSION_EDIT_RECORDS)) {
            // The warning is built from three parts: the not-allowed text, the permission constant
            // and the ask-the-owner text.
            CattleUtils.showWarnToast(context.getString(R.string.not_allowed) + WalletApplication.PERMISSION_EDIT_RECORDS + getString(R.string.ask_farm_owner));
        } else {
            ContentValues values = new ContentValues();
            values.put("date", dateValue);
            values.put("type", event.name());
            values.put("notes", notesValue);
            switch (event) {
                case TREATED:
                    values.put("symptoms", symptomsValue);
                    values.put("diagnosis", diagnosisValue);
                    values.put("treated_by", treatedByValue);
                    break;
                case INSEMINATED:
                    values.put("semen", semenValue);
                    values.put("name_of_technician", nameOfTechnicianValue);
                    values.put("return_date", returnDateValue);
                    break;
                case PREGNANT:
                    values.put("service_date", serviceDateValue);
                    values.put("delivery_date", deliveryDateValue);
                    values.put("father_tag", fatherTagValue);
                    break;
                case WEIGHED:
                    // A non-numeric weight throws here. The exception is caught in insertEvent and
                    // nothing is written.
                    values.put("weighed_result", Double.parseDouble(weighedResultValue));
                    break;
                case GIVES_BIRTH:
                    // In edit mode the calf tags are the free text of calfTagNo, which
                    // onCreateView shows instead of the calf rows.
                    values.put("calf_tag_no", calfTagNoValue);
                    values.put("father_tag", fatherTagValue);
                    break;
                case VACCINATED:
                case DEWORMING:
                    values.put("vaccination", vaccinationValue);
                    break;
                case OTHER:
                    values.put("name", nameValue);
                    break;
                default:
                    break;
            }

            eventAdapter.updateRecord(eventUid, values);
            requireActivity().finish();
            CattleUtils.showSuccessToast(getString(R.string.title_event_updated));
        }

    }

    /**
     * The return date is always derived from the current event date through
     * CattleUtils.getReturnDate, so any return date already in the field is overwritten.
     */
    private void updateReturnDate() {
        // The return date comes from getNextHeatDate applied to the trimmed event date. This runs
        // after each event-date pick and, in edit mode, for an insemination with no stored return
        // date.
        String dateValue = CattleUtils.getTrimmedText(date);
        String returnDateValue = CattleUtils.getNextHeatDate(dateValue);
        returnDate.setText(returnDateValue);
    }

    /**
     * Checks only a new GIVES_BIRTH event. Any other type, and edit mode, returns true. Each calf
     * row needs a tag that is not blank, not already a stored cattle tag and not repeated in an
     * earlier row, plus a gender other than the "gender *" prompt. All rows are checked, so every
     * bad row gets marked.
     */
    private boolean validateGivesBirthChildren(String eventType) {
        System.out.println("eventType:============================= " + eventType);
        if (EventType.GIVES_BIRTH.name().equals(eventType)) {
            if (eventUid == null) {
                int childCount = parentLinearLayout.getChildCount();

                if (childCount == 1) {
                    // No child rows to check
                    return true;
                } else {
                    // Holds "true" until any row fails and is then replaced with "false". The
                    // result only asks whether it contains "false", so rows ok, ok, blank gives
                    // false.
                    StringBuilder isError = new StringBuilder("true");
                    List<String> seenTags = new ArrayList<>();

                    // Iterate through the child layouts, excluding the last one
                    for (int i = 0; i < childCount - 1; i++) {
                        View child = parentLinearLayout.getChildAt(i);
                        EditText nameEditText = child.findViewById(R.id.name);
                        Spinner genderSpinner = child.findViewById(R.id.gender);

                        String nameValue = nameEditText.getText().toString();
                        String genderValue = genderSpinner.getSelectedItem().toString();

                        if (CattleUtils.isBlankOrDot(nameValue)) {
                            nameEditText.setError("*");
                            isError = new StringBuilder("false");
                        } else {
                            nameEditText.setError(null);

                            // Any non-null cursor for the trimmed tag counts as an existing
                            // animal, as does a tag already used in an earlier row. The row is
                            // marked and the save is blocked.
                            Cursor duplicateCursor = cattleAdapter.getCattleByTag(nameValue.trim());
                            if (duplicateCursor == null && !seenTags.contains(nameValue.trim())) {
                                nameEditText.setError(null);
                            } else {
                                nameEditText.setError("Already registered!");
                                isError = new StringBuilder("false");
                            }
                            CattleUtils.closeCursor(duplicateCursor);
                            // The tag is recorded even when it was a duplicate, so three rows
                            // tagged "A" mark the second and third rows.
                            seenTags.add(nameValue.trim());
                        }

                        TextView selectedTextView = (TextView) genderSpinner.getSelectedView();

                        // Compared without regard to case against the prompt text. A row left on
                        // the prompt is coloured with the accent and fails.
                        if (genderValue.equalsIgnoreCase("gender *")) {
                            selectedTextView.setError("");
                            selectedTextView.setTextColor(getResources().getColor(R.color.theme_accent));

                            isError = new StringBuilder("false");
                        } else {
                            selectedTextView.setError(null);
                            selectedTextView.setTextColor(getResources().getColor(R.color.theme_primary));
                        }

                        System.out.println("tag: " + nameEditText.getText().toString() + ", gender:============================= " + genderSpinner.getSelectedItem().toString());
                    }
                    return !isError.toString().contains("false");
                }
            }
        }
        return true;
    }

    /**
     * Returns true only when the field's own layout is VISIBLE and isBlankOrDot is false for its
     * text. A layout that is not visible returns false with no error shown, so callers should only
     * consult fields that are visible for the chosen type.
     */
    private boolean validateRequiredField(EditText readinput, TextInputLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            if (CattleUtils.isBlankOrDot(readinput.getText().toString())) {
                layout.setError(getString(R.string.required_message));
            } else {
                layout.setError(null);
                return true;
            }
        }
        return false;
    }

    /**
     * A NONE selection marks the spinner with the error background and accent text and returns
     * false. Any other type restores the normal background. The selected view may be null, which
     * is why it is checked before use.
     */
    private boolean validateEventType(EventType selectedEvent) {
        TextView textView = (TextView) eventType.getSelectedView();

        if (getEventTypeName(selectedEvent).equals("NONE")) {
            eventType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (textView != null) {
                // The null second argument shows the error message with no icon.
                textView.setError(getString(R.string.required_message), null);
                textView.setTextColor(getResources().getColor(R.color.theme_accent));
            }
            return false; // Validation failed
        } else {
            eventType.setBackgroundResource(R.drawable.spinner_background); // Default background

            if (textView != null) {
                textView.setError(null);
            }
            return true; // Validation success
        }
    }

    /**
     * Shows or clears the required error as the user types. Unlike validateRequiredField it uses
     * the trimmed text and ignores visibility.
     */
    private void addRequiredWatcher(EditText readinput, TextInputLayout layout) {
        readinput.addTextChangedListener(new SimpleTextWatcher(readinput) {
            @Override
            public void onTextChanged(EditText input, String text) {
                if (CattleUtils.isBlankOrDot(CattleUtils.getTrimmedText(input))) {
                    layout.setError(getString(R.string.required_message));
                } else {
                    layout.setError(null);
                }
            }
        });
    }

    /**
     * Walks the same rows as validateGivesBirthChildren and returns one map per row with "tag" and
     * "gender". The tag is the raw text, not trimmed, while the validator checked the trimmed tag.
     * Other types and edit mode give an empty list.
     */
    List<Map<String, String>> buildChildrenList(String eventType) {
        List<Map<String, String>> keyValueList = new ArrayList<>();
        if (EventType.GIVES_BIRTH.name().equals(eventType)) {
            if (eventUid == null) {
                int childCount = parentLinearLayout.getChildCount();

                if (childCount == 1) {
                    // No child rows, return the empty list
                    return keyValueList;
                } else {
                    // Iterate through the child layouts, excluding the last one
                    for (int i = 0; i < childCount - 1; i++) {
                        Map<String, String> piglets = new LinkedHashMap<>();
                        View child = parentLinearLayout.getChildAt(i);
                        EditText nameEditText = child.findViewById(R.id.name);
                        Spinner genderSpinner = child.findViewById(R.id.gender);

                        String nameValue = nameEditText.getText().toString();
                        String genderValue = genderSpinner.getSelectedItem().toString();

                        piglets.put("tag", nameValue);
                        piglets.put("gender", genderValue);
                        keyValueList.add(piglets);
                    }
                }
            }
        }
        return keyValueList;
    }

    /**
     * Runs after onCreateView, so the bound views and the cattleUid field are already set. It sets
     * the title, reads the animal again to choose the disabled spinner positions and the stage
     * label, then loads the suggestion lists and the father-tag cursor.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = WalletApplication.getAppContext();

        ((AppCompatActivity) requireActivity()).getSupportActionBar().setTitle(eventUid != null ? R.string.title_activity_edit_event : R.string.title_activity_new_event);

        // Positions into the EventType.values() order used by the spinner adapter, handed to
        // EventTypeAdapter below.
        ArrayList<Integer> disabledItems = new ArrayList<>();
        // This local variable shadows the field but reads the same intent extra.
        String cattleUid = requireActivity().getIntent().getStringExtra("cattleUid");
        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        if (cursor != null) {
            Cattle cattle = cattleAdapter.buildModelInstance(cursor);
            CattleUtils.closeCursor(cursor);
            // Positions are disabled only for new events. In edit mode the spinner is locked
            // entirely in onCreateView, so only the label is set here.
            if (eventUid == null) {
                // Only the exact string "FEMALE" takes this branch. Any other gender value goes to
                // the male branch.
                if (cattle.getGender().equals("FEMALE")) {
                    switch (cattle.getStage()) {
                        case "calf":
                            disabledItems.add(1); // DRY OFF
                            disabledItems.add(7); // CASTRATED

                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_calf)));
                            break;
                        case "weaner":
                            disabledItems.add(7); // CASTRATED

                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_weaner)));
                            break;
                        // Covers every female stage other than calf and weaner. WEANED and
                        // CASTRATED are disabled in each sub-case, and the second stage only picks
                        // the label.
                        default:
                            if ("non_lactating".equals(cattle.getSecondStage())) {
                                disabledItems.add(6); // WEANED
                                disabledItems.add(7); // CASTRATED

                                if ("heifer".equals(cattle.getStage())) {
                                    tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_heifer)));
                                } else {
                                    tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_non_lactating_cow)));
                                }
                            } else if ("pregnant".equals(cattle.getSecondStage())) {
                                disabledItems.add(6); // WEANED
                                disabledItems.add(7); // CASTRATED
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_pregnant)));
                            } else if ("lactating_pregnant".equals(cattle.getSecondStage())) {
                                disabledItems.add(6); // WEANED
                                disabledItems.add(7); // CASTRATED
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_lactating_pregnant)));
                            } else {
                                disabledItems.add(6); // WEANED
                                disabledItems.add(7); // CASTRATED
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_lactating_cow)));
                            }
                            break;
                    }
                } else {
                    // MALES
                    if ("calf".equals(cattle.getStage())) {
                        // A castrated male also has CASTRATED disabled. Every male has DRY OFF,
                        // INSEMINATED, GIVES BIRTH, PREGNANT and ABORTED disabled.
                        if ("castrated".equals(cattle.getSecondStage())) {
                            disabledItems.add(1); // DRY OFF
                            disabledItems.add(3); // INSEMINATED
                            disabledItems.add(5); // GIVES BIRTH
                            disabledItems.add(7); // CASTRATED
                            disabledItems.add(9); // PREGNANT
                            disabledItems.add(10); // ABORTED
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_castrated_calf)));
                        } else {
                            disabledItems.add(1); // DRY OFF
                            disabledItems.add(3); // INSEMINATED
                            disabledItems.add(5); // GIVES BIRTH
                            disabledItems.add(9); // PREGNANT
                            disabledItems.add(10); // ABORTED
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_calf)));
                        }
                    } else {
                        if ("castrated".equals(cattle.getSecondStage())) {
                            disabledItems.add(1); // DRY OFF
                            disabledItems.add(3); // INSEMINATED
                            disabledItems.add(5); // GIVES BIRTH
                            disabledItems.add(7); // CASTRATED
                            disabledItems.add(9); // PREGNANT
                            disabledItems.add(10); // ABORTED

                            if ("weaner".equals(cattle.getStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_waener_castrated)));
                            } else {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_bull_castrated)));
                            }
                        } else {
                            disabledItems.add(1); // DRY OFF
                            disabledItems.add(3); // INSEMINATED
                            disabledItems.add(5); // GIVES BIRTH
                            disabledItems.add(9); // PREGNANT
                            disabledItems.add(10); // ABORTED

                            if ("weaner".equals(cattle.getStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_waener)));
                            } else if ("steer".equals(cattle.getStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_steer)));
                            } else {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_bull)));
                            }
                        }
                    }
                }
            } else {

                // Edit mode picks the same labels as above but disables nothing.
                if (cattle.getGender().equals("FEMALE")) {
                    switch (cattle.getStage()) {
                        case "calf":
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_calf)));
                            break;
                        case "weaner":
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_weaner)));
                            break;
                        default:
                            if ("non_lactating".equals(cattle.getSecondStage())) {
                                if ("heifer".equals(cattle.getStage())) {
                                    tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_heifer)));
                                } else {
                                    tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_non_lactating_cow)));
                                }
                            } else if ("pregnant".equals(cattle.getSecondStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_pregnant)));
                            } else if ("lactating_pregnant".equals(cattle.getSecondStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_lactating_pregnant)));
                            } else {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_female_lactating_cow)));
                            }
                            break;
                    }
                } else {
                    // MALES
                    if ("calf".equals(cattle.getStage())) {
                        if ("castrated".equals(cattle.getSecondStage())) {
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_castrated_calf)));
                        } else {
                            tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_calf)));
                        }
                    } else {
                        if ("castrated".equals(cattle.getSecondStage())) {
                            if ("weaner".equals(cattle.getStage())) {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_waener_castrated)));
                            } else {
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_bull_castrated)));
                            }
                        } else {
                            if ("weaner".equals(cattle.getStage()))
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_waener)));
                            else
                                tvStage.setText(String.format("%s%s", CattleUtils.formatTagLabel(cattle.getTagNo(), cattle.getName()), getResources().getString(R.string.event_male_bull)));
                        }
                    }
                }
            }
        }

        // The listener set in onCreateView fires for the selection the spinner makes once this
        // adapter is set. That is what shows the first section and, in edit mode, loads the event.
        eventType.setAdapter(new EventTypeAdapter(context, R.layout.spinner_dropdown_item, EventType.values(), disabledItems));

        // The five suggestion lists share one pattern. Each reads one column from every row of an
        // eventAdapter cursor, closes it and backs the AutoCompleteTextView with a plain
        // ArrayAdapter. The lists are snapshots taken here.
        List<String> semenList = new ArrayList<>();
        Cursor semenCursor = eventAdapter.getSemen();
        while (semenCursor.moveToNext()) {
            semenList.add(semenCursor.getString(semenCursor.getColumnIndexOrThrow("semen")));
        }
        CattleUtils.closeCursor(semenCursor);
        ArrayAdapter<String> semenAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, semenList);
        semen.setAdapter(semenAdapter);

        List<String> nameOfTechnicianList = new ArrayList<>();
        Cursor technicianCursor = eventAdapter.getTechnicians();
        while (technicianCursor.moveToNext()) {
            nameOfTechnicianList.add(technicianCursor.getString(technicianCursor.getColumnIndexOrThrow("name_of_technician")));
        }
        CattleUtils.closeCursor(technicianCursor);
        ArrayAdapter<String> technicianAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, nameOfTechnicianList);
        nameOfTechnician.setAdapter(technicianAdapter);

        List<String> treatedByList = new ArrayList<>();
        Cursor treatedByCursor = eventAdapter.getTreatedBy();
        while (treatedByCursor.moveToNext()) {
            treatedByList.add(treatedByCursor.getString(treatedByCursor.getColumnIndexOrThrow("treated_by")));
        }
        CattleUtils.closeCursor(treatedByCursor);
        ArrayAdapter<String> treatedByAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, treatedByList);
        treatedBy.setAdapter(treatedByAdapter);

        List<String> vaccineList = new ArrayList<>();
        Cursor vaccinesCursor = eventAdapter.getVaccines();
        while (vaccinesCursor.moveToNext()) {
            vaccineList.add(vaccinesCursor.getString(vaccinesCursor.getColumnIndexOrThrow("vaccination")));
        }
        CattleUtils.closeCursor(vaccinesCursor);
        ArrayAdapter<String> vaccinesAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, vaccineList);
        vaccination.setAdapter(vaccinesAdapter);

        List<String> nameList = new ArrayList<>();
        Cursor nameCursor = eventAdapter.getNames();
        while (nameCursor.moveToNext()) {
            nameList.add(nameCursor.getString(nameCursor.getColumnIndexOrThrow("name")));
        }
        CattleUtils.closeCursor(nameCursor);
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, nameList);
        name.setAdapter(nameAdapter);


        // Tags that start with a digit sort first, by integer value, and the rest follow
        // case-insensitively. For example "B1", "10", "a5", "2" sort as "2", "10", "a5", "B1",
        // because the letter tags both cast to 0 and fall back to NOCASE.
        String orderByClause = " CASE\n" +
                "    WHEN tag_no GLOB '[0-9]*' THEN 0\n" +
                "    ELSE 1\n" +
                "END, " +
                "CAST(tag_no AS INTEGER), tag_no COLLATE NOCASE ASC;";

        // Only active male animals are offered as father tags.
        String filter = "gender = '" + Gender.MALE.name() + "' and status='active'";

        maleCattleCursor = cattleAdapter.fetchAllRecordsOrderByTag(orderByClause, filter);

        // The father-tag suggestions stay backed by this live cursor, so it is handed to the
        // adapter and not closed here. It is closed in onDestroy.
        androidx.cursoradapter.widget.SimpleCursorAdapter maleCattleAdapter = new FatherTagCursorAdapter(getActivity(), R.layout.spinner_dropdown_item, maleCattleCursor);
        // The drop-down rows use the same item layout as the closed view.
        maleCattleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        fatherTag.setAdapter(maleCattleAdapter);
    }

    /**
     * Only passes the result on to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Once the total cattle count is 25 or more and the web subscription is not active, shows the
     * unlimited-cattle dialog instead of adding a row. Otherwise it inflates an add_child row with
     * a delete button, a live blank-tag marker and a gender highlight.
     */
    @OnClick(R.id.add_field_button)
    public void onAddField(View v) {
        if (WalletApplication.getTotalCattleCount() >= 25 && !WalletApplication.isSubscriptionWebActive()) {
            WalletApplication.showUnlimitedCattleDialog(requireContext());
        } else {
            LayoutInflater inflater = (LayoutInflater) WalletApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.add_child, null);
            rowView.findViewById(R.id.delete_button)
                    .setOnClickListener(view -> removeChildField(view));
            EditText nameEditText = (EditText) rowView.findViewById(R.id.name);
            nameEditText.addTextChangedListener(new SimpleTextWatcher(nameEditText) {
                @Override
                public void onTextChanged(EditText input, String text) {
                    if (CattleUtils.isBlankOrDot(CattleUtils.getTrimmedText(input))) {
                        nameEditText.setError("*");
                    } else {
                        nameEditText.setError(null);
                    }
                }
            });

            Spinner genderSpinner = (Spinner) rowView.findViewById(R.id.gender);
            genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The item text is lower-cased, so a row left on the "gender *" prompt is
                    // coloured with the accent. Any real gender restores the primary colour.
                    String genderValue = genderSpinner.getSelectedItem().toString().toLowerCase();
                    // Find the TextView within the spinner layout
                    TextView selectedTextView = (TextView) genderSpinner.getSelectedView();

                    if (selectedTextView != null) {

                        if (genderValue.equals("gender *")) {
                            selectedTextView.setError("");
                            selectedTextView.setTextColor(getResources().getColor(R.color.theme_accent));
                        } else {
                            selectedTextView.setError(null);
                            selectedTextView.setTextColor(getResources().getColor(R.color.theme_primary));
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing
                }
            });
            // Add the new row before the add field button, which stays shown for a further calf
            // (twins).
            parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount() - 1);
        }
    }

    /**
     * Needed so that the save and home items reach onOptionsItemSelected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The inflated menu supplies the menu_save item handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    /**
     * Inflates and binds the form, stores cattleUid and colours the header row: accent for a
     * FEMALE animal, primary otherwise. It then installs the type listener, the four date pickers
     * and the live required-field checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_event, container, false);
        ButterKnife.bind(this, root);
        cattleUid = requireActivity().getIntent().getStringExtra("cattleUid");
        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        if (cursor != null) {
            String genderValue = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
            if (Gender.FEMALE.name().equals(genderValue))
                tvRow.setBackgroundResource(R.color.theme_accent);
            else
                tvRow.setBackgroundResource(R.color.theme_primary);
        }
        CattleUtils.closeCursor(cursor);
        // Each selection validates the type and updates the sections. It then either reloads the
        // stored event (edit mode) or prefills the latest service date (new event).
        eventType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                EventType selectedEvent = getSelectedEventType();
                validateEventType(selectedEvent);
                updateFormVisibility(selectedEvent);
                // The event is reloaded from the database on each selection. When the stored type
                // differs from the current position, setSelection below fires this listener again,
                // so the fill runs a second time with the right sections shown.
                if (eventUid != null) {
                    Cursor cursor = eventAdapter.getEvent(eventUid);
                    if (cursor == null) {
                        // If the event no longer exists the whole form is hidden and a warning
                        // toast is shown.
                        root.setVisibility(View.GONE);
                        CattleUtils.showWarnToast(getString(R.string.event_nolonger_exists));
                    } else {
                        CattleEvent event = eventAdapter.buildModelInstance(cursor);
                        name.setText(event.getName());
                        date.setText(event.getDate());
                        serviceDate.setText(event.getServiceDate());
                        deliveryDate.setText(event.getDeliveryDate());
                        returnDate.setText(event.getReturnDate());
                        notes.setText(event.getNotes());
                        semen.setText(event.getSemen());
                        nameOfTechnician.setText(event.getNameOfTechnician());
                        symptoms.setText(event.getSymptoms());
                        diagnosis.setText(event.getDiagnosis());
                        treatedBy.setText(event.getTreatedBy());
                        vaccination.setText(event.getVaccination());
                        calfTagNo.setText(event.getCalfTagNo());
                        weighedResult.setText(event.getWeighedResult() + "");
                        fatherTag.setText(event.getFatherTag());
                        eventType.setSelection(selectEventTypePosition(eventType, event.getType()));
                        eventType.setEnabled(false);
                        // Fills in a computed return date only for an insemination whose stored
                        // return date is blank.
                        if (EventType.INSEMINATED.name().equals(event.getType()) && CattleUtils.isBlankOrDot(event.getReturnDate()))
                            updateReturnDate();
                        CattleUtils.closeCursor(cursor);
                        // Edit mode shows calf tags as plain text and hides the calf rows and the
                        // add button, because updateEvent stores that text and creates no calves.
                        calfTagNoLayout.setVisibility(View.VISIBLE);
                        piglet_warning.setVisibility(View.GONE);
                        parentLinearLayout.setVisibility(View.GONE);
                        addFieldButton.setVisibility(View.GONE);
                    }
                } else {
                    // For a new event, every type selection reloads the latest service date and
                    // recomputes the delivery date, which overwrites any service date picked
                    // earlier.
                    Cursor cursor = eventAdapter.getLatestServiceRecord(cattleUid);
                    if (cursor != null) {
                        serviceDate.setText(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                        textView.setText(getString(R.string.label_latest_service_date));
                        updateDeliveryDate();
                    } else {
                        textView.setText(getString(R.string.label_no_latest_service_date));
                    }
                    CattleUtils.closeCursor(cursor);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
        // Each date field opens its own picker, and each picker's callback writes the date into
        // that field through the shared mCalendar.
        DatePickerDialog.OnDateSetListener onBirthDateSet = (DatePicker view, int year, int month, int day) -> onBirthDateSet(view, year, month, day);
        date.setOnClickListener((v) -> showBirthDatePicker(onBirthDateSet, v));
        DatePickerDialog.OnDateSetListener onServiceDateSet = (DatePicker view, int year, int month, int day) -> onServiceDateSet(view, year, month, day);
        serviceDate.setOnClickListener((v) -> showServiceDatePicker(onServiceDateSet, v));
        DatePickerDialog.OnDateSetListener onDeliveryDateSet = (DatePicker view, int year, int month, int day) -> onDeliveryDateSet(view, year, month, day);
        deliveryDate.setOnClickListener((v) -> showDeliveryDatePicker(onDeliveryDateSet, v));
        DatePickerDialog.OnDateSetListener onReturnDateSet = (DatePicker view, int year, int month, int day) -> onReturnDateSet(view, year, month, day);
        returnDate.setOnClickListener((v)-> showReturnDatePicker(onReturnDateSet, v));
        // Live required-field errors for the fields saveEvent checks. Errors appear as the user
        // types, before any save attempt.
        addRequiredWatcher(date, dateLayout);
        addRequiredWatcher(semen, semenLayout);
        addRequiredWatcher(nameOfTechnician, nameOfTechnicianLayout);
        addRequiredWatcher(diagnosis, diagnosisLayout);
        addRequiredWatcher(treatedBy, treatedByLayout);
        addRequiredWatcher(vaccination, vaccinationLayout);
        addRequiredWatcher(weighedResult, weighedResultLayout);
        addRequiredWatcher(name, nameLayout);
        return root;
    }

    /**
     * Closes the cursor that backs the father-tag suggestions, opened in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        CattleUtils.closeCursor(maleCattleCursor);
        super.onDestroy();
    }

    /**
     * Home leaves through leaveScreen, and save runs the full validate-and-store path in
     * saveEvent. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                leaveScreen();
                return true;
            case R.id.menu_save:
                saveEvent();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
