/*
 * Builds, fills and saves the animal form. onCreateView binds the views and loads the three
 * fixed-choice spinners, the date pickers, the parent-tag fields and the breed and group spinners.
 * When the host intent carries "cattleUid", showCattle then loads that animal into the form. The
 * save menu item runs save, which checks the tag and date of birth and turns the form into a
 * Cattle via readForm. It then inserts the animal, or writes the toValues columns over the
 * existing row, and closes the activity. GENDERS, STAGES and SOURCES hold the stored values behind
 * the spinner positions.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.app.DatePickerDialog;
import android.content.ContentValues;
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
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.db.cursor_adaptors.FatherTagCursorAdapter;
import com.zallevex.cattle_manager.db.cursor_adaptors.MotherTagCursorAdapter;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;

import app.util.CattleUtils;
import enums.ListType;
import model.Breed;
import model.Cattle;
import model.Group;

/**
 * The animal form: a new animal when the host's intent has no "cattleUid", else that animal to
 * edit. The tag must be given and not be another animal's; the date of birth must be given.
 */
public class CreateCattleFragment extends Fragment {

    /**
     * These fields are filled by ButterKnife.bind in onCreateView and are null before that call.
     */
    TextInputEditText name;
    TextInputLayout nameLayout;
    TextInputEditText tagNo;
    TextInputLayout tagNoLayout;
    TextInputEditText dob;
    TextInputLayout dobLayout;
    TextInputEditText farmEntryDate;
    TextInputLayout farmEntryDateLayout;
    TextInputEditText otherCattleSource;
    TextInputEditText notes;
    TextInputLayout otherCattleSourceLayout;
    Spinner gender;
    TextInputEditText weight;
    TextInputLayout weightLayout;
    Spinner stage;
    Spinner addCase;
    CustomSearchableSpinner breed;
    TextInputLayout motherTagLayout;
    AutoCompleteTextView motherTag;
    TextInputLayout fatherTagLayout;
    AutoCompleteTextView fatherTag;
    CustomSearchableSpinner group;

    /**
     * Each array runs parallel to the labels passed to setChoices for its spinner: position i
     * shows the i-th label and stores the i-th value. For example, stage position 3 shows the cows
     * label and stores "cow". Reordering one list without the other saves the wrong values.
     */
    static final String[] GENDERS = {"FEMALE", "MALE"};
    static final String[] STAGES = {"calf", "weaner", "heifer", "cow", "steer", "bull"};
    static final String[] SOURCES = {"BORN", "PURCHASED", "OTHER"};

    /**
     * The adapter is fetched once, when the fragment object is constructed.
     */
    private final CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    /**
     * Breed and group keys in spinner order, filled in onCreateView. showCattle and readForm use
     * them to map between spinner positions and uids.
     */
    private final LinkedHashMap<String, String> breeds = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> groups = new LinkedHashMap<>();
    /**
     * Null for a new animal, otherwise the uid being edited. It decides both the duplicate-tag
     * check and insert versus update in save.
     */
    private String cattleUid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and the save item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_cattle, container, false);
        ButterKnife.bind(this, view);
        setChoices(gender, R.string.female, R.string.male);
        setChoices(stage, R.string.calves, R.string.weaners, R.string.heifers, R.string.cows, R.string.steers, R.string.bulls);
        setChoices(addCase, R.string.born_of_farm, R.string.purchased, R.string.other_source);
        addCase.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes SOURCES, so only the third entry, OTHER, shows the
                // free-text source field.
                otherCattleSourceLayout.setVisibility("OTHER".equals(SOURCES[position]) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        pickDate(dob);
        pickDate(farmEntryDate);
        motherTag.setAdapter(new MotherTagCursorAdapter(getContext(), R.layout.spinner_dropdown_item, null));
        fatherTag.setAdapter(new FatherTagCursorAdapter(getContext(), R.layout.spinner_dropdown_item, null));
        CattleUtils.fillFilterSpinner(breeds, new ArrayList<>(), breed, BreedAdapter.getInstance().fetchAllRecords(null, null, "name"), getString(R.string.select_breed), getContext(), ListType.BREEDS.name(), false);
        CattleUtils.fillFilterSpinner(groups, new ArrayList<>(), group, GroupAdapter.getInstance().fetchAllRecords(null, null, "name"), getString(R.string.select_group), getContext(), ListType.GROUPS.name(), false);
        // The uid is read only after the breed and group maps are filled, because showCattle looks
        // up spinner positions in them.
        cattleUid = requireActivity().getIntent().getStringExtra("cattleUid");
        if (cattleUid != null) {
            showCattle();
        }
        return view;
    }

    private void setChoices(Spinner spinner, int... labels) {
        String[] texts = new String[labels.length];
        for (int i = 0; i < labels.length; i++) texts[i] = getString(labels[i]);
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.spinner_dropdown_item, texts));
    }

    /**
     * A tap opens a date picker that starts on today and is capped at today, so no future date can
     * be picked. The chosen day is written as CattleUtils.formatIsoDate formats it.
     */
    private void pickDate(EditText field) {
        field.setOnClickListener(v -> {
            Calendar today = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
                Calendar picked = Calendar.getInstance();
                // DatePickerDialog and Calendar both count months from zero, so the month passes
                // through unchanged.
                picked.set(year, month, day);
                field.setText(CattleUtils.formatIsoDate(picked.getTime()));
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
            dialog.show();
        });
    }

    private void showCattle() {
        // The cursor is turned into a Cattle and closed before any view is filled.
        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        Cattle cattle = cattleAdapter.buildModelInstance(cursor);
        CattleUtils.closeCursor(cursor);
        tagNo.setText(cattle.getTagNo());
        name.setText(cattle.getName());
        dob.setText(cattle.getDob());
        farmEntryDate.setText(cattle.getFarmEntryDate());
        // A weight of zero or less shows as an empty field, matching readForm, which stores 0 for
        // a blank field.
        weight.setText(cattle.getWeight() > 0 ? CattleUtils.formatNumber(cattle.getWeight()) : "");
        notes.setText(cattle.getNotes());
        motherTag.setText(cattle.getMotherTag());
        fatherTag.setText(cattle.getFatherTag());
        // A stored value missing from the array gives indexOf -1, which Math.max turns into
        // position 0.
        gender.setSelection(Math.max(0, Arrays.asList(GENDERS).indexOf(cattle.getGender())));
        stage.setSelection(Math.max(0, Arrays.asList(STAGES).indexOf(cattle.getStage())));
        int source = Arrays.asList(SOURCES).indexOf(cattle.getAddCase());
        // A stored source that is not in SOURCES is free text. The spinner goes to position 2
        // (OTHER) and the text goes into otherCattleSource, so "auction" gives position 2 with
        // "auction" in the field.
        addCase.setSelection(source < 0 ? 2 : source);
        if (source < 0) otherCattleSource.setText(cattle.getAddCase());
        // The position is the uid's place among the map keys.
        if (cattle.getBreed() != null) breed.setSelection(new ArrayList<>(breeds.keySet()).indexOf(cattle.getBreed().getUid()));
        if (cattle.getGroup() != null) group.setSelection(new ArrayList<>(groups.keySet()).indexOf(cattle.getGroup().getUid()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Old errors are cleared first so they do not linger. The checks run in order and stop at the
     * first failure, so at most one error shows.
     */
    void save() {
        String tag = CattleUtils.getTrimmedText(tagNo);
        tagNoLayout.setError(null);
        dobLayout.setError(null);
        if (CattleUtils.isBlankOrDot(tag)) {
            tagNoLayout.setError(getString(R.string.required_message));
            return;
        }
        Cursor sameTag = cattleAdapter.getCattleByTag(tag);
        // A matching tag blocks saving only when its row's uid differs from cattleUid. For a new
        // animal cattleUid is null, so any match blocks; an edit that keeps its own tag passes.
        boolean taken = sameTag != null && !sameTag.getString(sameTag.getColumnIndexOrThrow("uid")).equals(cattleUid);
        CattleUtils.closeCursor(sameTag);
        if (taken) {
            tagNoLayout.setError(getString(R.string.tag_exists));
            return;
        }
        if (CattleUtils.isBlankOrDot(CattleUtils.getTrimmedText(dob))) {
            dobLayout.setError(getString(R.string.required_message));
            return;
        }
        Cattle cattle = readForm(tag);
        if (cattleUid == null) {
            cattleAdapter.addRecord(cattle, DatabaseAdapter.UpdateMethod.insert);
            CattleUtils.showSuccessToast(getString(R.string.title_created));
        } else {
            // An edit writes only the toValues columns, so status and second stage from readForm
            // leave the stored row unchanged.
            cattleAdapter.updateRecord(cattleUid, toValues(cattle));
            CattleUtils.showSuccessToast(getString(R.string.title_updated));
        }
        // The activity closes after either write.
        requireActivity().finish();
    }

    private Cattle readForm(String tag) {
        Cattle cattle = new Cattle();
        cattle.setTagNo(tag);
        cattle.setName(CattleUtils.getTrimmedText(name));
        cattle.setDob(CattleUtils.getTrimmedText(dob));
        cattle.setGender(GENDERS[gender.getSelectedItemPosition()]);
        cattle.setStage(STAGES[stage.getSelectedItemPosition()]);
        // Free text replaces OTHER itself, which is why showCattle treats any unknown stored
        // source as OTHER.
        String source = SOURCES[addCase.getSelectedItemPosition()];
        cattle.setAddCase("OTHER".equals(source) ? CattleUtils.getTrimmedText(otherCattleSource) : source);
        cattle.setFarmEntryDate(CattleUtils.getTrimmedText(farmEntryDate));
        String weightText = CattleUtils.getTrimmedText(weight);
        // A blank weight is stored as 0; otherwise Float.parseFloat reads it, so "412.5" gives
        // 412.5.
        cattle.setWeight(CattleUtils.isBlankOrDot(weightText) ? 0 : Float.parseFloat(weightText));
        cattle.setNotes(CattleUtils.getTrimmedText(notes));
        cattle.setMotherTag(motherTag.getText().toString().trim());
        cattle.setFatherTag(fatherTag.getText().toString().trim());
        // New animals start "active". Females also get second stage "non_lactating", and males an
        // empty string.
        cattle.setStatus("active");
        cattle.setSecondStage("FEMALE".equals(cattle.getGender()) ? "non_lactating" : "");
        Breed breedChoice = new Breed();
        // A null key leaves the animal with no Breed object at all, not one with a null uid. The
        // group below works the same way.
        breedChoice.setUid(CattleUtils.getSelectedKey(breeds, breed));
        cattle.setBreed(breedChoice.getUid() == null ? null : breedChoice);
        Group groupChoice = new Group();
        groupChoice.setUid(CattleUtils.getSelectedKey(groups, group));
        cattle.setGroup(groupChoice.getUid() == null ? null : groupChoice);
        return cattle;
    }

    /**
     * The columns an edit changes; status and reproductive status keep their own screens.
     */
    private static ContentValues toValues(Cattle cattle) {
        ContentValues values = new ContentValues();
        values.put("tag_no", cattle.getTagNo());
        values.put("name", cattle.getName());
        values.put("dob", cattle.getDob());
        values.put("gender", cattle.getGender());
        values.put("stage", cattle.getStage());
        values.put("add_case", cattle.getAddCase());
        values.put("farm_entry_date", cattle.getFarmEntryDate());
        values.put("weight", cattle.getWeight());
        values.put("notes", cattle.getNotes());
        values.put("mother_tag", cattle.getMotherTag());
        values.put("father_tag", cattle.getFatherTag());
        // A missing breed or group is written as an empty string, not as SQL NULL.
        values.put("breed_id", cattle.getBreed() != null ? cattle.getBreed().getUid() : "");
        values.put("group_id", cattle.getGroup() != null ? cattle.getGroup().getUid() : "");
        return values;
    }
}
