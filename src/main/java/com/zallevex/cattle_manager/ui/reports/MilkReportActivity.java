/*
 * Shows a milk production report for either the whole herd or one chosen cow, over a period picked
 * from the options menu, and can export the same figures as a PDF. The state shared by all methods
 * is the period key, the custom start and end dates, and the selected cattle key. Every refresh
 * runs through refreshReport, which rebuilds the title, the on-screen summary and the per-day,
 * per-month or per-year table from those fields. PDF export first checks an app-level role
 * permission and then storage access, with the runtime request answered in
 * onRequestPermissionsResult. Each period key is turned into a start and end pair by one static
 * mapping, so the screen and the PDF always query the same range.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

import app.report.PdfReportGenerator;
import app.util.CattleUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MilkReportActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {
    /**
     * Shared adapter instances that run every milk and cattle query in this screen; nothing here
     * opens or closes them, only the cursors they return.
     */
    MilkAdapter milkAdapter = MilkAdapter.getInstance();
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    @BindView(R.id.daily_milk_average)
    TextView daily_milk_average;
    @BindView(R.id.total_for_calves_used)
    TextView total_for_calves_used;
    @BindView(R.id.total_noon)
    TextView total_noon;
    @BindView(R.id.total_am)
    TextView total_am;
    @BindView(R.id.total_pm)
    TextView total_pm;
    @BindView(R.id.total_milk_produced)
    TextView total_milk_produced;
    @BindView(R.id.most_productive_cow)
    TextView most_productive_cow;
    @BindView(R.id.least_productive_cow)
    TextView least_productive_cow;
    @BindView(R.id.table_records)
    TableLayout tableLayout;
    @BindView(R.id.btn_line_chart)
    Button mLineChartButton;
    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;
    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner cattleSpinner;
    @BindView(R.id.report_title)
    TextView reportTitle;
    @BindView(R.id.milk_average_tv)
    TextView milk_average_tv;
    @BindView(R.id.productive_layout)
    LinearLayout productive_layout;
    @BindView(R.id.least_layout)
    LinearLayout least_layout;
    private PdfReportGenerator reportBuilder;
    /**
     * Current period key, such as "group_by_month"; it starts from the app-wide default and is
     * replaced when a period menu item is chosen.
     */
    String period = WalletApplication.getDefaultMilkReportPeriod();
    /**
     * Custom range bounds as ISO date strings; they are set only by onDateRangeSelected and reset
     * to null whenever any period item is chosen, so they matter only for "group_by_custom".
     */
    String startDate = null;
    String endDate = null;
    /**
     * The literal "default" means no single cow is chosen and the report covers the whole herd;
     * any other value is a key taken from cattleOptions.
     */
    String selectedCattle = "default";
    /**
     * Filled by fillAnimalSpinnerByMode; keys are the values stored in selectedCattle, and the
     * value under "default" is the label used to find the herd-wide spinner entry in onCreate.
     */
    LinkedHashMap<String, String> cattleOptions = new LinkedHashMap<>();
    List<String> cattleIdList = new ArrayList<>();

    /**
     * Proceeds straight to the PDF on API 33 and above, or when either the write or the read
     * permission is already held. If the system says a rationale is due for both permissions, an
     * explanatory dialog is shown first and its positive button sends the request. Otherwise the
     * request goes out at once. Every request uses code 200, which is the only code
     * onRequestPermissionsResult acts on.
     */
    private void ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33 || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            generateReport();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissions(dialog, which));
            builder.create().show();
            Log.e("", "permission denied, show dialog");
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
        }
    }

    /**
     * True only when both the write and the read permissions are denied; holding just one of them
     * counts as enough.
     */
    private boolean isStoragePermissionMissing() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the PDF in a fixed order: create the document, add the logo, metadata, title, summary
     * table, milk table and footer, then close it and hand it to a viewer. Fields must be added
     * between createDocument and close, and the viewer is opened only after close.
     */
    private void generateReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both farm details fall back to reminder text when the settings have not been filled in,
        // so the PDF header is never blank.
        String exportedFarmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String exportedFarmAddress = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        // Stays empty for the herd-wide report, so the title then reads "Cow: " with nothing after
        // it.
        String cattleID = "";
        if (!"default".equals(selectedCattle)) {
            Cursor cattle = cattleAdapter.getCattle(selectedCattle);
            if (cattle != null) {
                // Labels the cow as its tag number followed by its name in parentheses.
                cattleID = cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + " (" + cattle.getString(cattle.getColumnIndexOrThrow("name")) + ")";
            }
            CattleUtils.closeCursor(cattle);
        }
        String reportSubject = buildReportTitle(startDate, endDate);
        reportBuilder = new PdfReportGenerator(getApplicationContext());
        reportBuilder.createDocument();
        reportBuilder.addLogo();
        reportBuilder.setDocumentInfo("Milk Report", "Milk Report", "My Cattle Manager");
        String title = "Milk Report\n Cow: " + cattleID + "\n" + reportSubject;
        reportBuilder.addTitle(exportedFarmName + "\n" + exportedFarmAddress, title, CattleUtils.getCurrentDateTime());
        reportBuilder.addMapTable(new String[]{"Milk summary", ""}, buildSummaryMap());
        // The cursor from getMilkByPeriod is not closed in this method; it is passed on to the
        // report generator together with the column headers.
        reportBuilder.addMilkTable(new String[]{"Date", "Type", "AM", "Noon", "PM", "Total", "Used", "Notes"}, getMilkByPeriod());
        reportBuilder.addFooter();
        reportBuilder.close();
        reportBuilder.openPdf(this);
    }

    /**
     * Zero and negative amounts show as "-" so empty sessions stand out in the table; for example
     * 0 gives "-", while 12.5 gives whatever formatNumber makes of 12.5.
     */
    private String formatMilkValue(float value) {
        return value > 0 ? "" + CattleUtils.formatNumber(value) : "-";
    }

    /**
     * Maps a period key to a two-element {start, end} array. Fixed periods are resolved by
     * CattleUtils from a numeric code, "group_by_custom" passes the given dates through unchanged,
     * and any other key, "group_by_all" included, yields {null, null}, which the adapters receive
     * as open bounds. Being static, it reads no activity state, so all callers pass the current
     * period and dates in.
     */
    static String[] getPeriodDateRange(String selectedPeriod, String customStartDate, String customEndDate) {
        String start = null;
        String end = null;
        switch (selectedPeriod) {
            case "group_by_7_days":
                return CattleUtils.getPeriodRangeFirstDay(-1);
            case "group_by_month":
                return CattleUtils.getPeriodRangeFirstDay(1);
            case "group_by_3_months":
                return CattleUtils.getPeriodRangeFirstDay(3);
            case "group_by_6_months":
                return CattleUtils.getPeriodRangeFirstDay(6);
            case "group_by_12_months":
                return CattleUtils.getPeriodRangeFirstDay(12);
            case "group_by_last_month":
                return CattleUtils.getPeriodRangeFirstDay(0);
            case "group_by_current_year":
                return CattleUtils.getPeriodRangeFirstDay(14);
            case "group_by_last_3_years":
                return CattleUtils.getPeriodRangeFirstDay(16);
            case "group_by_last_6_years":
                return CattleUtils.getPeriodRangeFirstDay(17);
            case "group_by_last_year":
                return CattleUtils.getPeriodRangeFirstDay(15);
            case "group_by_custom":
                return new String[]{customStartDate, customEndDate};
            default:
                return new String[]{start, end};
        }
    }

    /**
     * Row data for the PDF milk table, using the same range and cattle filter as the screen.
     */
    private Cursor getMilkByPeriod() {
        String[] periodRange = getPeriodDateRange(period, startDate, endDate);
        String start = periodRange[0];
        String end = periodRange[1];
        return milkAdapter.getByMilkPeriod(start, end, selectedCattle);
    }

    /**
     * Builds the label-to-value rows of the PDF summary table. A LinkedHashMap keeps the insertion
     * order, so the rows print in the order they are put here. It repeats the calculations of
     * updateSummaryViews, so a change to one usually needs the same change in the other.
     */
    private Map<String, String> buildSummaryMap() {
        Map<String, String> summaryMap = new LinkedHashMap<>();
        String[] periodRange = getPeriodDateRange(period, startDate, endDate);
        String start = periodRange[0];
        String end = periodRange[1];
        // The grouping format is passed to getDurationCount to count how many days, months or
        // years the range spans, and that count divides the total. The daily-grouped periods count
        // days, the multi-year periods count years, and every other period counts months. The
        // format string carries its own single quotes.
        String format = "'%Y-%m'";
        if (period.equals("group_by_7_days") || period.equals("group_by_month") || period.equals("group_by_last_month") || period.equals("group_by_custom")) {
            format = "'%Y-%m-%d'";
        } else if (period.equals("group_by_last_3_years") || period.equals("group_by_last_6_years")) {
            format = "'%Y'";
        }

        Cursor cursor = milkAdapter.getTotalAndConsumedMilk(start, end, selectedCattle);
        // With no summary row, the map stays empty of totals and the PDF gets no average or
        // totals.
        if (cursor.moveToFirst()) {
            int periodMultiplier = milkAdapter.getDurationCount(start, end, format);
            // A zero count is raised to 1 so the average is never a division by zero; the total
            // itself is then shown as the average.
            if (periodMultiplier == 0) {
                periodMultiplier = 1;
            }
            float totalAmount = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
            float totalUsed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
            float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
            float totalNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
            float totalPm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));

            String averageLabel;
            if (period.equals("group_by_7_days") || period.equals("group_by_month") || period.equals("group_by_last_month") || period.equals("group_by_custom")) {
                averageLabel = getString(R.string.daily_milk_average);
            } else if (period.equals("group_by_last_3_years") || period.equals("group_by_last_6_years")) {
                averageLabel = getString(R.string.yearly_milk_average);
            } else {
                averageLabel = getString(R.string.monthly_milk_average);
            }

            // Average = total ÷ count of periods; for example 300 litres over a 10-day range with
            // a day count of 10 gives 30.
            summaryMap.put(averageLabel, "" + CattleUtils.formatNumber(totalAmount / periodMultiplier));
            summaryMap.put(getString(R.string.total_am), CattleUtils.formatNumber(totalAm));
            summaryMap.put(getString(R.string.total_noon), CattleUtils.formatNumber(totalNoon));
            summaryMap.put(getString(R.string.total_pm), CattleUtils.formatNumber(totalPm));
            summaryMap.put(getString(R.string.total_milk_produced), CattleUtils.formatNumber(totalAmount));
            summaryMap.put(getString(R.string.total_for_calves_used), CattleUtils.formatNumber(totalUsed));
        }
        CattleUtils.closeCursor(cursor);

        // Most and least productive cow rows only make sense across the herd, so they are added
        // only when no single cow is selected.
        if ("default".equals(selectedCattle)) {
            Cursor mostProductive = milkAdapter.getMostProductiveCow(start, end, selectedCattle);
            if (mostProductive.moveToFirst()) {
                Cursor cattle = cattleAdapter.getCattle(mostProductive.getString(mostProductive.getColumnIndexOrThrow("cattle_id")));
                // Shows the cow's total, followed by its tag when the cattle lookup returns a
                // cursor.
                summaryMap.put(getString(R.string.most_productive_cow), CattleUtils.formatNumber(mostProductive.getFloat(mostProductive.getColumnIndexOrThrow("total_produce"))) + (cattle == null ? "" : " (Tag: " + cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + ")"));
                CattleUtils.closeCursor(cattle);
            }
            CattleUtils.closeCursor(mostProductive);
        }

        if ("default".equals(selectedCattle)) {
            Cursor leastProductive = milkAdapter.getLeastProductiveCow(start, end, selectedCattle);
            if (leastProductive.moveToFirst()) {
                Cursor cattle = cattleAdapter.getCattle(leastProductive.getString(leastProductive.getColumnIndexOrThrow("cattle_id")));
                summaryMap.put(getString(R.string.least_productive_cow), CattleUtils.formatNumber(leastProductive.getFloat(leastProductive.getColumnIndexOrThrow("total_produce"))) + (cattle == null ? "" : " (Tag: " + cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + ")"));
                CattleUtils.closeCursor(cattle);
            }
            CattleUtils.closeCursor(leastProductive);
        }
        return summaryMap;
    }

    /**
     * The View parameter goes unused; it is there so the method fits View.OnClickListener as a
     * method reference in onCreate.
     */
    private void openMilkChart(View view) {
        Intent intent = new Intent(this, MilkChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Same shape as openMilkChart, so it can be attached as a click listener.
     */
    private void openBalanceSheet(View v) {
        Intent i = new Intent(this, MilkSummaryActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(i);
    }

    /**
     * Matches the DialogInterface.OnClickListener signature for the rationale dialog, and sends
     * the same two permissions under the same code 200 as the direct request.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Rebuilds the table from scratch. Removing all views first stops repeated refreshes from
     * stacking rows. A header row is inflated from the same row layout, then one row is added for
     * each cursor row.
     */
    private void populateMilkTable(TableLayout table, String[] periodRange) {
        table.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        Cursor cursor;
        String periodLabel;

        // Granularity follows the period: daily rows for the short ranges and the custom range,
        // yearly rows for the multi-year ranges, and monthly rows otherwise. The header's first
        // column label changes to match.
        if (period.equals("group_by_7_days") || period.equals("group_by_month") || period.equals("group_by_last_month") || period.equals("group_by_custom")) {
            cursor = milkAdapter.getDailyMilkRecords(periodRange[0], periodRange[1], selectedCattle);
            periodLabel = "Day";
        } else if (period.equals("group_by_last_3_years") || period.equals("group_by_last_6_years")) {
            cursor = milkAdapter.getMilkRecordsYearly(periodRange[0], periodRange[1], selectedCattle);
            periodLabel = "Year";
        } else {
            cursor = milkAdapter.getMilkRecords(periodRange[0], periodRange[1], selectedCattle);
            periodLabel = "Month";
        }
        View headerRow = inflater.inflate(R.layout.row_milk_sheet, table, false);
        ((TextView) headerRow.findViewById(R.id.month)).setText(periodLabel);
        TextView amTextView = headerRow.findViewById(R.id.am);
        TextView noonTextView = headerRow.findViewById(R.id.noon);
        TextView pmTextView = headerRow.findViewById(R.id.pm);
        TextView totalTextView = headerRow.findViewById(R.id.total);
        TextView consumedTextView = headerRow.findViewById(R.id.consumed);

        // The later calls below reset AM and PM to the accent colour, so in the header only Noon
        // and Total end up in the primary colour, while AM, PM and Used use the accent colour.
        consumedTextView.setTextColor(getResources().getColor(R.color.theme_accent));
        amTextView.setTextColor(getResources().getColor(R.color.theme_primary));
        noonTextView.setTextColor(getResources().getColor(R.color.theme_primary));
        pmTextView.setTextColor(getResources().getColor(R.color.theme_primary));
        totalTextView.setTextColor(getResources().getColor(R.color.theme_primary));
        amTextView.setText("AM");
        noonTextView.setText("Noon");
        pmTextView.setText("PM");
        totalTextView.setText("Total");
        consumedTextView.setText("Used");

        consumedTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amTextView.setTypeface(Typeface.DEFAULT_BOLD);
        amTextView.setTextColor(getResources().getColor(R.color.theme_accent));
        noonTextView.setTypeface(Typeface.DEFAULT_BOLD);
        pmTextView.setTextColor(getResources().getColor(R.color.theme_accent));
        pmTextView.setTypeface(Typeface.DEFAULT_BOLD);
        totalTextView.setTypeface(Typeface.DEFAULT_BOLD);
        table.addView(headerRow);
        // The fresh cursor starts before its first row, so moveToNext visits every row, including
        // the first; an empty result leaves only the header.
        while (cursor.moveToNext()) {
            // Every query variant is read through the same column names, so the label column
            // "month_a" holds the day, month or year key depending on the query.
            String monthLabel = cursor.getString(cursor.getColumnIndexOrThrow("month_a"));
            float totalProduction = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
            float totalCalfUsed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
            float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
            float totalNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
            float totalPm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));
            View dataRow = inflater.inflate(R.layout.row_milk_sheet, table, false);
            ((TextView) dataRow.findViewById(R.id.month)).setText(monthLabel);
            ((TextView) dataRow.findViewById(R.id.am)).setText(formatMilkValue(totalAm));
            ((TextView) dataRow.findViewById(R.id.noon)).setText(formatMilkValue(totalNoon));
            ((TextView) dataRow.findViewById(R.id.pm)).setText(formatMilkValue(totalPm));
            ((TextView) dataRow.findViewById(R.id.total)).setText(formatMilkValue(totalProduction));
            ((TextView) dataRow.findViewById(R.id.consumed)).setText(formatMilkValue(totalCalfUsed));
            ((TextView) dataRow.findViewById(R.id.consumed)).setTextColor(getResources().getColor(R.color.theme_accent));
            table.addView(dataRow);
        }
        CattleUtils.closeCursor(cursor);
    }

    /**
     * Ticks the menu entry for the current period. An unknown key falls back to the "all" entry,
     * the same item that onCreateOptionsMenu hides.
     */
    void checkPeriodMenuItem(Menu menu) {
        int menuId;
        switch (period) {
            case "group_by_7_days":
                menuId = R.id.group_by_7_days;
                break;
            case "group_by_month":
                menuId = R.id.group_by_month;
                break;
            case "group_by_3_months":
                menuId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                menuId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                menuId = R.id.group_by_12_months;
                break;
            case "group_by_last_month":
                menuId = R.id.group_by_last_month;
                break;
            case "group_by_current_year":
                menuId = R.id.group_by_current_year;
                break;
            case "group_by_last_3_years":
                menuId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                menuId = R.id.group_by_last_6_years;
                break;
            case "group_by_last_year":
                menuId = R.id.group_by_last_year;
                break;
            case "group_by_custom":
                menuId = R.id.group_by_custom;
                break;
            case "group_by_all":
            default:
                menuId = R.id.group_by_all;
                break;
        }
        menu.findItem(menuId).setChecked(true);
    }

    /**
     * Order matters: buildReportTitle also relabels the average caption, and then the summary and
     * table are reloaded. Each step computes the date range again from the current fields.
     */
    void refreshReport() {
        reportTitle.setText(buildReportTitle(startDate, endDate));
        updateSummaryViews();
        populateMilkTable(tableLayout, getPeriodDateRange(period, startDate, endDate));
    }

    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        // The range picker's end is treated as exclusive, so one day is taken off before it is
        // stored; an end on the 11th is stored as the 10th. The maximum date set in
        // onOptionsItemSelected is tomorrow, which lets today be chosen as the last day.
        Calendar inclusiveEnd = Calendar.getInstance();
        inclusiveEnd.setTime(endDate);
        inclusiveEnd.add(Calendar.DATE, -1); // Subtract one day from the end date
        // Both bounds are stored as ISO date strings because getPeriodDateRange passes custom
        // dates through to the queries unchanged.
        this.startDate = CattleUtils.formatIsoDate(startDate);
        this.endDate = CattleUtils.formatIsoDate(inclusiveEnd.getTime());
        refreshReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MilkReportActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milk_report);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.empty));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_24_px);

        // Loads the cattle list for the toolbar spinner and fills cattleOptions and cattleIdList
        // as a side effect, using the search hint label.
        Cursor cattleCursor = cattleAdapter.getForMilkReport();
        CattleUtils.fillAnimalSpinnerByMode(cattleOptions, cattleIdList, cattleSpinner, cattleCursor, getString(R.string.search_for_record), this, true);
        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view is the spinner's first child; when it has not been laid out
                // yet, the selection is ignored and no refresh happens.
                TextView textView = (TextView) parent.getChildAt(0);
                if (textView != null) {
                    // White text keeps the selected entry readable on the toolbar.
                    textView.setTextColor(Color.WHITE);
                    selectedCattle = CattleUtils.getSelectedKey(cattleOptions, cattleSpinner);
                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mLineChartButton.setOnClickListener(this::openMilkChart);
        mBalanceSheetButton.setOnClickListener(this::openBalanceSheet);
        // Starts on the herd-wide entry, whose position is found from its label, and then draws
        // the first report.
        int selectionIndex = CattleUtils.findSpinnerPosition(cattleSpinner, cattleOptions.get("default"));
        cattleSpinner.setSelection(selectionIndex);
        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        // The "all" period cannot be chosen from this menu, but it can still be the checked item
        // if period holds that key.
        menu.findItem(R.id.group_by_all).setVisible(false);
        checkPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        startDate = calendar.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the toolbar's up arrow reports a cancelled result to the caller.
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.group_by_7_days:
                item.setChecked(true);
                period = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                period = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                period = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                period = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                period = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                period = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                period = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                period = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                period = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                period = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_custom:
                item.setChecked(true);
                period = "group_by_custom";
                startDate = null;
                endDate = null;
                // The picker range starts at a fixed timestamp and ends tomorrow, so today can be
                // the last selected day once the exclusive end is pulled back by one day.
                long minDate = 1577826000000L;
                long maxDate = new org.joda.time.LocalDate().plusDays(1).toDate().getTime();
                DateRangePickerDialogFragment.newInstance(minDate, maxDate, this).show(getSupportFragmentManager(), "range_dialog");
                return true;
            // The parent item only opens the period submenu, so it is consumed with no other
            // effect.
            case R.id.menu_group_reports_by:
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                period = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.print_pdf:
                exportPdf();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (permissions.length <= 0 || grantResults.length <= 0) {
                finish();
                return;
            }
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
            }
            generateReport();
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
     * Returns the heading text for the screen and the PDF subject. As a side effect it sets the
     * average caption to daily, monthly or yearly to match the table grouping. Null bounds give
     * empty date labels, and "group_by_all" gets no date range and leaves the caption as it is. An
     * unrecognised key returns an empty string.
     */
    public String buildReportTitle(String start, String end) {
        String[] periodRange = getPeriodDateRange(period, start, end);
        String p1 = periodRange[0];
        String p2 = periodRange[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);
        String startDateLabel = p1 == null ? "" : CattleUtils.formatDateLong(p1);
        String endDateLabel = p2 == null ? "" : CattleUtils.formatDateLong(p2);
        switch (period) {
            case "group_by_7_days":
                milk_average_tv.setText(getString(R.string.daily_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_month":
                milk_average_tv.setText(getString(R.string.daily_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_3_months":
                milk_average_tv.setText(getString(R.string.monthly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_6_months":
                milk_average_tv.setText(getString(R.string.monthly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_12_months":
                milk_average_tv.setText(getString(R.string.monthly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_last_month":
                milk_average_tv.setText(getString(R.string.daily_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_current_year":
                milk_average_tv.setText(getString(R.string.monthly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_last_3_years":
                milk_average_tv.setText(getString(R.string.yearly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_last_6_years":
                milk_average_tv.setText(getString(R.string.yearly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_last_year":
                milk_average_tv.setText(getString(R.string.monthly_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_custom":
                milk_average_tv.setText(getString(R.string.daily_milk_average));
                return String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + startDateLabel + " - " + endDateLabel + ")";
            case "group_by_all":
                return String.format(getString(R.string.title_data), getString(R.string.period_all));
        }
        return "";
    }

    /**
     * The app-level export permission is checked first; without it only a warning naming that
     * permission appears and no storage request is made. With it, the PDF is built at once unless
     * both storage permissions are missing.
     */
    public void exportPdf() {
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            if (!isStoragePermissionMissing()) {
                generateReport();
            } else {
                ensureStoragePermission();
            }
        } else {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Every summary field is cleared first, so when a query returns no row the old values do not
     * stay on screen.
     */
    void updateSummaryViews() {
        total_am.setText("");
        total_noon.setText("");
        total_pm.setText("");
        total_milk_produced.setText("");
        total_for_calves_used.setText("");
        daily_milk_average.setText("");
        most_productive_cow.setText("");
        least_productive_cow.setText("");
        // The most and least productive rows are hidden when a single cow is selected, although
        // both queries below still run and fill their hidden views.
        if (!"default".equals(selectedCattle)) {
            productive_layout.setVisibility(View.GONE);
            least_layout.setVisibility(View.GONE);
        } else {
            productive_layout.setVisibility(View.VISIBLE);
            least_layout.setVisibility(View.VISIBLE);
        }

        // Uses the same granularity rule as buildSummaryMap: days for the short and custom ranges,
        // years for the multi-year ranges, months for the rest.
        String groupByFormat = "'%Y-%m'";
        if (period.equals("group_by_7_days") || period.equals("group_by_month") || period.equals("group_by_last_month") || period.equals("group_by_custom")) {
            groupByFormat = "'%Y-%m-%d'";
        } else if (period.equals("group_by_last_3_years") || period.equals("group_by_last_6_years")) {
            groupByFormat = "'%Y'";
        }
        String[] periodRange = getPeriodDateRange(period, startDate, endDate);
        String start = periodRange[0];
        String end = periodRange[1];
        Cursor cursor = milkAdapter.getTotalAndConsumedMilk(start, end, selectedCattle);
        if (cursor.moveToFirst()) {
            // A zero period count is treated as 1; for example 90 litres over 3 counted months
            // gives a shown average of 30.
            int periodMultiplier = milkAdapter.getDurationCount(start, end, groupByFormat);
            if (periodMultiplier == 0) {
                periodMultiplier = 1;
            }
            float totalAmount = cursor.getFloat(cursor.getColumnIndexOrThrow("total_produce"));
            float totalAm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_am"));
            float totalNoon = cursor.getFloat(cursor.getColumnIndexOrThrow("total_noon"));
            float totalPm = cursor.getFloat(cursor.getColumnIndexOrThrow("total_pm"));
            float totalUsed = cursor.getFloat(cursor.getColumnIndexOrThrow("total_consumed"));
            total_am.setText(CattleUtils.formatNumber(totalAm));
            total_noon.setText(CattleUtils.formatNumber(totalNoon));
            total_pm.setText(CattleUtils.formatNumber(totalPm));
            total_milk_produced.setText(CattleUtils.formatNumber(totalAmount));
            total_for_calves_used.setText(CattleUtils.formatNumber(totalUsed));
            daily_milk_average.setText(CattleUtils.formatNumber(totalAmount / periodMultiplier));
        }
        CattleUtils.closeCursor(cursor);

        Cursor mostProductive = milkAdapter.getMostProductiveCow(start, end, selectedCattle);
        if (mostProductive.moveToFirst()) {
            Cursor cattle = cattleAdapter.getCattle(mostProductive.getString(mostProductive.getColumnIndexOrThrow("cattle_id")));
            most_productive_cow.setText(CattleUtils.formatNumber(mostProductive.getFloat(mostProductive.getColumnIndexOrThrow("total_produce"))) + (cattle == null ? "" : " (Tag: " + cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + ")"));
            CattleUtils.closeCursor(cattle);
        }
        CattleUtils.closeCursor(mostProductive);

        Cursor leastProductive = milkAdapter.getLeastProductiveCow(start, end, selectedCattle);
        if (leastProductive.moveToFirst()) {
            Cursor cattle = cattleAdapter.getCattle(leastProductive.getString(leastProductive.getColumnIndexOrThrow("cattle_id")));
            least_productive_cow.setText(CattleUtils.formatNumber(leastProductive.getFloat(leastProductive.getColumnIndexOrThrow("total_produce"))) + (cattle == null ? "" : " (Tag: " + cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + ")"));
            CattleUtils.closeCursor(cattle);
        }
        CattleUtils.closeCursor(leastProductive);
    }
}
