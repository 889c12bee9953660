/*
 * Shows insemination records for one animal or for all animals over a chosen time period, and can
 * export the same records as a PDF breeding report. The period key, the optional custom dates and
 * the selected animal uid are shared fields. Choosing a period in the options menu or an animal in
 * the spinner updates them and calls refreshReport, which rebuilds the title and reloads the
 * table. getPeriodDates turns the period key into the start and end dates used by both the table
 * query and the PDF query, and isDuePeriod switches both into upcoming mode. PDF export first
 * checks an app-level export right, then storage permissions below Android 13, and only then
 * builds the document.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.ui.cattle.ShowCattleActivity;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

import app.report.BreedingReport;
import app.util.CattleUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class InseminationReportActivity extends PasscodeActivity {

    /**
     * The view fields below are assigned by ButterKnife.bind in initViews, so they are null until
     * initViews has run.
     */
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.records_tv)
    TextView records_tv;
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner cattleSpinner;

    @BindView(R.id.table_records)
    TableLayout tableRecordsContainer;
    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;

    /**
     * Adapter obtained when the activity is constructed; every cursor in this class comes from it.
     */
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    /**
     * Read from the application when the activity is constructed; it picks the date range, title
     * text and due mode, and is replaced whenever a period menu item is chosen.
     */
    String periodKey = WalletApplication.getInseminationReportPeriod();
    /**
     * Custom bounds are used only by the group_by_custom key in getPeriodDates; choosing any
     * period from the menu resets both to null.
     */
    String customStartDate = null;
    String customEndDate = null;
    /**
     * The key "default" stands for all animals: generateReport leaves the animal label empty for
     * it, and the insemination query receives it unchanged.
     */
    String selectedCattleUid = "default";
    /**
     * Maps option keys to the text shown in the spinner: getSelectedKey reads the key back from
     * the current selection, and findSpinnerPosition searches for a label taken from this map.
     */
    LinkedHashMap<String, String> cattleOptions = new LinkedHashMap<>();
    List<String> cattleUids = new ArrayList<>();

    //print pdf feature
    private BreedingReport pdfBuilder;

    // True when neither storage permission has been granted
    private boolean hasStoragePermissions() {
        // For example, WRITE denied and READ granted gives false, and printPdf then generates the
        // report at once.
        int result = ContextCompat.checkSelfPermission(
                InseminationReportActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(
                InseminationReportActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        return result != PackageManager.PERMISSION_GRANTED && result1 != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Writes the same records the on-screen table shows into a PDF and opens it. It reuses the
     * period key, custom dates, selected uid and isDuePeriod, so the file matches the table. It is
     * called from printPdf, checkPermissionAndGenerate and the permission callback, all on the UI
     * thread.
     */
    private void generateReport() {
        // The toast is shown before the document is built, because the build runs on this same
        // thread.
        CattleUtils.showToast("Generating report ....");

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = sp.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sp.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        // With all animals selected the cow label stays empty, so that title line reads just "Cow:
        // ".
        boolean allAnimals = "default".equals(selectedCattleUid);
        String animalLabel = "";
        if (!allAnimals) {
            // Looks up the chosen animal to label the report with its tag number and name. If the
            // adapter returns null the label stays empty, and the cursor is closed either way.
            Cursor animal = cattleAdapter.getCattle(selectedCattleUid);
            if (animal != null) {
                String tagNo = animal.getString(animal.getColumnIndexOrThrow("tag_no"));
                String name = animal.getString(animal.getColumnIndexOrThrow("name"));
                animalLabel = tagNo + " (" + name + ")";
            }
            CattleUtils.closeCursor(animal);
        }
        // Title text and date range are worked out from the current period key, the same way
        // refreshReport and loadRecords do.
        String rText = buildReportTitle(customStartDate, customEndDate);
        String[] dateRange = getPeriodDates(periodKey, customStartDate, customEndDate);

        // A new builder is made for each export, and the calls below run in sequence from
        // createDocument to closeDocument before openReport shows the result.
        pdfBuilder = new BreedingReport(getApplicationContext());
        pdfBuilder.createDocument();

        pdfBuilder.addLogo();
        pdfBuilder.addMetadata("Breeding Report", "Breeding Report", "My Cattle Manager");
        pdfBuilder.addTitle(farmName + "\n" + farmLocation, "Breeding Report\n Cow: " + animalLabel + "\n" + rText, CattleUtils.getCurrentDateTime());
        // Six column headers are given for a query that matches the loadRecords call, with
        // isDuePeriod choosing the same mode as the table.
        pdfBuilder.addBreedingTable(new String[]{"Tag No", "Bred On", "Semen Used", "Technician", "Return To Heat Date", "Notes"},
                cattleAdapter.getByInseminatedInPeriod(dateRange[0], dateRange[1], selectedCattleUid, isDuePeriod()));

        pdfBuilder.addFooter();
        pdfBuilder.closeDocument();
        pdfBuilder.openReport(this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup happens in initViews, after PasscodeActivity's onCreate has run.
        initViews();
    }

    private void initViews() {
        // The layout must be set before ButterKnife.bind, because binding looks up the annotated
        // views in the content view and fails on a missing id.
        setContentView(R.layout.activity_insemination_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The up button arrives in onOptionsItemSelected as android.R.id.home, which cancels and
        // finishes.
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(2131230908);


        // Fills the animal spinner from the adapter's insemination-report list; the helper is
        // given cattleOptions and cattleUids to fill, and the later key and position lookups
        // depend on them.
        Cursor listCattleDue = cattleAdapter.getForInseminationReport();
        CattleUtils.fillAnimalSpinnerByMode(cattleOptions, cattleUids, cattleSpinner, listCattleDue, getString(R.string.search_for_record), this, true);
        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The selected view may not exist yet when the callback fires, so the key is read
                // and the report refreshed only when the first child is present.
                if(((TextView) parentView.getChildAt(0)) !=null) {
                    ((TextView) parentView.getChildAt(0)).setTextColor(-1);
                    // Maps the spinner's current selection back to its key, then reloads.
                    // Selecting the default entry brings back the all-animals report.
                    selectedCattleUid = CattleUtils.getSelectedKey(cattleOptions, cattleSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Selects the entry keyed "default" at start, so the screen opens on all animals; this can
        // fire onItemSelected, which refreshes again.
        cattleSpinner.setSelection(CattleUtils.findSpinnerPosition(cattleSpinner, cattleOptions.get("default")));

        mBalanceSheetButton.setOnClickListener(this::openBalanceSheet);

        // Loads the table once directly, so records appear even if no selection callback runs.
        refreshReport();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_insemination, menu);
        // The upcoming item is styled in theme_accent and the inseminated item in theme_primary;
        // the same two colours mark return dates and bred dates in the table.
        int color = ContextCompat.getColor(this, R.color.theme_accent);
        MenuItem overDue = (MenuItem) menu.findItem(R.id.upcoming);
        SpannableString s = new SpannableString(getString(R.string.upcoming));
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        // One StyleSpan instance is attached to both titles.
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        s.setSpan(boldSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        overDue.setTitle(s);

        color = ContextCompat.getColor(this, R.color.theme_primary);
        MenuItem inseminated = menu.findItem(R.id.inseminated);
        SpannableString t = new SpannableString(getString(R.string.inseminated_plain));
        t.setSpan(new ForegroundColorSpan(color), 0, t.length(), 0);
        t.setSpan(boldSpan, 0, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        inseminated.setTitle(t);

        // Ticks the current period, so a key restored from the application shows as selected when
        // the menu opens.
        checkPeriodMenuItem(menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each period item is ticked and its key stored; after the switch the custom dates are cleared
     * and the report is reloaded. Any id not listed returns false without changing the period.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String period = null;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation returns RESULT_CANCELED to the caller before finishing.
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.due_today:
                item.setChecked(true);
                period = "due_today";
                break;
            case R.id.due_2_days:
                item.setChecked(true);
                period = "due_2_days";
                break;
            case R.id.due_7_days:
                item.setChecked(true);
                period = "due_7_days";
                break;
            case R.id.due_14_days:
                item.setChecked(true);
                period = "due_14_days";
                break;
            case R.id.due_21_days:
                item.setChecked(true);
                period = "due_21_days";
                break;
            case R.id.last_2_days:
                item.setChecked(true);
                period = "last_2_days";
                break;
            case R.id.last_7_days:
                item.setChecked(true);
                period = "last_7_days";
                break;
            case R.id.last_14_days:
                item.setChecked(true);
                period = "last_14_days";
                break;

            case R.id.inseminated_current_month:
                item.setChecked(true);
                period = "inseminated_current_month";
                break;
            case R.id.last_3_months:
                item.setChecked(true);
                period = "last_3_months";
                break;
            case R.id.last_6_months:
                item.setChecked(true);
                period = "last_6_months";
                break;
            case R.id.last_12_months:
                item.setChecked(true);
                period = "last_12_months";
                break;
            case R.id.group_by_last_month:
                item.setChecked(true);
                period = "group_by_last_month";
                break;
            case R.id.group_by_current_year:
                item.setChecked(true);
                period = "group_by_current_year";
                break;
            case R.id.group_by_last_year:
                item.setChecked(true);
                period = "group_by_last_year";
                break;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                period = "group_by_last_3_years";
                break;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                period = "group_by_last_6_years";
                break;

            // After starting the export, control falls into the next case and returns true, so the
            // period, dates and table stay unchanged.
            case R.id.print_pdf:
                printPdf();
            case R.id.menu_group_reports_by:
                return true;
            default:
                return false;
        }

        // Reached only from a period item, so period is never null here; the custom dates are
        // dropped because only group_by_custom uses them.
        periodKey = period;
        customStartDate = null;
        customEndDate = null;
        refreshReport();
        return true;
    }

    /**
     * Keeps the menu ticks in step with periodKey: each preset key ticks its own item,
     * group_by_custom ticks the custom item, and any other key falls back to the all item.
     */
    void checkPeriodMenuItem(Menu menu) {
        switch (periodKey) {
            case "due_today":
                menu.findItem(R.id.due_today).setChecked(true);
                break;
            case "due_2_days":
                menu.findItem(R.id.due_2_days).setChecked(true);
                break;
            case "due_7_days":
                menu.findItem(R.id.due_7_days).setChecked(true);
                break;
            case "due_14_days":
                menu.findItem(R.id.due_14_days).setChecked(true);
                break;
            case "due_21_days":
                menu.findItem(R.id.due_21_days).setChecked(true);
                break;
            case "last_2_days":
                menu.findItem(R.id.last_2_days).setChecked(true);
                break;
            case "last_7_days":
                menu.findItem(R.id.last_7_days).setChecked(true);
                break;
            case "last_14_days":
                menu.findItem(R.id.last_14_days).setChecked(true);
                break;
            case "inseminated_current_month":
                menu.findItem(R.id.inseminated_current_month).setChecked(true);
                break;
            case "last_3_months":
                menu.findItem(R.id.last_3_months).setChecked(true);
                break;
            case "last_6_months":
                menu.findItem(R.id.last_6_months).setChecked(true);
                break;
            case "last_12_months":
                menu.findItem(R.id.last_12_months).setChecked(true);
                break;
            case "group_by_last_month":
                menu.findItem(R.id.group_by_last_month).setChecked(true);
                break;
            case "group_by_current_year":
                menu.findItem(R.id.group_by_current_year).setChecked(true);
                break;
            case "group_by_last_year":
                menu.findItem(R.id.group_by_last_year).setChecked(true);
                break;
            case "group_by_last_3_years":
                menu.findItem(R.id.group_by_last_3_years).setChecked(true);
                break;
            case "group_by_last_6_years":
                menu.findItem(R.id.group_by_last_6_years).setChecked(true);
                break;
            case "group_by_custom":
                menu.findItem(R.id.group_by_custom).setChecked(true);
                break;
            default:
                menu.findItem(R.id.group_by_all).setChecked(true);
                break;
        }
    }

    /**
     * Handles only request code 200, which checkPermissionAndGenerate and
     * requestStoragePermissions use; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200: {
                // Empty result arrays mean the request was interrupted. That case, like any
                // denial, skips the report and closes the screen.
                if (permissions.length > 0 && grantResults.length > 0) {
                    boolean allPermissionsGranted = true;

                    // Every result must be granted: with {GRANTED, DENIED} the flag ends false and
                    // the activity finishes.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGranted = false;
                        }
                    }
                    if (allPermissionsGranted) {
                        generateReport();
                        return;
                    }
                }
                // Reached on denial or on empty results; this closes the whole report screen, not
                // only the export.
                finish();
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Both steps read periodKey, customStartDate, customEndDate and selectedCattleUid, so callers
     * set those first.
     */
    void refreshReport() {
        reportTitle.setText(buildReportTitle(customStartDate, customEndDate));
        loadRecords();
    }

    /**
     * Returns a two-element array holding the start and end dates for a period key. Each preset
     * key maps to its own CattleUtils.getPeriodRange code, group_by_custom returns the given
     * custom dates, and an unknown key returns two nulls. The method is static and reads no
     * fields, so callers pass the custom dates in.
     */
    static String[] getPeriodDates(String periodKey, String customStartDate, String customEndDate) {
        switch (periodKey) {
            case "due_today":
                return CattleUtils.getPeriodRange(-4);
            case "due_2_days":
                return CattleUtils.getPeriodRange(-5);
            case "due_7_days":
                return CattleUtils.getPeriodRange(-6);
            case "due_14_days":
                return CattleUtils.getPeriodRange(-7);
            case "due_21_days":
                return CattleUtils.getPeriodRange(-8);
            case "last_2_days":
                return CattleUtils.getPeriodRange(-2);
            case "last_7_days":
                return CattleUtils.getPeriodRange(-1);
            case "last_14_days":
                return CattleUtils.getPeriodRange(-3);
            case "inseminated_current_month":
                return CattleUtils.getPeriodRange(1);
            case "last_3_months":
                return CattleUtils.getPeriodRange(3);
            case "last_6_months":
                return CattleUtils.getPeriodRange(6);
            case "last_12_months":
                return CattleUtils.getPeriodRange(12);
            case "group_by_last_month":
                return CattleUtils.getPeriodRange(0);
            case "group_by_current_year":
                return CattleUtils.getPeriodRange(14);
            case "group_by_last_year":
                return CattleUtils.getPeriodRange(15);
            case "group_by_last_3_years":
                return CattleUtils.getPeriodRange(16);
            case "group_by_last_6_years":
                return CattleUtils.getPeriodRange(17);
            case "group_by_custom":
                // The custom bounds are passed through unchanged and are null if never set.
                return new String[]{customStartDate, customEndDate};
            default:
                // Both bounds are null here; loadRecords and generateReport pass them on to the
                // query unchanged.
                return new String[]{null, null};
        }
    }

    /**
     * The two arguments are the custom dates and are replaced by the resolved range before use.
     * For example, last_7_days gives the title_data text with its label, then a new line with
     * "(start - end)", both formatted by formatDateLong. The key group_by_custom and unknown keys
     * give an empty string.
     */
    public String buildReportTitle(String s, String s1) {
        String[] dateRange = getPeriodDates(periodKey, s, s1);
        s = dateRange[0];
        s1 = dateRange[1];
        System.out.println("p1: " + s + ", p2: " + s1);

        // A null bound becomes an empty string, so a null end shows as "(start - )".
        String p1 = (s == null) ? "" : CattleUtils.formatDateLong(s);
        String p2 = (s1 == null) ? "" : CattleUtils.formatDateLong(s1);
        switch (periodKey) {
            case "due_today":
                // due_today shows no date range, even though one is computed above.
                return String.format(getString(R.string.title_data), getString(R.string.due_today));
            case "due_2_days":
                return String.format(getString(R.string.title_data), getString(R.string.due_2_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "due_7_days":
                return String.format(getString(R.string.title_data), getString(R.string.due_7_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "due_14_days":
                return String.format(getString(R.string.title_data), getString(R.string.due_14_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "due_21_days":
                return String.format(getString(R.string.title_data), getString(R.string.due_21_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "last_2_days":
                return String.format(getString(R.string.title_data), getString(R.string.last_2_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "last_7_days":
                return String.format(getString(R.string.title_data), getString(R.string.last_7_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "last_14_days":
                return String.format(getString(R.string.title_data), getString(R.string.last_14_days)) + "\n (" + p1 + " - " + p2 + ")";
            case "inseminated_current_month":
                return String.format(getString(R.string.title_data), getString(R.string.inseminated_current_month)) + " \n(" + p1 + " - " + p2 + ")";

            case "last_3_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + p1 + " - " + p2 + ")";
            case "last_6_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + p1 + " - " + p2 + ")";
            case "last_12_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + p1 + " - " + p2 + ")";
            case "group_by_last_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + p1 + " - " + p2 + ")";
            case "group_by_current_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n(" + p1 + " - " + p2 + ")";
            case "group_by_last_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + p1 + " - " + p2 + ")";
            case "group_by_last_3_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + p1 + " - " + p2 + ")";
            case "group_by_last_6_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + p1 + " - " + p2 + ")";
            default:
                return "";
        }
    }

    /**
     * loadRecords passes isDuePeriod, so the label always matches the query mode.
     */
    private String getRecordsLabel(boolean upcoming) {
        return getString(upcoming ? R.string.excludes_pregnant : R.string.insemination_entries);
    }

    /**
     * True only for the five due_* keys; this one flag picks the upcoming mode for the table
     * query, the table label and the PDF query.
     */
    private boolean isDuePeriod() {
        return "due_today".equals(periodKey)
                || "due_2_days".equals(periodKey)
                || "due_7_days".equals(periodKey)
                || "due_14_days".equals(periodKey)
                || "due_21_days".equals(periodKey);
    }

    /**
     * Opens ShowCattleActivity for the tapped row, passing its uid under the "cattleUid" extra,
     * with FLAG_ACTIVITY_NEW_TASK added to the intent.
     */
    private void openCattleDetails(String cattleUid, View view) {
        Intent intent = new Intent(this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleUid);
        startActivity(intent);
    }

    /**
     * Opens InseminationInsightsActivity from the balance sheet button. No extras are sent, so the
     * period and animal chosen here are not passed along.
     */
    private void openBalanceSheet(View view) {
        Intent intent = new Intent(this, InseminationInsightsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Resolves the period range, sets the label from the due mode, and hands the cursor to
     * populateRecordsTable, which closes it.
     */
    void loadRecords() {
        String[] range = getPeriodDates(periodKey, customStartDate, customEndDate);
        String start = range[0];
        String end = range[1];
        boolean upcoming = isDuePeriod();
        records_tv.setText(getRecordsLabel(upcoming));
        // selectedCattleUid is passed unchanged, including "default" for all animals.
        Cursor cattleCursor = cattleAdapter.getByInseminatedInPeriod(start, end, selectedCattleUid, upcoming);
        populateRecordsTable(tableRecordsContainer, cattleCursor);
    }

    /**
     * Rebuilds the whole table. Existing rows are removed first so repeated refreshes don't stack,
     * then a header row is added, then one row per cursor record. The cursor is read forward with
     * moveToNext and closed at the end.
     */
    private void populateRecordsTable(TableLayout container, Cursor cursor) {
        container.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        // The header reuses the data row layout, so its columns line up with the rows below.
        View headerRow = inflater.inflate(R.layout.row_insemination_sheet, container, false);
        TextView tagNoHeader = headerRow.findViewById(R.id.tag_no);
        TextView dateHeader = headerRow.findViewById(R.id.inseminated_date);
        TextView returnHeader = headerRow.findViewById(R.id.return_date);

        dateHeader.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNoHeader.setTextColor(getResources().getColor(R.color.theme_primary));
        returnHeader.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNoHeader.setText("Tag No.");
        dateHeader.setText("Bred On");
        returnHeader.setText("Return To Heat");
        container.addView(headerRow);
        returnHeader.setTypeface(Typeface.DEFAULT_BOLD);
        dateHeader.setTypeface(Typeface.DEFAULT_BOLD);

        while (cursor.moveToNext()) {
            String tag = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String returnDate = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            // A blank or dot return date is replaced by one derived from the breeding date through
            // getNextHeatDate, so the column is filled even when no date was stored.
            if (CattleUtils.isBlankOrDot(returnDate)) {
                returnDate = CattleUtils.getNextHeatDate(date);
            }
            // Each row is inflated fresh, and uid is a new local for each record, so every click
            // listener opens its own animal.
            View row = inflater.inflate(R.layout.row_insemination_sheet, container, false);
            ((TextView) row.findViewById(R.id.tag_no)).setText(tag);
            ((TextView) row.findViewById(R.id.inseminated_date)).setText(CattleUtils.formatDateLong(date));
            ((TextView) row.findViewById(R.id.return_date)).setText(CattleUtils.formatDateLong(returnDate));

            ((TextView) row.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) row.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) row.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            ((TableRow) row.findViewById(R.id.row)).setOnClickListener(v -> openCattleDetails(uid, v));
            container.addView(row);
        }
        // The cursor is closed here, so callers must not reuse it.
        CattleUtils.closeCursor(cursor);
    }

    /**
     * Export needs the app-level PERMISSION_EXPORT_REPORTS right; without it a warning toast names
     * that right. With it, if at least one storage permission is already granted the report is
     * built at once, otherwise checkPermissionAndGenerate decides whether to explain, ask or
     * generate.
     */
    public void printPdf() {
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            if (!hasStoragePermissions()) {
                generateReport();
            } else {
                checkPermissionAndGenerate();
            }
        } else {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * On Android 13 and up this always generates directly. Below that it re-checks both storage
     * permissions, and when both are denied it either shows an explanation dialog or requests them
     * with code 200. The answer comes back in onRequestPermissionsResult.
     */
    private void checkPermissionAndGenerate() {
        // Below Android 13 (API 33), check the storage permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Neither storage permission is granted
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Explain why the permissions are needed before asking again
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog can be cancelled and has only a positive button, so dismissing it
                    // sends no request and no report is built.
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_necessary));
                    builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                    builder.setPositiveButton(android.R.string.yes,
                            (dialog, which) -> requestStoragePermissions(dialog, which));
                    AlertDialog alert1 = builder.create();
                    alert1.show();
                    Log.e("", "permission denied, show dialog");
                } else {
                    // Request the permissions directly
                    String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Request code 200 must match the case in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                            this, permission, 200);
                }
            } else {
                // At least one storage permission is granted
                generateReport();
            }
        } else {
            // Android 13 and above, no storage permission check
            generateReport();
        }
    }

    /**
     * Positive-button handler for the explanation dialog. It ignores the dialog and button
     * arguments and sends the same two-permission request with code 200 as the direct path.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(
                this, permission, 200);
    }
}
