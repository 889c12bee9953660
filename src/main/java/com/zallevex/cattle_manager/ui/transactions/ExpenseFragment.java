/*
 * Lists expense records in a recycler view, filtered by type, a reporting period and an optional
 * text search, and can print the same selection to a PDF report. The fields typeFilter, period,
 * startDate, endDate and query hold the current filter. Menu choices, the search box and the date
 * range dialog change them and then call reloadData. That restarts loader 0, so onCreateLoader
 * builds an ExpenseCursorLoader that queries ExpenseAdapter off the main thread, and
 * onLoadFinished swaps the result into the adapter. Printing checks the app's export permission,
 * then storage permission with request code 200. It then builds the report from loadRecords, which
 * runs the same query synchronously.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.DatabaseCursorLoader;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

import app.report.PdfReport;

import java.util.Calendar;
import java.util.Date;

import app.util.CattleUtils;

/** Displays Expense  */
public class ExpenseFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener,
        ExpenseRecyclerAdapter.OnExpenseActionListener {
  /**
   * Empty string means all types; the menu sets "CATEGORY" or "OTHER". The value is passed
   * unchanged to both ExpenseAdapter fetch methods.
   */
  String typeFilter = "";
  /**
   * Holds one of the group_by_* keys, which getPeriodDates turns into start and end dates. Any key
   * it does not list, such as group_by_all, yields null bounds.
   */
  String period = WalletApplication.getDefaultRecordsPeriod();
  /**
   * Used only for group_by_custom. onDateRangeSelected sets these as ISO-formatted text, and they
   * are reset to null whenever another period is picked from the menu.
   */
  String startDate = null;
  String endDate = null;
  @BindView(R.id.item_recycler_view)
  EmptyRecyclerView mRecyclerView;
  @BindView(R.id.empty_view)
  TextView mEmptyTextView;

  /**
   * Starts with no cursor. onLoadFinished swaps loaded cursors in, while onLoaderReset and
   * onDestroy swap in null.
   */
  public ExpenseRecyclerAdapter adapter;
  /**
   * Null means no search. onQueryTextChange stores an empty search as null, so the two cases never
   * differ here.
   */
  private String query;
  /**
   * Set only in onCreateOptionsMenu, so the period menu handlers that update its hint depend on
   * the menu having been created.
   */
  private SearchView searchView;
  ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
  private PdfReport pdfReport;

  /**
   * Reports storage as missing only when both the write and the read permission are denied. If
   * either is granted, printPdf goes straight to generateReport.
   */
  private boolean isStoragePermissionMissing() {
    return androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * loadRecords must run before getPeriodTitle, because it can change an empty custom period to
   * group_by_7_days and the title must describe the period actually queried. The document is
   * created before anything is added to it and closed before it is opened. Farm name and location
   * fall back to texts asking the user to set them in settings.
   */
  private void generateReport() {
    CattleUtils.showToast("Generating report ....");

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
    String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

    Cursor records = loadRecords();
    String title2 = getPeriodTitle(startDate, endDate);
    pdfReport = new PdfReport(requireContext());
    pdfReport.omitNet=true;
    pdfReport.createDocument();
    pdfReport.addLogo();
    pdfReport.setDocumentInfo(
        "Expense Records", "Transactions Report", "My Cattle Manager");
    pdfReport.addTitle(
            farmName + "\n" + farmLocation,
            "Expense Records\n" +
        title2,
        CattleUtils.getCurrentDateTime());
    // The four headers define the table columns, and the rows come from the cursor returned by
    // loadRecords.
    pdfReport.addExpenseTable(
        new String[] {"Date", "Name", "Amount", "Notes"}, records);
    pdfReport.addFooter();
    pdfReport.close();
    pdfReport.openReport(requireActivity());
  }

  /**
   * Maps a period key to a two-element array of start and end date strings. Each fixed period
   * delegates to CattleUtils.getPeriodRange with its own code. Custom returns the caller's
   * startDate and endDate as they are. Any other key, including group_by_all, gives {null, null},
   * which callers pass straight to the adapter.
   */
  static String[] getPeriodDates(String period, String startDate, String endDate) {
    switch (period) {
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
        return new String[]{startDate, endDate};
    }

    return new String[]{null, null};
  }

  /**
   * The signature matches DialogInterface.OnClickListener, so it can serve as the dialog's
   * positive button action; dialog and which are ignored. It uses request code 200, the case that
   * onRequestPermissionsResult handles.
   */
  private void requestStoragePermission(DialogInterface dialog, int which) {
    ActivityCompat.requestPermissions(
            requireActivity(),
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
            200);
  }

  private void checkStoragePermissionAndGenerate() {
    // From API level 33 the storage check is skipped and the report is built at once. Below that,
    // either permission being granted is enough.
    if (Build.VERSION.SDK_INT >= 33
            || androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED || androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
      generateReport();
    } else {
      // The rationale dialog appears only when the system says a rationale is due for both
      // permissions. In every other case the permissions are requested straight away. Either way,
      // the answer arrives in onRequestPermissionsResult.
      if (ActivityCompat.shouldShowRequestPermissionRationale(
              requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(getString(R.string.permission_necessary));
        alertBuilder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
        alertBuilder.setPositiveButton(android.R.string.yes, this::requestStoragePermission);
        AlertDialog alert = alertBuilder.create();
        alert.show();
        Log.e("", "permission denied, show dialog");
      } else {
        ActivityCompat.requestPermissions(
                requireActivity(),
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
      }
    }
  }

  @Override
  public void onDateRangeCancel() {
    reloadData();
  }

  @Override
  public void onDateRangeSelected(Date from, Date to) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(to);
    calendar.add(Calendar.DATE, -1);
    startDate = CattleUtils.formatIsoDate(from);
    endDate = CattleUtils.formatIsoDate(calendar.getTime());
    reloadData();
  }

  /**
   * Runs one ExpenseAdapter query per load, using filter values copied at construction. A changed
   * filter needs a new loader, which restartLoader supplies.
   */
  private static final class ExpenseCursorLoader extends DatabaseCursorLoader {
    private String query;
    String typeFilter;
    private String startDate;
    private String endDate;

    /**
     * Leaves query null, so loadInBackground uses the type-and-period fetch.
     */
    public ExpenseCursorLoader(Context context, String typeFilter, String startDate, String endDate) {
      super(context);
      this.typeFilter = typeFilter;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    public ExpenseCursorLoader(
        Context context, String query, String typeFilter, String startDate, String endDate) {
      super(context);
      this.typeFilter = typeFilter;
      this.query = query;
      this.startDate = startDate;
      this.endDate = endDate;
    }

    @Override
    public Cursor loadInBackground() {
      mDatabaseAdapter = ExpenseAdapter.getInstance();
      Cursor cursor = null;
      if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_ADD_EXPENSES)) {
        if (query != null) {
          cursor =
              ((ExpenseAdapter) mDatabaseAdapter)
                  .fetchByFilter(query.replaceAll("'", "''"), startDate, endDate, typeFilter);
        } else cursor = ((ExpenseAdapter) mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod(typeFilter, startDate, endDate);
      }
      // Only a real cursor is registered for content changes; a null result is returned as is.
      if (cursor != null) registerContentObserver(cursor);
      return cursor;
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    String[] dates = getPeriodDates(period, startDate, endDate);
    String p1 = dates[0];
    String p2 = dates[1];
    // A null query picks the constructor without a search term. Empty search text never reaches
    // here, because onQueryTextChange stores it as null.
    if (query != null)
      return new ExpenseCursorLoader(getActivity(), query, typeFilter, p1, p2);
    else return new ExpenseCursorLoader(getActivity(), typeFilter, p1, p2);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    adapter.swapCursor(null);
  }

  /**
   * Synchronous version of the loader query, used for the report. A custom period with a blank
   * start or end changes the period field itself to group_by_7_days, so the change lasts beyond
   * this call.
   */
  public Cursor loadRecords() {
    if ("group_by_custom".equals(period) && (CattleUtils.isBlankOrDot(startDate) || CattleUtils.isBlankOrDot(endDate)))
      period = "group_by_7_days";
    String[] dates = getPeriodDates(period, startDate, endDate);
    String p1 = dates[0];
    String p2 = dates[1];
    // A blank query, not just a null one, selects the unfiltered fetch. Other queries get single
    // quotes doubled, as in the loader.
    if (CattleUtils.isBlankOrDot(query))
      return expenseAdapter.fetchAllRecordsByTypeAndPeriod(typeFilter, p1, p2);
    else
      return expenseAdapter.fetchByFilter(query.replaceAll("'", "''"), p1, p2, typeFilter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
    adapter = new ExpenseRecyclerAdapter(null, this);
    adapter.activity = getActivity();
    mEmptyTextView.setText(R.string.label_no_expenses);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.setEmptyView(mEmptyTextView);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemViewCacheSize(20);
  }

  @Override
  public boolean onClose() {
    if (!TextUtils.isEmpty(searchView.getQuery())) {
      searchView.setQuery(null, true);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Starts the first load; onStart reloads again each time the fragment starts.
    super.onCreate(savedInstanceState);
    reloadData();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    final SearchManager searchManager =
        (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
    searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
    if (searchView == null) return;
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(requireActivity().getComponentName()));
    searchView.setOnQueryTextListener(this);
    searchView.setOnCloseListener(this);
    checkMenuItems(menu);
    searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_show_cattle_events, container, false);
    ButterKnife.bind(this, view);

    return view;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, dayOfMonth);

    startDate = calendar.getTime().toString();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter != null) adapter.swapCursor(null);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    final int itemId = menuItem.getItemId();
    switch (itemId) {
      case R.id.print_pdf:
        printPdf();
        break;
      case R.id.category_expense:
        menuItem.setChecked(true);
        typeFilter = "CATEGORY";
        reloadData();
        break;
      case R.id.other_expense:
        menuItem.setChecked(true);
        typeFilter = "OTHER";
        reloadData();
        break;
      case R.id.all_types:
        menuItem.setChecked(true);
        typeFilter = "";
        reloadData();
        break;
      case R.id.group_by_7_days:
        menuItem.setChecked(true);
        period = "group_by_7_days";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_month:
        menuItem.setChecked(true);
        period = "group_by_month";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_last_month:
        menuItem.setChecked(true);
        period = "group_by_last_month";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_3_months:
        menuItem.setChecked(true);
        period = "group_by_3_months";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_6_months:
        menuItem.setChecked(true);
        period = "group_by_6_months";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_12_months:
        menuItem.setChecked(true);
        period = "group_by_12_months";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_current_year:
        menuItem.setChecked(true);
        period = "group_by_current_year";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_last_year:
        menuItem.setChecked(true);
        period = "group_by_last_year";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_last_3_years:
        menuItem.setChecked(true);
        period = "group_by_last_3_years";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_last_6_years:
        menuItem.setChecked(true);
        period = "group_by_last_6_years";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_all:
        menuItem.setChecked(true);
        period = "group_by_all";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        reloadData();
        break;
      case R.id.group_by_custom:
        menuItem.setChecked(true);
        period = "group_by_custom";
        startDate = null;
        endDate = null;
        searchView.setQueryHint(CattleUtils.getGroupByTitle(period));
        // The custom item does not reload here. The dialog, bounded below by a fixed constant and
        // above by one day after today, calls back onDateRangeSelected or onDateRangeCancel, and
        // those reload.
        DateRangePickerDialogFragment.newInstance(
                        1577826000000L,
                        new org.joda.time.LocalDate().plusDays(1).toDate().getTime(),
                        this)
                .show(getParentFragmentManager(), "range_dialog");
        break;
    }
    return true;
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    if (TextUtils.isEmpty(newText)) newText = null;
    if (query == null && newText == null) return true;
    if (query != null && query.equals(newText)) return true;
    query = newText;
    LoaderManager.getInstance(this).restartLoader(0, null, this);
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return true;
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 200:
        if (permissions.length > 0 && grantResults.length > 0) {
          boolean allPermissionsGranted = true;
          for (int permission : grantResults) {
            if (permission != PackageManager.PERMISSION_GRANTED) {
              allPermissionsGranted = false;
              break;
            }
          }
          if (allPermissionsGranted) {
            generateReport();
            break;
          }
        }
        // close the screen
        requireActivity().finish();
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onStart() {
    // Reloading on every start means the list is requeried whenever the fragment comes back.
    super.onStart();
    reloadData();
  }

  /**
   * Builds the report subtitle: the title_data format filled with a period label, then the date
   * range in brackets on a new line. The switch reads this.period, while the dates come from the
   * parameters. A null bound prints as empty text, so {null, null} would give " - ".
   */
  public String getPeriodTitle(String startDate, String endDate) {
    Context context = requireContext();
    String p1, p2;
    String[] dates = getPeriodDates(this.period, startDate, endDate);
    p1 = dates[0];
    p2 = dates[1];
    System.out.println("p1: " + p1+", p2: "+p2);

    String t1 = (p1 == null) ? "" : CattleUtils.formatDateLong(p1);
    String t2p2 = (p2 == null) ? "" : CattleUtils.formatDateLong(p2);
    String t2 = t1 + " - " + t2p2;
    // Example: for group_by_month with bounds A and B, the result is the formatted label, then "
    // \n(", A in long form, " - ", B in long form and ")". group_by_all shows no range, and
    // unknown periods give an empty string.
    return (switch (period) {
      case "group_by_7_days" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_7_days)) + " \n(" + t2 + ")";
      case "group_by_month" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_month)) + " \n(" + t2 + ")";
      case "group_by_last_month" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_month)) + " \n(" + t2 + ")";
      case "group_by_12_months" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_12_months)) + "\n(" + t2 + ")";
      case "group_by_3_months" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_3_months)) + " \n(" + t2 + ")";
      case "group_by_6_months" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_6_months)) + "\n(" + t2 + ")";
      case "group_by_current_year" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_year)) + "\n(" + t2 + ")";
      case "group_by_last_year" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_year)) + "\n(" + t2 + ")";
      case "group_by_last_3_years" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_3_years)) + "\n(" + t2 + ")";
      case "group_by_last_6_years" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_6_years)) + "\n(" + t2 + ")";
      case "group_by_custom" ->
          String.format(context.getString(R.string.title_data), context.getString(R.string.period_custom_date_range)) + "\n(" + t2 + ")";
      case "group_by_all" -> String.format(context.getString(R.string.title_data), context.getString(R.string.period_all));
      default -> "";
    });
  }

  @Override
  public void onLoadFinished(
      Loader<Cursor> loader, Cursor cursor) {
    adapter.swapCursor(cursor);
    adapter.notifyDataSetChanged();
  }

  /**
   * The app-level export permission is checked first. Without it, a warning toast names the
   * missing permission and nothing else happens.
   */
  public void printPdf() {
    if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
      if (!isStoragePermissionMissing()) {
        generateReport();
      } else {
        checkStoragePermissionAndGenerate();
      }
    } else {
      CattleUtils.showWarnToast(
          getString(R.string.not_allowed) +
              WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
    }
  }

  /** Reload data from local database Query local database on a separate thread. */
  public void reloadData() {
    // restartLoader discards the previous loader, so onCreateLoader reads the current filter
    // fields on every call.
    LoaderManager.getInstance(this).restartLoader(0, null, this);
  }

  /**
   * Mirrors typeFilter and period on the menu. An unknown type checks the all-types item, and an
   * unknown period, group_by_all included, checks the all-periods item.
   */
  void checkMenuItems(Menu menu) {
    switch (typeFilter) {
      case "CATEGORY" -> menu.findItem(R.id.category_expense).setChecked(true);
      case "OTHER" -> menu.findItem(R.id.other_expense).setChecked(true);
      default -> menu.findItem(R.id.all_types).setChecked(true);
    }
    menu.findItem(
            switch (period) {
              case "group_by_7_days" -> R.id.group_by_7_days;
              case "group_by_month" -> R.id.group_by_month;
              case "group_by_last_month" -> R.id.group_by_last_month;
              case "group_by_3_months" -> R.id.group_by_3_months;
              case "group_by_6_months" -> R.id.group_by_6_months;
              case "group_by_12_months" -> R.id.group_by_12_months;
              case "group_by_current_year" -> R.id.group_by_current_year;
              case "group_by_last_year" -> R.id.group_by_last_year;
              case "group_by_last_3_years" -> R.id.group_by_last_3_years;
              case "group_by_last_6_years" -> R.id.group_by_last_6_years;
              case "group_by_custom" -> R.id.group_by_custom;
              default -> R.id.group_by_all;
            })
        .setChecked(true);
  }
}
