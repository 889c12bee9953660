/*
 * Shows one animal from the local cattle table and lets the user edit it, add events, archive,
 * unarchive, delete, change its stage or status, and export PDF reports. onCreate loads the record
 * for the cattleUid intent extra, keeps gender, stage, status and second stage in fields, loads
 * the header photo and builds a two-tab pager. Menu items open dialogs built in code. After each
 * successful write the screen finishes and starts a fresh copy, so the new values are read back
 * from the database. Report export passes an app permission check, a premium check and a storage
 * check. The reportType field carries the chosen report across the asynchronous permission
 * callback.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.ui.events.CreateEventActivity;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lowagie.text.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import enums.EventType;
import enums.Gender;
import enums.SyncStatus;
import model.Cattle;
import model.CattleEvent;
import models.Income;
import model.TimeUtils;
import app.report2.CattlePagerAdapter;
import app.report2.PdfReport;
import app.report2.WeightPdfReport;
import responses.CattleResponse;
import app.util.CattleUtils;
import app.util.ImageDownloadTask;

/**
 * Runs on PasscodeActivity, so the base class's lifecycle steps run before the ones here. The
 * screen's actions work on the single animal named by the cattleUid extra.
 */
public class ShowCattleActivity extends PasscodeActivity {

    @BindView(R.id.cattleHead)
    ImageView cattleHead;

    /**
     * gender, stage, status and secondStage are copied from the database in onCreate and stay as
     * they are for this instance. Dialogs and onPrepareOptionsMenu read them, while writes change
     * only the database. That is why each successful write restarts the activity instead of
     * updating these fields.
     */
    String gender;
    String stage;
    String status;
    String secondStage;
    /**
     * Key of the animal shown. It is passed to the adapter reads and writes and put back on the
     * relaunch intents as the cattleUid extra.
     */
    String cattleUid;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Holds the dialog shown during a server delete, so the asynchronous callbacks can dismiss the
     * same instance.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Both reports are held in fields because an ImageDownloadTask callback may finish them after
     * the building method has returned.
     */
    private PdfReport pdfReport;
    private WeightPdfReport weightReport;
    private CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    private IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    /**
     * Shared by the archive date picker. showDatePicker opens on its date, onDateSelected writes
     * the picked day into it, and setDateFieldToToday then resets it to the current time.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * A field because onRequestPermissionsResult runs later and must know which report to build.
     * "DETAILS" selects the details report and any other value selects the weight report.
     */
    String reportType = "DETAILS";

    Context context = WalletApplication.getAppContext();
    /**
     * Order must match the pager's tab order: the info icon goes on tab 0 and the events icon on
     * tab 1, applied by setupTabIcons.
     */
    private int[] tabIconIds = {
            R.drawable.ic_info_24dp_wt,
            R.drawable.ic_events_24dp_wt
    };

    //Confirm delete animal
    private void showDeleteCattleDialog() {
        // Only the positive button reaches deleteCattle. The negative button or a cancel just
        // closes the dialog without touching data.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_delete_cattle));
        builder.setMessage(getString(R.string.message_delete_cattle));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> deleteCattle(ShowCattleActivity.this, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDeleteDialog(dialog, which));
        Dialog dialog = builder.create();

        // AlertDialog buttons exist only once the dialog is shown, so the styling runs in the show
        // listener rather than right after create().
        dialog.setOnShowListener(dialogInterface -> styleDeleteDialogButtons(ShowCattleActivity.this, dialogInterface));
        dialog.show();
    }

    //Confirm unarchive animal
    private void showUnarchiveCattleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_unarchive_cattle));
        builder.setMessage(getString(R.string.message_unarchive_cattle));
        builder.setCancelable(true);
        // Confirming calls unarchiveCattle, which writes the record and reloads the screen.
        // Cancelling changes nothing.
        builder.setPositiveButton(R.string.okay, (dialog, which) -> unarchiveCattle(dialog, which));
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelUnarchiveDialog(dialog, which));
        Dialog dialog = builder.create();

        dialog.setOnShowListener(dialogInterface -> styleUnarchiveDialogButtons(ShowCattleActivity.this, dialogInterface));
        dialog.show();
    }

    /**
     * Writes the archive values to the animal row. When the resolved reason passed as who is
     * "sold", it records the sale: an income row found by getIncomeForCattle is overwritten with
     * the new date, amount and notes, otherwise recordSaleIncome inserts one. saleAmount must
     * parse as a double here, which is why archiveCattle turns a blank sold amount into "0".
     * Finally the activity finishes and relaunches itself with the same cattleUid, so onCreate
     * rereads the archived record.
     */
    private void updateCattleRecord(ContentValues values, String who, String saleAmount, String deleteDate, String reason) {
        cattleAdapter.updateRecord(cattleUid, values);
        if ("sold".equals(who)) {
            Cursor cursor = incomeAdapter.getIncomeForCattle(cattleUid);
            if (cursor != null) {
                // The cursor is read without moving it, so a non-null result from
                // getIncomeForCattle is expected to be already positioned on the income row.
                String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                ContentValues incomeVal = new ContentValues();
                incomeVal.put("cattle_id", cattleUid);
                incomeVal.put("date", deleteDate);
                incomeVal.put("amount", Double.parseDouble(saleAmount));
                incomeVal.put("notes", reason);
                incomeAdapter.updateRecord(uid, incomeVal);
            } else {
                recordSaleIncome(saleAmount, deleteDate, reason);
            }
            CattleUtils.closeCursor(cursor);
        }
        CattleUtils.showSuccessToast(getString(R.string.title_updated));
        // finish() followed by a new ShowCattleActivity intent rebuilds the screen. The cached
        // fields and menu visibility would otherwise still reflect the old status.
        finish();
        Intent intent = new Intent(this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleUid);
        startActivity(intent);
    }

    //Show the picked date in the field, then reset the calendar to today
    private void setDateFieldToToday(EditText deleteDateEtxt) {
        // MM is one-based while Calendar.MONTH is zero-based, so a calendar with month index 2 and
        // day 5 prints as yyyy-03-05. Locale.US keeps the digits and pattern the same on any
        // device locale.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        deleteDateEtxt.setText(sdf.format(calendar.getTime()));
        // Clears any earlier validation error shown on the field once a date has been picked.
        deleteDateEtxt.setError(null);
        // Resetting to now makes the next picker open on today instead of on the last picked day.
        calendar.setTime(new Date());
    }

    /**
     * Appends the Events section only when detailsList has rows and the Offspring section only
     * when the cursor has rows. Each section is preceded by four empty headings for spacing. This
     * method closes the offspring cursor, so callers must not read it afterwards. It must run
     * before the report's footer and close.
     */
    private void addEventsAndOffspring(PdfReport pdfReport, List<Map<String, String>> detailsList, Cursor cursor) {
        //Add events
        if (detailsList.size() > 0) {
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading("Events");
            pdfReport.addEventTables(detailsList);
        }

        //Add offspring
        if (cursor.getCount() > 0) {
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading(""); // adding linebreaks
            pdfReport.addHeading("Offspring");
            pdfReport.addCattleTable(new String[]{"Tag", "Name", "Gender", "Stage", "D.O.B"}, cursor);
        }
        CattleUtils.closeCursor(cursor);
    }

    /**
     * Finishes a details report whose title is already written, placing the animal photo before
     * the tables. ImageDownloadTask loads the photo asynchronously, so the rest is written in its
     * callback. With no connection a placeholder image is added, a bitmap is embedded, and a null
     * bitmap or a conversion failure skips the picture. Each path then adds the general table,
     * events and offspring, footer, close and openReport. If creating or starting the task throws,
     * the same steps run right away without an image.
     */
    private void buildPdfWithImage(String photoUrl, PdfReport pdfReport, Cattle cattle, List<Map<String, String>> detailsList, Cursor cursor) {
        try {
            // The download URL is the host returned by ApiClient.imageHost for the given base,
            // followed by the stored relative photo path.
            ImageDownloadTask task = new ImageDownloadTask(ApiClient.imageHost("https://herd-app.example/") + photoUrl, new ImageDownloadTask.ImageCallback() {
                @Override
                public void onNoInternet() {
                    // A placeholder picture stands in for the photo, so the report still opens
                    // while offline.
                    pdfReport.addNoInternetImage();

                    pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));

                    addEventsAndOffspring(pdfReport, detailsList, cursor);

                    pdfReport.addFooter();
                    pdfReport.close();
                    pdfReport.openReport(ShowCattleActivity.this);
                }

                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    if (bitmap != null) {
                        try {
                            System.out.println("Image loaded:==================== ");
                            // bitmapToPng converts the bitmap into PNG data that Image.getInstance
                            // can read. Any exception here or below is caught, and the report is
                            // built without the picture.
                            Image image = Image.getInstance(CattleUtils.bitmapToPng(bitmap));
                            // Scale image to a width of 200, keeping its aspect ratio
                            float width = 200f;
                            // Dividing 200 by the width-to-height ratio keeps the proportions. An
                            // 800 by 600 photo has ratio 1.333, so it is drawn at 200 by 150.
                            float height = width / (image.getWidth() / image.getHeight());
                            image.scaleAbsolute(width, height);
                            // In the com.lowagie Element constants, 1 is ALIGN_CENTER, so the
                            // photo is centred on the page.
                            image.setAlignment(1);
                            pdfReport.addImage(image);

                            // adding tables
                            pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));


                            addEventsAndOffspring(pdfReport, detailsList, cursor);

                            pdfReport.addFooter();
                            pdfReport.close();
                            pdfReport.openReport(ShowCattleActivity.this);
                        } catch (Exception e) {
                            Log.e("addImage", e.toString());
                            pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));
                            addEventsAndOffspring(pdfReport, detailsList, cursor);
                            pdfReport.addFooter();
                            pdfReport.close();
                            pdfReport.openReport(ShowCattleActivity.this);
                        }
                    } else {
                        // A null bitmap means nothing usable was downloaded. The report is
                        // completed without a picture, in the same order as the other paths.
                        pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));
                        addEventsAndOffspring(pdfReport, detailsList, cursor);
                        pdfReport.addFooter();
                        pdfReport.close();
                        pdfReport.openReport(ShowCattleActivity.this);
                    }
                }

            });
            // execute returns at once, so this method ends before the callback completes the
            // report. The offspring cursor stays open until addEventsAndOffspring runs there.
            task.execute(); // start loading
        } catch (Exception ex) {
            // adding tables
            pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));


            addEventsAndOffspring(pdfReport, detailsList, cursor);

            pdfReport.addFooter();
            pdfReport.close();
            pdfReport.openReport(ShowCattleActivity.this);
        }
    }

    //True when the storage permissions for generating reports are missing
    private boolean hasStoragePermission() {
        // Returns true only when write and read are both denied. If either one is granted the
        // result is false, and printReport then builds the report directly.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the details PDF for cattleUid. It reads the farm name and location from default
     * preferences, using hint texts when they are unset. It loads the animal, its offspring looked
     * up by tag and gender, and the event rows, then writes the file, logo, header and title in
     * that order. With a photo path, buildPdfWithImage completes the report after the download;
     * without one, the tables, footer, close and openReport run here. If the animal is not found,
     * only the toast appears.
     */
    private void generateDetailsReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShowCattleActivity.this);
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        if (cursor != null) {
            Cattle cattle = cattleAdapter.buildModelInstance(cursor);
            Cursor offspringCursor = cattleAdapter.getCattleChildren(cattle.getTagNo(), cattle.getGender());
            // Only the animal's own cursor is closed here. offspringCursor stays open because the
            // offspring table reads it later, possibly inside a download callback.
            CattleUtils.closeCursor(cursor);

            //Events
            List<Map<String, String>> detailsList = getEventRows(cattle);

            //Create pdf report
            pdfReport = new PdfReport(getApplicationContext());
            // The report is named after the animal's tag number.
            pdfReport.setReportName(cattle.getTagNo());
            pdfReport.createFile();
            pdfReport.addLogo();
            pdfReport.addHeader("Cattle Details", "Cattle Details", "My Cattle Manager");
            // Farm name and location form a two-line title. Unset preferences show their "Set ...
            // under app settings!" hints instead.
            String title = farmName + "\n" + farmLocation;
            String reportTitle = "Cattle Details Report" + "  \n" +
                    "Cattle: " + " " + cattle.getTagNo() + " (" + cattle.getName() + ")";
            pdfReport.addTitle(title, reportTitle, CattleUtils.getCurrentDateTime());

            final String imagePath = cattle.getImagePath();
            // The same isBlankOrDot test used in onCreate decides whether a photo is downloaded
            // for the report.
            if (!CattleUtils.isBlankOrDot(imagePath)) {
                buildPdfWithImage(imagePath, pdfReport, cattle, detailsList, offspringCursor);
            } else {
                // adding tables
                pdfReport.addMapTable(new String[]{"General Details", ""}, getGeneralDetails(cattle));

                addEventsAndOffspring(pdfReport, detailsList, offspringCursor);

                // Without a photo the report is completed synchronously: footer, then close, then
                // openReport, which hands the finished file to this activity.
                pdfReport.addFooter();
                pdfReport.close();
                pdfReport.openReport(ShowCattleActivity.this);
            }
        }
    }

    /**
     * Builds the weight PDF from the animal record and the weighed events that
     * EventAdapter.getAllWeighedByPig returns for cattleUid. File, logo, header and title are
     * written first. With a photo, the download callback adds the image and the weight table and
     * completes the report, and the method returns right after starting the task. Without a photo,
     * or when starting the task throws, the table is added here and the footer, close and
     * openReport at the end complete the file.
     */
    private void generateWeightReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShowCattleActivity.this);
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        if (cursor != null) {
            Cattle cattle = cattleAdapter.buildModelInstance(cursor);
            // Declared final so the download callbacks can pass it to addWeightTable after this
            // method has returned.
            final Cursor weighedCursor = com.zallevex.cattle_manager.db.adapter.EventAdapter.getInstance().getAllWeighedByPig(cattleUid);
            CattleUtils.closeCursor(cursor);

            //Create pdf report
            weightReport = new WeightPdfReport(getApplicationContext());
            // The label joins tag and name, so tag T12 named Daisy gives "T12 (Daisy)".
            weightReport.setCattleLabel(cattle.getTagNo() + " (" + cattle.getName() + ")");
            weightReport.createFile();
            weightReport.addLogo();
            weightReport.addHeader("Weight Report", "Weight Report", "Cattle Manager");
            String title = farmName + "\n" + farmLocation;
            String reportTitle = "Weight Report" + "  \n" +
                    "Cattle: " + " " + cattle.getTagNo() + " (" + cattle.getName() + ")";
            weightReport.addTitle(title, reportTitle, CattleUtils.getCurrentDateTime());

            final String imagePath = cattle.getImagePath();
            if (!CattleUtils.isBlankOrDot(imagePath)) {
                try {
                    ImageDownloadTask task = new ImageDownloadTask(ApiClient.imageHost("https://herd-app.example/") + cattle.getImagePath(), new ImageDownloadTask.ImageCallback() {
                        @Override
                        public void onNoInternet() {
                            weightReport.addNoInternetImage();

                            // Offline, a placeholder image precedes the weight table, just as in
                            // the details report.
                            weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);

                            weightReport.addFooter();
                            weightReport.close();
                            weightReport.openReport(ShowCattleActivity.this);
                        }

                        @Override
                        public void onImageLoaded(Bitmap bitmap) {
                            if (bitmap != null) {
                                try {
                                    Image image = Image.getInstance(CattleUtils.bitmapToPng(bitmap));
                                    // Scale image to a width of 200, keeping its aspect ratio
                                    float width = 200f;
                                    // Same proportional scaling as the details report: a 600 by
                                    // 900 photo has ratio 0.667 and is drawn at 200 by 300.
                                    float height = width / (image.getWidth() / image.getHeight());
                                    image.scaleAbsolute(width, height);
                                    image.setAlignment(1);
                                    weightReport.addImage(image);

                                    // adding tables
                                    weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);

                                    weightReport.addFooter();
                                    weightReport.close();
                                    weightReport.openReport(ShowCattleActivity.this);
                                } catch (Exception e) {
                                    Log.e("addImage", e.toString());
                                    weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);
                                    weightReport.addFooter();
                                    weightReport.close();
                                    weightReport.openReport(ShowCattleActivity.this);
                                }
                            } else {
                                weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);
                                weightReport.addFooter();
                                weightReport.close();
                                weightReport.openReport(ShowCattleActivity.this);
                            }
                        }

                    });
                    task.execute(); // start loading
                    // Returning here leaves completion to the callback. Falling through would add
                    // the footer and close the file before the image arrived.
                    return;
                } catch (Exception ex) {
                    // adding tables
                    weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);
                }
            } else {
                // adding tables
                weightReport.addWeightTable(new String[]{"Date", "Age", "Result", "Gain", "Days Passed", "Avg Daily Gain"}, weighedCursor, cattle);
            }

            // Reached only when no download was started. The image path returns earlier, so these
            // three calls run once here.
            weightReport.addFooter();
            weightReport.close();
            weightReport.openReport(ShowCattleActivity.this);
        }
    }

    //Record Cattle Sale as Income
    private void recordSaleIncome(String saleAmount, String deleteDate, String reason) {

        Income income = new Income();

        Cursor cursor = cattleAdapter.getCattle(cattleUid);
        Cattle cattle = cattleAdapter.buildModelInstance(cursor);
        income.setCattle(cattle);
        income.setType("CATTLE");
        income.setDate(deleteDate);
        income.setAmount(Double.parseDouble(saleAmount));
        income.setSyncStatus(SyncStatus.NOT_SYNCED.name());

        //Set income category and subcategory
        income.setCategory("");
        income.setSubCategory("");
        income.setNotes(reason);
        income.setUid(TimeUtils.generateUid());

        // The insert uses UpdateMethod.insert, because this path runs only when updateCattleRecord
        // found no existing income for the animal.
        incomeAdapter.addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        CattleUtils.closeCursor(cursor);

    }

    //List of reasons for archiving
    private ArrayList<String> getArchiveReasons() {
        ArrayList<String> reasons = new ArrayList<>();
        reasons.add(0, "- Reason for archiving -");
        reasons.add("Lost");
        reasons.add("Dead");
        reasons.add("Sold");
        reasons.add("Other");

        return reasons;
    }

    /**
     * Builds the General Details table as label-to-value pairs. LinkedHashMap keeps insertion
     * order, which becomes the row order in the PDF. Values are joined with "" +, so a null field
     * prints as "null" instead of throwing. Age appears only for active animals and the archive
     * rows only for archived ones.
     */
    private Map<String, String> getGeneralDetails(Cattle cattle) {
        Map<String, String> details = new LinkedHashMap<>();
        details.put(getString(R.string.label_tag_no), "" + cattle.getTagNo());
        details.put(getString(R.string.label_name), "" + cattle.getName());

        details.put(getString(R.string.label_dob), "" + CattleUtils.formatDateLong(cattle.getDateOfBirth()));
        if ("active".equals(cattle.getStatus()))
            details.put(getString(R.string.label_age), "" + CattleUtils.formatAgeSince(cattle.getDateOfBirth()));
        // Only the first letter is kept upper case, so "FEMALE" becomes "Female". Gender and stage
        // must be non-empty, because substring(0, 1) throws on an empty string.
        details.put(getString(R.string.label_gender), cattle.getGender().substring(0, 1).toUpperCase() + cattle.getGender().substring(1).toLowerCase());
        // A weight of 0 is shown as "N/A". Any other value prints as the number.
        details.put(getString(R.string.label_weight), "" + (cattle.getWeight() != 0 ? cattle.getWeight() : "N/A"));
        details.put(getString(R.string.label_stage), cattle.getStage().substring(0, 1).toUpperCase() + cattle.getStage().substring(1).toLowerCase());
        // A status row appears only for females whose stage is cow or heifer, or whose second
        // stage is pregnant. Underscores become spaces, so "lactating_pregnant" prints as
        // "lactating pregnant".
        if (cattle.getGender().equals("FEMALE") && (cattle.getStage().equals("cow") || cattle.getStage().equals("heifer") || cattle.getSecondStage().equals("pregnant")))
            details.put(getString(R.string.label_status), "" + cattle.getSecondStage().replaceAll("_", " "));

        // Breed is listed only when one is set and its code is not "default".
        if (cattle.getBreed() != null && !cattle.getBreed().getCode().equals("default"))
            details.put(getString(R.string.label_breed), "" + cattle.getBreed().getName());

        // Decided from the status text alone: "archived" gives Yes, and any other status gives No.
        String isArchived = "archived".equals(cattle.getStatus()) ? "Yes" : "No";

        details.put(getString(R.string.label_farm_entry_date), "" + CattleUtils.formatDateLong(cattle.getFarmEntryDate()));
        details.put(getString(R.string.label_source), "" + getSourceLabel(cattle));
        details.put(getString(R.string.label_sire), "" + cattle.getMotherTag());
        details.put(getString(R.string.label_father), "" + cattle.getFather());
        details.put(getString(R.string.card_notes), "" + cattle.getNotes());
        details.put(getString(R.string.archived), "" + isArchived);

        if ("Yes".equals(isArchived)) {
            details.put(getString(R.string.label_archive_date), "" + CattleUtils.formatDateLong(cattle.getArchiveDate()));
            details.put(getString(R.string.archive_reason), "" + cattle.getArchiveReason());
            // The sale amount row is added only when the archive reason is exactly the lowercase
            // text "sold", formatted as currency.
            if ("sold".equals(cattle.getArchiveReason()))
                details.put(getString(R.string.archive_amount), "" + CattleUtils.formatCurrency(cattle.getSaleAmount()));
            details.put(getString(R.string.archive_notes_pdf), cattle.getArchiveNotes());
        }
        return details;
    }

    //List of stages
    private ArrayList<String> getStageOptions(String gender, String stage) {
        ArrayList<String> stages = new ArrayList<>();

        boolean isMale = gender.equals("MALE");

        stages.add("Calf");
        stages.add("Weaner");
        if (isMale) stages.add("Steer");
        else stages.add("Heifer");

        stages.add(isMale ? "Bull" : "Cow");

        return stages;
    }

    //List of status options
    private ArrayList<String> getStatusOptions(String gender) {
        ArrayList<String> status = new ArrayList<>();

        boolean isMale = gender.equals("MALE");

        if (isMale) {
            status.add("Castrated");
        } else {
            status.add("Pregnant");
            status.add("Lactating");
            status.add("Non Lactating");
            status.add("Lactating & Pregnant");
        }

        return status;
    }

    /**
     * Reads the animal's events through EventAdapter and turns each into an ordered map for the
     * events tables. Each map holds type and date first, then fields for that type, then notes.
     * Types not listed in the switch get only the common rows. Events appear in the order the
     * cursor returns them, and the cursor is closed after the loop.
     */
    private List<Map<String, String>> getEventRows(Cattle cattle) {
        List<Map<String, String>> detailsList = new ArrayList<>();
        com.zallevex.cattle_manager.db.adapter.EventAdapter myDbAdapter = com.zallevex.cattle_manager.db.adapter.EventAdapter.getInstance();
        Cursor mCursor = myDbAdapter.getAllByCattle(cattle.getUid());
        while (mCursor.moveToNext()) {
            CattleEvent event = myDbAdapter.buildModelInstance(mCursor);
            Map<String, String> map = new LinkedHashMap<>();
            // A type other than "OTHER" must be the name of an EventType constant, because valueOf
            // throws IllegalArgumentException for unknown names. OTHER events show their
            // user-entered type name.
            map.put("OTHER".equals(event.getType()) ? getString(R.string.label_event_type) : getString(R.string.label_event_type), "OTHER".equals(event.getType()) ? event.getOtherTypeName() : EventType.valueOf(event.getType()).toString());
            map.put(getString(R.string.label_event_date), CattleUtils.formatDateLong(event.getEventDate()));

            switch (event.getType()) {
                case "GIVES_BIRTH":
                    map.put(getString(R.string.card_calf_tag_no), "" + event.getCalfTagNo());
                    map.put(getString(R.string.card_father_tag), event.getFatherTag());
                    break;
                case "INSEMINATED":
                    map.put(getString(R.string.card_semen), event.getSemen());
                    map.put(getString(R.string.card_technician), event.getTechnician());
                    // A blank or "." return date is replaced by the event date plus the heat cycle
                    // computed by CattleUtils.addHeatCycleDays.
                    map.put(getString(R.string.card_return_date), CattleUtils.formatDateLong(CattleUtils.isBlankOrDot(event.getReturnDate()) ? CattleUtils.getNextHeatDate(event.getEventDate()) : event.getReturnDate()));
                    break;
                case "PREGNANT":
                    map.put(getString(R.string.card_service_date), CattleUtils.formatDateLong(event.getServiceDate()));
                    map.put(getString(R.string.card_delivery_date), CattleUtils.formatDateLong(event.getDeliveryDate()));
                    map.put(getString(R.string.card_father_tag), event.getFatherTag());
                    break;
                case "TREATED":
                    map.put(getString(R.string.card_symptoms), event.getSymptoms());
                    map.put(getString(R.string.card_diagnosis), event.getDiagnosis());
                    map.put(getString(R.string.card_treated_by), event.getTreatedBy());
                    break;
                case "VACCINATED":
                case "DEWORMING":
                    map.put(getString(R.string.card_vaccination_name), "" + event.getVaccinationName());
                    break;
                case "WEIGHED":
                    // formatNumber formats the weighed result for display instead of printing the
                    // raw value.
                    map.put(getString(R.string.card_weighed_result), CattleUtils.formatNumber(event.getWeighedResult()));
                    break;
                default:
                    break;
            }
            map.put(getString(R.string.card_notes), event.getNotes());
            detailsList.add(map);
        }

        CattleUtils.closeCursor(mCursor);

        return detailsList;
    }

    /**
     * Returns the position of the item whose lowercased text equals myString. The comparison is
     * case-sensitive, so myString must already be lowercase. If several items match, the last one
     * wins; if none match, the result is 0. For example, stored stage "heifer" against Calf,
     * Weaner, Heifer, Cow gives 2.
     */
    private int indexOfSpinnerItem(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().toLowerCase().equals(myString)) {
                index = i;
            }
        }
        return index;
    }

    private void requestStoragePermission(DialogInterface dialogInterface, int i1) {
        // Request code 200 must match the check in onRequestPermissionsResult, which builds the
        // pending report once both permissions are granted.
        ActivityCompat.requestPermissions(ShowCattleActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Opens on the shared calendar's date, which setDateFieldToToday leaves at the current day.
     * setMaxDate blocks every day after now, so archive dates cannot be in the future.
     */
    private void showDatePicker(Context context, DatePickerDialog.OnDateSetListener onDateSetListener, View v) {
        DatePickerDialog dialog = new DatePickerDialog(
                context, android.app.AlertDialog.THEME_HOLO_LIGHT,
                onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Reads the archive dialog and stores status "archived" with delete_date, delete_reason (the
     * notes text) and delete_case (the custom text for Other, else the lowercased choice). It
     * refuses the placeholder or an empty date, and for Other also a blank custom reason, showing
     * a warning instead. sale_amount is written only for Sold with a non-blank amount. For Sold
     * with a blank amount, "0" is passed on so the income record gets amount 0.
     */
    private void archiveCattle(Spinner who, EditText deleteDateEtxt, EditText notesEtxt, EditText deleteCaseEtxt, EditText saleAmountEtxt, DialogInterface dialogInterface, int i) {
        String whoEtxt = who.getSelectedItem().toString().toLowerCase();
        String deleteDate = deleteDateEtxt.getText().toString();
        String reason = notesEtxt.getText().toString();
        String deleteCase = deleteCaseEtxt.getText().toString();
        String saleAmount = saleAmountEtxt.getText().toString();

        String reasonEtxt = "other".equals(whoEtxt) ? deleteCase : whoEtxt;

        ContentValues values = new ContentValues();
        values.put("status", "archived");
        values.put("delete_date", deleteDate);
        values.put("delete_reason", reason);
        if ("sold".equals(whoEtxt) && !CattleUtils.isBlankOrDot(saleAmount)) {
            values.put("sale_amount", Double.parseDouble(saleAmount));
        }
        values.put("delete_case", reasonEtxt);

        // The placeholder test compares against the lowercased first entry of getArchiveReasons.
        // Changing that text means changing both places.
        if (whoEtxt.equals("- reason for archiving -") || "".equals(deleteDate)) {
            CattleUtils.showWarnToast("Please fill date and reason!");
        } else if (whoEtxt.equals("other")) {
            if (!CattleUtils.isBlankOrDot(deleteCase)) {
                updateCattleRecord(values, reasonEtxt, saleAmount, deleteDate, reason);
                dialogInterface.dismiss();
            } else {
                CattleUtils.showWarnToast("No reason specified. Cattle not archived!");
            }
        } else {
            if (whoEtxt.equals("sold") && CattleUtils.isBlankOrDot(saleAmount)) {
                saleAmount = "0";
            }

            updateCattleRecord(values, reasonEtxt, saleAmount, deleteDate, reason);
            dialogInterface.dismiss();
        }
    }

    private static void cancelArchiveDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Runs from the show listener, because getButton returns the buttons only after the dialog is
     * shown. Cancel is neutral-coloured and Archive uses the danger colour. The negative button
     * gets 20-pixel side margins to separate it from the positive one.
     */
    private void styleArchiveDialogButtons(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getWindow();
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnNegative.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
        btnPositive.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
        btnNegative.setTextColor(getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnPositive.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(params);
    }

    /**
     * On cancel, selects the spinner item matching the cached stage, or position 0 when no item
     * matches.
     */
    private void resetArchiveSpinner(Spinner who, DialogInterface dialogInterface) {
        who.setSelection(indexOfSpinnerItem(who, stage));
    }

    /**
     * The DatePicker delivers a zero-based month, the same convention as Calendar.MONTH, so it is
     * stored unchanged before the field text is built.
     */
    private void onDateSelected(EditText deleteDateEtxt, DatePicker view, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        setDateFieldToToday(deleteDateEtxt);
    }

    //Save the selected stage and reload
    private void updateStage(Spinner who, DialogInterface dialogInterface, int i) {
        String whoEtxt = who.getSelectedItem().toString().toLowerCase();

        if (!whoEtxt.equals(stage)) {
            ContentValues values = new ContentValues();
            values.put("stage", whoEtxt);
            cattleAdapter.updateRecord(cattleUid, values);
            dialogInterface.dismiss();
            CattleUtils.showSuccessToast(getString(R.string.title_updated));
            finish();
            Intent intent = new Intent(this, ShowCattleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", cattleUid);
            startActivity(intent);
        }
    }

    private static void cancelStageDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Same layout as the archive buttons, with the colours swapped: Cancel gets the danger colour
     * and Save the neutral one.
     */
    private void styleStageDialogButtons(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getWindow();
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnNegative.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
        btnPositive.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
        btnNegative.setTextColor(getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnPositive.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(params);
    }

    private void resetStageSpinner(Spinner who, DialogInterface dialogInterface) {
        who.setSelection(indexOfSpinnerItem(who, stage));
    }

    //Save the selected status and reload
    private void updateStatus(Spinner who, DialogInterface dialogInterface, int i) {
        String whoEtxt = who.getSelectedItem().toString().toLowerCase();

        if ("non lactating".equals(whoEtxt)) {
            whoEtxt = "non_lactating";
        }
        if ("lactating & pregnant".equals(whoEtxt)) {
            whoEtxt = "lactating_pregnant";
        }

        // The write is skipped when the converted value equals the cached stage field.
        if (!whoEtxt.equals(stage)) {
            ContentValues values = new ContentValues();
            values.put("second_stage", whoEtxt);
            cattleAdapter.updateRecord(cattleUid, values);
            dialogInterface.dismiss();
            CattleUtils.showSuccessToast(getString(R.string.title_updated));
            finish();
            Intent intent = new Intent(this, ShowCattleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", cattleUid);
            startActivity(intent);
        }
    }

    private static void cancelStatusDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private void styleStatusDialogButtons(DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        alertDialog.getWindow();
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnNegative.setBackgroundColor(getResources().getColor(R.color.danger_button_color));
        btnPositive.setBackgroundColor(getResources().getColor(R.color.neutral_button_color));
        btnNegative.setTextColor(getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnPositive.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(params);
    }

    private void resetStatusSpinner(Spinner who, DialogInterface dialogInterface) {
        who.setSelection(indexOfSpinnerItem(who, stage));
    }

    /**
     * Records that cattleAdapter.isNotNew reports need the delete-records permission and a
     * successful server delete before local rows are removed. Other records are deleted locally at
     * once. Events, milk and income for the animal are deleted before the animal row. On a server
     * error the progress dialog closes and the message is shown, with local data left in place. A
     * local exception after a server success is sent to Crashlytics, and the screen stays open.
     */
    private void deleteCattle(Context context, DialogInterface dialogInterface, int i) {
        if (cattleAdapter.isNotNew(cattleUid)) {
            if (!WalletApplication.hasPermission(WalletApplication.PERMISSION_DELETE_RECORDS)) {
                // The warning joins the not-allowed text, the permission name and the ask-owner
                // text, so the user sees which permission is missing.
                CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_DELETE_RECORDS + getString(R.string.ask_farm_owner));
                return;
            }

            // The progress dialog is assigned inside the call, so both callbacks below dismiss
            // this same instance.
            CattleUtils.showProgressDialog("Deleting record ...", progressDialog = new ProgressDialog(this));
            ApiClient.getInstance().createApi()
                    .deleteCattle(WalletApplication.getAuthToken(), cattleUid)
                    .enqueue(new ApiCallback<CattleResponse>(ShowCattleActivity.this) {
                        @Override
                        public void onError(String message) {
                            CattleUtils.dismissDialog(progressDialog);
                            CattleUtils.showWarnToast(message);
                        }

                        @Override
                        public void onSuccess(CattleResponse response) {
                            try {
                                com.zallevex.cattle_manager.db.adapter.EventAdapter.getInstance().deleteAllForCattle(cattleUid);
                                MilkAdapter.getInstance().deleteAllForCattle(cattleUid);
                                IncomeAdapter.getInstance().deleteAllForCattle(cattleUid);
                                cattleAdapter.deleteRecord(cattleUid);
                                CattleUtils.dismissDialog(progressDialog);
                                // Uses the context parameter, which is ShowCattleActivity.this
                                // here, to read the string before the activity finishes.
                                CattleUtils.showSuccessToast(context.getString(R.string.title_deleted));
                                ShowCattleActivity.this.finish();
                            } catch (Exception ex) {
                                CattleUtils.dismissDialog(progressDialog);
                                FirebaseCrashlytics.getInstance().recordException(ex);
                            }
                        }
                    });
        } else {
            com.zallevex.cattle_manager.db.adapter.EventAdapter.getInstance().deleteAllForCattle(cattleUid);
            MilkAdapter.getInstance().deleteAllForCattle(cattleUid);
            IncomeAdapter.getInstance().deleteAllForCattle(cattleUid);
            cattleAdapter.deleteRecord(cattleUid);
            CattleUtils.showSuccessToast(context.getString(R.string.title_deleted));
            finish();
        }
    }

    private static void cancelDeleteDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Static, so it takes a Context to reach resources. Delete uses the delete colour and Cancel
     * the danger colour, with the same 20-pixel margin on the negative button.
     */
    private static void styleDeleteDialogButtons(Context context, DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.delete_button_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnPositive.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(params);
    }

    /**
     * Sets status back to "active" and empties delete_case, delete_date and delete_reason. Only
     * these four columns are written, and no income row is changed. The screen then finishes and
     * relaunches so the menu shows Archive again.
     */
    private void unarchiveCattle(DialogInterface dialogInterface, int i) {
        ContentValues values = new ContentValues();
        values.put("status", "active");
        values.put("delete_case", "");
        values.put("delete_date", "");
        values.put("delete_reason", "");
        cattleAdapter.updateRecord(cattleUid, values);
        CattleUtils.showSuccessToast(getString(R.string.title_updated));
        finish();
        Intent intent = new Intent(this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleUid);
        startActivity(intent);
    }

    private static void cancelUnarchiveDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Unarchive is neutral-coloured and Cancel uses the danger colour, styled once the dialog is
     * shown.
     */
    private static void styleUnarchiveDialogButtons(Context context, DialogInterface dialogInterface) {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        btnNegative.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
        btnPositive.setBackgroundColor(context.getResources().getColor(R.color.neutral_button_color));
        btnNegative.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnPositive.setTextColor(context.getResources().getColor(R.color.bpWhite));
        btnNegative.setAllCaps(false);
        btnPositive.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 20, 0);
        btnNegative.setLayoutParams(params);
    }

    // Below Android 13 the storage permissions are requested before the report is built
    private void ensureReportPermissions() {
        // From API 33 (TIRAMISU) on, the report is built without any storage check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if ("DETAILS".equals(reportType)) generateDetailsReport();
            else generateWeightReport();
        } else {
            boolean needsWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean needsRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

            // A request is made only when both permissions are missing. If either is granted, the
            // report is built right away.
            if (needsWrite && needsRead) {
                // The rationale dialog appears only when the system asks for a rationale for both
                // permissions. Its positive button then sends the same request with code 200.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (showRationale) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ShowCattleActivity.this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_necessary));
                    builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    Log.e("", "permission denied, show dialog");
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                }
            } else {
                if ("DETAILS".equals(reportType)) generateDetailsReport();
                else generateWeightReport();
            }
        }
    }

    /**
     * Only "MALE" gets the primary colour. Any other gender uses the accent colour for the
     * indicator, the selected tab text and the icons. Unselected text stays dark gray.
     */
    private void tintTabs(String gender) {
        if (gender.equals("MALE")) {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_primary));
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.bpDark_gray), ContextCompat.getColor(this, R.color.theme_primary));
            tabLayout.setTabIconTint(ContextCompat.getColorStateList(this, R.color.theme_primary));
        } else {
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_accent));
            tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.bpDark_gray), ContextCompat.getColor(this, R.color.theme_accent));
            tabLayout.setTabIconTint(ContextCompat.getColorStateList(this, R.color.theme_accent));
        }
    }

    /**
     * Must run after setupWithViewPager creates the tabs. getTabAt returns null for an index with
     * no tab, so the pager adapter has to provide at least two pages.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIconIds[0]);
        tabLayout.getTabAt(1).setIcon(tabIconIds[1]);
    }

    //Confirm archive animal
    private void showArchiveCattleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams MatchWrapLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Single-line fields use a fixed height of 150 pixels, while the spinner and notes wrap
        // their content. All of them get 50-pixel side margins and 30-pixel vertical margins.
        LinearLayout.LayoutParams MatchWrapLayoutEtxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150);
        MatchWrapLayout.setMargins(50, 30, 50, 30);
        MatchWrapLayoutEtxt.setMargins(50, 30, 50, 30);

        final Spinner who = new Spinner(this);
        EditText deleteCaseEtxt = new EditText(this);
        EditText deleteDateEtxt = new EditText(this);
        EditText notesEtxt = new EditText(this);
        EditText saleAmountEtxt = new EditText(this);

        who.setLayoutParams(MatchWrapLayout);
        who.setBackgroundResource(R.drawable.spinner_background);

        deleteCaseEtxt.setPadding(20, 20, 20, 20);
        deleteDateEtxt.setPadding(20, 20, 20, 20);
        notesEtxt.setPadding(20, 20, 20, 20);
        saleAmountEtxt.setPadding(20, 20, 20, 20);
        deleteCaseEtxt.setLayoutParams(MatchWrapLayoutEtxt);
        deleteCaseEtxt.setBackgroundResource(R.drawable.my_edit_text);
        deleteCaseEtxt.setHint("Enter reason ... *");
        deleteCaseEtxt.setVisibility(View.GONE);
        saleAmountEtxt.setLayoutParams(MatchWrapLayoutEtxt);
        saleAmountEtxt.setBackgroundResource(R.drawable.my_edit_text);
        saleAmountEtxt.setHint("Amount sold ...");
        // Accepts digits with a decimal point, for example 1250.50, which updateCattleRecord
        // parses with Double.parseDouble.
        saleAmountEtxt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        saleAmountEtxt.setVisibility(View.GONE);
        deleteDateEtxt.setLayoutParams(MatchWrapLayoutEtxt);
        deleteDateEtxt.setBackgroundResource(R.drawable.my_edit_text);
        // Not focusable, so no keyboard opens. The date can only come from the picker started by
        // the click listener, which keeps it in yyyy-MM-dd form.
        deleteDateEtxt.setFocusable(false);
        deleteDateEtxt.setHint("Date of event ... *");
        notesEtxt.setLayoutParams(MatchWrapLayout);
        notesEtxt.setBackgroundResource(R.drawable.my_edit_text);
        notesEtxt.setHint("Notes ...");
        notesEtxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        notesEtxt.setMinLines(3);

        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, day) -> onDateSelected(deleteDateEtxt, view, year, month, day);
        deleteDateEtxt.setOnClickListener(v -> showDatePicker(ShowCattleActivity.this, onDateSetListener, v));

        ArrayAdapter<String> individualAdapter =
                new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, getArchiveReasons());
        who.setAdapter(individualAdapter);

        who.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Hiding a field does not clear its text, but archiveCattle uses the custom reason
                // only for Other and the amount only for Sold.
                String whoEtxt = who.getSelectedItem().toString().toLowerCase();
                if (whoEtxt.equals("other")) {
                    deleteCaseEtxt.setVisibility(View.VISIBLE);
                } else {
                    deleteCaseEtxt.setVisibility(View.GONE);
                    if (whoEtxt.equals("sold")) {
                        saleAmountEtxt.setVisibility(View.VISIBLE);
                    } else
                        saleAmountEtxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Views are added top to bottom in the order they appear in the dialog.
        ll.addView(who);
        ll.addView(deleteCaseEtxt);
        ll.addView(deleteDateEtxt);
        ll.addView(saleAmountEtxt);
        ll.addView(notesEtxt);

        builder.setView(ll);
        builder.setTitle(getString(R.string.title_archive_cattle));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.archive, (dialog, which) -> archiveCattle(who, deleteDateEtxt, notesEtxt, deleteCaseEtxt, saleAmountEtxt, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelArchiveDialog(dialog, which));
        Dialog dialog = builder.create();

        dialog.setOnShowListener(dialogInterface -> styleArchiveDialogButtons(dialogInterface));
        dialog.setOnCancelListener(dialogInterface -> resetArchiveSpinner(who, dialogInterface));
        dialog.show();
    }

    //Confirm change stage animal
    private void showChangeStageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams MatchWrapLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MatchWrapLayout.setMargins(50, 30, 50, 30);

        final Spinner who = new Spinner(this);
        who.setLayoutParams(MatchWrapLayout);
        who.setBackgroundResource(R.drawable.spinner_background);

        ArrayAdapter<String> individualAdapter =
                new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, getStageOptions(gender, stage));
        who.setAdapter(individualAdapter);
        who.setSelection(indexOfSpinnerItem(who, stage)); //Set spinner to current animal stage

        ll.addView(who);

        builder.setView(ll);
        builder.setTitle(getString(R.string.title_change_stage));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.save, (dialog, which) -> updateStage(who, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelStageDialog(dialog, which));

        Dialog dialog = builder.create();

        dialog.setOnShowListener(dialogInterface -> styleStageDialogButtons(dialogInterface));
        dialog.setOnCancelListener(dialogInterface -> resetStageSpinner(who, dialogInterface));
        dialog.show();
    }

    //Change status of animal
    private void showChangeStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams MatchWrapLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MatchWrapLayout.setMargins(50, 30, 50, 30);

        final Spinner who = new Spinner(this);
        TextView hint = new TextView(this);

        who.setLayoutParams(MatchWrapLayout);
        who.setBackgroundResource(R.drawable.spinner_background);

        ArrayAdapter<String> individualAdapter =
                new ArrayAdapter<>(this, R.layout.spinner_dropdown_item, getStatusOptions(this.gender));
        who.setAdapter(individualAdapter);
        String secondStage = this.secondStage;

        // Example: a stored "non_lactating" becomes "non lactating", which equals the lowercased
        // "Non Lactating" label and selects index 2 for a female.
        if ("non_lactating".equals(secondStage)) {
            secondStage = "non lactating";
        }
        if ("lactating_pregnant".equals(this.secondStage)) {
            secondStage = "lactating & pregnant";
        }

        who.setSelection(indexOfSpinnerItem(who, secondStage)); //Set spinner to current animal status

        who.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String whoEtxt = who.getSelectedItem().toString().toLowerCase();

                if ("lactating & pregnant".equals(whoEtxt)) {
                    whoEtxt = "lactating_pregnant";
                }

                // Compared with the stored underscore form, so selecting the animal's current
                // pregnant status keeps the hint hidden.
                if (("lactating_pregnant".equals(whoEtxt) || "pregnant".equals(whoEtxt)) && !whoEtxt.equals(ShowCattleActivity.this.secondStage)) {
                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hint.setLayoutParams(MatchWrapLayout);
        hint.setTextColor(getResources().getColor(R.color.theme_accent));
        hint.setText(R.string.record_pregnancy_before_status);
        hint.setVisibility(View.GONE);

        ll.addView(who);
        ll.addView(hint);

        builder.setView(ll);
        builder.setTitle(getString(R.string.action_change_status));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.save, (dialog, which) -> updateStatus(who, dialog, which));
        builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelStatusDialog(dialog, which));

        Dialog dialog = builder.create();
        dialog.setOnShowListener(dialogInterface -> styleStatusDialogButtons(dialogInterface));
        dialog.setOnCancelListener(dialogInterface -> resetStatusSpinner(who, dialogInterface));
        dialog.show();
    }

    /**
     * Uses the cursor only to check that the animal still exists. It is closed before
     * CreateCattleActivity starts with the same uid. A missing record shows a warning instead.
     */
    public void editCattle() {
        String uid = getIntent().getStringExtra("cattleUid");
        Cursor cursor = CattleAdapter.getInstance().getCattle(uid);
        if (cursor != null) {
            Intent intent = new Intent(this, CreateCattleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", uid);
            CattleUtils.closeCursor(cursor);
            startActivity(intent);
        } else {
            CattleUtils.showWarnToast(getString(R.string.cattle_doesnt_exist));
        }
    }

    /**
     * The stored codes BORN and PURCHASED are shown as localized strings. Any other source text is
     * returned as stored.
     */
    String getSourceLabel(Cattle cattle) {
        switch (cattle.getSource()) {
            case "BORN":
                return getString(R.string.born_of_farm);
            case "PURCHASED":
                return getString(R.string.purchased);
            default:
                return cattle.getSource();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cattle);

        // Must follow setContentView so cattleHead, tabLayout and viewPager resolve. tintTabs
        // below depends on tabLayout being bound.
        ButterKnife.bind(this);

        //Toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        // The home press is handled in onOptionsItemSelected, which finishes with RESULT_CANCELED.
        ab.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);
        setSupportActionBar(toolbar);

        String cattle_uid = getIntent().getStringExtra("cattleUid");
        this.cattleUid = cattle_uid;
        Cursor cursor = cattleAdapter.getCattle(cattle_uid);
        // If the animal is not found, the cached fields stay null and the toolbar keeps its
        // default title, but the pager is still set up below.
        if (cursor != null) {
            Cattle cattle = cattleAdapter.buildModelInstance(cursor);

            tintTabs(cattle.getGender());
            toolbar.setTitle(cattle.getTagNo());
            this.gender = cattle.getGender();
            this.stage = cattle.getStage();
            this.status = cattle.getStatus();
            this.secondStage = cattle.getSecondStage();

            //Set cattle image
            final String imagePath = cattle.getImagePath();
            // With no photo path, CattleUtils picks a default picture from gender, stage and
            // status.
            if (CattleUtils.isBlankOrDot(imagePath)) {
                CattleUtils.setAnimalImage(cattle.getGender(), cattle.getStage(), cattleHead, cattle.getStatus());
            } else {
                String url = ApiClient.imageHost("https://herd-app.example/") + imagePath;
                // skipMemoryCache(true) bypasses Glide's memory cache for this load. On failure
                // the listener draws the default animal picture. Returning false in both callbacks
                // leaves Glide's own handling, including the error drawable, in place.
                Glide.with(this)
                        .load(url)
                        .error(ContextCompat.getDrawable(this, R.drawable.no_internet))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .skipMemoryCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                                CattleUtils.setAnimalImage(cattle.getGender(), cattle.getStage(), cattleHead, cattle.getStatus());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(cattleHead);
            }
            CattleUtils.closeCursor(cursor);
        }

        // The tabs come from this adapter, so the adapter must be set before setupWithViewPager
        // and setupTabIcons.
        CattlePagerAdapter cattlePagerAdapter = new CattlePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(cattlePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cattle, menu);
        Cursor cursor = cattleAdapter.getCattle(this.cattleUid);
        if (cursor != null) {
            String genderVal = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
            boolean isMale = Gender.MALE.name().equals(genderVal);
            if (isMale)
                menu.findItem(R.id.action_change_status).setVisible(false);
        }
        CattleUtils.closeCursor(cursor);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both report items set reportType before printReport, so a later permission callback
        // builds the chosen report. "WEIGht" counts as the weight report because any value other
        // than "DETAILS" does.
        switch (item.getItemId()) {
            case R.id.action_edit:
                editCattle();
                return true;
            case R.id.action_new_event:
                openCreateEvent();
                return true;
            case R.id.action_delete_cattle:
                showDeleteCattleDialog();
                return true;
            case R.id.action_remove_from_dairy:
                showArchiveCattleDialog();
                return true;
            case R.id.action_unarchive:
                showUnarchiveCattleDialog();
                return true;
            case R.id.action_change_stage:
                showChangeStageDialog();
                return true;
            case R.id.action_change_status:
                showChangeStatusDialog();
                return true;
            case R.id.print_pdf:
                reportType = "DETAILS";
                printReport();
                return true;
            case R.id.weight_tracker:
                reportType = "WEIGht";
                printReport();
                return true;
            case android.R.id.home:
                // Up navigation returns RESULT_CANCELED to any caller waiting for a result.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Active animals show Archive and hide Unarchive. Any other status, including null when
        // the record was not found, shows Unarchive instead.
        if ("active".equals(status)) {
            menu.findItem(R.id.action_unarchive).setVisible(false);
            menu.findItem(R.id.action_remove_from_dairy).setVisible(true);
        } else {
            menu.findItem(R.id.action_unarchive).setVisible(true);
            menu.findItem(R.id.action_remove_from_dairy).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 200 counts as granted only when both arrays are non-empty and every result is
        // PERMISSION_GRANTED. A cancelled request delivers empty arrays and counts as denial.
        // Denial closes the screen, and approval builds the report selected earlier through
        // reportType.
        if (requestCode == 200) {
            boolean allGranted = permissions.length > 0 && grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                allGranted = allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (!allGranted) {
                finish();
                return;
            }
            if ("DETAILS".equals(reportType)) generateDetailsReport();
            else generateWeightReport();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Like editCattle, checks that the record exists before opening CreateEventActivity for it.
     * The cursor is closed first.
     */
    public void openCreateEvent() {
        String uid = getIntent().getStringExtra("cattleUid");
        Cursor cursor = CattleAdapter.getInstance().getCattle(uid);
        if (cursor != null) {
            Intent intent = new Intent(this, CreateEventActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", uid);
            CattleUtils.closeCursor(cursor);
            startActivity(intent);
        } else {
            CattleUtils.showWarnToast(getString(R.string.cattle_doesnt_exist));
        }

    }

    /**
     * Checks run in order. First the export-reports permission, then the premium dialog for the
     * details report when ads are enabled (the weight report skips this check), then storage.
     * hasStoragePermission is true only when both storage permissions are missing. Every other
     * case generates the report here, and only the case where both are missing goes on to
     * ensureReportPermissions.
     */
    public void printReport() {
        if (!WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
            return;
        }

        if (WalletApplication.shouldShowAds() && "DETAILS".equals(reportType)) {
            WalletApplication.showPremiumFeatureDialog(this);
            return;
        }

        if (!this.hasStoragePermission()) {
            if ("DETAILS".equals(reportType)) generateDetailsReport();
            else generateWeightReport();
            return;
        }

        ensureReportPermissions();
    }
}
