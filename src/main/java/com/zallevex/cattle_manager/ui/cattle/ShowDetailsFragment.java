/*
 * Shows one cattle record, chosen by the "cattleUid" extra on the host activity's intent, and lets
 * the user edit it, archive it, open its parents' records and upload its picture. onResume does
 * most of the work. It reads the row through CattleAdapter into a Cattle model, fills the bound
 * views, adds female-only pregnancy and breeding text from EventAdapter records, builds the
 * offspring list, and wires the click listeners to that model. The archive dialog collects a
 * reason, date, amount and notes. saveArchive writes them to the cattle row, and for sales to the
 * linked income row, then calls onResume to redraw. A picture chosen through ImagePicker comes
 * back in onActivityResult and is uploaded as a multipart request. The returned image name is
 * stored and shown through loadPicture.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import com.bumptech.glide.request.target.Target;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import enums.EventType;
import enums.Gender;
import enums.SyncStatus;

import app.util.CattleUtils;

import model.Cattle;

import response.ImageUploadResponse;

import app.sync.ApiCallback;
import app.sync.ApiClient;

import com.github.dhaval2404.imagepicker.ImagePicker;

import com.bumptech.glide.load.engine.GlideException;

public class ShowDetailsFragment extends Fragment {

    /**
     * Every BindView field is null until ButterKnife.bind runs in onCreateView, so view access
     * must happen after that call, which onResume does.
     */
    @BindView(R.id.tvTagNo)
    TextView tvTagNo;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDob)
    TextView tvDob;
    @BindView(R.id.tvAge)
    TextView tvAge;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvBreed)
    TextView tvBreed;
    @BindView(R.id.tvWeight)
    TextView tvWeight;
    @BindView(R.id.tvNotes)
    TextView tvNotes;
    @BindView(R.id.tvFarmEntryDate)
    TextView tvFarmEntryDate;
    @BindView(R.id.tvSource)
    TextView tvSource;
    @BindView(R.id.tvSire)
    TextView tvSire;
    @BindView(R.id.tvGroup)
    TextView tvGroup;
    @BindView(R.id.tvFather)
    TextView tvFather;
    @BindView(R.id.tvStage)
    TextView tvStage;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvRemaining)
    TextView tvRemaining;
    @BindView(R.id.tRowRemaining)
    TableRow tRowRemaining;
    @BindView(R.id.tRowStatus)
    TableRow tRowStatus;
    @BindView(R.id.sourceRow)
    TableRow sourceRow;
    @BindView(R.id.fatherRow)
    TableRow fatherRow;
    @BindView(R.id.childrenRow)
    TableRow childrenRow;
    @BindView(R.id.picture)
    ImageView picture;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    @BindView(R.id.children_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.loading)
    RelativeLayout loading;
    @BindView(R.id.childrenCard)
    CardView childrenCard;
    @BindView(R.id.archive_card)
    CardView archiveCard;
    @BindView(R.id.breeding_card)
    CardView breedingCard;
    @BindView(R.id.archiveDate)
    TextView archiveDate;
    @BindView(R.id.archiveAmount)
    TextView archiveAmount;
    @BindView(R.id.amountRow)
    TableRow amountRow;
    @BindView(R.id.archiveReason)
    TextView archiveReason;
    @BindView(R.id.archiveNotes)
    TextView archiveNotes;
    @BindView(R.id.typeRow)
    TableRow typeRow;
    @BindView(R.id.inseminationTv)
    TextView inseminationTv;
    @BindView(R.id.abortionsTv)
    TextView abortionsTv;
    @BindView(R.id.remarkTv)
    TextView remarkTv;
    @BindView(R.id.goToAnimal)
    ImageButton goToAnimal;
    @BindView(R.id.goToFather)
    ImageButton goToFather;
    @BindView(R.id.button_add_picture)
    AppCompatButton buttonAddPicture;
    @BindView(R.id.edit_cattle)
    ImageView editCattle;
    @BindView(R.id.edit_archive)
    ImageView editArchive;
    /**
     * Replaced on every onResume by a new adapter built over a freshly queried children cursor.
     */
    public com.zallevex.cattle_manager.ui.cattle.ChildrenRecyclerAdapter childrenAdapter;
    /**
     * Shared by the archive date picker. showDatePicker reads it for the starting date, onDateSet
     * writes the chosen day into it, and setDateToday formats it and then resets it to the current
     * time.
     */
    private final Calendar calendar = Calendar.getInstance();
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    /**
     * Read from the host activity's intent at the start of each onResume. It stays null before the
     * first resume and is used by the edit, archive and upload handlers.
     */
    String cattleUid;
    /**
     * The same value is passed to ImagePicker.start and checked in onActivityResult, so an upload
     * only starts for results that carry this code.
     */
    private static int pickImageRequestCode = 101;


    /**
     * Looks up the father by his tag and opens another ShowCattleActivity for the matching row.
     * The uid is read without moving the cursor, so a non-null cursor is expected to already sit
     * on the matching row.
     */
    private void onGoToFatherClick(Cattle cattle, View view) {
        Cursor father = cattleAdapter.getCattleByTag(cattle.getFatherTag());
        if (father != null) {
            Intent i = new Intent(getActivity(), ShowCattleActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("cattleUid", father.getString(father.getColumnIndexOrThrow("uid")));
            // The uid has already been copied into the intent, so the cursor can be released
            // before the activity starts.
            CattleUtils.closeCursor(father);
            startActivity(i);
        } else {
            CattleUtils.showWarnToast("Could not find cattle with tag [" + cattle.getFatherTag() + "]");
        }
    }

    /**
     * The cursor is used only to check that the record still exists; CreateCattleActivity receives
     * just the uid and loads the record itself.
     */
    private void onEditCattleClick(View view) {
        Cursor cattle = cattleAdapter.getCattle(cattleUid);
        if (cattle == null) {
            CattleUtils.showWarnToast(getString(R.string.cattle_doesnt_exist));
        } else {
            Intent intent = new Intent(requireActivity(), CreateCattleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", cattleUid);
            CattleUtils.closeCursor(cattle);
            startActivity(intent);
        }
    }

    private void onEditArchiveClick(Cattle cattle, View view) {
        // Unsynced records can always be edited. A synced record needs both the edit-records and
        // the view/add-income permission, because saving an archive can also update an income row.
        if (cattleAdapter.isSynced(cattleUid) && (!WalletApplication.hasPermission(WalletApplication.PERMISSION_EDIT_RECORDS) || !WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_ADD_INCOME))) {
            CattleUtils.showWarnToast(requireContext().getString(R.string.not_allowed)+WalletApplication.PERMISSION_EDIT_RECORDS+getString(R.string.ask_farm_owner));
            return;
        }
        showArchiveDialog(cattle);
    }

    /**
     * The DatePicker reports a zero-based month (0 is January), which Calendar.MONTH also uses, so
     * the yyyy-MM-dd pattern later prints it as "01".
     */
    private void onDateSet(EditText date, DatePicker datePicker, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setDateToday(date);
    }
    /**
     * The dialog opens on the shared calendar's date, which setDateToday has reset to now, and
     * future days cannot be picked because of the max date.
     */
    private void showDatePicker(Context context, DatePickerDialog.OnDateSetListener onDateSetListener, View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, android.app.AlertDialog.THEME_HOLO_LIGHT, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }
    /**
     * Reads the dialog fields, builds the cattle update and saves it only if validation passes.
     * The reason is lowercased, so the comparisons below use lowercase literals; the placeholder
     * becomes "- reason for archiving -".
     */
    private void onArchiveConfirmed(Spinner reason, EditText date, EditText notes, EditText otherReason, EditText saleAmount, android.content.DialogInterface dialogInterface, int i) {
        String rsn = reason.getSelectedItem().toString().toLowerCase();
        String dt = date.getText().toString();
        String nt = notes.getText().toString();
        String other = otherReason.getText().toString();
        String amount = saleAmount.getText().toString();
        // delete_case holds the spinner reason, or the typed text when Other is chosen.
        // saveArchive later checks it for "sold".
        String deleteCase = rsn;
        if ("other".equals(rsn)) {
            deleteCase = other;
        }

        ContentValues values = new ContentValues();
        values.put("status", "archived");
        values.put("delete_date", dt);
        // The notes field is stored in the delete_reason column, while the reason itself goes to
        // delete_case.
        values.put("delete_reason", nt);
        // sale_amount is written only for a sold animal with a non-blank amount. parseDouble
        // throws NumberFormatException for text that is not a number.
        if ("sold".equals(rsn) && !CattleUtils.isBlankOrDot(amount)) {
            values.put("sale_amount", Double.parseDouble(amount));
        }
        values.put("delete_case", deleteCase);

        // A missing reason or date only shows a toast; nothing is written in that case.
        if (rsn.equals("- reason for archiving -") || "".equals(dt)) {
            CattleUtils.showWarnToast("Please fill date and reason!");
        } else if (rsn.equals("other")) {
            // With Other, the typed reason must be non-blank; otherwise nothing is saved.
            if (!CattleUtils.isBlankOrDot(other)) {
                saveArchive(values, deleteCase, amount, dt, nt);
                dialogInterface.dismiss();
            } else {
                CattleUtils.showWarnToast("No reason specified. Cattle not archived!");
            }
        } else {
            // A sold animal with a blank amount passes "0" to saveArchive, so the income update
            // parses 0. The sale_amount column is left out of values in that case.
            if (rsn.equals("sold") && CattleUtils.isBlankOrDot(amount)) {
                amount = "0";
            }
            saveArchive(values, deleteCase, amount, dt, nt);
            dialogInterface.dismiss();
        }
    }
    /**
     * Closes the dialog without reading any field, so the record is left unchanged.
     */
    private static void onArchiveCancelled(android.content.DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
    /**
     * Runs from the dialog's show listener, after the dialog's buttons exist, so getButton can
     * return them here.
     */
    private void styleDialogButtons(DialogInterface dialogInterface) {
        Context context = requireContext();
        AlertDialog alertDialog = (AlertDialog) dialogInterface;

        Window parentLayout = alertDialog.getWindow();

        Button negativeButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE); // Cancel button
        Button positiveButton = alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE); // Save button

        //Fill positive and negative buttons background and text colors
        negativeButton.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        positiveButton.setBackgroundColor(context.getResources().getColor(R.color.neutral_button_color));
        negativeButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        positiveButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);

        // Add margin on the negative button
        LinearLayout.LayoutParams negativeButtonLL = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The values go to setMargins as raw pixels, and only the Cancel button gets them, which
        // spaces it from Save.
        negativeButtonLL.setMargins(20, 0, 20, 0);
        negativeButton.setLayoutParams(negativeButtonLL);
    }
    /**
     * Builds the archive form in code, prefilled with the animal's current archive date, reason,
     * amount and notes, so opening it again edits the existing archive entry.
     */
    private void showArchiveDialog(Cattle cattle) {
        Context context = requireContext();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // lprams2 gives the single-line fields a fixed height of 150 pixels, while lprams lets the
        // spinner and the multi-line notes wrap their content.
        LinearLayout.LayoutParams lprams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                150);
        lprams.setMargins(50, 30, 50, 30);
        lprams2.setMargins(50, 30, 50, 30);

        // Spinner element
        Spinner reason = new Spinner(context);
        EditText otherReason = new EditText(context);
        EditText deleteDate = new EditText(context);
        EditText notes = new EditText(context);
        EditText saleAmount = new EditText(context);

        reason.setLayoutParams(lprams);
        reason.setBackgroundResource(R.drawable.spinner_background);

        otherReason.setPadding(20, 20, 20, 20);
        deleteDate.setPadding(20, 20, 20, 20);
        notes.setPadding(20, 20, 20, 20);
        saleAmount.setPadding(20, 20, 20, 20);

        otherReason.setLayoutParams(lprams2);
        otherReason.setBackgroundResource(R.drawable.my_edit_text);
        otherReason.setHint("Enter reason ... *");
        // The stored reason is placed in the free-text field, which becomes visible only when the
        // preselected reason resolves to Other.
        otherReason.setText(cattle.getArchiveReason());
        otherReason.setVisibility(View.GONE);
        saleAmount.setLayoutParams(lprams2);
        saleAmount.setBackgroundResource(R.drawable.my_edit_text);
        saleAmount.setHint("Amount sold ... *");
        // String concatenation turns the stored amount into its default text form for editing.
        saleAmount.setText(cattle.getSaleAmount() + "");
        saleAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        saleAmount.setVisibility(View.GONE);

        deleteDate.setLayoutParams(lprams2);
        deleteDate.setBackgroundResource(R.drawable.my_edit_text);
        // Not focusable, so tapping it opens the date picker instead of the keyboard.
        deleteDate.setFocusable(false);
        deleteDate.setText(cattle.getArchiveDate());
        deleteDate.setHint("Date of event ... *");
        notes.setLayoutParams(lprams);
        notes.setBackgroundResource(R.drawable.my_edit_text);
        notes.setHint("Notes ...");
        notes.setText(cattle.getArchiveNotes());
        notes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notes.setMinLines(3);

        // The listener captures deleteDate, so the chosen day is written straight into this
        // dialog's field.
        DatePickerDialog.OnDateSetListener date = (view, year, month, day) ->
                onDateSet(deleteDate, view, year, month, day);
        deleteDate.setOnClickListener((view) ->
                showDatePicker(context, date, view));

        // Spinner Drop down elements
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown_item, getArchiveReasons());
        reason.setAdapter(adapter);
        // findReasonPosition returns 0 both for the placeholder and for no match, so any stored
        // reason other than lost, dead or sold selects position 4, "Other". For example, a stored
        // "stolen" gives 0, then 4, and "stolen" shows in the free-text field; a stored "sold"
        // gives 3.
        int pos = findReasonPosition(reason, cattle.getArchiveReason());
        if (pos == 0) pos = 4;
        reason.setSelection(pos);
        // The spinner is locked, so the selection listener only reacts to the position set above.
        // It decides whether the free-text reason or the sale amount field is visible.
        reason.setEnabled(false); // The reason can't be changed here
        reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected text is lowercased to match the literals. For Other, saleAmount
                // keeps its earlier visibility, which is GONE from the setup above.
                String r = reason.getSelectedItem().toString().toLowerCase();
                if (r.equals("other")) {
                    otherReason.setVisibility(View.VISIBLE);
                } else {
                    otherReason.setVisibility(View.GONE);
                    if (r.equals("sold")) {
                        saleAmount.setVisibility(View.VISIBLE);
                    } else {
                        saleAmount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The order of addView calls sets the vertical order of the form fields.
        layout.addView(reason);
        layout.addView(otherReason);
        layout.addView(deleteDate);
        layout.addView(saleAmount);
        layout.addView(notes);

        alertDialog.setView(layout);
        alertDialog.setTitle(context.getString(R.string.title_archive_cattle));
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(R.string.save, (dialogInterface, i) ->
                onArchiveConfirmed(reason, deleteDate, notes, otherReason, saleAmount, dialogInterface, i));
        alertDialog.setNegativeButton(R.string.cancel_add, (dialogInterface, i) ->
                onArchiveCancelled(dialogInterface, i));
        // The dialog is created before it is shown so the show listener can style its buttons once
        // they exist.
        AlertDialog alertD = alertDialog.create();
        alertD.setOnShowListener((dialogInterface) -> styleDialogButtons(dialogInterface));

        alertD.show();
    }
    /**
     * Writes the archive values to the cattle row first. For a sold animal it then updates the
     * income row already linked to this cattle; if there is none, no income row is created. For
     * the Sold reason the caller replaces a blank amount with "0" before this point.
     */
    private void saveArchive(ContentValues values, String deleteCase, String saleAmount, String dt, String nt) {
        // Update cattle delete info

        cattleAdapter.updateRecord(cattleUid, values);

        if ("sold".equals(deleteCase)) {
            Cursor income = incomeAdapter.getIncomeForCattle(cattleUid);
            if (income != null) {
                // The uid is read without moving the cursor, so getIncomeForCattle is expected to
                // return a cursor already on its row.
                String uid = income.getString(income.getColumnIndexOrThrow("uid"));
                ContentValues incomeValues = new ContentValues();
                incomeValues.put("cattle_id", cattleUid);
                incomeValues.put("date", dt);
                incomeValues.put("amount", Double.parseDouble(saleAmount));
                incomeValues.put("notes", nt);
                incomeAdapter.updateRecord(uid, incomeValues);
            }
            CattleUtils.closeCursor(income);
        }
        CattleUtils.showSuccessToast(getString(R.string.title_updated));
        // Calling onResume directly queries the record again and redraws every view, so the
        // archive card shows the new values at once.
        onResume();
    }

    /**
     * Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale is. Resetting the
     * calendar afterwards makes the next picker open on today rather than on the last chosen day.
     */
    private void setDateToday(EditText date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        date.setText(sdf.format(calendar.getTime()));
        date.setError(null);
        calendar.setTime(new Date());
    }

    /**
     * The order matters. Index 0 is the placeholder checked in onArchiveConfirmed, and
     * showArchiveDialog relies on "Other" being at index 4.
     */
    private ArrayList<String> getArchiveReasons() {
        ArrayList<String> spinnerArray = new ArrayList<>();
        spinnerArray.add(0, "- Reason for archiving -");
        spinnerArray.add("Lost");
        spinnerArray.add("Dead");
        spinnerArray.add("Sold");
        spinnerArray.add("Other");

        return spinnerArray;
    }

    /**
     * Scans every item, lowercases it and compares it exactly with value, so value must already be
     * lowercase to match. A later match overrides an earlier one; no match, or a null value,
     * returns 0.
     */
    private int findReasonPosition(Spinner spinner, String value) {
        int span = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            String reason = spinner.getItemAtPosition(i).toString().toLowerCase();
            if (reason.equals(value)) {
                span = i;
            }
        }
        return span;
    }

    /**
     * Content URIs ask the ContentResolver for their type, file URIs guess it from the extension,
     * and any other scheme yields null.
     */
    private String getMimeType(Context context, Uri uri) {
        String mimeType;
        String scheme = uri.getScheme();
        switch (scheme) {
            case ContentResolver.SCHEME_CONTENT:
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
                break;
            case ContentResolver.SCHEME_FILE:
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // For example, a file URI ending in "cow.JPG" gives the extension "JPG", which is
                // lowercased to "jpg" and maps to "image/jpeg".
                mimeType = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        .toLowerCase(Locale.US));
                break;
            default:
                mimeType = null;
                break;
        }
        return mimeType;
    }

    /**
     * An upload needs a logged-in account (a non-blank user email) and a record that is not
     * NOT_SYNCED. Only gallery PNG or JPEG images are offered, and the result returns to
     * onActivityResult under pickImageRequestCode.
     */
    private void onUploadPictureClick(Cattle cattle, View view) {
        if (CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
            CattleUtils.showWarnToast("You need to have a farm account to upload pictures!");
        } else if(SyncStatus.NOT_SYNCED.name().equals(cattle.getSyncStatus())){
            CattleUtils.showWarnToast("You need to sync this cattle record with the website before you can upload its picture!");
        } else {
            String[] mimeTypes = {"image/png", "image/jpg", "image/jpeg"};
            // Start the image picker for PNG/JPEG files
            ImagePicker.with(this).galleryMimeTypes(mimeTypes).galleryOnly().compress(2048).maxResultSize(1080, 1080).start(pickImageRequestCode);
        }
    }

    /**
     * This button looks up the mother's tag; the father has his own button.
     */
    private void onGoToAnimalClick(Cattle cattle, View view) {
        // Same flow as onGoToFatherClick, but keyed on the mother's tag.
        Cursor mother = cattleAdapter.getCattleByTag(cattle.getMotherTag());
        if (mother != null) {
            Intent i = new Intent(getActivity(), ShowCattleActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("cattleUid", mother.getString(mother.getColumnIndexOrThrow("uid")));
            CattleUtils.closeCursor(mother);
            startActivity(i);
        } else {
            CattleUtils.showWarnToast("Could not find cattle with tag [" + cattle.getMotherTag() + "]");
        }
    }

    /**
     * Uses the application context from WalletApplication and does nothing when that is null.
     * Without a user account the picture view is hidden and a toast is shown. A blank image name
     * shows a bundled drawable found by name; otherwise the remote image loads with a progress
     * overlay. Skipping the memory cache makes each call fetch the image again instead of reusing
     * an in-memory copy.
     */
    public void loadPicture(String image) {
        Context ctx = WalletApplication.getAppContext();
        if (ctx != null) {
            if (!CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
                picture.setVisibility(View.VISIBLE);
                RequestBuilder<Drawable> request;
                if (CattleUtils.isBlankOrDot(image)) {
                    request = Glide.with(ctx)
                            .load(getResources().getIdentifier("no_cattle_picture", "drawable", ctx.getPackageName()))
                            .error(ContextCompat.getDrawable(ctx, R.drawable.no_internet))
                            .skipMemoryCache(true)
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                } else {
                    // The stored image name is appended to the host returned by
                    // ApiClient.imageHost, and the loading overlay stays up until one of the
                    // listener callbacks below runs.
                    String url = ApiClient.imageHost("https://herd-records.example/") + image;
                    loading.setVisibility(View.VISIBLE);
                    request = Glide.with(ctx)
                            .load(url)
                            .error(ContextCompat.getDrawable(ctx, R.drawable.no_internet))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .skipMemoryCache(true)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide still set the error drawable into
                                    // the view; this callback only hides the overlay.
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide place the image in the view as
                                    // usual; this callback only hides the overlay.
                                    loading.setVisibility(View.GONE);
                                    return false;
                                }
                            });
                }
                request.into(picture);
            } else {
                picture.setVisibility(View.GONE);
                CattleUtils.showWarnToast("You need to have a farm account to upload pictures!");
            }
        }
    }

    /**
     * Starts an upload only for a successful result carrying pickImageRequestCode; any non-OK
     * result shows a toast instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                Uri selectedImage = data.getData();
                // The file is built from the URI's path, and its MIME type comes from getMimeType
                // for the request body.
                File file = new File(selectedImage.getPath());

                RequestBody requestFile = RequestBody.create(MediaType.parse(getMimeType(requireContext(), selectedImage)), file);
                // The server receives the image in a multipart part named "picture", with the
                // record's uid as a separate form field.
                MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
                RequestBody requestRecordId = RequestBody.create(MultipartBody.FORM, cattleUid);
                // The ProgressDialog is passed to ApiCallback along with the message shown while
                // the request runs.
                ProgressDialog dialog = new ProgressDialog(getActivity());
                ApiClient.getInstance().createApi()
                        .uploadPicture(WalletApplication.getAuthToken(), requestRecordId, body).enqueue(new ApiCallback<ImageUploadResponse>(getActivity(), dialog, "Uploading picture....") {

                    @Override
                    public void onError(String errorMessage) {
                        // A connection-timeout message is replaced by a message saying internet is
                        // needed to upload; any other error is shown as received.
                        CattleUtils.showWarnToast(requireContext().getString(R.string.connection_timeout).equals(errorMessage) ? requireContext().getString(R.string.internet_needed_to_upload_picture) : errorMessage);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ImageUploadResponse response) {
                        // A returned image name that is not "" is saved to the local cattle row
                        // and displayed. If the name is "", nothing is saved or shown.
                        if (!"".equals(response.getImage())) {
                            ContentValues values = new ContentValues();
                            values.put("image", response.getImage());
                            cattleAdapter.updateRecord(cattleUid, values);

                            CattleUtils.showSuccessToast("Picture successfully uploaded!");
                            loadPicture(response.getImage());
                        }
                    }
                });
            }
        } else {
            // 64 is the image picker's error result
            CattleUtils.showWarnToast(resultCode == 64 ?
                    ImagePicker.getError(data) : "Cancelled");
        }
    }

    /**
     * Inflates the layout and binds the views. The offspring list is set up to switch to the empty
     * text view when its adapter has no items.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_show_cattle, container, false);
        ButterKnife.bind(this, v);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setEmptyView(mEmptyTextView);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The uid comes from the host activity on every resume. requireNonNull throws if the
        // fragment is not attached to an activity.
        cattleUid = Objects.requireNonNull(getActivity()).getIntent().getStringExtra("cattleUid");

        // If the record is not found, none of the views are touched.
        Cursor cattleCursor = cattleAdapter.getCattle(cattleUid);
        if (cattleCursor != null) {
            // The row is turned into a Cattle model and its cursor closed at once, so everything
            // below works on the model.
            Cattle cattle = cattleAdapter.buildModelInstance(cattleCursor);
            CattleUtils.closeCursor(cattleCursor);
            tvTagNo.setText(cattle.getTagNo());
            tvName.setText(CattleUtils.isBlankOrDot(cattle.getName()) ? getString(R.string.unknown) : cattle.getName());
            // Age is shown only for active animals, so an archived animal's age field keeps its
            // layout default.
            if (!"".equals(cattle.getDob())) {
                tvDob.setText(CattleUtils.formatDateLong(cattle.getDob()));
                if ("active".equals(cattle.getStatus())) {
                    tvAge.setText(CattleUtils.formatAgeSince(cattle.getDob()));
                }
            }
            // A weight of 0 is treated as unknown and the field is left as laid out.
            if (cattle.getWeight() != 0) {
                tvWeight.setText(CattleUtils.formatNumber(cattle.getWeight()));
            }

            // Capitalises the first letter and lowercases the rest, for example "FEMALE" becomes
            // "Female".
            tvGender.setText(cattle.getGender().substring(0, 1).toUpperCase() + cattle.getGender().substring(1).toLowerCase());
            // Breed and group use the code "default" to mean unset, and then nothing is shown.
            if (cattle.getBreed() != null && !cattle.getBreed().getCode().equals("default")) {
                tvBreed.setText(cattle.getBreed().getName());
            }
            if (!CattleUtils.isBlankOrDot(cattle.getImage())) {
                loadPicture(cattle.getImage());
            }
            if (cattle.getGroup() != null && !cattle.getGroup().getCode().equals("default")) {
                tvGroup.setText(cattle.getGroup().getName());
            }
            tvStage.setText(cattle.getStage().substring(0, 1).toUpperCase() + cattle.getStage().substring(1).toLowerCase());
            // The exact value "FEMALE" turns on the status and remaining rows and the accent
            // colours; any other gender hides them and uses the primary colours.
            if (cattle.getGender().equals("FEMALE")) {
                tRowRemaining.setVisibility(View.VISIBLE);
                mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_accent));
                tRowStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(CattleUtils.getLactationLabel(cattle.getReproductiveStatus()));
                EventAdapter eventAdapter = EventAdapter.getInstance();
                // For a pregnant animal, the latest pregnancy record's delivery date drives the
                // countdown. The latest breeding (service) record is used only when no pregnancy
                // record exists.
                if ("pregnant".equals(cattle.getReproductiveStatus()) || "lactating_pregnant".equals(cattle.getReproductiveStatus())) {
                    Cursor pregnancy = eventAdapter.getLatestPregnancyRecord(cattleUid);
                    Cursor abortion = eventAdapter.getLatestAbortionRecord(cattleUid);

                    if (pregnancy != null) {
                        String deliveryDate = pregnancy.getString(pregnancy.getColumnIndexOrThrow("delivery_date"));
                        if (!CattleUtils.isBlankOrDot(deliveryDate)) {
                            String pregnancyDate = pregnancy.getString(pregnancy.getColumnIndexOrThrow("date"));
                            String abortionDate = abortion == null ? null : abortion.getString(abortion.getColumnIndexOrThrow("date"));
                            // The countdown is shown only when there is no abortion record, or
                            // when CattleUtils.isBefore(pregnancyDate, abortionDate) is false.
                            if (abortionDate == null || !CattleUtils.isBefore(pregnancyDate, abortionDate)) {
                                // A positive day count shows the time left and the expected date;
                                // zero or less shows the possibly-overdue text with the same date.
                                long daysToDelivery = CattleUtils.daysUntilWithOffset(deliveryDate, false);
                                if (daysToDelivery > 0 && ("pregnant".equals(cattle.getReproductiveStatus()) || "lactating_pregnant".equals(cattle.getReproductiveStatus()))) {
                                    if ("pregnant".equals(cattle.getReproductiveStatus())) {
                                        tvStatus.setText(CattleUtils.getLactationLabel("pregnant"));
                                    } else {
                                        tvStatus.setText(CattleUtils.getLactationLabel("lactating_pregnant"));
                                    }
                                    tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
                                    tvRemaining.setText("(" + CattleUtils.formatAgeFromDays(daysToDelivery) + " left).\nExpected to give birth on: " + CattleUtils.formatDateLong(deliveryDate) +
                                            " based on the most recent pregnancy event record found.");
                                } else if (daysToDelivery <= 0) {
                                    tvRemaining.setText("(Might be overdue!)\nThis cow was expected to give birth on: " + CattleUtils.formatDateLong(deliveryDate) +
                                            " based on the most recent pregnancy event record found.");
                                }
                            }
                        }
                    } else {
                        // With no pregnancy record, the expected date is derived from the latest
                        // breeding date by CattleUtils.addConfiguredDays, and the day count is
                        // taken from that breeding date with the offset flag set.
                        Cursor latestBreeding = eventAdapter.getLatestServiceRecord(cattleUid);
                        if (latestBreeding != null) {
                            String breedingDate = latestBreeding.getString(latestBreeding.getColumnIndexOrThrow("date"));
                            if (!CattleUtils.isBlankOrDot(breedingDate)) {
                                String deliveryDate = CattleUtils.addConfiguredDays(breedingDate);
                                long daysToDelivery = CattleUtils.daysUntilWithOffset(breedingDate, true);
                                if (daysToDelivery > 0 && ("pregnant".equals(cattle.getReproductiveStatus()) || "lactating_pregnant".equals(cattle.getReproductiveStatus()))) {
                                    if ("pregnant".equals(cattle.getReproductiveStatus())) {
                                        tvStatus.setText(CattleUtils.getLactationLabel("pregnant"));
                                    } else {
                                        tvStatus.setText(CattleUtils.getLactationLabel("lactating_pregnant"));
                                    }
                                    tvStatus.setTypeface(Typeface.DEFAULT_BOLD);
                                    tvRemaining.setText("(" + CattleUtils.formatAgeFromDays(daysToDelivery) + " left).\nExpected to give birth on: " + CattleUtils.formatDateLong(deliveryDate) +
                                            " based on the most recent breeding event record. No latest pregnancy event found!");
                                } else if (daysToDelivery <= 0) {
                                    tvRemaining.setText("(Might be overdue!)\nThis cow was expected to give birth on: " + CattleUtils.formatDateLong(deliveryDate) +
                                            " based on the most recent breeding event record. No latest pregnancy event found!");
                                }
                            }
                            // This cursor is closed only here, inside the branch that obtained it.
                            CattleUtils.closeCursor(latestBreeding);
                        } else {
                            tvRemaining.setText("There's no record of latest pregnancy or breeding events for this cow.");
                        }
                    }
                    // The pregnancy and abortion cursors are closed after either path has finished
                    // reading them.
                    CattleUtils.closeCursor(pregnancy);
                    CattleUtils.closeCursor(abortion);
                }
                childrenRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_accent));
                buttonAddPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape_accent));
                typeRow.setBackgroundColor(getResources().getColor(R.color.theme_accent));

                String lastBirth = eventAdapter.getLatestBirthDate(cattleUid);
                // The breeding card appears only for an active non-lactating or lactating heifer
                // or cow whose last birth was at least 60 days ago. For example, a lactating cow
                // that calved 75 days ago qualifies, but one that calved 40 days ago does not.
                if ("active".equals(cattle.getStatus()) &&
                        ("non_lactating".equals(cattle.getReproductiveStatus()) || "lactating".equals(cattle.getReproductiveStatus())) &&
                        ("heifer".equals(cattle.getStage()) || "cow".equals(cattle.getStage())) &&
                        CattleUtils.daysSince(lastBirth) >= 60) {
                    breedingCard.setVisibility(View.VISIBLE);
                    // Both event counts use the same range from CattleUtils.getPeriodRange(12),
                    // with period[0] as the start and period[1] as the end.
                    String[] period = CattleUtils.getPeriodRange(12);

                    int inseminationCount = eventAdapter.getAllByCattleCount(cattleUid, EventType.INSEMINATED.name(), period[0], period[1]);
                    int abortionCount = eventAdapter.getAllByCattleCount(cattleUid, EventType.ABORTED_PREGNANCY.name(), period[0], period[1]);

                    inseminationTv.setText(inseminationCount + "");
                    abortionsTv.setText(abortionCount + "");
                    remarkTv.setText(CattleUtils.getFertilityAdvice(inseminationCount, abortionCount));

                    if ("non_lactating".equals(cattle.getReproductiveStatus()) || "lactating".equals(cattle.getReproductiveStatus())) {
                        Cursor bred = eventAdapter.getLatestServiceRecord(cattleUid);
                        if (bred != null) {
                            String breedingDate = bred.getString(bred.getColumnIndexOrThrow("date"));
                            // Replaces any earlier remaining text with the latest breeding date.
                            tvRemaining.setText("Last bred on: " + CattleUtils.formatDateLong(breedingDate));
                        }
                        CattleUtils.closeCursor(bred);
                    }
                } else {
                    breedingCard.setVisibility(View.GONE);
                    // Within 180 days of the last birth, a lactating or lactating_pregnant cow
                    // shows her birth date. For lactating_pregnant this replaces the countdown
                    // text set above.
                    long daysSinceBirth = CattleUtils.daysSince(lastBirth);
                    if (("lactating".equals(cattle.getReproductiveStatus()) || "lactating_pregnant".equals(cattle.getReproductiveStatus())) && daysSinceBirth <= 180) {
                        tvRemaining.setText("Gave birth on: " + CattleUtils.formatDateLong(lastBirth));
                    }
                }
            } else {
                tRowRemaining.setVisibility(View.GONE);
                mEmptyTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.theme_primary));
                tRowStatus.setVisibility(View.GONE);
                typeRow.setBackgroundColor(getResources().getColor(R.color.theme_primary));
                childrenRow.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.theme_primary));
                buttonAddPicture.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.round_shape));
            }

            // The farm entry date is formatted only when it is not "".
            if (!"".equals(cattle.getFarmEntryDate())) {
                tvFarmEntryDate.setText(CattleUtils.formatDateLong(cattle.getFarmEntryDate()));
            }

            tvSource.setText(getOriginText(cattle));
            tvSire.setText(cattle.getMotherTag());
            tvFather.setText(cattle.getFatherTag());
            tvNotes.setText(cattle.getNotes());

            // The listeners are registered again on each resume, so they always act on the model
            // loaded in this pass.
            buttonAddPicture.setOnClickListener((view) ->
                    onUploadPictureClick(cattle, view));
            goToAnimal.setOnClickListener((view) ->
                    onGoToAnimalClick(cattle, view));
            goToFather.setOnClickListener((view) ->
                    onGoToFatherClick(cattle, view));

            // The empty-list hint tells the user which parent field to fill in on the offspring's
            // record, based on this animal's gender.
            String emptyString = Gender.MALE.name().equals(cattle.getGender()) ? "No offspring linked yet! To link one, go and edit the " +
                    "offspring's record, enter this cattle's tag number in the 'Father's tag no' field, and save." :
                    "No offspring linked yet! To link one, go and edit the " +
                    "offspring's record, enter this cattle's tag number in the 'Mother's tag no' field, and save.";

            // The children cursor is handed to the adapter, which reads from it afterwards, so it
            // is not closed here.
            Cursor children = cattleAdapter.getCattleChildren(cattle.getTagNo(), cattle.getGender());
            childrenCard.setVisibility(View.VISIBLE);
            childrenAdapter = new com.zallevex.cattle_manager.ui.cattle.ChildrenRecyclerAdapter(children);
            childrenAdapter.activity = getActivity();
            childrenAdapter.selectionEnabled = false;
            mRecyclerView.setAdapter(childrenAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mEmptyTextView.setText(emptyString);
            mRecyclerView.setEmptyView(mEmptyTextView);

            // The parent navigation buttons appear only when the matching tag is non-blank.
            if (CattleUtils.isBlankOrDot(cattle.getFatherTag())) {
                goToFather.setVisibility(View.GONE);
            } else {
                goToFather.setVisibility(View.VISIBLE);
            }

            if (CattleUtils.isBlankOrDot(cattle.getMotherTag())) {
                goToAnimal.setVisibility(View.GONE);
            } else {
                goToAnimal.setVisibility(View.VISIBLE);
            }

            // The archive card is shown only for archived animals. The sale amount appears only
            // for a sold animal and only when the user may view income.
            if ("archived".equals(cattle.getStatus())) {
                archiveCard.setVisibility(View.VISIBLE);
                archiveDate.setText(CattleUtils.formatDateLong(cattle.getArchiveDate()));
                archiveReason.setText(CattleUtils.capitalize(cattle.getArchiveReason()));
                archiveNotes.setText(cattle.getArchiveNotes());

                if ("sold".equals(cattle.getArchiveReason()) && WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_ADD_INCOME)) {
                    amountRow.setVisibility(View.VISIBLE);
                    archiveAmount.setText(CattleUtils.formatCurrency(cattle.getSaleAmount()));
                } else {
                    amountRow.setVisibility(View.GONE);
                }
            } else {
                archiveCard.setVisibility(View.GONE);
            }

            // The edit button uses the cattleUid field, while the archive edit handler receives
            // this pass's model so the dialog can be prefilled from it.
            editCattle.setOnClickListener(this::onEditCattleClick);
            editArchive.setOnClickListener((view)->
                    onEditArchiveClick(cattle, view));
        }
    }

    /**
     * BORN and PURCHASED map to localised labels; any other origin value is shown exactly as
     * stored.
     */
    String getOriginText(Cattle cattle) {
        switch (cattle.getOrigin()) {
            case "BORN":
                return requireContext().getString(R.string.born_of_farm);
            case "PURCHASED":
                return requireContext().getString(R.string.purchased);
            default:
                return cattle.getOrigin();
        }
    }
}
