/*
 * Drives a form that creates a new milk record or, when milkId is set, edits an existing one.
 * onCreateView binds the views and wires the listeners. Choosing a milk type shows or hides the
 * count field and the cattle spinner, and in edit mode it loads the stored record into the form.
 * Text watchers flag empty required fields and keep total equal to am + noon + pm.
 * onActivityCreated then fills the milk-type options and the cow spinner. The save menu item runs
 * saveMilk, which validates the form and passes to createMilkRecord. That method checks for
 * duplicates and then inserts the record or hands off to updateMilkRecord, and on success it
 * finishes the host activity.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import enums.SyncStatus;

import app.util.CattleUtils;
import app.util.SimpleTextWatcher;

import model.TimeUtils;
import model.MilkRecord;

public class CreateMilkFragment extends Fragment {

    /**
     * Id of the record being edited; null means a new record is inserted. It decides the title,
     * which duplicate check runs, and whether stored values are loaded into the form.
     */
    String milkId;
    /**
     * Lets the cattle spinner listener restore the stored cattle only on its first call in edit
     * mode, so later user choices are not overwritten.
     */
    boolean initialLoad = true;

    /**
     * Filled by CattleUtils.fillAnimalSpinnerByMode. Keys are cattle ids and values are the labels
     * matched against spinner items, since cattleMap.get(id) is passed to findSpinnerPosition.
     * LinkedHashMap keeps the insertion order.
     */
    LinkedHashMap<String, String> cattleMap = new LinkedHashMap<>();
    List<String> cattleNames = new ArrayList<>();

    /**
     * Holds the picked date and starts at the current time. Both picker dialogs open on it, and
     * onDatePicked writes into it before updateDateText formats it.
     */
    private final Calendar calendar = Calendar.getInstance();

    @BindView(R.id.cattleSpinner)
    CustomSearchableSpinner cattleSpinner;


    /**
     * Singleton adapters shared by the load, duplicate-check, insert and update paths.
     */
    private MilkAdapter milkAdapter = MilkAdapter.getInstance();
    private CattleAdapter cattleAdapter = CattleAdapter.getInstance();

    // ________________________________DATE PICKER________________________________________________
    private void onDatePicked(DatePicker view, int i, int i1, int i2) {
        // DatePicker reports the month zero-based, the same as Calendar.MONTH, so i1 is stored
        // unchanged; picking 5 March arrives as (year, 2, 5).
        calendar.set(Calendar.YEAR, i);
        calendar.set(Calendar.MONTH, i1);
        calendar.set(Calendar.DAY_OF_MONTH, i2);
        // Rewrites the date field from the calendar, which also clears any required-field error on
        // it.
        updateDateText(date);
    }

    //Edit Texts
    private void showDatePicker(DatePickerDialog.OnDateSetListener dateSetListener, View view) {
        // The dialog opens on the calendar's current date, so reopening it shows the last pick.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Capping the picker at the current time keeps future dates from being chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    //Layouts
    private void showDateLayoutPicker(DatePickerDialog.OnDateSetListener dateLayoutSetListener, View view) {
        // Same dialog as showDatePicker, opened from a tap on the surrounding layout; both use the
        // same listener.
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), AlertDialog.THEME_HOLO_LIGHT, dateLayoutSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    public CreateMilkFragment() {
        // Required empty public constructor
    }

    public static CreateMilkFragment newInstance() {
        return new CreateMilkFragment();
    }

    // ___________________________Start Main________________________

    private void saveMilk() {
        System.out.println("Saving milk=======================================");

        // Every field is read and trimmed up front, before validation, so the same strings are
        // checked and then stored.
        String dateString = CattleUtils.getTrimmedText(date);
        String amountString = CattleUtils.getTrimmedText(am);
        String noonString = CattleUtils.getTrimmedText(noon);
        String pmString = CattleUtils.getTrimmedText(pm);
        String totalString = CattleUtils.getTrimmedText(total);
        String consumedString = CattleUtils.getTrimmedText(consumed);
        String countString = CattleUtils.getTrimmedText(count);
        String notesString = CattleUtils.getTrimmedText(notes);
        Context context = getContext();
        String selectedMilk = getSelectedMilkType();
        String cattleKey = getSelectedCattleId();

        // V A L I D A T E
        boolean validDate = validateText(date, dateLayout);
        // Each validator is called on its own line rather than inside one && chain, so all of them
        // run and every invalid field shows its error at once.
        boolean validTotal = validateText(total, totalLayout);
        boolean validConsumed = validateText(consumed, consumedLayout);
        boolean validCount = validateText(count, countLayout);
        boolean validMilkType = validateMilkType();
        // validateCattle and validateText both return false for hidden widgets. For that reason
        // the cattle and count results are checked only in the branch where that widget is shown.
        boolean validCattle = validateCattle(cattleKey);
        // Fields required for both milk types; the placeholder type fails validMilkType, so it
        // always ends at the warning toast.
        boolean validFields = validDate && validMilkType && validTotal && validConsumed;
        System.out.println("Milk Type: " + selectedMilk + "Must: " + validFields);
        // Individual milk also needs a chosen cattle; any other type (whole farm) also needs a
        // count.
        if (selectedMilk.equals(getString(R.string.individual_milk))) {
            if (validFields && validCattle) {
                createMilkRecord(cattleKey, dateString, selectedMilk, totalString,
                        consumedString, countString, context,
                        amountString, noonString, pmString, notesString);
                return;
            }
        } else {
            if (validFields && validCount) {
                System.out.println("In else:");
                createMilkRecord(cattleKey, dateString, selectedMilk, totalString,
                        consumedString, countString, context,
                        amountString, noonString, pmString, notesString);
                return;
            }
        }
        // Reached whenever a required check fails; the fields themselves already show their
        // errors.
        CattleUtils.showWarnToast(getString(R.string.title_fill_required)); // Indicate fields to be filled
    }

    private void createMilkRecord(String cattleId, String dateString, String selectedMilk, String totalString,
                                  String consumedString, String countString,
                                  Context context, String amString, String noonString,
                                  String pmString, String notesString) {
        // Number parsing or database failures thrown below are caught here and shown as a generic
        // warning.
        try {
            // Edit mode checks for duplicates only when the date changes, so the record being
            // edited never counts as a duplicate of itself.
            if (milkId != null) {
                // The stored date is read so that saving an edit without changing its date skips
                // the duplicate check.
                Cursor milkCursor = milkAdapter.getMilk(milkId);
                String originalDate = null;
                if (milkCursor != null) {
                    originalDate = milkAdapter.buildModelInstance(milkCursor).getDate();
                    CattleUtils.closeCursor(milkCursor);
                }
                // If the stored record cannot be read, originalDate stays null, dateString never
                // equals it, and the duplicate check runs.
                if (!dateString.equals(originalDate)
                        && milkAdapter.milkRecordExistsByDateAndType(cattleId, dateString, selectedMilk, context)) {
                    CattleUtils.showWarnToast("Milk record already exists for the selected date and type/cattle!");
                    return;
                }
                updateMilkRecord(cattleId, dateString, selectedMilk, totalString,
                        consumedString, countString, context, amString,
                        noonString, pmString, notesString);
                return;
            }
            // check if milk record exists for this date and type or cattle
            if (milkAdapter.milkRecordExistsByDateAndType(cattleId, dateString, selectedMilk, context)) {
                CattleUtils.showWarnToast("Milk record already exists for the selected date and type/cattle!");
                return;
            }

            // parse values once
            float am = CattleUtils.isBlankOrDot(amString) ? 0f : Float.parseFloat(amString);
            float noon = CattleUtils.isBlankOrDot(noonString) ? 0f : Float.parseFloat(noonString);
            float pm = CattleUtils.isBlankOrDot(pmString) ? 0f : Float.parseFloat(pmString);

            // create milk record
            MilkRecord record = new MilkRecord();
            record.setDate(dateString);
            record.setAm(am);
            record.setNoon(noon);
            record.setPm(pm);
            // Consumed and total are parsed without a blank check because validation required
            // them. A non-numeric value throws and lands in the catch.
            record.setConsumed(Float.parseFloat(consumedString));
            record.setTotal(Float.parseFloat(totalString));
            // New records start as NOT_SYNCED, which updateMilkRecord later checks through
            // isSynced.
            record.setSyncStatus(SyncStatus.NOT_SYNCED.name());
            record.setNotes(notesString);

            // For individual milk the full cattle model is loaded and attached. The type string
            // "INDIVIDUAL" is what onCreateView matches when it reloads the record.
            if (getString(R.string.individual_milk).equals(selectedMilk) && !CattleUtils.isBlankOrDot(cattleId)) {
                Cursor cursor = cattleAdapter.getCattle(cattleId);
                record.setCattle(cattleAdapter.buildModelInstance(cursor));
                record.setType("INDIVIDUAL");
                CattleUtils.closeCursor(cursor);
            } else {
                // Farm records carry a head count instead of a cattle; the count field is
                // pre-filled with the number of active cows.
                record.setType("FARM");
                record.setCount(Integer.parseInt(countString));
            }

            record.setTimestamp(TimeUtils.currentTimestamp());
            // Insert-only; updates go through updateMilkRecord.
            milkAdapter.addRecord(record, DatabaseAdapter.UpdateMethod.insert);

            // Finishes the host activity directly rather than via exitFragment, then confirms with
            // a toast.
            requireActivity().finish();
            CattleUtils.showSuccessToast(getString(R.string.title_milk_created));

        } catch (Exception e) {
            // Uses the context passed in by saveMilk for the message.
            CattleUtils.showWarnToast(context.getString(R.string.something_wrong));
        }
    }

    private void showSpinner(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
    }

    private void showLayout(TextInputLayout inputLayout) {
        inputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The format is yyyy-MM-dd with Locale.US, so the digits stay ASCII on any device locale; this
     * string is both stored and compared in the duplicate check.
     */
    private void updateDateText(TextInputEditText date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setText(simpleDateFormat.format(calendar.getTime()));
        date.setError(null);
    }

    private void updateMilkRecord(String cattleId, String dateString, String selectedMilk,
                                  String totalString, String consumedString, String countString,
                                  Context context, String amString, String noonString, String pmString,
                                  String notesString) {
        // Records that are already synced can be edited only with the edit-records permission;
        // unsynced records can always be edited.
        if (milkAdapter.isSynced(milkId) && !WalletApplication.hasPermission(WalletApplication.PERMISSION_EDIT_RECORDS)) {
            // The message names the missing permission between the two string resources.
            CattleUtils.showWarnToast(context.getString(R.string.not_allowed) + WalletApplication.PERMISSION_EDIT_RECORDS + getString(R.string.ask_farm_owner));
        } else {
            // parse values once
            float am = CattleUtils.isBlankOrDot(amString) ? 0f : Float.parseFloat(amString);
            float noon = CattleUtils.isBlankOrDot(noonString) ? 0f : Float.parseFloat(noonString);
            float pm = CattleUtils.isBlankOrDot(pmString) ? 0f : Float.parseFloat(pmString);

            // Keys are column names; the total is written to the "amount" column.
            ContentValues cv = new ContentValues();
            cv.put("date", dateString);
            cv.put("am", am);
            cv.put("noon", noon);
            cv.put("pm", pm);
            cv.put("notes", notesString);

            // cattle_id is written only for individual milk with a real selection.
            if (getString(R.string.individual_milk).equals(selectedMilk) && !CattleUtils.isBlankOrDot(cattleId)) {
                cv.put("cattle_id", cattleId);
            }
            cv.put("amount", Double.parseDouble(totalString));
            cv.put("consumed", Double.parseDouble(consumedString));
            // count is written only for whole-farm milk.
            if (getString(R.string.whole_farm).equals(selectedMilk)) {
                cv.put("count", Integer.parseInt(countString));
            }

            // Updates the row with id milkId, then closes the screen the same way an insert does.
            milkAdapter.updateRecord(milkId, cv);
            requireActivity().finish();
            CattleUtils.showSuccessToast(getString(R.string.title_milk_updated));
        }
    }

    private boolean validateCattle(String cattleKey) {
        boolean validCattle = false;
        // Returns false without marking anything when the spinner is hidden, which happens for
        // every type except individual.
        if (cattleSpinner.getVisibility() == View.VISIBLE) {
            TextView selectedCattleSpinner = (TextView) cattleSpinner.getSelectedView();
            // A blank key or the key "default" means no cattle was chosen.
            if (CattleUtils.isBlankOrDot(cattleKey) || cattleKey.equals("default")) {
                // The red border and error text are applied only when creating; in edit mode an
                // empty choice still returns false but stays unmarked.
                if (milkId == null) {
                    // Highlight border to red
                    cattleSpinner.setBackgroundResource(R.drawable.error_bg_spinner);
                    if (selectedCattleSpinner != null) {
                        selectedCattleSpinner.setError(getString(R.string.required_message), null);
                        selectedCattleSpinner.setTextColor(getResources().getColor(R.color.theme_accent));
                    }
                }
            } else {
                validCattle = true;
                // Reset spinner background
                cattleSpinner.setBackgroundResource(R.drawable.spinner_background);
                if (selectedCattleSpinner != null) {
                    selectedCattleSpinner.setError(null);
                }
            }
        }
        return validCattle;
    }

    /**
     * A hidden layout returns false and gets no error, so fields that do not apply are never
     * flagged.
     */
    private boolean validateText(EditText editText, TextInputLayout textLayout) {
        boolean valid = false;
        if (textLayout.getVisibility() == View.VISIBLE) {
            // A lone "." counts as blank, the same rule the parsers use.
            if (!CattleUtils.isBlankOrDot(editText.getText().toString())) {
                valid = true;
                textLayout.setError(null);
            } else {
                textLayout.setError(getString(R.string.required_message));
            }
        }
        return valid;
    }

    /**
     * The placeholder option at index 0 is the only invalid choice; this is also called on each
     * selection change to update the highlight.
     */
    private boolean validateMilkType() {
        TextView selectedMilkSpinner = (TextView) milkType.getSelectedView();
        boolean validated;
        if (getSelectedMilkType().equals(getResources().getString(R.string.no_milk_type_selected))) {
            validated = false;
            milkType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (selectedMilkSpinner != null) {
                selectedMilkSpinner.setError(getString(R.string.required_message), null);
                selectedMilkSpinner.setTextColor(getResources().getColor(R.color.theme_accent));
            }
        } else {
            validated = true;
            milkType.setBackgroundResource(R.drawable.spinner_background_default);
            if (selectedMilkSpinner != null) {
                selectedMilkSpinner.setError(null);
            }
        }
        return validated;
    }

    /**
     * Gives live feedback as the user types; saveMilk still re-checks through validateText.
     */
    private void addRequiredWatcher(EditText other, TextInputLayout layout) {
        other.addTextChangedListener(new SimpleTextWatcher(other) {
            @Override
            public void onTextChanged(EditText editText, String query) {
                String error;
                if (CattleUtils.isBlankOrDot(CattleUtils.getTrimmedText(editText))) {
                    error = getString(R.string.required_message);
                } else {
                    error = null;
                }
                layout.setError(error);

            }
        });
    }

    // ___________________________End Main________________________

    // _____________________________  Start Main Helpers   ____________________________________

    private void exitFragment() {
        // When launched with ACTION_INSERT_OR_EDIT, the fragment reports RESULT_OK and finishes;
        // otherwise it returns to the previous fragment.
        if (requireActivity().getIntent().getAction() != null && requireActivity().getIntent().getAction().equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns the last index whose item equals value, or 0 (the placeholder) if none does; with
     * [placeholder, whole farm, individual], individual gives 2.
     */
    private int findSpinnerPosition(Spinner spinner, String value) {
        int res = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps the spinner's current item back to its cattle id through cattleMap.
     */
    private String getSelectedCattleId() {
        return CattleUtils.getSelectedKey(cattleMap, cattleSpinner);
    }

    private String getSelectedMilkType() {
        return milkType.getSelectedItem().toString();
    }


    /**
     * Update visible fields based on the selected milk type.
     */
    private void updateFormForMilkType(String selectedMilk) {
        // Whole farm shows count; individual shows the cattle spinner and the prompt and returns
        // early so they stay visible. Every other path falls through to hide them.
        if (getString(R.string.whole_farm).equals(selectedMilk)) {
            // Farm-level milk (no specific cattle)
            showLayout(countLayout);
        } else if (getString(R.string.individual_milk).equals(selectedMilk)) {
            // Individual cattle milk
            showSpinner(cattleSpinner);
            hideLayout(countLayout);
            cowMilked.setVisibility(View.VISIBLE);
            return;
        } else {
            // No type selected
            hideLayout(countLayout);
        }

        // Hide cattle selection
        hideSpinner(cattleSpinner);
        cowMilked.setVisibility(View.GONE);
    }

    private void hideSpinner(Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    private void hideLayout(TextInputLayout inputLayout) {
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * Sums am, noon and pm into total; am "3.5", noon "" and pm "2" give "5.5", and all blank give
     * "0.0". A parse failure is only logged, and total keeps its last value.
     */
    public void updateTotal() {

        String amString = CattleUtils.getTrimmedText(am);
        String noonString = CattleUtils.getTrimmedText(noon);
        String pmString = CattleUtils.getTrimmedText(pm);

        try {
            float am = CattleUtils.isBlankOrDot(amString) ? 0 : Float.parseFloat(amString);
            float noon = CattleUtils.isBlankOrDot(noonString) ? 0 : Float.parseFloat(noonString);
            float pm = CattleUtils.isBlankOrDot(pmString) ? 0 : Float.parseFloat(pmString);
            // Setting total also fires its required watcher, which clears its error once the field
            // has text.
            this.total.setText("" + (pm + am + noon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes total on each change of the given field.
     */
    public void addTotalWatcher(EditText other, TextInputLayout layout) {
        other.addTextChangedListener(new SimpleTextWatcher(other) {
            @Override
            public void onTextChanged(EditText editText, String query) {
                updateTotal();
            }
        });
    }


    // _____________________________END Main Helpers______________________________________

    @BindView(R.id.notes)
    TextInputEditText notes;

    // ______________________________M A I N_______________________

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The application context supplies the spinner adapter and the colours below.
        Context context = WalletApplication.getAppContext();
        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
        // The title depends on milkId, so milkId must be set before this runs.
        appCompatActivity.getSupportActionBar().setTitle(milkId != null ?
                R.string.title_activity_edit_milk : R.string.title_activity_new_milk);

        // Fill Milk Types
        List<String> milkOptions = new ArrayList<>();
        // The placeholder goes at index 0, and validateMilkType rejects it.
        milkOptions.add(0, getResources().getString(R.string.no_milk_type_selected));
        milkOptions.add(getResources().getString(R.string.whole_farm));
        milkOptions.add(getResources().getString(R.string.individual_milk));
        // This local ArrayAdapter hides the MilkAdapter field of the same name inside this method.
        ArrayAdapter<String> milkAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, milkOptions);
        milkType.setAdapter(milkAdapter);

        Cursor cursor;
        if (milkId == null) {
            // New records list only active female cows; the cursor's row count pre-fills the farm
            // head count.
            cursor = cattleAdapter.fetchAllRecords("gender = 'FEMALE' AND stage = 'cow' AND status = 'active'");
            if (cursor != null) {
                this.count.setText("" + cursor.getCount()); // Number of active cows
                // With no cows, the prompt turns into a warning in the accent colour.
                if (cursor.getCount() == 0) {
                    cowMilked.setText(
                        "Cannot populate cows in the field below. " +
                        "No cows found. " +
                        "Have you added any cows yet?"
                    );
                    cowMilked.setTextColor(context.getResources().getColor(R.color.theme_accent));
                } else {
                    cowMilked.setText("Select cow milked. *");
                    cowMilked.setTextColor(context.getResources().getColor(R.color.bpLight_gray));
                }
            }
        } else {
            // Edit mode drops the active filter, so a cow that is no longer active still appears
            // and can be preselected.
            cursor = cattleAdapter.fetchAllRecords("gender = 'FEMALE' AND stage = 'cow' ");
        }
        // Fills cattleMap, cattleNames and the spinner from the cursor, with the select-cattle
        // label as the placeholder entry.
        CattleUtils.fillAnimalSpinnerByMode(cattleMap, cattleNames, cattleSpinner, cursor, getString(R.string.select_cattle), requireContext(), false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this the fragment's menu callbacks below would not be called.
        super.onCreate(savedInstanceState);
        /* Respond to menu */
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_create_milk, container, false);
        // Populates every @BindView field; the listeners below use those fields, so binding must
        // come first.
        ButterKnife.bind(this, rootView);

        milkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Runs on each type change: the highlight and visible fields follow the new
                // choice.
                String selectedMilk = getSelectedMilkType();
                validateMilkType();
                updateFormForMilkType(selectedMilk);

                // In edit mode the stored record is reloaded into the fields each time this fires.
                if (milkId != null) {

                    Cursor cursor = milkAdapter.getMilk(milkId);
                    // If the record can no longer be read, the whole form is hidden and a warning
                    // is shown.
                    if (cursor == null) {
                        rootView.setVisibility(View.GONE);
                        CattleUtils.showWarnToast(getString(R.string.milk_nolonger_exists));
                    } else {
                        MilkRecord record = milkAdapter.buildModelInstance(cursor);
                        date.setText(record.getDate());
                        am.setText("" + record.getAm());
                        noon.setText("" + record.getNoon());
                        pm.setText("" + record.getPm());

                        total.setText("" + record.getTotal());
                        consumed.setText("" + record.getConsumed());
                        count.setText("" + record.getCount());
                        notes.setText(record.getNotes());

                        // Selecting the stored type fires this listener once more. The fields are
                        // refilled and the same position is selected again, and an unchanged
                        // position fires no further call.
                        if ("INDIVIDUAL".equals(record.getType())) {
                            milkType.setSelection(findSpinnerPosition(milkType, getString(R.string.individual_milk)));
                        } else {
                            milkType.setSelection(findSpinnerPosition(milkType, getString(R.string.whole_farm)));
                        }
                        // The milk type cannot change while editing.
                        milkType.setEnabled(false);
                        CattleUtils.closeCursor(cursor);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Updates the cattle highlight for the new selection.
                String selectedCattle = CattleUtils.getSelectedKey(cattleMap, cattleSpinner);
                validateCattle(selectedCattle);

                // First call in edit mode only: selects the cattle stored on the record.
                if (milkId != null && initialLoad) {
                    Cursor milkCursor = milkAdapter.getMilk(milkId);
                    if (milkCursor != null) {
                        // Reads cattle_id from the stored row, turns it into its label through
                        // cattleMap, and selects that label's position.
                        String selectedCattleId = milkCursor.getString(milkCursor.getColumnIndexOrThrow("cattle_id"));
                        if (!CattleUtils.isBlankOrDot(selectedCattleId)) {
                            int position1 = CattleUtils.findSpinnerPosition(cattleSpinner, cattleMap.get(selectedCattleId));
                            cattleSpinner.setSelection(position1);
                        }
                        CattleUtils.closeCursor(milkCursor);
                    }
                    // Cleared even when no cattle was found, so the restore is tried only once.
                    initialLoad = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //Edit Texts
        DatePickerDialog.OnDateSetListener dateSetListener = this::onDatePicked;
        // Tapping either the field or its layout opens the same date picker.
        date.setOnClickListener(i -> showDatePicker(dateSetListener, i));

        // Layouts
        dateLayout.setOnClickListener(i -> showDateLayoutPicker(dateSetListener, i));

        // R E Q U I R E D  T E X T  F I E L D S
        addRequiredWatcher(date, dateLayout);
        // Typing in am, noon or pm recomputes total.
        addTotalWatcher(am, amLayout);
        addTotalWatcher(noon, noonLayout);
        addTotalWatcher(pm, pmLayout);
        // Required fields show an error while they are blank.
        addRequiredWatcher(total, totalLayout);
        addRequiredWatcher(consumed, consumedLayout);
        addRequiredWatcher(count, countLayout);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            // Save runs validation and then an insert or update.
            case R.id.menu_save:
                saveMilk();
                return true;
            // The up arrow leaves through exitFragment, which returns a result when launched for
            // insert-or-edit.
            case android.R.id.home:
                exitFragment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // _________ D E C L A R E   D O M   V I E W S   ( B u t t e r K n i f e )  _______________________________
    @BindView(R.id.date)
    TextInputEditText date;
    /**
     * The prompt above the cattle spinner; it is shown only for individual milk and warns when no
     * cows exist.
     */
    @BindView(R.id.cowMilked)
    TextView cowMilked;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    /**
     * Options are the placeholder, whole farm and individual, filled in onActivityCreated.
     */
    @BindView(R.id.milkType)
    Spinner milkType;
    @BindView(R.id.totalLayout)
    TextInputLayout totalLayout;
    @BindView(R.id.total)
    TextInputEditText total;
    @BindView(R.id.consumedLayout)
    TextInputLayout consumedLayout;
    @BindView(R.id.consumed)
    TextInputEditText consumed;
    /**
     * Visible only for whole-farm milk; validateText reports it invalid while hidden.
     */
    @BindView(R.id.countLayout)
    TextInputLayout countLayout;
    @BindView(R.id.count)
    TextInputEditText count;


    // A M / N O O N / P M
    @BindView(R.id.amLayout)
    TextInputLayout amLayout;
    /**
     * Morning, noon and evening amounts; a blank or "." counts as 0 in the total and when saving.
     */
    @BindView(R.id.am)
    TextInputEditText am;
    @BindView(R.id.noonLayout)
    TextInputLayout noonLayout;
    @BindView(R.id.noon)
    TextInputEditText noon;
    @BindView(R.id.pmLayout)
    TextInputLayout pmLayout;
    @BindView(R.id.pm)
    TextInputEditText pm;
}
