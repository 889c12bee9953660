/*
 * Drives the screen for creating or editing one income record, which is one of milk, cattle,
 * category or other income. onCreateView binds the views and wires the listeners, and
 * onActivityCreated fills the income-type and category spinners. Picking a type runs
 * updateFieldVisibility, which decides which inputs the user sees. The Save menu item runs
 * saveIncome, which validates every field and then checks only the results that matter for the
 * chosen type. It then calls insertIncome, which passes to updateIncome when incomeId is set. The
 * calendar, the categoryIds map and incomeId are shared across these steps.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter;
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

import enums.ListType;
import enums.SyncStatus;

import models.Income;
import models.IncomeCategory;
import model.TimeUtils;

import app.util.CattleUtils;
import app.util.SimpleTextWatcher;

public class CreateIncomeFragment extends Fragment {

    /**
     * Filled by CattleUtils.fillFilterSpinner. Elsewhere it is looked up by category id to get the
     * value matched against spinner items, and it is read by getSelectedKey to turn the spinner
     * selection back into an id. The LinkedHashMap keeps entries in cursor order.
     */
    LinkedHashMap<String, String> categoryIds = new LinkedHashMap<>();
    List<String> categoryNames = new ArrayList<>();
    /**
     * When non-null the screen is in edit mode. It changes the action bar title, makes type
     * selection load the stored record, sends saves to updateIncome, and stops validateCategory
     * from painting errors.
     */
    String incomeId;
    @BindView(R.id.categorySpinner)
    CustomSearchableSpinner categorySpinner;
    @BindView(R.id.incomeType)
    Spinner incomeType;
    @BindView(R.id.amount)
    TextInputEditText amount;
    @BindView(R.id.date)
    TextInputEditText date;
    @BindView(R.id.quantity)
    TextInputEditText quantity;
    @BindView(R.id.costPerUnit)
    TextInputEditText costPerUnit;
    @BindView(R.id.milkQuantity)
    TextInputEditText milkQuantity;
    @BindView(R.id.name)
    TextInputEditText name;
    @BindView(R.id.notes)
    TextInputEditText notes;
    @BindView(R.id.receipt)
    TextInputEditText receipt;
    @BindView(R.id.quantityLayout)
    TextInputLayout quantityLayout;
    @BindView(R.id.dateLayout)
    TextInputLayout dateLayout;
    @BindView(R.id.costPerUnitLayout)
    TextInputLayout costPerUnitLayout;
    @BindView(R.id.nameLayout)
    TextInputLayout nameLayout;
    @BindView(R.id.receiptLayout)
    TextInputLayout receiptLayout;
    @BindView(R.id.amountLayout)
    TextInputLayout amountLayout;
    @BindView(R.id.milkQuantityLayout)
    TextInputLayout milkQuantityLayout;
    @BindView(R.id.categoryLayout)
    RelativeLayout categoryLayout;
    @BindView(R.id.addCategoryBtn)
    ImageButton addCategoryBtn;
    @BindView(R.id.archive_message_view)
    TextView archive_message_view;
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    /**
     * Holds the chosen date. Each date picker opens on it and setDateFromPicker writes into it, so
     * a reopened picker shows the last pick.
     */
    private final Calendar calendar = Calendar.getInstance();
    private IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();

    /**
     * Returns the spinner's display text, not a code. Every caller compares it against the same
     * string resources that onActivityCreated loads into the spinner.
     */
    private String getSelectedIncomeType() {
        return incomeType.getSelectedItem().toString();
    }

    /**
     * Each branch shows only the inputs its type needs and clears cost per unit, except for milk.
     * The category and cattle branches return early because they set categoryLayout and the
     * archive message themselves. The other branches fall through to the shared tail, which hides
     * both.
     */
    private void updateFieldVisibility(String selectedIncomeType) {
        if (getString(R.string.other_income).equals(selectedIncomeType)) {
            costPerUnit.setText(null);
            showLayout(nameLayout);
            hideSpinner(categorySpinner);
            hideLayout(milkQuantityLayout);
            hideLayout(costPerUnitLayout);
        } else if (getString(R.string.category_income).equals(selectedIncomeType)) {
            costPerUnit.setText(null);
            showSpinner(categorySpinner);
            categoryLayout.setVisibility(android.view.View.VISIBLE);
            archive_message_view.setVisibility(View.GONE);
            hideLayout(milkQuantityLayout);
            hideLayout(nameLayout);
            hideLayout(costPerUnitLayout);
            return;
        } else if (getString(R.string.milk_income).equals(selectedIncomeType)) {
            // Milk income prefills the stored cost per litre. This text change fires the amount
            // watcher registered in onCreateView, and that watcher recomputes the amount whenever
            // the milk quantity row is visible.
            costPerUnit.setText(WalletApplication.getCostPerLitre());
            showLayout(milkQuantityLayout);
            showLayout(costPerUnitLayout);
            hideSpinner(categorySpinner);
            hideLayout(nameLayout);
        } else if (getString(R.string.cattle_income).equals(selectedIncomeType)) {
            costPerUnit.setText(null);
            hideLayout(milkQuantityLayout);
            hideSpinner(categorySpinner);
            hideLayout(nameLayout);
            hideLayout(costPerUnitLayout);
            categoryLayout.setVisibility(android.view.View.GONE);
            // Cattle income shows only the archive message. saveIncome refuses this type with a
            // toast, so no record is saved from this screen for it.
            archive_message_view.setVisibility(View.VISIBLE);
            return;
        } else {
            costPerUnit.setText(null);
            hideLayout(nameLayout);
            hideSpinner(categorySpinner);
            hideLayout(milkQuantityLayout);
            hideLayout(costPerUnitLayout);
        }
        // Shared tail for the other, milk and placeholder types: none of them uses the category
        // row or the archive message.
        categoryLayout.setVisibility(android.view.View.GONE);
        archive_message_view.setVisibility(View.GONE);
    }

    private void hideSpinner(Spinner spinner) {
        spinner.setVisibility(View.GONE);
    }

    private void hideLayout(TextInputLayout layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * Runs from the add-category dialog's positive button. A blank name only warns. Otherwise it
     * stores a new category with the current timestamp, rebuilds the category spinner and selects
     * the new entry.
     */
    private void saveNewCategory(
            EditText input,
            Context context,
            DialogInterface dialog,
            int i
    ) {

        String name = input.getText().toString();
        if (CattleUtils.isBlankOrDot(name)) {
            CattleUtils.showWarnToast(context.getString(R.string.title_category_name_required));
        } else {
            IncomeCategory incomeCategory = new IncomeCategory();
            incomeCategory.setName(name);
            incomeCategory.setTimestamp(TimeUtils.now());
            incomeCategoryAdapter.addRecord(incomeCategory, DatabaseAdapter.UpdateMethod.insert);

            // Detaches the old adapter before loadCategories replaces categoryIds and
            // categoryNames with new collections and refills the spinner.
            categorySpinner.setAdapter(null);
            loadCategories();

            // Uses the saved category's id to find its entry in the rebuilt map, so the new
            // category becomes the current choice.
            int position = CattleUtils.findSpinnerPosition(categorySpinner, categoryIds.get(incomeCategory.getId()));
            categorySpinner.setSelection(position);

            dialog.dismiss();
        }

    }

    private static void cancelDialog(DialogInterface dialog, int i) {
        dialog.cancel();
    }

    /**
     * Runs from the dialog's show listener because an AlertDialog's buttons can only be fetched
     * once the dialog is showing. It colours the buttons, keeps their text case and adds spacing.
     */
    private void styleCategoryDialogButtons(DialogInterface dialogInterface) {
        Context context = getContext();
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getWindow();
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Assign colors
        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.neutral_button_color));
        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

        // Disable uppercase text
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels. The 20 on each side keeps the negative button apart from the
        // positive one.
        buttonParams.setMargins(20, 0, 20, 0);

        negativeButton.setLayoutParams(buttonParams);
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so the value goes straight in. The
     * date field is then reformatted from the updated calendar.
     */
    private void setDateFromPicker(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setTodayDateText(date);
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener date, View view) {
        final DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                AlertDialog.THEME_HOLO_LIGHT, date,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so future dates cannot be chosen.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Same dialog as showDatePicker, used when the user taps the surrounding layout rather than
     * the text field.
     */
    private void showDatePickerForLayout(DatePickerDialog.OnDateSetListener date, View view) {
        final DatePickerDialog dialog = new DatePickerDialog(requireContext(),
                AlertDialog.THEME_HOLO_LIGHT, date,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    private void onAddCategoryClicked(View view) {
        // Adding categories needs the farm-setup permission. Without it the warning toast names
        // the missing permission.
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_ADD_FARM_SETUP)) {
            showAddCategoryDialog();
        } else {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_VIEW_ADD_FARM_SETUP + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Builds a dialog holding one text input. Save calls saveNewCategory and Cancel only cancels.
     */
    private void showAddCategoryDialog() {
        Context context = getContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Set up the input
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Pixel margins around the input: left, top, right, bottom.
        params.setMargins(30, 30, 30, 30); // l t r b

        final EditText input = new EditText(context);
        input.setLayoutParams(params);
        input.setHint("Enter name ...");
        input.setInputType(InputType.TYPE_CLASS_TEXT);

        // The params are LinearLayout.LayoutParams, so the input is wrapped in a LinearLayout for
        // its margins to take effect.
        layout.addView(input); // extra layer
        builder.setView(layout);

        // Set up the buttons
        builder.setTitle(context.getString(R.string.title_show_category));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.save, (dialog, i) -> saveNewCategory(input,
                context, dialog, i));
        builder.setNegativeButton(R.string.cancel_add, (dialog, i) -> cancelDialog(dialog, i));

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this::styleCategoryDialogButtons);
        alertDialog.show();
    }

    public static CreateIncomeFragment newInstance() {
        return new CreateIncomeFragment();
    }

    /**
     * Reads every input as trimmed text and runs every validator, which also marks errors on
     * screen. It then checks only the flags the selected type needs before inserting. If any
     * needed check fails it shows a fill-required toast.
     */
    private void saveIncome() {
        String qty = CattleUtils.getTrimmedText(quantity);
        String amtPerUnit = CattleUtils.getTrimmedText(costPerUnit);

        String dateValue = CattleUtils.getTrimmedText(date);
        String nameValue = CattleUtils.getTrimmedText(name);
        String amountValue = CattleUtils.getTrimmedText(amount);
        String milkQuantityValue = CattleUtils.getTrimmedText(milkQuantity);
        String receiptValue = CattleUtils.getTrimmedText(receipt);
        String notesValue = CattleUtils.getTrimmedText(notes);
        Context context = getContext();
        String selectedIncomeType = getSelectedIncomeType();

        boolean validq = true;
        boolean validc = true;
        boolean validDate = true;
        boolean validName = true;
        boolean validAmount = true;
        boolean incomeTypeValid = true;
        boolean categoryVald = true;
        boolean milkQuantityValid = true;

        String categoryIdValue = getSelectedCategoryId();

        // validateRequiredField also returns false for a hidden layout, so quantity is only
        // treated as missing while the category row is visible. That makes quantity required just
        // for category income.
        if (!validateRequiredField(quantity, quantityLayout) && (categoryLayout.getVisibility() != View.GONE)) {
            validq = false;
        }

        // Cost per unit is only visible for milk income, so only then can this flag be cleared.
        if (!validateRequiredField(costPerUnit, costPerUnitLayout) && (costPerUnitLayout.getVisibility() != View.GONE)) {
            validc = false;
        }

        if (!validateRequiredField(date, dateLayout)) {
            validDate = false;
        }

        // when income type is other_income, its name which can't be blank
        if (!validateRequiredField(name, nameLayout)) {
            validName = false;
        }

        if (!validateRequiredField(amount, amountLayout)) {
            validAmount = false;
        }
        // Validate milkQuantity if visible
        if (!validateRequiredField(milkQuantity, milkQuantityLayout)) {
            milkQuantityValid = false;
        }

        if (!validateIncomeType()) {
            incomeTypeValid = false;
        }

        // validateCategory returns false whenever the category spinner is hidden. The flag is only
        // read for category income.
        if (!validateCategory(categoryIdValue)) {
            categoryVald = false;
        }

        // if all field are ok
        if (selectedIncomeType.equals(getString(R.string.category_income))) {
            if (validDate && categoryVald && incomeTypeValid && validq
                    && validc && validAmount) {
                insertIncome(categoryIdValue, dateValue, selectedIncomeType, nameValue, amountValue, milkQuantityValue, receiptValue, notesValue, context, qty, amtPerUnit);
            } else {
                CattleUtils.showWarnToast(getString(R.string.title_fill_required));
            }

        } else if (selectedIncomeType.equals(getString(R.string.milk_income))) {
            if (validDate && incomeTypeValid && milkQuantityValid && validc && validAmount) {
                insertIncome(categoryIdValue, dateValue, selectedIncomeType, nameValue, amountValue, milkQuantityValue, receiptValue, notesValue, context, qty, amtPerUnit);
            } else {
                CattleUtils.showWarnToast(getString(R.string.title_fill_required));
            }

        } else if (selectedIncomeType.equals(getString(R.string.cattle_income))) {
            CattleUtils.showWarnToast(getString(R.string.label_archive_income));
        } else {
            if (incomeTypeValid && validDate && validName && validAmount) {
                insertIncome(categoryIdValue, dateValue, selectedIncomeType, nameValue, amountValue, milkQuantityValue, receiptValue, notesValue, context, qty, amtPerUnit);
            } else {
                CattleUtils.showWarnToast(getString(R.string.title_fill_required));
            }
        }
    }

    /**
     * In edit mode it passes everything to updateIncome. Otherwise it builds an Income, tags it
     * NOT_SYNCED and inserts it, then closes the activity. Any exception, such as a number that
     * will not parse, ends in a generic warning toast and the screen stays open.
     */
    private void insertIncome(String categoryIdValue, String dateValue, String selectedIncomeType, String nameValue, String amountValue, String milkQuantityValue, String receiptValue, String notesValue, Context context, String qty, String amtPerUnit) {
        try {

            if (incomeId != null) {
                updateIncome(categoryIdValue, dateValue, selectedIncomeType, nameValue, amountValue, milkQuantityValue, receiptValue, notesValue, context, qty, amtPerUnit);
            } else {
                Income income = new Income();
                income.setDate(dateValue);
                income.setReceipt(receiptValue);
                income.setNotes(notesValue);
                // Every branch that reaches here has checked that amount is filled, so the text is
                // not blank.
                income.setAmount(Double.parseDouble(amountValue));
                income.setSyncStatus(SyncStatus.NOT_SYNCED.name());
                // Blank quantity and cost become zero instead of failing to parse.
                income.setQuantity(CattleUtils.isBlankOrDot(qty) ? 0f : Float.parseFloat(qty));
                income.setMilkCostPerUnit(CattleUtils.isBlankOrDot(amtPerUnit) ? 0d : Double.parseDouble(amtPerUnit));

                // Category income stores the full category object read from the database by the
                // spinner's selected id. The cursor is closed after the model is built.
                if (getString(R.string.category_income).equals(selectedIncomeType)) {
                    Cursor cursor = incomeCategoryAdapter.getIncomeCategory(categoryIdValue);
                    IncomeCategory incomeCategory = incomeCategoryAdapter.buildModelInstance(cursor);
                    income.setIncomeCategory(incomeCategory);
                    // These type codes are the values compared when an existing record is loaded
                    // in onCreateView.
                    income.setIncomeType("CATEGORY");

                    CattleUtils.closeCursor(cursor);

                } else if (getString(R.string.milk_income).equals(selectedIncomeType)) {
                    income.setIncomeType("MILK");
                    // Milk quantity was required by the milk branch of saveIncome, so it is
                    // present here.
                    income.setMilkQuantity(Float.parseFloat(milkQuantityValue));

                } else {
                    income.setIncomeType("OTHER");
                    income.setName(nameValue);
                }

                income.setTimestamp(TimeUtils.now());
                incomeAdapter.addRecord(income, DatabaseAdapter.UpdateMethod.insert);

                // The activity is finished only after the insert returns. A failing insert skips
                // both this line and the success toast.
                requireActivity().finish();
                CattleUtils.showSuccessToast(getString(R.string.title_created));
            }

        } catch (Exception exp) {
            CattleUtils.showWarnToast(context.getString(R.string.something_wrong));
        }
    }

    private void showSpinner(Spinner spinner) {
        spinner.setVisibility(View.VISIBLE);
    }

    private void showLayout(TextInputLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the calendar's current date, which is not necessarily today, as year-month-day.
     * Locale.US keeps the digits and separators fixed whatever the device locale. The field's
     * error is then cleared.
     */
    private void setTodayDateText(TextInputEditText textView) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.US);
        textView.setText(simpleDateFormat.format(calendar.getTime()));
        textView.setError(null);
    }

    /**
     * Synced records can only be edited with the edit-records permission. Otherwise only the
     * columns below are written. The income type is not among them, and the type spinner is locked
     * in edit mode.
     */
    private void updateIncome(String categoryIdValue, String dateValue, String selectedIncomeType, String nameValue, String amountValue, String milkQuantityValue, String receiptValue, String notesValue, Context context, String qty, String amtPerUnit) {
        if (incomeAdapter.isSynced(incomeId) && !WalletApplication.hasPermission(WalletApplication.PERMISSION_EDIT_RECORDS)) {
            CattleUtils.showWarnToast(context.getString(R.string.not_allowed) + WalletApplication.PERMISSION_EDIT_RECORDS + getString(R.string.ask_farm_owner));
        } else {
            ContentValues cv = new ContentValues();
            cv.put("date", dateValue);
            cv.put("amount", Double.parseDouble(amountValue));
            cv.put("receipt_no", receiptValue);
            cv.put("notes", notesValue);
            cv.put("quantity", CattleUtils.isBlankOrDot(qty) ? 0f : Float.parseFloat(qty));
            // Blank quantity and cost are stored as zero, the same as on insert.
            cv.put("milk_cost_per_unit", CattleUtils.isBlankOrDot(amtPerUnit) ? 0d : Double.parseDouble(amtPerUnit));

            if (getString(R.string.other_income).equals(selectedIncomeType)) {
                cv.put("name", nameValue);
            } else if (getString(R.string.milk_income).equals(selectedIncomeType)) {
                cv.put("milk_quantity", Float.parseFloat(milkQuantityValue));
            } else {
                cv.put("income_category_id", categoryIdValue);
            }
            incomeAdapter.updateRecord(incomeId, cv);
            requireActivity().finish();
            CattleUtils.showSuccessToast(getString(R.string.title_updated));
        }
    }

    /**
     * Returns true only when the category spinner is visible and a real key is selected. An empty
     * key, a dot or the key "default" count as no choice. In edit mode the check still fails but
     * no error is painted.
     */
    private boolean validateCategory(String ageCategory) {

        if (categorySpinner.getVisibility() == View.VISIBLE) {
            // getSelectedView can be null before the spinner has laid out, hence the null checks
            // below.
            TextView errorText = (TextView) categorySpinner.getSelectedView();

            if (CattleUtils.isBlankOrDot(ageCategory) || ageCategory.equals("default")) {
                if (incomeId == null) {
                    categorySpinner.setBackgroundResource(R.drawable.error_bg_spinner);
                    if (errorText != null) {
                        errorText.setError(getString(R.string.required_message), null);
                        errorText.setTextColor(getResources().getColor(R.color.theme_accent));
                    }
                }

                return false;
            } else {

                categorySpinner.setBackgroundResource(R.drawable.spinner_background);
                if (errorText != null) {
                    errorText.setError(null);
                }

                return true;
            }

        }
        return false;
    }

    // Returns true only when the layout is visible and the field is filled
    private boolean validateRequiredField(EditText field, TextInputLayout layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            String fieldValue = field.getText().toString();
            // A blank or dot-only value marks the layout with the required message and falls
            // through to return false.
            if (CattleUtils.isBlankOrDot(fieldValue)) {
                layout.setError(getString(R.string.required_message));
            } else {
                layout.setError(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Only the placeholder entry at position 0 counts as invalid. It gets the error background and
     * message, and any other choice restores the normal background.
     */
    private boolean validateIncomeType() {
        boolean valid;

        TextView errorText = (TextView) incomeType.getSelectedView();
        String incomeTypeValue = getSelectedIncomeType();

        if (incomeTypeValue.equals(getResources().getString(R.string.no_income_type_selected))) {

            incomeType.setBackgroundResource(R.drawable.error_bg_spinner);
            if (errorText != null) {
                errorText.setError(getString(R.string.required_message), null);
                errorText.setTextColor(getResources().getColor(R.color.theme_accent));
            }

            valid = false;
        } else {

            incomeType.setBackgroundResource(R.drawable.spinner_background);
            if (errorText != null) {
                errorText.setError(null);
            }

            valid = true;
        }

        return valid;
    }

    /**
     * Shows or clears the required error live as the user types. Unlike validateRequiredField it
     * does not check whether the layout is visible.
     */
    private void addRequiredValidator(EditText field, TextInputLayout layout) {
        field.addTextChangedListener(new SimpleTextWatcher(field) {
            @Override
            public void onTextChanged(@NonNull EditText field, @NonNull String text) {

                String fieldValue = CattleUtils.getTrimmedText(field);
                layout.setError(CattleUtils.isBlankOrDot(fieldValue) ? getString(R.string.required_message) : null);

            }
        });

    }

    private void closeActivity() {
        requireActivity().finish();
    }

    /**
     * Scans every item and keeps the last one that equals the value. With no match it returns 0,
     * which for the income-type spinner is the placeholder.
     */
    private int findSpinnerPosition(Spinner spinner, String value) {
        int position = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                position = i;
            }
        }

        return position;
    }

    /**
     * Turns the spinner's selected name back into its map key, the category id.
     */
    private String getSelectedCategoryId() {
        return CattleUtils.getSelectedKey(categoryIds, categorySpinner);
    }

    /**
     * Rebuilds the category spinner from the database into new collections, so callers holding the
     * old map or list do not see the new entries.
     */
    void loadCategories() {
        Cursor categoryCursor;

        categoryIds = new LinkedHashMap<>();
        categoryNames = new ArrayList<>();

        // Names starting with a digit sort first, numerically by their leading integer, and the
        // rest follow case-insensitively. Example: "10 Bulls", "beef", "2 Calves", "Milk" sort as
        // "2 Calves", "10 Bulls", "beef", "Milk", since SQLite's CAST reads only the leading
        // digits.
        String orderBy = " CASE\n" +
                "    WHEN name GLOB '[0-9]*' THEN 0\n" +
                "    ELSE 1\n" +
                "END, CAST(name AS INTEGER), name COLLATE NOCASE ASC;";

// Fetch categories from the database
        categoryCursor = incomeCategoryAdapter.fetchAllRecords(orderBy);
        CattleUtils.fillFilterSpinner(categoryIds, categoryNames, categorySpinner, categoryCursor,
                getString(R.string.select_category), requireContext(), ListType.BREEDS.name(),
                false);
    }

    /**
     * Sets amount to milk quantity times cost per unit, but only while the milk quantity row is
     * visible. Blank inputs count as zero. Example: 12.5 and 3 give "37.5", while both blank give
     * "0.0". A parse failure is printed and the amount is left unchanged.
     */
    public void updateAmount() {
        String quantityValue = CattleUtils.getTrimmedText(milkQuantity);
        String costPerUnitValue = CattleUtils.getTrimmedText(costPerUnit);
        try {
            if (milkQuantityLayout.getVisibility() == View.VISIBLE) {

                float qty = CattleUtils.isBlankOrDot(quantityValue) ? 0f : Float.parseFloat(quantityValue);
                float costPerUnit = CattleUtils.isBlankOrDot(costPerUnitValue) ? 0f : Float.parseFloat(costPerUnitValue);

                amount.setText(String.valueOf(qty * costPerUnit));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered for both cost per unit and milk quantity; the parameter name is the same for
     * both. Every text change recomputes the amount, and when override is true it also shows or
     * clears the required error.
     */
    public void addAmountWatcher(EditText costPerUnit, TextInputLayout layout, boolean override) {
        costPerUnit.addTextChangedListener(new SimpleTextWatcher(costPerUnit) {
            @Override
            public void onTextChanged(@NonNull EditText field, @NonNull String text) {

                updateAmount();

                if (override) {
                    String fieldValue = CattleUtils.getTrimmedText(field);
                    layout.setError(CattleUtils.isBlankOrDot(fieldValue) ? WalletApplication.getAppContext().getString(R.string.required_message) : null);
                }
            }
        });
    }

    /**
     * Sets the title by mode and fills the income-type spinner with the placeholder first.
     * Position 0 is what validateIncomeType rejects and what findSpinnerPosition falls back to. It
     * then loads the categories with the same ordering as loadCategories.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The application context is used for the type adapter, so the adapter does not keep the
        // activity alive.
        Context context = WalletApplication.getAppContext();
        AppCompatActivity appCompatActivity = (AppCompatActivity) requireActivity();
        appCompatActivity.getSupportActionBar().setTitle(incomeId != null ? R.string.title_activity_edit_income : R.string.title_activity_new_income);

        ArrayList<String> incomeTypeList = new ArrayList<>();
        incomeTypeList.add(0, getResources().getString(R.string.no_income_type_selected));
        incomeTypeList.add(getResources().getString(R.string.milk_income));
        incomeTypeList.add(getResources().getString(R.string.cattle_income));
        incomeTypeList.add(getResources().getString(R.string.category_income));
        incomeTypeList.add(getResources().getString(R.string.other_income));
        ArrayAdapter<String> incomeTypeAdapter =
                new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, incomeTypeList);
        incomeType.setAdapter(incomeTypeAdapter);

        Cursor categoryCursor;

        String orderBy = " CASE\n" +
                "    WHEN name GLOB '[0-9]*' THEN 0\n" +
                "    ELSE 1\n" +
                "END, CAST(name AS INTEGER), name COLLATE NOCASE ASC;";

// Fetch categories from the database
        categoryCursor = incomeCategoryAdapter.fetchAllRecords(orderBy);
        CattleUtils.fillFilterSpinner(categoryIds, categoryNames, categorySpinner, categoryCursor,
                getString(R.string.select_category), requireContext(), ListType.CATEGORIES.name(),
                false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's menu callbacks below are not called, and there would be no
        // Save action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Adds the save actions. Its menu_save item is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.default_save_actions, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Binds the views first, because every listener below uses them.
        View rootView = inflater.inflate(R.layout.fragment_create_income, container, false);
        ButterKnife.bind(this, rootView);

        // Each selection revalidates the type and updates which fields are shown. In edit mode it
        // also loads the stored record into the fields.
        incomeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedIncomeType = getSelectedIncomeType();

                validateIncomeType();
                updateFieldVisibility(selectedIncomeType);

                if (incomeId != null) {
                    Cursor cursor = incomeAdapter
                            .getIncome(incomeId);

                    // A missing record hides the whole form and warns, so nothing can be edited or
                    // saved.
                    if (cursor == null) {
                        rootView.setVisibility(android.view.View.GONE);
                        CattleUtils.showWarnToast(getString(R.string.income_doesnt_exist));
                    } else {
                        Income income = incomeAdapter.buildModelInstance(cursor);
                        date.setText(income.getDate());
                        name.setText(income.getName());

                        amount.setText(CattleUtils.doubleToString(income.getAmount()));
                        costPerUnit.setText(CattleUtils.doubleToString(income.getMilkCostPerUnit()));
                        // String concatenation of the float gives text such as "0.0" when no milk
                        // quantity was stored.
                        milkQuantity.setText("" + income.getMilkQuantity());
                        quantity.setText("" + income.getQuantity());
                        receipt.setText(income.getReceipt());
                        notes.setText(income.getNotes());

                        // When the stored type differs from the current selection, setSelection
                        // fires this listener again. That updates visibility for the stored type
                        // and reloads the fields. Selecting the position that is already chosen
                        // fires no event, so the repeat stops there.
                        if ("CATEGORY".equals(income.getIncomeType())) {
                            incomeType.setSelection(findSpinnerPosition(incomeType, getString(R.string.category_income)));
                        } else if ("MILK".equals(income.getIncomeType())) {
                            incomeType.setSelection(findSpinnerPosition(incomeType, getString(R.string.milk_income)));
                        } else {
                            incomeType.setSelection(findSpinnerPosition(incomeType,
                                    getString(R.string.other_income)));
                        }

                        if (income.getIncomeCategory() != null) {
                            int categoryPosition = CattleUtils.findSpinnerPosition(categorySpinner,
                                    categoryIds.get(income.getIncomeCategory().getId()));

                            categorySpinner.setSelection(categoryPosition);
                        }

                        // Locks the type in edit mode, since updateIncome never changes it.
                        incomeType.setEnabled(false);
                        CattleUtils.closeCursor(cursor);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Revalidates on every category choice, so picking a real category clears the error marks
        // that saveIncome set.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String categoryIdValue = getSelectedCategoryId();
                validateCategory(categoryIdValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One listener serves both the field and its layout, so either tap updates the same
        // calendar and text.
        DatePickerDialog.OnDateSetListener dateListener = this::setDateFromPicker;
        date.setOnClickListener(v -> showDatePicker(dateListener, v));
        dateLayout.setOnClickListener(v -> showDatePickerForLayout(dateListener, v));

        addCategoryBtn.setOnClickListener(this::onAddCategoryClicked);

        // Cost per unit and milk quantity get the amount watcher instead of the plain validator,
        // so they also keep the amount in step.
        addRequiredValidator(quantity, quantityLayout);
        addAmountWatcher(costPerUnit, costPerUnitLayout, true);
        addAmountWatcher(milkQuantity, milkQuantityLayout, true);
        addRequiredValidator(date, dateLayout);
        addRequiredValidator(name, nameLayout);
        addRequiredValidator(amount, amountLayout);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            closeActivity();
            return true;
        } else if (id == R.id.menu_save) {
            saveIncome();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
