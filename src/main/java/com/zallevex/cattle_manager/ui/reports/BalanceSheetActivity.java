/*
 * Shows, behind the passcode screen, an income-versus-expense sheet for a chosen period and
 * exports it as a summary or detailed PDF. The period comes from periodGroup plus, for a custom
 * range only, startDate and endDate; getPeriodDates turns these into a pair of date strings that
 * every adapter query, table fill and title uses. refreshReport sets the title, then refreshTotals
 * fills the income table before the expense table, because populateIncomeTable creates the three
 * totals maps that populateExpenseTable writes into. The summary PDF reuses those maps, so it
 * shows what the last refresh showed, while the detailed PDF queries the database again. Menu
 * choices change the period or start an export, which may first go through the storage-permission
 * request flow.
 */
package com.zallevex.cattle_manager.ui.reports;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Build.VERSION.SDK_INT;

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
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import model.ExpenseCategoryModel;
import models.IncomeCategory;
import app.report.PdfReport;
import app.util.CattleUtils;

/**
 * Of the two listener interfaces, only onDateRangeSelected changes the period and refreshes;
 * onDateSet only stores a start date.
 */
public class BalanceSheetActivity extends PasscodeActivity implements DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

    /**
     * Shared adapter instances that run every period query and category lookup on this screen.
     */
    IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    @BindView(R.id.table_assets)
    TableLayout mIncomeTabLayout;
    @BindView(R.id.table_liabilities)
    TableLayout mExpensesTabLayout;
    /**
     * Period key, initialised from the app's default report period; getPeriodDates,
     * buildReportTitle and checkPeriodMenuItem all switch on these same string values.
     */
    String periodGroup = WalletApplication.getDefaultTransactionsReportPeriod();
    @BindView(R.id.total_liability_and_equity)
    TextView mNetWorth;
    @BindView(R.id.report_title)
    TextView reportTitle;
    /**
     * Used only by the "group_by_custom" period; set as ISO-formatted text by onDateRangeSelected
     * and reset to null by every period menu choice.
     */
    String startDate = null;
    String endDate = null;
    private PdfReport reportBuilder;
    /**
     * Rebuilt as insertion-ordered maps on each populateIncomeTable call, so the summary PDF lists
     * rows in screen order; values are amounts concatenated to text, e.g. 1500.0 becomes "1500.0",
     * and a repeated label overwrites the earlier entry.
     */
    Map<String, String> incomeTotals;
    Map<String, String> expenseTotals;
    /**
     * Holds only the keys "income_total" and "expenses_total", written at the end of each table
     * fill.
     */
    Map<String, String> summaryTotals;
    /**
     * Set by the two PDF menu items just before export; decides which generator runs here and
     * again after a permission grant.
     */
    private boolean summaryOnly = true;

    /**
     * Returns true only when neither write nor read storage permission is granted; if either one
     * is granted, exportPdf goes straight to report generation.
     */
    private boolean lacksStoragePermission() {
        return ((
                ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                &&
                (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Builds the PDF in a fixed order: document, metadata, title block, income table, page break,
     * expense table, footer, close, then open. Farm name and location come from default
     * preferences, with prompt text when they are unset. Both tables take fresh cursors for the
     * current period, not the on-screen maps.
     */
    private void generateDetailedReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String period = buildReportTitle(startDate, endDate);
        reportBuilder = new PdfReport(getApplicationContext());

        reportBuilder.createDocument();
        reportBuilder.setDocumentInfo("Transactions Report",
                "Transactions Report",
                "My Cattle Manager");
        reportBuilder.addTitle(farmName + "\n" + farmLocation,
                "Transactions Report\n" +
                        period,
                CattleUtils.getCurrentDateTime());
        reportBuilder.addIncomeTable(new String[]{"Date", "Source", "Milk Qty", "Selling Price", "Amount", "Notes"}, queryIncomes());
        reportBuilder.newPage();
        reportBuilder.addExpenseTable(new String[]{"Date", "Name", "Amount", "Notes"}, queryExpenses());
        reportBuilder.addFooter();
        // The document is closed before openReport, so the file is finished when it is handed to a
        // viewer.
        reportBuilder.close();
        reportBuilder.openReport(BalanceSheetActivity.this);
    }

    /**
     * Same header as the detailed report, but its single table is built from incomeTotals,
     * expenseTotals and summaryTotals. These exist only after refreshReport has run, which
     * onCreate does before any export is possible.
     */
    private void generateSummaryReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String period = buildReportTitle(startDate, endDate);
        reportBuilder = new PdfReport(getApplicationContext());

        reportBuilder.createDocument();
        reportBuilder.setDocumentInfo("Transactions Report",
                "Transactions Report",
                "My Cattle Manager");
        reportBuilder.addTitle(farmName + "\n" + farmLocation,
                "Transactions Summary\n" +
                        period,
                CattleUtils.getCurrentDateTime());
        reportBuilder.addSummaryTable(new String[]{"Item", "Total"}, incomeTotals, expenseTotals, summaryTotals);
        reportBuilder.addFooter();
        reportBuilder.close();
        reportBuilder.openReport(BalanceSheetActivity.this);
    }

    /**
     * Maps a period key to a {start, end} pair. Each preset passes a fixed integer code to
     * CattleUtils.getPeriodRange; "group_by_custom" returns the given dates unchanged; any other
     * key, including "group_by_all", matches no case and returns {null, null}, which the adapters
     * receive as the range.
     */
    static String[] getPeriodDates(String group, String startDate, String endDate) {
        String p1 = null;
        String p2 = null;
        switch (group) {
            case "group_by_7_days":
                return CattleUtils.getPeriodRange(-1);
            case "group_by_month":
                return CattleUtils.getPeriodRange(1);
            case "group_by_last_month":
                return CattleUtils.getPeriodRange(0);
            case "group_by_3_months":
                return CattleUtils.getPeriodRange(3);
            case "group_by_6_months":
                return CattleUtils.getPeriodRange(6);
            case "group_by_12_months":
                return CattleUtils.getPeriodRange(12);
            case "group_by_current_year":
                return CattleUtils.getPeriodRange(14);
            case "group_by_last_year":
                return CattleUtils.getPeriodRange(15);
            case "group_by_last_3_years":
                return CattleUtils.getPeriodRange(16);
            case "group_by_last_6_years":
                return CattleUtils.getPeriodRange(17);
            case "group_by_custom":
                p1 = startDate;
                p2 = endDate;
                break;
        }
        return new String[]{p1, p2};
    }

    /**
     * Resolves the current period and returns the expense cursor consumed by the detailed PDF
     * table.
     */
    private Cursor queryExpenses() {
        String[] dates = getPeriodDates(periodGroup, startDate, endDate);
        String p1 = dates[0];
        String p2 = dates[1];
        return ExpenseAdapter.getInstance().fetchExpensesByPeriod(p1, p2);
    }

    /**
     * Its parameters match DialogInterface.OnClickListener so the rationale dialog's button can
     * call it; request code 200 is the one onRequestPermissionsResult checks.
     */
    private void requestStoragePermission(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                this,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                200);
    }

    /**
     * Clears the table, then adds one row per expense category, one per "other" expense, and a
     * bold total row, summing every row into expensesTotal. It writes into expenseTotals and
     * summaryTotals, which populateIncomeTable creates, so it must run after that method.
     */
    private void populateExpenseTable(TableLayout establishedTable, String[] dates) {
        LayoutInflater sInflater = getLayoutInflater();
        establishedTable.removeAllViews();
        double expensesTotal = 0;
        float quantity;

        Cursor expensesCategory = expenseAdapter.fetchCategoryExpenseSheet(dates[0], dates[1]);
        while (expensesCategory.moveToNext()) {

            final String categoryId = expensesCategory.getString(expensesCategory.getColumnIndexOrThrow("category_id"));
            final double secondTotal = expensesCategory.getDouble(expensesCategory.getColumnIndexOrThrow("total"));
            // A category row whose quantity is above zero gets it in parentheses: name "Feed" with
            // quantity 2.5 gives "Feed (" + formatNumber(2.5) + ")", while quantity 0 leaves just
            // "Feed".
            quantity = expensesCategory.getFloat(expensesCategory.getColumnIndexOrThrow("quantity"));
            expensesTotal += secondTotal;

            // Each row looks up its category name by id through a separate cursor, which is closed
            // as soon as the model is built.
            Cursor category = expenseCategoryAdapter.getExpenseCategory(categoryId);
            ExpenseCategoryModel expenseCategory = expenseCategoryAdapter.buildModelInstance(category);
            CattleUtils.closeCursor(category);
            String expCategory = expenseCategory.getName() + (quantity > 0 ? " (" + CattleUtils.formatNumber(quantity) + ")" : "");
            final View TableRowII = sInflater.inflate(R.layout.row_balance_sheet, establishedTable, false);

            final TextView categoryNameII = TableRowII.findViewById(R.id.account_name);
            categoryNameII.setText(expCategory);

            final TextView totalIIMoney = TableRowII.findViewById(R.id.account_balance);
            // The true flag is passed to setBalanceText for every entry row; the total row below
            // uses setAmountText instead.
            CattleUtils.setBalanceText(totalIIMoney, secondTotal, true);
            establishedTable.addView(TableRowII);
            expenseTotals.put(expCategory, secondTotal + "");

        }

        CattleUtils.closeCursor(expensesCategory);

        // The second query returns rows that already carry a display name, so no category lookup
        // is needed; these rows get no quantity suffix.
        Cursor expensesOther = expenseAdapter.fetchOtherIExpensesSheet(dates[0], dates[1]);
        while (expensesOther.moveToNext()) {

            final String categoryNameIV = expensesOther.getString(expensesOther.getColumnIndexOrThrow("name"));
            final double secondTotal = expensesOther.getDouble(expensesOther.getColumnIndexOrThrow("total"));
            expensesTotal += secondTotal;
            final View TableRowXIIV = sInflater.inflate(R.layout.row_balance_sheet, establishedTable, false);

            final TextView categoryNameIVII = TableRowXIIV.findViewById(R.id.account_name);
            categoryNameIVII.setText(categoryNameIV);

            final TextView totalIVIVMoney = TableRowXIIV.findViewById(R.id.account_balance);
            CattleUtils.setBalanceText(totalIVIVMoney, secondTotal, true);
            establishedTable.addView(TableRowXIIV);
            expenseTotals.put(categoryNameIV, secondTotal + "");

        }

        CattleUtils.closeCursor(expensesOther);

        // The total row is pushed down by a top margin of 20 to separate it from the entries; the
        // other margins are kept as inflated.
        final View expensesTotalRow = sInflater.inflate(R.layout.row_simple_total, establishedTable, false);
        TableLayout.LayoutParams params = (TableLayout.LayoutParams) expensesTotalRow.getLayoutParams();
        params.setMargins(params.leftMargin, 20, params.rightMargin, params.bottomMargin);
        expensesTotalRow.setLayoutParams(params);

        final TextView categoryNameXIII = expensesTotalRow.findViewById(R.id.account_name);
        categoryNameXIII.setText(R.string.label_balance_sheet_total);
        categoryNameXIII.setTypeface(null, Typeface.BOLD);

        final TextView totalXIIIMoney = expensesTotalRow.findViewById(R.id.account_balance);
        totalXIIIMoney.setTypeface(null, Typeface.BOLD);
        CattleUtils.setAmountText(totalXIIIMoney, expensesTotal);
        totalXIIIMoney.setTextColor(getResources().getColor(R.color.theme_accent));
        establishedTable.addView(expensesTotalRow);
        // Grand total of both passes, stored for the summary PDF under the key it reads.
        summaryTotals.put("expenses_total", expensesTotal + "");

        CattleUtils.closeCursor(expensesCategory);
    }

    /**
     * Clears the table, recreates all three totals maps, then adds rows from four sources in
     * order: income categories, milk, cattle and other incomes, followed by a bold total row.
     * incomeTotal sums every source, e.g. categories 800, milk 1200, cattle 1000 and others 0 give
     * 3000.0.
     */
    private void populateIncomeTable(TableLayout saleTable, String[] dates) {
        saleTable.removeAllViews();
        incomeTotals = new LinkedHashMap<>();
        expenseTotals = new LinkedHashMap<>();
        summaryTotals = new LinkedHashMap<>();
        LayoutInflater table = getLayoutInflater();
        double incomeTotal = 0;
        float quantity = 0;
        Cursor sellingCategory = incomeAdapter.fetchCategoryIncomesSheet(dates[0], dates[1]);
        while (sellingCategory.moveToNext()) {

            final String categoryId = sellingCategory.getString(sellingCategory.getColumnIndexOrThrow("category_id"));
            final double amount = sellingCategory.getDouble(sellingCategory.getColumnIndexOrThrow("total"));
            // quantity is overwritten on each row, so each label uses only its own row's quantity.
            quantity = sellingCategory.getFloat(sellingCategory.getColumnIndexOrThrow("quantity"));
            incomeTotal += amount;

            // Category name lookup per row; this cursor is closed after the row is added.
            Cursor cursorCategory = incomeCategoryAdapter.getIncomeCategory(categoryId);
            IncomeCategory incomeCategory = incomeCategoryAdapter.buildModelInstance(cursorCategory);
            String sellCategory = incomeCategory.getName() + (quantity > 0 ? " (" + CattleUtils.formatNumber(quantity) + ")" : "");
            final View TableRowIII = table.inflate(R.layout.row_balance_sheet, saleTable, false);

            final TextView categoryNameIII = TableRowIII.findViewById(R.id.account_name);
            categoryNameIII.setText(sellCategory);

            final TextView totalIIIMoney = TableRowIII.findViewById(R.id.account_balance);
            CattleUtils.setBalanceText(totalIIIMoney, amount, true);
            saleTable.addView(TableRowIII);
            CattleUtils.closeCursor(cursorCategory);

            incomeTotals.put(sellCategory, amount + "");

        }

        Cursor milkFarm = incomeAdapter.fetchMilkIncomesSheet(dates[0], dates[1]);
        // Only the first row of the milk result is read; its label always shows the milk quantity,
        // even when that is zero, unlike category rows.
        if (milkFarm.moveToFirst()) {
            final float milkQuantity = milkFarm.getFloat(milkFarm.getColumnIndexOrThrow("milk_total"));
            final double milkTotal = milkFarm.getDouble(milkFarm.getColumnIndexOrThrow("total"));
            final String milkCategory = getResources().getString(R.string.milk_income) + " (" + CattleUtils.formatNumber(milkQuantity) + ")";
            final View TableRowIV = table.inflate(R.layout.row_balance_sheet, saleTable, false);

            final TextView categoryNameIV = TableRowIV.findViewById(R.id.account_name);
            categoryNameIV.setText(milkCategory);

            final TextView totalIVMoney = TableRowIV.findViewById(R.id.account_balance);

            CattleUtils.setBalanceText(totalIVMoney, milkTotal, true);
            saleTable.addView(TableRowIV);
            incomeTotals.put(milkCategory, milkTotal + "");
            incomeTotal += milkTotal;
        }

        // Cattle income is shown as one row: each cursor row counts as one head and its total is
        // summed, e.g. three rows of 300, 450 and 250 give a count of 3 and 1000.0.
        Cursor cowsFarm = incomeAdapter.fetchCattleIncomesSheet(dates[0], dates[1]);
        double cowsTotal = 0;
        int cowsQuantity = 0;
        while (cowsFarm.moveToNext()) {
            final double theTotal = cowsFarm.getDouble(cowsFarm.getColumnIndexOrThrow("total"));
            cowsQuantity += 1;
            cowsTotal += theTotal;
        }

        // Added to the grand total even when no rows came back, in which case it adds 0.
        incomeTotal += cowsTotal;

        // The cattle row and its map entry appear only when at least one row was found.
        if (cowsQuantity > 0) {
            final String milkCategory = getResources().getString(R.string.cattle_income) + " (" + cowsQuantity + ")";
            final View TableRowIV = table.inflate(R.layout.row_balance_sheet, saleTable, false);

            final TextView categoryNameIV = TableRowIV.findViewById(R.id.account_name);
            categoryNameIV.setText(milkCategory);

            final TextView totalIVMoney = TableRowIV.findViewById(R.id.account_balance);

            CattleUtils.setBalanceText(totalIVMoney, cowsTotal, true);
            saleTable.addView(TableRowIV);
            incomeTotals.put(milkCategory, cowsTotal + "");

        }

        // Other incomes carry their own names and get no quantity suffix.
        Cursor nonSelling = incomeAdapter.fetchOtherIncomesSheet(dates[0], dates[1]);
        while (nonSelling.moveToNext()) {

            final String categoryNameV = nonSelling.getString(nonSelling.getColumnIndexOrThrow("name"));
            final double amount = nonSelling.getDouble(nonSelling.getColumnIndexOrThrow("total"));
            incomeTotal += amount;
            final View TableRowV = table.inflate(R.layout.row_balance_sheet, saleTable, false);

            final TextView categoryNameVI = TableRowV.findViewById(R.id.account_name);
            categoryNameVI.setText(categoryNameV);

            final TextView totalVIMoney = TableRowV.findViewById(R.id.account_balance);

            CattleUtils.setBalanceText(totalVIMoney, amount, true);
            saleTable.addView(TableRowV);
            incomeTotals.put(categoryNameV, amount + "");

        }

        // Same layout as the expense total row: a top margin of 20, with bold label and amount.
        final View incomeTotalRow = table.inflate(R.layout.row_simple_total, saleTable, false);
        TableLayout.LayoutParams params = (TableLayout.LayoutParams) incomeTotalRow.getLayoutParams();
        params.setMargins(params.leftMargin, 20, params.rightMargin, params.bottomMargin);
        incomeTotalRow.setLayoutParams(params);

        final TextView categoryNameVI = incomeTotalRow.findViewById(R.id.account_name);
        categoryNameVI.setText(R.string.label_balance_sheet_total);
        categoryNameVI.setTypeface(null, Typeface.BOLD);

        final TextView totalVIIMoney = incomeTotalRow.findViewById(R.id.account_balance);
        totalVIIMoney.setTypeface(null, Typeface.BOLD);
        CattleUtils.setAmountText(totalVIIMoney, incomeTotal);
        saleTable.addView(incomeTotalRow);

        // Stored under the key the summary PDF reads; the expense side adds its own key later.
        summaryTotals.put("income_total", incomeTotal + "");

        // All four query cursors are closed only here, after every row has been read.
        CattleUtils.closeCursor(sellingCategory);
        CattleUtils.closeCursor(nonSelling);
        CattleUtils.closeCursor(milkFarm);
        CattleUtils.closeCursor(cowsFarm);
    }

    /**
     * On API 33 (TIRAMISU) and later no storage permission is checked and the report is generated
     * directly. On older versions, when neither permission is granted, it shows a rationale dialog
     * if the system asks for one for both permissions, or else requests them directly; the outcome
     * arrives later in onRequestPermissionsResult.
     */
    private void exportWithPermissionCheck() {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (summaryOnly) {
                generateSummaryReport();
            } else {
                generateDetailedReport();
            }
        } else {
            if ((ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) && (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE))) {
                    AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this);
                    _AlertDialog.setCancelable(true);
                    _AlertDialog.setTitle(getString(R.string.permission_necessary));
                    _AlertDialog.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                    _AlertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
                    _AlertDialog.create().show();
                    Log.e("", "permission denied, show dialog");
                } else {
                    // Uses the same request code 200 as the dialog path, so both routes end in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 200);
                }
            } else {
                if (summaryOnly) {
                    generateSummaryReport();
                } else {
                    generateDetailedReport();
                }
            }

        }
    }


    /**
     * The chosen end date is moved back one day before it is stored: a picker end of the 11th
     * becomes the 10th. Both dates become ISO text and the report is rebuilt for the custom range.
     */
    @Override
    public void onDateRangeSelected(Date startDate, Date endDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(endDate);
        cal.add(Calendar.DATE, -1);
        this.startDate = CattleUtils.formatIsoDate(startDate);
        this.endDate = CattleUtils.formatIsoDate(cal.getTime());

        refreshReport();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Views are bound before refreshReport, because the refresh writes into the bound title,
     * tables and total view. It also builds the totals maps that the summary export needs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balance_sheet);
        ButterKnife.bind(this);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.title_transactions_report));
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The up indicator is set from a raw resource id number instead of an R constant.
        actionBar.setHomeAsUpIndicator(2131230908);

        refreshReport();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_actions_detailed_summary, menu);
        // Ticks the menu item that matches the current periodGroup, so the menu shows the default
        // period on first display.
        checkPeriodMenuItem(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the picked day in startDate as Date.toString() text, not ISO text, and triggers no
     * refresh.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);

        startDate = cal.getTime().toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Export items set summaryOnly and return true; preset period items set periodGroup, clear the
     * custom dates and refresh at once. The custom item only opens the range dialog, and the
     * refresh waits for onDateRangeSelected. Home cancels and finishes, then breaks out to the
     * superclass call; unknown ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.pdf_detailed:
                summaryOnly = false;
                item.setChecked(true);
                exportPdf();
                return true;
            case R.id.pdf_summary:
                summaryOnly = true;
                item.setChecked(true);
                exportPdf();
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                periodGroup = "group_by_all";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                periodGroup = "group_by_7_days";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_month:
                item.setChecked(true);
                periodGroup = "group_by_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_month:
                item.setChecked(true);
                periodGroup = "group_by_last_month";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_3_months:
                item.setChecked(true);
                periodGroup = "group_by_3_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                periodGroup = "group_by_6_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_current_year:
                item.setChecked(true);
                periodGroup = "group_by_current_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                periodGroup = "group_by_last_year";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                periodGroup = "group_by_12_months";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_3_years:
                item.setChecked(true);
                periodGroup = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                periodGroup = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                refreshReport();
                return true;
            case R.id.group_by_custom:
                item.setChecked(true);
                periodGroup = "group_by_custom";
                startDate = null;
                endDate = null;

                // The dialog's lower bound is a fixed epoch-millisecond value; the upper bound is
                // midnight at the start of tomorrow in local time, from Joda's LocalDate, so today
                // is selectable.
                DateRangePickerDialogFragment.newInstance(1577826000000L, new org.joda.time.LocalDate().plusDays(1).toDate().getTime(), BalanceSheetActivity.this)
                        .show(getSupportFragmentManager(), "range_dialog");

                return true;
            // The submenu parent is consumed so that opening the submenu does nothing else.
            case R.id.menu_group_reports_by:
                return true;
            default:
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * For request code 200, the report runs only when the arrays are non-empty and every result is
     * granted. An empty result, as when the request is cancelled, or any denial finishes the
     * activity. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, int[] grantResults) {
        if (permsRequestCode == 200) {

            if (permissions.length > 0
                    && grantResults.length > 0) {

                boolean flag = true;

                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                    }
                }

                if (flag) {
                    if (summaryOnly) {
                        generateSummaryReport();
                    } else {
                        generateDetailedReport();
                    }
                    return;
                }
            }

            finish();

        } else {
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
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
     * Resolves the current period and returns the income cursor consumed by the detailed PDF
     * table.
     */
    public Cursor queryIncomes() {
        String[] dates = getPeriodDates(periodGroup, startDate, endDate);
        String p1 = dates[0];
        String p2 = dates[1];
        return IncomeAdapter.getInstance().fetchIncomeByPeriod(p1, p2);
    }

    /**
     * Resolves the range from the given dates and periodGroup, turns each non-null end into
     * long-date text, and appends "(start - end)" on a new line for every key except
     * "group_by_all", which gets only the period name, and unknown keys, which give "". A custom
     * key with null dates yields "( - )".
     */
    public String buildReportTitle(String date1, String date2) {
        String[] dates = getPeriodDates(periodGroup, date1, date2);
        String p1 = dates[0];
        String p2 = dates[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);
        String d1 = p1 == null ? "" : CattleUtils.formatDateLong(p1);
        String d2 = p2 == null ? "" : CattleUtils.formatDateLong(p2);
        switch (periodGroup) {
            case "group_by_all":
                return String.format(getString(R.string.title_data), getString(R.string.period_all));
            case "group_by_7_days":
                return String.format(getString(R.string.title_data), getString(R.string.period_7_days)) + " \n(" + d1 + " - " + d2 + ")";
            case "group_by_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_month)) + " \n(" + d1 + " - " + d2 + ")";
            case "group_by_last_month":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_month)) + " \n(" + d1 + " - " + d2 + ")";
            case "group_by_3_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_3_months)) + " \n(" + d1 + " - " + d2 + ")";
            case "group_by_6_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_6_months)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_12_months":
                return String.format(getString(R.string.title_data), getString(R.string.period_12_months)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_current_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_current_year)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_last_year":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_year)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_last_3_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_3_years)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_last_6_years":
                return String.format(getString(R.string.title_data), getString(R.string.period_last_6_years)) + "\n(" + d1 + " - " + d2 + ")";
            case "group_by_custom":
                return String.format(getString(R.string.title_data), getString(R.string.period_custom_date_range)) + "\n(" + d1 + " - " + d2 + ")";
            default:
                return "";
        }
    }

    /**
     * First checks the app-level export role, showing a warning toast that names the missing
     * permission when it is absent. Otherwise it generates directly unless lacksStoragePermission
     * is true, in which case exportWithPermissionCheck handles the version check and request.
     */
    public void exportPdf() {
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
            if (!lacksStoragePermission()) {
                if (summaryOnly) {
                    generateSummaryReport();
                } else {
                    generateDetailedReport();
                }
            } else {
                exportWithPermissionCheck();
            }
        } else {
            CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
        }
    }

    /**
     * The net figure comes from two separate total queries, not from the table sums, then both
     * tables are refilled. Income must be filled before expenses because it creates the maps the
     * expense fill writes to.
     */
    void refreshTotals() {
        String[] dates = getPeriodDates(periodGroup, startDate, endDate);
        double totalIncome, totalExpense;
        totalExpense = expenseAdapter.getExpenseTotal(dates[0], dates[1]);
        totalIncome = incomeAdapter.getIncomeTotal(dates[0], dates[1]);
        populateIncomeTable(mIncomeTabLayout, getPeriodDates(periodGroup, startDate, endDate));
        populateExpenseTable(mExpensesTabLayout, getPeriodDates(periodGroup, startDate, endDate));
        // Income minus expense, e.g. 3000.0 - 1800.0 shows 1200.0; a loss shows as a negative
        // amount.
        CattleUtils.setAmountText(mNetWorth, totalIncome - totalExpense);
    }

    /**
     * Unknown keys fall back to ticking "group_by_all", matching how getPeriodDates treats them as
     * an unbounded range.
     */
    void checkPeriodMenuItem(Menu menu) {
        switch (periodGroup) {
            case "group_by_all":
                menu.findItem(R.id.group_by_all).setChecked(true);
                break;
            case "group_by_7_days":
                menu.findItem(R.id.group_by_7_days).setChecked(true);
                break;
            case "group_by_month":
                menu.findItem(R.id.group_by_month).setChecked(true);
                break;
            case "group_by_last_month":
                menu.findItem(R.id.group_by_last_month).setChecked(true);
                break;
            case "group_by_3_months":
                menu.findItem(R.id.group_by_3_months).setChecked(true);
                break;
            case "group_by_6_months":
                menu.findItem(R.id.group_by_6_months).setChecked(true);
                break;
            case "group_by_12_months":
                menu.findItem(R.id.group_by_12_months).setChecked(true);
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
     * Single refresh entry point, used by onCreate, every preset period choice and the custom
     * range callback; the title is set first, then all queries and tables.
     */
    void refreshReport() {
        reportTitle.setText(buildReportTitle(startDate, endDate));
        refreshTotals();
    }
}
