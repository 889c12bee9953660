/*
 * Shows income records in a list filtered by transaction type, a period preset and optional search
 * text, and exports the same selection as a PDF report. Menu choices set transactionType, groupBy,
 * startDate and endDate, then restart the one cursor loader. onCreateLoader turns groupBy into a
 * start/end pair through getDateRange and builds an IncomeCursorLoader, and onLoadFinished swaps
 * its cursor into the recycler adapter. Search text goes into query, which switches loading from
 * the type-and-period fetch to the filtered fetch. Export checks an app permission and, below API
 * 33, storage permissions; generateReport then fetches the same records on the calling thread and
 * writes them through PdfReport.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Calendar;
import java.util.Date;

import app.report.PdfReport;
import app.util.CattleUtils;

/**
 * One object acts as loader callback, search listener, date listener and item listener, so all
 * filter state lives in the fields below and every path reloads through the same loader id.
 */
public class IncomeFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, DatePickerDialog.OnDateSetListener,
		DateRangePickerDialogFragment.DateRangeListener, IncomeRecyclerAdapter.IncomeRecyclerItemListener {
	private static final int CURSOR_LOADER_ID = 0;
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 200;
	/**
	 * Empty string means all types; the menu sets MILK, CATTLE, CATEGORY or OTHER, and
	 * updateMenuChecks maps the value back to a checked item.
	 */
	String transactionType = "";
	/**
	 * Period preset key; getDateRange turns it into dates, and an unknown key gives null dates and
	 * an empty report title.
	 */
	String groupBy = WalletApplication.getDefaultRecordsPeriod();
	/**
	 * Read only for group_by_custom; every other period choice resets both to null, and
	 * onDateRangeSelected fills them with ISO-formatted dates.
	 */
	String startDate = null;
	String endDate = null;
	public IncomeRecyclerAdapter recyclerAdapter;
	@BindView(R.id.item_recycler_view)
	EmptyRecyclerView mRecyclerView;
	@BindView(R.id.empty_view)
	TextView mEmptyTextView;
	private SearchView searchView;
	/**
	 * Used by fetchRecords, which queries on the calling thread for the report rather than through
	 * the loader.
	 */
	IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
	/**
	 * Null while the search box is empty; any non-null value selects the filtered fetch.
	 */
	private String query;
	private PdfReport reportBuilder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The bound fields mRecyclerView and mEmptyTextView stay null until ButterKnife.bind runs
		// here.
		View rootView = inflater.inflate(R.layout.fragment_show_cattle_events, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the cursor from the adapter; the null check covers a fragment destroyed before
		// onActivityCreated made the adapter.
		if (recyclerAdapter != null)
			recyclerAdapter.swapCursor(null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this the fragment receives no onCreateOptionsMenu or onOptionsItemSelected
		// calls.
		setHasOptionsMenu(true);
		// The adapter starts with no cursor until the first load finishes; passing this as
		// listener routes its onDataChanged calls back to restartLoader.
		recyclerAdapter = new IncomeRecyclerAdapter(null, this);
		recyclerAdapter.activity = getActivity();
		mEmptyTextView.setText(R.string.label_no_incomes);
		mRecyclerView.setAdapter(recyclerAdapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
		// EmptyRecyclerView shows the no-incomes label whenever the adapter has no rows.
		mRecyclerView.setEmptyView(mEmptyTextView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemViewCacheSize(20);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize the cursor loader
		restartLoader();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SearchManager searchManager = (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
		// Retrieve the SearchView and plug it into SearchManager
		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		// If the menu has no search action view, the hint, check marks and super call are all
		// skipped.
		if (searchView == null)
			return;
		searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		// Restores the check marks from the current fields, so a rebuilt menu matches the active
		// filters.
		updateMenuChecks(menu);
		searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Type items set transactionType and reload. Period items set groupBy, clear the custom
		// dates, update the hint and reload. The period cases call searchView directly, so they
		// depend on onCreateOptionsMenu having found it.
		switch (item.getItemId()) {
			case R.id.all_incomes:
				item.setChecked(true);
				transactionType = "";
				restartLoader();
				return true;
			case R.id.milk:
				item.setChecked(true);
				transactionType = "MILK";
				restartLoader();
				return true;
			case R.id.cattle:
				item.setChecked(true);
				transactionType = "CATTLE";
				restartLoader();
				return true;
			case R.id.category:
				item.setChecked(true);
				transactionType = "CATEGORY";
				restartLoader();
				return true;
			case R.id.other:
				item.setChecked(true);
				transactionType = "OTHER";
				restartLoader();
				return true;
			case R.id.group_by_all:
				item.setChecked(true);
				groupBy = "group_by_all";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_month:
				item.setChecked(true);
				groupBy = "group_by_month";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_current_year:
				item.setChecked(true);
				groupBy = "group_by_current_year";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_12_months:
				item.setChecked(true);
				groupBy = "group_by_12_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_6_months:
				item.setChecked(true);
				groupBy = "group_by_6_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_3_months:
				item.setChecked(true);
				groupBy = "group_by_3_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_7_days:
				item.setChecked(true);
				groupBy = "group_by_7_days";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			// No reload here: the list stays as it was until onDateRangeSelected stores the dates
			// and restarts the loader. A reload before that gets null dates from getDateRange.
			case R.id.group_by_custom:
				item.setChecked(true);
				groupBy = "group_by_custom";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				// The range picker is bounded by a fixed start instant and by tomorrow, taken from
				// Joda's LocalDate plus one day.
				DateRangePickerDialogFragment.newInstance(1577826000000L, new org.joda.time.LocalDate().plusDays(1).toDate().getTime(), this)
						.show(getParentFragmentManager(), "range_dialog");
				return true;
			case R.id.group_by_last_month:
				item.setChecked(true);
				groupBy = "group_by_last_month";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_last_year:
				item.setChecked(true);
				groupBy = "group_by_last_year";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_last_3_years:
				item.setChecked(true);
				groupBy = "group_by_last_3_years";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.group_by_last_6_years:
				item.setChecked(true);
				groupBy = "group_by_last_6_years";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
				restartLoader();
				return true;
			case R.id.print_pdf:
				printReport();
				return true;
			default:
				break;
		}

		// Unmatched ids also return true, so every item counts as handled.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text becomes null, so a cleared box and an untouched one compare equal.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
		// Don't do anything if the filter hasn't actually changed.
		if (query == null && newFilter == null) {
			return true;
		}
		if (query != null && query.equals(newFilter)) {
			return true;
		}
		query = newFilter;
		// Reload the list with the new filter
		LoaderManager.getInstance(this).restartLoader(CURSOR_LOADER_ID, null, this);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does nothing extra, since filtering already follows each text change.
		return true;
	}

	@Override
	public boolean onClose() {
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			// Clearing with submit=true sends empty text to onQueryTextChange, which sets query to
			// null and reloads the unfiltered list.
			searchView.setQuery(null, true);
		}
		return true;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
		// Stores the picked day as Date.toString text without reloading; Calendar months are
		// zero-based, as DatePicker delivers them.
		Calendar calendar = Calendar.getInstance();
		calendar.set(i, i1, i2);
		startDate = calendar.getTime().toString();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The range is computed when the loader is created, so relative presets follow the current
		// day on each restart. The locals shadow the fields.
		String[] dates = getDateRange(groupBy, startDate, endDate);
		String startDate = dates[0];
		String endDate = dates[1];
		// A non-null query selects the constructor that stores it, which makes the loader run the
		// filtered fetch.
		if (query != null) {
			return new IncomeCursorLoader(getActivity(), query, transactionType, startDate, endDate);
		} else {
			return new IncomeCursorLoader(getActivity(),
					transactionType, startDate, endDate);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		recyclerAdapter.swapCursor(data);
		recyclerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor when the loader is reset, so the adapter keeps no reference to a closed
		// cursor.
		recyclerAdapter.swapCursor(null);
	}

	@Override
	public void onDateRangeSelected(Date startDate, Date endDate) {
		Calendar calendar = Calendar.getInstance();
		// Step the end date back by one day
		calendar.setTime(endDate);
		calendar.add(Calendar.DATE, -1);
		this.startDate = CattleUtils.formatIsoDate(startDate);
		this.endDate = CattleUtils.formatIsoDate(calendar.getTime());
		restartLoader();
	}

	/**
	 * Fetches all records by group by period and type(which could be empty)
	 */
	public Cursor fetchRecords() {
		// If user selectd custom period and somehow left the dates blank, treat it as 7_days
		if ("group_by_custom".equals(groupBy) && (CattleUtils.isBlankOrDot(startDate)
				|| CattleUtils.isBlankOrDot(endDate))) {
			groupBy = "group_by_7_days";
		}
		String[] dates = getDateRange(groupBy, startDate, endDate);
		String startDate = dates[0];
		String endDate = dates[1];
		Cursor result;
		// A blank or "." query counts as no query here.
		if (CattleUtils.isBlankOrDot(query)) {
			result = incomeAdapter.fetchAllRecordsByTypeAndPeriod(transactionType, startDate, endDate);
		} else {
			// Doubling single quotes keeps the text from ending an SQL string literal; the loader
			// does the same.
			String newQuery = query.replaceAll("'", "''");
			result = incomeAdapter.fetchByFilter(newQuery, startDate, endDate, transactionType);
		}
		// The caller owns the returned cursor; the query runs on the caller's thread.
		return result;
	}

	@Override
	public void onDataChanged() {
		// Called by the adapter after an item change so the list reloads with the current filters.
		restartLoader();
	}

	public void printReport() {
		// The app-level export permission is checked first; the warning names it between the two
		// message strings.
		if (!WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
			CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
			return;
		}
		// hasStoragePermissions is true only when both storage permissions are denied. With at
		// least one granted the report is made at once; otherwise checkPermissionsAndExport
		// generates on API 33+ or asks for permission.
		if (!hasStoragePermissions()) {
			generateReport();

		} else {
			checkPermissionsAndExport();
		}
	}


	/**
	 * Recomputes the range from groupBy, using the given dates only for the custom preset. Null
	 * ends become empty strings. Example: group_by_all gives null dates and a title without a date
	 * line.
	 */
	public String buildTitle(String startDate, String endDate) {
		Context context = requireContext();
		String[] dates = getDateRange(groupBy, startDate, endDate);
		String p1 = dates[0];
		String p2 = dates[1];
		System.out.println("p1: " + p1 + ", p2: " + p2);
		p1 = (p1 == null) ? "" : CattleUtils.formatDateLong(p1);
		p2 = (p2 == null) ? "" : CattleUtils.formatDateLong(p2);
		String title = "";
		// Each case formats title_data with a period label; all except group_by_all append a
		// second line "(start - end)", and an unknown key leaves the title empty.
		switch (groupBy) {
			case "group_by_custom":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string
						.period_custom_date_range)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_all":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_all));
				break;
			case "group_by_month":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_month)) + " \n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_last_month":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_month)) + " \n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_3_months":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_3_months)) + " \n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_6_months":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_6_months)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_12_months":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_12_months)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_current_year":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_year)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_last_year":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_year)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_last_3_years":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_3_years)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_last_6_years":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_6_years)) + "\n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			case "group_by_7_days":
				title = String.format(context.getString(R.string.title_data), context.getString(R.string
						.period_7_days)) + " \n"
						+ "(" + p1 + " - " + p2 + ")";
				break;
			default:
				break;
		}
		return title;
	}

	/**
	 * Both switches fall back to the "all" items, so any value always checks something; every id
	 * used must exist in the menu or findItem returns null.
	 */
	void updateMenuChecks(Menu menu) {
		int viewId = R.id.all_incomes;
		switch (transactionType) {
			case "MILK":
				viewId = R.id.milk;
				break;
			case "CATTLE":
				viewId = R.id.cattle;
				break;
			case "CATEGORY":
				viewId = R.id.category;
				break;
			case "OTHER":
				viewId = R.id.other;
				break;
			default:
				viewId = R.id.all_incomes;
		}
		menu.findItem(viewId).setChecked(true);

		switch (groupBy) {
			case "group_by_custom":
				viewId = R.id.group_by_custom;
				break;
			case "group_by_month":
				viewId = R.id.group_by_month;
				break;
			case "group_by_current_year":
				viewId = R.id.group_by_current_year;
				break;
			case "group_by_3_months":
				viewId = R.id.group_by_3_months;
				break;
			case "group_by_6_months":
				viewId = R.id.group_by_6_months;
				break;
			case "group_by_12_months":
				viewId = R.id.group_by_12_months;
				break;
			case "group_by_last_3_years":
				viewId = R.id.group_by_last_3_years;
				break;
			case "group_by_last_6_years":
				viewId = R.id.group_by_last_6_years;
				break;
			case "group_by_last_month":
				viewId = R.id.group_by_last_month;
				break;
			case "group_by_last_year":
				viewId = R.id.group_by_last_year;
				break;
			case "group_by_7_days":
				viewId = R.id.group_by_7_days;
				break;
			default:
				viewId = R.id.group_by_all;
				break;
		}
		menu.findItem(viewId).setChecked(true);
	}

	/**
	 * Restarts the loader to update the list if any of the filters are changed
	 */
	public void restartLoader() {
		// Reusing one id replaces any running load instead of adding a second loader.
		LoaderManager
				.getInstance(this).restartLoader(CURSOR_LOADER_ID, null, this);
	}

	/**
	 * Helper class to load income records asynchronously
	 */
	private static final class IncomeCursorLoader extends DatabaseCursorLoader {

		String transactionType;
		private String startDate;
		private String endDate;
		private String query;

		public IncomeCursorLoader(Context context, String transactionType,
		                          String startDate, String endDate) {
			super(context);
			this.transactionType = transactionType;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		public IncomeCursorLoader(Context context, String query,
		                          String transactionType,
		                          String startDate, String endDate) {
			super(context);
			this.transactionType = transactionType;
			this.query = query;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		@Override
		public Cursor loadInBackground() {
			// mDatabaseAdapter is inherited from DatabaseCursorLoader and is set afresh on each
			// load.
			mDatabaseAdapter = IncomeAdapter.getInstance();
			Cursor incomeCursor = null;
			// Without the view/add income permission the result stays null, so the adapter gets no
			// cursor and the empty label shows.
			if (WalletApplication.hasPermission(WalletApplication.PERMISSION_VIEW_ADD_INCOME)) {
				if (query != null) {
					String newQuery = query.replaceAll("'", "''");
					incomeCursor = ((IncomeAdapter) mDatabaseAdapter).fetchByFilter(newQuery,
							startDate, endDate, transactionType);
				} else {
					incomeCursor = ((IncomeAdapter) mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod
							(transactionType, startDate, endDate);
				}
			}

			if (incomeCursor != null) {
				// Only a non-null cursor is registered with the inherited content observer.
				registerContentObserver(incomeCursor);
			}
			return incomeCursor;
		}
	}

	private boolean hasStoragePermissions() {
		// True only when both permissions are denied; one grant is enough to make it false.
		return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	private void generateReport() {
		CattleUtils.showToast("Generating report ....");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
		// Placeholder text prompts for settings when the farm name or location is unset.
		String exportedFarmName = sharedPreferences.getString(getString(R.string.exported_farm_name),
				"Set farm name under app settings!");
		String exportedLocation = sharedPreferences.getString(getString(R.string.exported_farm_location),
				"Set farm location under app settings!");
		// fetchRecords must run before buildTitle: it may switch a blank custom period to 7 days,
		// and the title then reads that groupBy.
		Cursor records = fetchRecords();
		String title = buildTitle(startDate, endDate);
		reportBuilder = new PdfReport(requireContext());
		// omitNet is set before createDocument, and the calls below must keep this order:
		// document, logo, info, title, table, footer, close, then open.
		reportBuilder.omitNet = true;
		reportBuilder.createDocument();
		reportBuilder.addLogo();
		reportBuilder.setDocumentInfo("Income Records", "Transactions Report",
				"My Cattle Manager");
		reportBuilder.addTitle(exportedFarmName + "\n" + exportedLocation,
				"Income Records\n" + title,
				CattleUtils.getCurrentDateTime());
		// Six column headers are passed with the cursor; fetchRecords decides which rows it holds.
		reportBuilder.addIncomeTable(new String[]{"Date", "Source", "Milk Qty", "Selling Price", "Amount", "Notes"},
				records);
		reportBuilder.addFooter();
		reportBuilder.close();
		reportBuilder.openReport(requireActivity());
	}

	/**
	 * Only the custom preset uses the passed dates; each other preset asks
	 * CattleUtils.getPeriodRange with its own code, and unknown keys give two nulls.
	 */
	static String[] getDateRange(String groupBy, String startDate, String endDate) {
		switch (groupBy) {
			case "group_by_7_days":
				return CattleUtils.getPeriodRange(-1);
			case "group_by_custom":
				return new String[]{startDate, endDate};
			case "group_by_month":
				return CattleUtils.getPeriodRange(1);
			case "group_by_current_year":
				return CattleUtils.getPeriodRange(14);
			case "group_by_3_months":
				return CattleUtils.getPeriodRange(3);
			case "group_by_6_months":
				return CattleUtils.getPeriodRange(6);
			case "group_by_12_months":
				return CattleUtils.getPeriodRange(12);
			case "group_by_last_month":
				return CattleUtils.getPeriodRange(0);
			case "group_by_last_year":
				return CattleUtils.getPeriodRange(15);
			case "group_by_last_3_years":
				return CattleUtils.getPeriodRange(16);
			case "group_by_last_6_years":
				return CattleUtils.getPeriodRange(17);
			default:
				return new String[]{null, null};
		}
	}

	/**
	 * The signature matches DialogInterface.OnClickListener so it can serve as the dialog button's
	 * method reference.
	 */
	private void requestStoragePermissions(@NonNull DialogInterface dialogInterface, int i) {
		ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
	}

	private void checkPermissionsAndExport() {
		// Get version using Build.VERSION.SDK_INT
		int version = Build.VERSION.SDK_INT;
		// check if sdk version is >= 33
		if (version >= Build.VERSION_CODES.TIRAMISU) {
			generateReport();
		} else {
			// check if the user has already granted either storage permission
			if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				generateReport();
			} else {
				// request for the permission
				if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
						ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
					builder.setCancelable(true);
					builder.setTitle(getString(R.string.permission_necessary));
					builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
					builder.setPositiveButton(android.R.string.yes, this::requestStoragePermissions);
					AlertDialog dialog = builder.create();
					dialog.show();
					Log.e("", "permission denied, show dialog");
				} else {
					ActivityCompat.requestPermissions(requireActivity(), new
									String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE},
							STORAGE_PERMISSION_REQUEST_CODE);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// The report is made only if every result is granted; empty arrays or any denial finish
		// the host activity.
		if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
			if (permissions.length > 0 && grantResults.length > 0) {
				boolean allGranted = true;
				for (int grantResult : grantResults) {
					if (grantResult != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
				if (allGranted) {
					generateReport();
					return;
				}
			}
			requireActivity().finish();
		} else {
			// Other request codes go to the default handling.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Called when the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Restart the loader to receive data
		restartLoader();
	}
}
