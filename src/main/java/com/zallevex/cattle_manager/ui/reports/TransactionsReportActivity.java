/*
 * Shows income against expense for a selectable period as a pie chart with income, expense and net
 * figures, and exports that period's income and expense rows to a PDF. The selected period is held
 * in groupBy plus startDate/endDate. updateTotals, getIncomeCursor, getExpenseCursor and
 * buildReportTitle each turn that state into a start/end pair through getPeriodBounds, so the
 * screen, the title and the PDF all cover the same range. Menu choices change that state and call
 * refreshReport, which rewrites the title and then recomputes the totals and the chart. The custom
 * choice waits to refresh until the date-range dialog calls back with its dates. PDF export first
 * needs an app-level permission, and below Android 13 it also needs storage permission.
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
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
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
import app.report.PdfReport;
import app.util.CattleUtils;
import com.zallevex.cattle_manager.app.util.PercentValueFormatter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.components.Legend;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransactionsReportActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Request code that ties the storage permission requests to the branch in
     * onRequestPermissionsResult; results with any other code are passed to super.
     */
    private static final int STORAGE_PERMISSION_CODE = 200;

    /**
     * Starting period key, taken from the application default. It must match one of the
     * "group_by_..." strings in the switches below. Any other key gives [null, null] bounds and an
     * empty title, and the menu falls back to checking the group_by_all item.
     */
    String groupBy = WalletApplication.getDefaultTransactionsReportPeriod();

    IncomeAdapter incomeAdapter;

    ExpenseAdapter expenseAdapter;

    /**
     * Holds the PDF built by the most recent generateReport call; each export replaces it.
     */
    private PdfReport reportBuilder;

    /**
     * The custom dates matter only when groupBy is group_by_custom. onDateRangeSelected fills them
     * with CattleUtils.formatIsoDate strings, and every period menu choice clears them back to
     * null.
     */
    String startDate = null;

    String endDate = null;

    @BindView(R.id.total_assets)
    TextView mTotalAssets;

    @BindView(R.id.total_liabilities)
    TextView mTotalLiabilities;

    @BindView(R.id.net_worth)
    TextView mNetWorth;

    @BindView(R.id.btn_balance_sheet)
    Button mBalanceSheetButton;

    @BindView(R.id.btn_line_chart)
    Button mLineChartButton;

    @BindView(R.id.report_title)
    TextView reportTitle;

    @BindView(R.id.pie_chart)
    PieChart mChart;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions_report);
        // Binding must come before anything touches the annotated view fields; until then mChart,
        // the buttons and the text views are null.
        ButterKnife.bind(this);

        final Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.title_transactions_report));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is treated as non-null here because setSupportActionBar was just
        // called with the toolbar.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back);

        incomeAdapter = IncomeAdapter.getInstance();
        expenseAdapter = ExpenseAdapter.getInstance();
        mBalanceSheetButton.setOnClickListener(this::openBalanceSheet);
        mLineChartButton.setOnClickListener(this::openLineChart);
        // onCreate runs on the main thread, so runOnUiThread runs the styling at once, before
        // refreshReport sets the first data set.
        applyChartStyleOnUiThread();
        refreshReport();
    }

    private void applyChartStyle() {
        styleChart(mChart);
    }

    private void openBalanceSheet(View view) {
        Intent intent = new Intent(TransactionsReportActivity.this, BalanceSheetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openLineChart(View view) {
        Intent intent = new Intent(TransactionsReportActivity.this, LineChartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showChartData(PieChart pieChart, PieData data) {
        pieChart.invalidate();
        pieChart.setData(data);
        pieChart.getDescription().setEnabled(false);
        // Clears any "no data" centre text left over from an earlier empty state, so real data is
        // not labelled as empty.
        pieChart.setCenterText("");
        mChart.setHoleRadius(8f);
    }

    private void showEmptyChart(PieChart pieChart) {
        pieChart.setCenterText(getResources().getString(R.string.label_chart_no_data));
        pieChart.setData(createEmptyPieData());
        pieChart.setCenterText(getResources().getString(R.string.label_chart_no_data));
        mChart.setHoleRadius(8f);
    }

    /**
     * Its signature matches DialogInterface.OnClickListener so it can serve as the rationale
     * dialog's positive button. It requests both storage permissions under
     * STORAGE_PERMISSION_CODE, and the answer comes back in onRequestPermissionsResult.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(TransactionsReportActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    private void displayChart(PieData data, PieChart pieChart) {
        // A null data set, or slices summing to zero (for example income 0 and expense 0), shows
        // the grey one-slice placeholder instead of two empty slices. Both branches post through
        // runOnUiThread, so the chart is only changed on the main thread whichever thread calls
        // this.
        if(data == null || data.getYValueSum() == 0f) {
            runOnUiThread(() -> showEmptyChart(pieChart));
        }else{
            runOnUiThread(() -> showChartData(pieChart, data));
        }
    }

    private void requestPermissionsOrGenerate() {
        // On API 33 and above the storage permissions are not checked at all, and the report is
        // generated directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            generateReport();
        } else {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // Holding either of the two permissions is enough to go ahead.
            if (writePermission == PackageManager.PERMISSION_GRANTED || readPermission == PackageManager.PERMISSION_GRANTED) {
                generateReport();
            } else {
                // The explanatory dialog appears only when the system asks for a rationale for
                // both permissions; otherwise the request is made at once. The dialog's positive
                // button makes the same request through requestStoragePermission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(true);
                    builder.setTitle(getString(R.string.permission_necessary));
                    builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                    builder.create().show();
                    Log.e("", "permission denied, show dialog");
                } else {
                    ActivityCompat.requestPermissions(TransactionsReportActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            STORAGE_PERMISSION_CODE);
                }
            }
        }
    }

    private boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Returns true only when neither permission is granted. printPdf checks the negation, so
        // holding at least one permission leads straight to generateReport.
        return writePermission != PackageManager.PERMISSION_GRANTED && readPermission != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the PDF synchronously on the calling thread. The order is document, logo, metadata,
     * title block, income table, new page, expense table, footer. close must run before openReport
     * hands the finished file to a viewer.
     */
    private void generateReport() {
        CattleUtils.showToast( "Generating report ....");
        final android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // If no farm name or location has been saved, these default texts are printed into the PDF
        // header instead.
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        // Uses the field dates, so the PDF title names the same range as the on-screen title and
        // the cursors below.
        final String title = buildReportTitle(startDate, endDate);

        // Create PDF
        reportBuilder = new PdfReport(getApplicationContext());
        reportBuilder.createDocument();
        reportBuilder.addLogo();
        reportBuilder.setDocumentInfo("Transactions Report", "Transactions Report", "My Cattle Manager");
        reportBuilder.addTitle(farmName + "\n" + farmLocation, "Transactions Report\n" + title, CattleUtils.getCurrentDateTime());
        String[] incomeHeadings = {"Date", "Source", "Milk Qty", "Selling Price", "Amount", "Notes"};

        reportBuilder.addIncomeTable(incomeHeadings, getIncomeCursor());

        reportBuilder.newPage();

        String[] expenseHeadings = {"Date", "Name", "Amount", "Notes"};

        reportBuilder.addExpenseTable(expenseHeadings, getExpenseCursor());

        reportBuilder.addFooter();
        reportBuilder.close();

        reportBuilder.openReport(this);
    }

    /**
     * Returns the [start, end] date bounds for the selected group-by period.
     * A custom period uses the given dates; any other unknown period
     * (including group_by_all) gives [null, null].
     */
    static String[] getPeriodBounds(String groupBy, String customStart, String customEnd) {
        switch (groupBy) {
            // The custom dates are returned unchanged, so both entries are null until a range has
            // been picked.
            case "group_by_custom": return new String[]{customStart, customEnd};

            // Every other known key passes its own integer code to CattleUtils.getPeriodRange,
            // which turns that code into the bounds.
            case "group_by_last_month": return CattleUtils.getPeriodRange(0);
            case "group_by_last_year": return CattleUtils.getPeriodRange(15);
            case "group_by_last_3_years": return CattleUtils.getPeriodRange(16);
            case "group_by_last_6_years": return CattleUtils.getPeriodRange(17);

            case "group_by_month": return CattleUtils.getPeriodRange(1);
            case "group_by_3_months": return CattleUtils.getPeriodRange(3);
            case "group_by_6_months": return CattleUtils.getPeriodRange(6);
            case "group_by_12_months": return CattleUtils.getPeriodRange(12);

            case "group_by_current_year": return CattleUtils.getPeriodRange(14);

            case "group_by_7_days": return CattleUtils.getPeriodRange(-1);

            default:
                return new String[]{null, null};
        }
    }

    /**
     * A single grey entry of value 1 fills the whole circle so the chart still has something to
     * draw. Values are hidden so the 1 never appears.
     */
    private PieData createEmptyPieData() {
        PieDataSet dataSets = new PieDataSet(null, getResources().getString(R.string.label_chart_no_data));
        dataSets.addEntry(new PieEntry(1, 0));
        dataSets.setColor(Color.LTGRAY);
        dataSets.setDrawValues(false);
        return new PieData(dataSets);
    }

    private Cursor getExpenseCursor() {
        // Same bounds as updateTotals, so the PDF expense rows match the expense total shown on
        // screen.
        String[] bounds = getPeriodBounds(groupBy, startDate, endDate);
        String start = bounds[0];
        String end   = bounds[1];
        return ExpenseAdapter.getInstance().fetchExpensesByPeriod(start, end);
    }

    /**
     * Adds two entries in a fixed order, income first and expense second. The colour and
     * text-colour lists are matched to them by index, so the order of the adds and the list
     * entries must stay aligned. Both totals are narrowed to float for the chart.
     */
    private PieData createChartData(double totalIncome, double totalExpense) {
        PieDataSet pieDataSet = new PieDataSet(null, "");
        List<Integer> colors = new ArrayList<>();
        List<Integer> textColor = new ArrayList<>();
        pieDataSet.addEntry(new PieEntry((float) totalIncome, getResources().getString(R.string.income)));
        pieDataSet.addEntry(new PieEntry((float) totalExpense, getResources().getString(R.string.Expense)));
        colors.add(getResources().getColor(R.color.theme_primary));
        colors.add(getResources().getColor(R.color.theme_accent));
        textColor.add(getResources().getColor(R.color.bpWhite));
        textColor.add(getResources().getColor(R.color.bpWhite));
        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextSize(14F);
        pieDataSet.setValueTextColors(textColor);
        pieDataSet.setValueFormatter(new PercentValueFormatter());
        return new PieData(pieDataSet);
    }

    private void styleChart(PieChart pieChart) {
        pieChart.setCenterTextSize(18F);
        // Slice labels are turned off, so the circle-form legend is what names the income and
        // expense slices.
        pieChart.setDrawSliceText(false);
        Legend legend = pieChart.getLegend();
        legend.setEnabled(true);
        legend.setWordWrapEnabled(true);
        legend.setForm(Legend.LegendForm.CIRCLE);
        legend.setTextSize(14f);
    }

    public void printPdf() {
        // Two checks in turn: first the app-level export permission, then storage access. Without
        // the export permission, a warning toast is built from not_allowed, the permission name
        // and ask_farm_owner.
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            // When at least one storage permission is already held, the report is built at once;
            // otherwise the request or rationale flow runs.
            if(!hasStoragePermissions()) {
                generateReport();
            }else {
                requestPermissionsOrGenerate();
            }
        } else {
            CattleUtils.showWarnToast(getString(R.string.not_allowed)+ WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * Both totals are queried for the same bounds. Net is income minus expense, so income 500 and
     * expense 800 shows -300. The chart update is posted before the three amount texts are set.
     */
    void updateTotals() {
        String[] bounds = getPeriodBounds(groupBy, startDate, endDate);
        String start = bounds[0];
        String end   = bounds[1];
        double totalExpense = expenseAdapter.getExpenseTotal(start, end);
        double totalIncome  = incomeAdapter.getIncomeTotal(start, end);
        updateChartData(totalIncome, totalExpense);
        CattleUtils.setAmountText(mTotalAssets , totalIncome);
        CattleUtils.setAmountText(mTotalLiabilities ,totalExpense);
        CattleUtils.setAmountText(mNetWorth , totalIncome- totalExpense);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_actions_detailed, menu);
        // Checks the item for the current period each time the menu is created, so the check mark
        // follows groupBy after the menu is recreated.
        checkGroupMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    void checkGroupMenuItem(Menu menu) {
        int itemId;
        switch (groupBy) {
            case "group_by_all": itemId = R.id.group_by_all; break;
            case "group_by_custom": itemId = R.id.group_by_custom; break;
            case "group_by_last_month": itemId = R.id.group_by_last_month; break;
            case "group_by_last_year": itemId = R.id.group_by_last_year; break;
            case "group_by_last_3_years": itemId = R.id.group_by_last_3_years; break;
            case "group_by_last_6_years": itemId = R.id.group_by_last_6_years; break;
            case "group_by_month": itemId = R.id.group_by_month; break;
            case "group_by_3_months": itemId = R.id.group_by_3_months; break;
            case "group_by_6_months": itemId = R.id.group_by_6_months; break;
            case "group_by_12_months": itemId = R.id.group_by_12_months; break;
            case "group_by_current_year": itemId = R.id.group_by_current_year; break;
            case "group_by_7_days": itemId = R.id.group_by_7_days; break;
            // Unknown keys fall back to the group_by_all item.
            default: itemId = R.id.group_by_all; break;
        }
        MenuItem item = menu.findItem(itemId);
        // findItem is used without a null check, so every id listed above must exist in the
        // report_actions_detailed menu.
        item.setChecked(true);
    }

    void updateChartData(double totalIncome, double totalExpense) {
        PieData chartData = createChartData(totalIncome, totalExpense);
        displayChart(chartData, mChart);
    }

    void refreshReport() {
        // The title is set first, then the totals and chart, and both use the same groupBy and
        // date fields.
        reportTitle.setText(buildReportTitle(startDate, endDate));
        updateTotals();
    }

    @Override
    public void onDateRangeSelected(Date start, Date end) {
        // The end date is moved back one calendar day before formatting, so a picked end on day 11
        // is stored as day 10; the start is kept as given. The refresh here completes the custom
        // choice, which did not refresh when it was selected.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        endCalendar.add(Calendar.DATE, -1);
        startDate = CattleUtils.formatIsoDate(start)    ;
        endDate = CattleUtils.formatIsoDate(endCalendar.getTime());
        refreshReport();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId()) {
            // Up navigation sets RESULT_CANCELED and finishes.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);

            // The parent "group by" item only opens its submenu; it is consumed without changing
            // any state.
            case R.id.menu_group_reports_by:
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                // Each fixed period follows the same steps: check the item, set the key, clear the
                // custom dates, refresh. Clearing the dates keeps an earlier custom range out of
                // the bounds and the title.
                groupBy = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                groupBy = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                groupBy = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                groupBy = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                groupBy = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupBy = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_custom:
                item.setChecked(true);
                groupBy = "group_by_custom";
                // reset dates
                startDate = null;
                endDate = null;
                long fromDate = 1577826000000L;
                // The picker's upper limit is tomorrow's local date from Joda-Time as epoch
                // milliseconds; fromDate is a fixed lower limit in milliseconds.
                long toDate = new org.joda.time.LocalDate().plusDays(1).toDate().getTime();
                DateRangePickerDialogFragment.newInstance(fromDate, toDate, this)
                        .show(getSupportFragmentManager(), "range_dialog");
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                groupBy = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupBy = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                groupBy = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupBy = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case  R.id.group_by_last_6_years :
                item.setChecked(true);
                groupBy = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.print_pdf:
                printPdf();
                return true;
        }

        // Unhandled items return false without calling super.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty result, as when the request is interrupted, closes the activity. So does
            // any denied permission. The report is generated only when every requested permission
            // is granted.
            if (permissions.length <= 0 || grantResults.length <= 0) {
                finish();
                return;
            }
            boolean finish = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    finish = true;
                    break;
                }
            }

            if (!finish) {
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
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        Calendar startTime = Calendar.getInstance();
        // Only the date fields are set, so the time of day is left at the current time. Both
        // DatePicker and Calendar count months from zero.
        startTime.set(year, monthOfYear, dayOfMonth);

        Date gDate = startTime.getTime();

        startDate = gDate.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Same period bounds as the totals, so the PDF income rows match the income shown on screen.
     */
    public Cursor getIncomeCursor() {
        String[] bounds = getPeriodBounds(groupBy, startDate, endDate);
        String start = bounds[0];
        String end   = bounds[1];
        return IncomeAdapter.getInstance().fetchIncomeByPeriod(start, end);
    }
    /**
     * The parameters shadow the fields; only the custom case reads them, through getPeriodBounds.
     * Each titled period fills the title_data format with a period name and then adds a second
     * line with the bounds in long form. A null bound prints as empty, so a custom period with no
     * dates reads "( - )". group_by_all has no range line, and unknown keys give "".
     */
    public String buildReportTitle(String startDate, String endDate) {
        //compute boundaries out of selected period
        String[] bounds = getPeriodBounds(groupBy, startDate, endDate);
        String start = bounds[0];
        String end = bounds[1];
        System.out.println("p1: "+start+", p2: "+end );
        String formattedStart = start == null? "" : CattleUtils.formatDateLong(start);
        String formattedEnd = end == null ? "" : CattleUtils.formatDateLong(end);
        switch (groupBy){
            case "group_by_all":
                return String.format(getString(R.string.title_data), getString(R.string.period_all));
            case "group_by_custom":
                return String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range))+"\n(" +formattedStart+ " - "+ formattedEnd+ ")";
            case "group_by_last_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n("+formattedStart+ " - "+ formattedEnd+")";
            case "group_by_last_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_year))+"\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_last_3_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years))+"\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_last_6_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years))+"\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n("+ formattedStart+ " - "+ formattedEnd+")";
            case "group_by_3_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months))+ " \n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_6_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months))+ "\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_12_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months))+ "\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_current_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_year))+"\n(" + formattedStart+ " - "+formattedEnd+")";
            case "group_by_7_days":
                return String.format(getString(R.string.title_data), getString(R.string.period_7_days))+ " \n(" +formattedStart+ " - "+ formattedEnd+")";
            default:
                return "";
        }
    }

    /**
     * Styling is skipped when the chart is not bound. Any exception thrown while posting or
     * running the styling is ignored.
     */
    void applyChartStyleOnUiThread(){
        if (mChart != null) {
            try {
                runOnUiThread(this::applyChartStyle);
            } catch (Exception ignored) {
            }
        }
    }
}
