/*
 * Shows milk production and usage per cow for a chosen period as an on-screen table, and can
 * export the same data as a PDF. Menu choices set groupKey, and for a custom range the date-range
 * dialog also sets startDate and endDate. refreshReport turns these fields into a title through
 * buildTitle and into rows through getDateRange and MilkAdapter.getProductionByCow. Export first
 * checks the app-level export right, then storage permissions, and ends in generateReport, which
 * queries the same range again for the PDF. groupKey, startDate and endDate are the only state
 * these paths share.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TableLayout;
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
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;

import app.report.PdfReportGenerator;
import app.util.CattleUtils;

import java.util.Calendar;
import java.util.Date;

public class MilkSummaryActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Shared adapter instances: milkAdapter supplies the per-cow production totals and
     * cattleAdapter resolves each cow's tag and name.
     */
    MilkAdapter milkAdapter = MilkAdapter.getInstance();
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    /**
     * Recreated on every generateReport call, so each export starts a new document.
     */
    private PdfReportGenerator reportBuilder;
    /**
     * Current period key. It starts from the app's default milk report period and is replaced by
     * each menu choice; only keys handled in getDateRange yield a range, and any other key gives a
     * null start and end.
     */
    String groupKey = WalletApplication.getDefaultMilkReportPeriod();
    /**
     * Custom range bounds in ISO form, set by onDateRangeSelected. Every preset menu choice resets
     * both to null, and getDateRange reads them only for group_by_custom.
     */
    String startDate = null;
    String endDate = null;

    /**
     * Returns true only when neither the write nor the read external storage permission is
     * granted; if either one is granted the result is false.
     */
    private boolean hasStoragePermissions() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds the PDF in a fixed order: the document must be created before the logo, info, title,
     * table and footer are added, and closed before openPdf hands it to a viewer. Farm name and
     * location come from default shared preferences and fall back to prompt text when unset. The
     * table cursor is queried afresh through getProductionRecords, so it matches the screen while
     * groupKey and the dates are unchanged.
     */
    private void generateReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String title = buildTitle(startDate, endDate);

        reportBuilder = new PdfReportGenerator(getApplicationContext());
        reportBuilder.createDocument();
        reportBuilder.addLogo();
        reportBuilder.setDocumentInfo("Milk Report", "Milk Report", "My Cattle Manager");
        reportBuilder.addTitle(farmName + "\n" + farmLocation, "Milk Summary By Cow\n" + title, CattleUtils.getCurrentDateTime());
        reportBuilder.addCattleTable(
                new String[]{"#", "Tag", "Name", "AM", "Noon", "PM", "Total", "Used"},
                getProductionRecords());
        reportBuilder.addFooter();
        reportBuilder.close();
        reportBuilder.openPdf(this);
    }

    /**
     * Shows zero and negative amounts as a dash. For example, 0 becomes "-", while 12.5 is passed
     * through CattleUtils.formatNumber.
     */
    private String formatValue(float value) {
        return value > 0 ? "" + CattleUtils.formatNumber(value) : "-";
    }

    /**
     * Maps a period key to a two-element {start, end} array. Preset keys delegate to
     * CattleUtils.getPeriodRangeFirstDay with a per-key code. group_by_custom returns the given
     * bounds unchanged, which are null until a range is picked. group_by_all and unknown keys
     * return {null, null}. It is static, so the result depends only on its arguments.
     */
    static String[] getDateRange(String groupKey, String startDate, String endDate) {
        return switch (groupKey) {
            case "group_by_7_days" -> CattleUtils.getPeriodRangeFirstDay(-1);
            case "group_by_month" -> CattleUtils.getPeriodRangeFirstDay(1);
            case "group_by_3_months" -> CattleUtils.getPeriodRangeFirstDay(3);
            case "group_by_6_months" -> CattleUtils.getPeriodRangeFirstDay(6);
            case "group_by_12_months" -> CattleUtils.getPeriodRangeFirstDay(12);
            case "group_by_current_year" -> CattleUtils.getPeriodRangeFirstDay(14);
            case "group_by_last_month" -> CattleUtils.getPeriodRangeFirstDay(0);
            case "group_by_last_year" -> CattleUtils.getPeriodRangeFirstDay(15);
            case "group_by_last_3_years" -> CattleUtils.getPeriodRangeFirstDay(16);
            case "group_by_last_6_years" -> CattleUtils.getPeriodRangeFirstDay(17);
            case "group_by_custom" -> new String[]{startDate, endDate};
            default -> new String[]{null, null};
        };
    }

    /**
     * Resolves the current fields to a range and returns the per-cow cursor used by the PDF table.
     */
    private Cursor getProductionRecords() {
        String[] dateRange = getDateRange(groupKey, startDate, endDate);
        String start = dateRange[0];
        String end = dateRange[1];
        return milkAdapter.getProductionByCow(start, end);
    }

    /**
     * Its signature matches the dialog click listener so the rationale button can call it. Request
     * code 200 is the code onRequestPermissionsResult checks for.
     */
    private void requestStoragePermission(DialogInterface dialogInterface, int i) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Rebuilds the table from scratch; removing all views first keeps repeated refreshes from
     * stacking old rows under new ones. The first row reuses the data-row layout as a bold header,
     * and each cursor row then becomes one table row, numbered from 1 in cursor order.
     */
    private void populateTable(TableLayout tableLayout, String[] dateRange) {
        tableLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        String startDate = dateRange[0];
        String endDate = dateRange[1];

        // Grouped per cow. The loop reads cattle_id, total_produce, total_consumed, total_am,
        // total_noon and total_pm, and getColumnIndexOrThrow throws if any of them is missing.
        Cursor cursor = milkAdapter.getProductionByCow(startDate, endDate);

        // Header row
        View header = inflater.inflate(R.layout.row_milk_summary_sheet, tableLayout, false);

        ((TextView) header.findViewById(R.id.tag)).setText("Tag No.");
        TextView rank = header.findViewById(R.id.rank);
        TextView name = header.findViewById(R.id.name);
        TextView amHeader = header.findViewById(R.id.am);
        TextView noonHeader = header.findViewById(R.id.noon);
        TextView pmHeader = header.findViewById(R.id.pm);
        TextView totalHeader = header.findViewById(R.id.total);
        TextView consumedHeader = header.findViewById(R.id.consumed);
        consumedHeader.setTextColor(getResources().getColor(R.color.theme_accent));
        amHeader.setTextColor(getResources().getColor(R.color.theme_primary));
        noonHeader.setTextColor(getResources().getColor(R.color.theme_primary));
        pmHeader.setTextColor(getResources().getColor(R.color.theme_primary));
        totalHeader.setTextColor(getResources().getColor(R.color.theme_primary));

        rank.setText("#");
        rank.setTypeface(Typeface.DEFAULT_BOLD);
        name.setText("Name");
        name.setTypeface(Typeface.DEFAULT_BOLD);
        amHeader.setText("AM");
        noonHeader.setText("Noon");
        pmHeader.setText("PM");
        totalHeader.setText("Total");

        consumedHeader.setText("Used");
        consumedHeader.setTypeface(Typeface.DEFAULT_BOLD);
        amHeader.setTypeface(Typeface.DEFAULT_BOLD);
        noonHeader.setTypeface(Typeface.DEFAULT_BOLD);
        pmHeader.setTypeface(Typeface.DEFAULT_BOLD);
        totalHeader.setTypeface(Typeface.DEFAULT_BOLD);

        tableLayout.addView(header);


        int i = 1;
        while (cursor.moveToNext()) {
            String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
            // A separate lookup per cow supplies tag and name; when it returns null, the row still
            // appears with a blank tag and name.
            Cursor cur = cattleAdapter.getCattle(cattleId);
            String tagNo = "";
            String name2 = "";
            if (cur != null) {
                tagNo = cur.getString(cur.getColumnIndexOrThrow("tag_no"));
                name2 = cur.getString(cur.getColumnIndexOrThrow("name"));
            }
            // Closed on every iteration, so each per-cow lookup cursor is released before the next
            // row is built.
            CattleUtils.closeCursor(cur);

            float totalProduction = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
            float totalConsumed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
            float produceAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
            float produceNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
            float producePm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));

            View row = inflater.inflate(R.layout.row_milk_summary_sheet, tableLayout, false);

            ((TextView) row.findViewById(R.id.rank)).setText("" + i);
            ((TextView) row.findViewById(R.id.tag)).setText(tagNo);
            ((TextView) row.findViewById(R.id.name)).setText(name2);
            ((TextView) row.findViewById(R.id.am)).setText(formatValue(produceAm));
            ((TextView) row.findViewById(R.id.noon)).setText(formatValue(produceNoon));
            ((TextView) row.findViewById(R.id.pm)).setText(formatValue(producePm));
            ((TextView) row.findViewById(R.id.total)).setText(formatValue(totalProduction));
            ((TextView) row.findViewById(R.id.consumed)).setText(formatValue(totalConsumed));
            ((TextView) row.findViewById(R.id.consumed)).setTextColor(getResources().getColor(R.color.theme_accent));
            tableLayout.addView(row);
            i++;
        }
        // Closed after the loop; an empty cursor leaves only the header row.
        CattleUtils.closeCursor(cursor);
    }

    /**
     * From Android 13 (TIRAMISU) up, no storage permission is checked and the report is generated
     * directly. Below that, when both storage permissions are missing, it shows a rationale dialog
     * whose yes button requests them, but only when a rationale is due for both; otherwise it
     * requests them at once. generateReport then runs from onRequestPermissionsResult if access is
     * granted.
     */
    private void checkPermissionsAndExport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                            requestStoragePermission(dialogInterface, i);
                        }
                );
                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
            }
        } else {
            generateReport();
        }
    }

    /**
     * Stores the picked range and redraws. The end date is moved back one day before formatting,
     * so an end the picker reports as the 15th is stored as the 14th; the start is stored as
     * picked.
     */
    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar calDate2 = Calendar.getInstance();
        calDate2.setTime(end);
        calDate2.add(Calendar.DATE, -1);
        startDate = CattleUtils.formatIsoDate(start);
        endDate = CattleUtils.formatIsoDate(calDate2.getTime());
        refreshReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_summary);
        // Must run after setContentView so that the report_title and table_records views exist;
        // refreshReport below depends on them.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.summary_by_cow));
        setSupportActionBar(toolbar);

        // Non-null here because setSupportActionBar was just called with the toolbar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        refreshReport();
    }

    /**
     * group_by_all is hidden from the menu, yet checkCurrentGroupItem still falls back to checking
     * it for that key or any unknown key.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        menu.findItem(R.id.group_by_all).setVisible(false);
        checkCurrentGroupItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Updates only startDate; it does not refresh the report.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        startDate = cal.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Does not refresh here; the table redraws only when the dialog calls
            // onDateRangeSelected. Until then groupKey is custom with null bounds, so any refresh
            // or export in between uses a null range. The picker's upper limit is tomorrow,
            // computed with Joda-Time's LocalDate.
            case R.id.group_by_custom: {
                item.setChecked(true);
                groupKey = "group_by_custom";
                startDate = null;
                endDate = null;

                DateRangePickerDialogFragment.newInstance(1577826000000L, new org.joda.time.LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getSupportFragmentManager(), "range_dialog");
                return true;
            }

            case R.id.group_by_7_days: {
                item.setChecked(true);
                groupKey = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_month: {
                item.setChecked(true);
                groupKey = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }

            case R.id.group_by_current_year: {
                item.setChecked(true);
                groupKey = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_3_months: {
                item.setChecked(true);
                groupKey = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_6_months: {
                item.setChecked(true);
                groupKey = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_12_months: {
                item.setChecked(true);
                groupKey = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }


            case R.id.group_by_last_month: {
                item.setChecked(true);
                groupKey = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_year: {
                item.setChecked(true);
                groupKey = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_3_years: {
                item.setChecked(true);
                groupKey = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }
            case R.id.group_by_last_6_years: {
                item.setChecked(true);
                groupKey = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }

            case R.id.group_by_all: {
                item.setChecked(true);
                groupKey = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            }


            // Reports cancellation to any caller waiting for a result, then closes the screen.
            case android.R.id.home: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            }

            // The submenu parent only opens its children, so it is consumed with no other action.
            case R.id.menu_group_reports_by:
                return true;

            // Export goes through the permission checks in exportReport before any document is
            // built.
            case R.id.print_pdf: {
                exportReport();
                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Handles only request code 200, which this screen's storage requests use. Access counts as
     * granted only when the results are non-empty and every entry is granted. An empty result, as
     * when the request is interrupted, counts as denied, and denial closes the screen instead of
     * exporting.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (requestCode == 200) {
            boolean granted = false;
            if (permissions.length > 0 && grantResults.length > 0) {
                granted = true;
                for (int perm : grantResults) {
                    if (perm != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (granted) {
                generateReport();
            } else {
                finish();
            }
        } else {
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
     * Reads groupKey from the field but takes the dates as arguments; callers pass startDate and
     * endDate. Null bounds become empty strings, so a custom key with no range picked yields "( -
     * )" after the heading. group_by_all gets no range part, and unknown keys give an empty title.
     */
    public String buildTitle(String startDate, String endDate) {
        String[] dateRange = getDateRange(groupKey, startDate, endDate);
        String p1 = dateRange[0], p2 = dateRange[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);
        String first_day = (p1 == null) ? "" : CattleUtils.formatDateLong(p1);
        String last_day = (p2 == null) ? "" : CattleUtils.formatDateLong(p2);

        return switch (groupKey) {
            case "group_by_7_days" -> String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + first_day + " - " + last_day + ")";
            case "group_by_month" -> String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + first_day + " - " + last_day + ")";
            case "group_by_3_months" -> String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + first_day + " - " + last_day + ")";
            case "group_by_6_months" -> String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_12_months" -> String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_current_year" -> String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_last_year" -> String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_last_month" -> String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + first_day + " - " + last_day + ")";
            case "group_by_last_3_years" -> String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_last_6_years" -> String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_custom" ->
                    String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + first_day + " - " + last_day + ")";
            case "group_by_all" -> String.format(getString(R.string.title_data), getString(R.string.period_all));
            default -> "";
        };

    }

    /**
     * Stops with a warning toast when the user lacks the export-reports right. Otherwise, when
     * hasStoragePermissions returns false, meaning at least one storage permission is already
     * granted, the report is built straight away. checkPermissionsAndExport runs only when both
     * permissions are missing.
     */
    public void exportReport() {
        if (!WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
            return;
        }

        if (!hasStoragePermissions()) {
            generateReport();
            return;
        }

        checkPermissionsAndExport();
    }

    /**
     * Marks the menu item that matches groupKey, so the checked item reflects the period on screen
     * when the menu is built.
     */
    void checkCurrentGroupItem(Menu menu) {
        int menuItemId = switch (groupKey) {
            case "group_by_7_days" -> R.id.group_by_7_days;
            case "group_by_month" -> R.id.group_by_month;
            case "group_by_3_months" -> R.id.group_by_3_months;
            case "group_by_6_months" -> R.id.group_by_6_months;
            case "group_by_12_months" -> R.id.group_by_12_months;
            case "group_by_current_year" -> R.id.group_by_current_year;
            case "group_by_last_month" -> R.id.group_by_last_month;
            case "group_by_last_year" -> R.id.group_by_last_year;
            case "group_by_last_3_years" -> R.id.group_by_last_3_years;
            case "group_by_last_6_years" -> R.id.group_by_last_6_years;
            case "group_by_custom" -> R.id.group_by_custom;
            default -> R.id.group_by_all;
        };
        menu.findItem(menuItemId).setChecked(true);

    }
     /**
      * Needs the bound views, so it is valid only after ButterKnife.bind in onCreate. Title and
      * table are both derived from the same groupKey and dates.
      */
     void refreshReport() {
        reportTitle.setText(buildTitle(startDate,endDate));
        populateTable(tableLayout, getDateRange(groupKey, startDate, endDate));
    }
}
