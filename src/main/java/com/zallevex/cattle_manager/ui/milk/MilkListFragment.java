/*
 * Shows milk records in a list, filtered by animal type, a reporting period and an optional search
 * text, and exports the same selection as a PDF report. Menu choices, the search box and the date
 * range picker only change the fields animalType, periodKey, startDate, endDate and searchQuery,
 * then restart loader 0. onCreateLoader reads those fields to build a MilkCursorLoader, and
 * onLoadFinished hands its cursor to the row adapter. Each row offers edit and delete: edit opens
 * CreateMilkActivity, and delete may call the remote API before removing the local row. The export
 * checks ads and role permissions, may request storage permission, and then queries the records
 * synchronously through loadRecords.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.DatabaseCursorLoader;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import adapters.CursorRecyclerAdapter;
import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.report2.StringCallback;
import model.MilkRecord;
import app.report.PdfReportGenerator;
import response.DeleteRecordResponse;
import app.util.CattleUtils;

public class MilkListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks<Cursor>, SearchView.OnQueryTextListener,
		SearchView.OnCloseListener, DatePickerDialog.OnDateSetListener, DateRangePickerDialogFragment.DateRangeListener {

	/**
	 * Request code for the storage permission request, checked again in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;
	@BindView(R.id.item_recycler_view)
	EmptyRecyclerView mRecyclerView;

	@BindView(R.id.empty_view)
	TextView mEmptyTextView;

	MilkRecyclerAdapter recyclerAdapter;
	MilkAdapter milkAdapter = MilkAdapter.getInstance();
	String selectedUid;
	private StringCallback listener;

	private String searchQuery;
	private SearchView searchView;
	Context appContext = WalletApplication.getAppContext();

	public static MilkListFragment newInstance() {
		return new MilkListFragment();
	}

	ProgressDialog progressDialog;

	private String animalType = "";
	/**
	 * The period key chooses the date range in periodDates; startDate and endDate are only read
	 * for the custom key.
	 */
	String periodKey = WalletApplication.getDefaultRecordsPeriod(), startDate = null, endDate = null;
	private PdfReportGenerator pdfBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first loader starts here, from the default period, before any view or menu exists.
		reloadRecords();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_milk_list, container, false);
		ButterKnife.bind(this, view);
		mRecyclerView.setEmptyView(mEmptyTextView);
		mEmptyTextView.setText(R.string.label_no_milk);
		LinearLayoutManager layoutManager;
		// In landscape the rows go into two columns; GridLayoutManager is a LinearLayoutManager,
		// so both branches fit the same variable.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			layoutManager = new GridLayoutManager(getActivity(), 2);
		} else {
			layoutManager = new LinearLayoutManager(getActivity());
		}
		mRecyclerView.setLayoutManager(layoutManager);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.title_activity_milk_list);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Without this call onCreateOptionsMenu is never called, so searchView would stay unset.
		setHasOptionsMenu(true);

		// DB data source
		recyclerAdapter = new MilkRecyclerAdapter(null);
		// The adapter starts without a cursor; rows appear only after onLoadFinished swaps one in.
		mRecyclerView.setAdapter(recyclerAdapter);

		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemViewCacheSize(20); // Set the item cache size to improve performance
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Reads the filter fields at the moment the loader is restarted, so callers must set them
		// before calling reloadRecords.
		String[] periods = periodDates(periodKey, startDate, endDate);
		String p1 = periods[0];
		String p2 = periods[1];
		// A null searchQuery means no text filter, so the loader built here runs the period-only
		// query.
		if (searchQuery != null) {
			return new MilkCursorLoader(getActivity(), searchQuery, animalType, p1, p2);
		} else {
			return new MilkCursorLoader(getActivity(), animalType, p1, p2);
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// notifyDataSetChanged makes the list redraw every row from the new cursor.
		recyclerAdapter.swapCursor(data);
		recyclerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		recyclerAdapter.swapCursor(null);
	}

	@Override
	public void onAttach(@NonNull Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement StringCallback; if it does not, the rethrown
			// exception names the activity.
			this.listener = (StringCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + e.getMessage());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (recyclerAdapter != null) {
			// Detaches the last cursor so the adapter no longer holds it after the fragment is
			// destroyed.
			recyclerAdapter.swapCursor(null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem itemAdapter) {
		switch (itemAdapter.getItemId()) {
			case android.R.id.home -> {
				goBack();
				return true;
			}
			case R.id.print_pdf -> {
				printPdf();
				return true;
			}
//			Type
			case R.id.all -> {
				// Each type item marks itself checked, stores the type value that every query
				// receives, and reloads.
				itemAdapter.setChecked(true);
				animalType = "";
				reloadRecords();
				return true;
			}
			case R.id.bulk -> {
				itemAdapter.setChecked(true);
				animalType = "FARM";
				reloadRecords();
				return true;
			}
			case R.id.individual -> {
				itemAdapter.setChecked(true);
				animalType = "INDIVIDUAL";
				reloadRecords();
				return true;
			}
//		Period
			case R.id.group_by_all -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_all";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_all"));
				reloadRecords();
				return true;
			}
			// Unlike the other period items, this one does not reload here; the reload happens in
			// onDateRangeSelected once a range is picked.
			case R.id.group_by_custom -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_custom";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_custom"));
				// The latest selectable date is tomorrow; onDateRangeSelected subtracts one day
				// from the end, so the stored end can be today at most.
				long maxDate = new org.joda.time.LocalDate().plusDays(1)
						.toDate().getTime();
				// 1577826000000L is the earliest selectable date
				DateRangePickerDialogFragment.newInstance(
						1577826000000L,
						maxDate, this).show(getParentFragmentManager(), "range_dialog");
				return true;
			}
			case R.id.group_by_7_days -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_7_days";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_7_days"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_month -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_month";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_month"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_3_months -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_3_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_3_months"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_6_months -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_6_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_6_months"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_12_months -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_12_months";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_12_months"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_last_month -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_last_month";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_month"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_last_year -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_last_year";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_year"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_current_year -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_current_year";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_current_year"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_last_3_years -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_last_3_years";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_3_years"));
				reloadRecords();
				return true;
			}
			case R.id.group_by_last_6_years -> {
				itemAdapter.setChecked(true);
				periodKey = "group_by_last_6_years";
				startDate = null;
				endDate = null;
				searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_6_years"));
				reloadRecords();
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps a period key to a two-element {start, end} array; the numeric arguments are codes that
	 * CattleUtils interprets. The custom key returns the given dates unchanged, and group_by_all
	 * or any unknown key returns {null, null}.
	 */
	static String[] periodDates(String groupByPeriod, String start, String end) {
		return switch (groupByPeriod) {
			case "group_by_7_days" -> CattleUtils.getPeriodRangeFirstDay(-1);
			case "group_by_month" -> CattleUtils.getPeriodRangeFirstDay(1);
			case "group_by_last_month" -> CattleUtils.getPeriodRangeFirstDay(0);
			case "group_by_3_months" -> CattleUtils.getPeriodRangeFirstDay(3);
			case "group_by_6_months" -> CattleUtils.getPeriodRangeFirstDay(6);
			case "group_by_12_months" -> CattleUtils.getPeriodRangeFirstDay(12);
			case "group_by_current_year" -> CattleUtils.getPeriodRangeFirstDay(14);
			case "group_by_last_year" -> CattleUtils.getPeriodRangeFirstDay(15);
			case "group_by_last_3_years" -> CattleUtils.getPeriodRangeFirstDay(16);
			case "group_by_last_6_years" -> CattleUtils.getPeriodRangeFirstDay(17);
			case "group_by_custom" -> new String[]{start, end};
			default -> new String[]{null, null};
		};
	}

	/**
	 * Runs the same filter as the loader, but synchronously on the calling thread; the PDF export
	 * uses it to get its own cursor.
	 */
	private Cursor loadRecords() {
		String start = startDate, end = endDate;
		// A custom period with a blank start or end falls back to seven days and restarts the
		// loader, so the list changes too. The captured start and end then go unused, because the
		// seven-day key ignores them.
		if ("group_by_custom".equals(periodKey) &&
				(CattleUtils.isBlankOrDot(startDate) || CattleUtils.isBlankOrDot(endDate))) {
			periodKey = "group_by_7_days";
			reloadRecords();
		}
		String[] periods = periodDates(periodKey, start, end);
		String p1 = periods[0];
		String p2 = periods[1];
		Cursor cursor;
		// A blank search text uses the plain period and type query; any other text goes through
		// the filter query.
		if (CattleUtils.isBlankOrDot(searchQuery)) {
			cursor = milkAdapter.getByMilkPeriodAndType(p1,
					p2, animalType);
		} else {
			// Single quotes are doubled before the text reaches the filter, e.g. O'Neil becomes
			// O''Neil.
			cursor = milkAdapter.fetchByFilter(searchQuery.replaceAll("'", "''"),
					p1, p2,
					animalType);
		}
		return cursor;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.milk_list, menu);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) WalletApplication.getAppContext()
				.getSystemService(Context.SEARCH_SERVICE);

		MenuItem searchItem = menu.findItem(R.id.menu_search);

		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		// If the menu item has no action view, the method returns here, and the search listeners,
		// the checked period and the hint are never set.
		if (searchView == null) {
			return;
		}

		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager.getSearchableInfo(
				requireActivity().getComponentName()));

		// Listener for update view when user enters search text
		searchView.setOnQueryTextListener(this);

		// Respond when search bar closed, usually when back clicked
		searchView.setOnCloseListener(this);

		// Checks the menu item that matches the current periodKey, so a recreated menu keeps the
		// chosen period visible.
		checkPeriodMenuItem(menu);
		searchView.setQueryHint(CattleUtils.getGroupByTitle(periodKey));
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * An unrecognised key falls through to the group_by_all item.
	 */
	void checkPeriodMenuItem(Menu menu) {
		int groupByMenuItem;
		switch (periodKey) {
			case "group_by_7_days" -> groupByMenuItem = R.id.group_by_7_days;
			case "group_by_month" -> groupByMenuItem = R.id.group_by_month;
			case "group_by_last_month" -> groupByMenuItem = R.id.group_by_last_month;
			case "group_by_3_months" -> groupByMenuItem = R.id.group_by_3_months;
			case "group_by_6_months" -> groupByMenuItem = R.id.group_by_6_months;
			case "group_by_12_months" -> groupByMenuItem = R.id.group_by_12_months;
			case "group_by_last_year" -> groupByMenuItem = R.id.group_by_last_year;
			case "group_by_last_3_years" -> groupByMenuItem = R.id.group_by_last_3_years;
			case "group_by_last_6_years" -> groupByMenuItem = R.id.group_by_last_6_years;
			case "group_by_current_year" -> groupByMenuItem = R.id.group_by_current_year;
			case "group_by_custom" -> groupByMenuItem = R.id.group_by_custom;
			default -> groupByMenuItem = R.id.group_by_all;
		}
		MenuItem menuItem = menu.findItem(groupByMenuItem);
		menuItem.setChecked(true);
	}

	@Override
	public boolean onClose() {
		// Clearing the text with submit=true passes empty text to onQueryTextChange, which resets
		// searchQuery to null and reloads the list.
		if (!TextUtils.isEmpty(searchView.getQuery())) {
			searchView.setQuery(null, true);
		}
		// Returning true tells SearchView that the close has been handled, so its own
		// clear-and-collapse behaviour is skipped.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting does nothing extra, because the list already filters on every text change.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Empty text is turned into null, so "no filter" has only one form for the comparisons
		// below.
		String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

		// Don't do anything if the filter has not changed.
		if (searchQuery == null && newFilter == null) {
			return true;
		}
		// Reloads only when the filter really changes. For example, typing "a" then "ab" reloads
		// twice, and then clearing the box sets the filter back to null and reloads once more.
		if (searchQuery != null && searchQuery.equals(newFilter)) {
			return true;
		}
		searchQuery = newFilter;
		// Reload the list with the new query
		LoaderManager.getInstance(this).restartLoader(0, null, this);
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume both restart the loader, so returning to the screen always
		// requeries.
		reloadRecords();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child activity leaves the data unchanged, so no reload is needed.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		reloadRecords();
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadRecords();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {

			boolean allGranted;
			// Empty arrays count as a denial, as does any single result that is not granted.
			if (permissions.length > 0 && grantResults.length > 0) {
				// Check if all permissions are granted
				allGranted = true;
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}

			} else { // Permission denied, close the screen
				allGranted = false;
			}
			if (allGranted) {
				exportReport();
			} else {
				// If storage permission is refused, the whole host activity closes, not just this
				// fragment.
				requireActivity().finish(); // Close down if permission is not granted
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void reloadRecords() {
		LoaderManager.getInstance(this).restartLoader(0, null, this);
	}

	public void printPdf() {
		// Users who are shown ads get the premium dialog instead of an export.
		if (WalletApplication.shouldShowAds()) {
			// show premium feature dialog
			WalletApplication.showPremiumFeatureDialog(requireContext());
		} else {
			// Exporting also needs the farm role permission PERMISSION_EXPORT_REPORTS; without it
			// a toast names the missing permission.
			if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
				if (!hasStoragePermission()) {
					exportReport();
				} else {
					exportWithPermissionCheck();
				}
			} else {
				CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
			}
		}
	}

	// True when neither storage permission has been granted
	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(requireContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(requireContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	private void exportWithPermissionCheck() {
		// From API 33 (TIRAMISU) upward, or when either storage permission is already granted, the
		// export starts at once without a request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
				ContextCompat.checkSelfPermission(requireContext(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(requireContext(),
								Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			exportReport();
			return;
		}
		// The explanation dialog appears only when the system asks for a rationale on both
		// permissions; its yes button sends the same request as the else branch.
		if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
				ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
			builder.setCancelable(true);
			builder.setTitle(getString(R.string.permission_necessary));
			builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
			builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermission(dialog, which));
			builder.create().show();
			Log.e("", "permission denied, show dialog");
		} else {
			// The answer comes back in onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
			ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
		}
	}

	private void requestStoragePermission(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		}, PERMISSION_REQUEST_CODE);
	}

	private void exportReport() {
		CattleUtils.showToast("Generating report ....");
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(requireContext());
		// Farm name and location come from default shared preferences, with fallback text that
		// tells the user where to set them.
		String farmName = sharedPref.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
		String farmLocation = sharedPref.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
		Cursor records = loadRecords();
		// The title is built from the current periodKey and the custom dates, so it describes the
		// same range that loadRecords just queried.
		String title = getPeriodTitle(startDate, endDate);
		pdfBuilder = new PdfReportGenerator(requireContext());
		pdfBuilder.createDocument();
		pdfBuilder.addLogo();
		pdfBuilder.setDocumentInfo("Milk Records",
				"Milk Records", "My Cattle Manager");
		pdfBuilder.addTitle(farmName + "\n" + farmLocation,
				"Milk Records\n" + title, CattleUtils.getCurrentDateTime());
		// Eight column headers are passed to addMilkTable together with the record cursor.
		String[] headers = {"Date", "Type", "AM", "Noon", "PM", "Total", "Used", "Notes"};
		pdfBuilder.addMilkTable(headers, records);
		pdfBuilder.addFooter();
		pdfBuilder.close();
		pdfBuilder.openPdf(requireActivity());
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day);
		startDate = c.getTime().toString();
	}

	/**
	 * Binds one cursor row to one card. Each row is refetched in full by its uid, and the row also
	 * carries the edit and delete actions.
	 */
	class MilkRecyclerAdapter extends CursorRecyclerAdapter<MilkRecyclerAdapter.ItemViewHolder> {

		public MilkRecyclerAdapter(Cursor cursor) {
			super(cursor);
		}

		private void showDeleteDialog(String uid) {
			Context context = getContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.title_delete_milk));
			builder.setMessage(context.getString(R.string.message_delete_milk));
			builder.setCancelable(true);
			// The delete button runs the delete logic; the cancel button only cancels the dialog.
			builder.setPositiveButton(R.string.delete, (dialog, which) -> deleteMilkRecord(uid, context, dialog, which));

			builder.setNegativeButton(R.string.cancel_add, (dialog, which) -> cancelDialog(dialog, which));

			AlertDialog alert = builder.create();
			// Button styling waits for the show listener, because the dialog's buttons exist only
			// once it is shown.
			alert.setOnShowListener(dialog -> styleDialogButtons(context, dialog));
			alert.show();
		}

		private void deleteMilkRecord(String uid, Context context, DialogInterface dialog, int which) {
			// Records for which isNotNew is true are deleted through the API first. The local row
			// is removed only after the API reports success.
			if (milkAdapter.isNotNew(uid)) {
				// A remote delete needs the role permission PERMISSION_DELETE_RECORDS; without it
				// a toast names the permission and nothing is deleted.
				if (WalletApplication.hasPermission(WalletApplication.PERMISSION_DELETE_RECORDS)) {
					// The progress dialog is held in a fragment field, so both callbacks below can
					// dismiss it.
					progressDialog = new ProgressDialog(requireContext());
					CattleUtils.showProgressDialog("Deleting record ...", progressDialog);
					ApiClient.getInstance().createApi().deleteMilk(WalletApplication.getAuthToken(), uid).enqueue(new ApiCallback<DeleteRecordResponse>(requireContext()) {
						@Override
						public void onSuccess(DeleteRecordResponse response) {
							try {
								milkAdapter.deleteRecord(uid);
								CattleUtils.showSuccessToast(context.getString(R.string.title_deleted));
								CattleUtils.dismissDialog(progressDialog);
								reloadRecords();
							} catch (Exception e) {
								CattleUtils.dismissDialog(progressDialog);
								FirebaseCrashlytics.getInstance().recordException(e);
							}
						}

						@Override
						public void onError(String message) {
							CattleUtils.dismissDialog(progressDialog);
							CattleUtils.showWarnToast(message);
						}
					});
				} else {
					CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_DELETE_RECORDS + getString(R.string.ask_farm_owner));
				}
			} else {
				// For a record where isNotNew is false, the local row is deleted right away, with
				// no API call and no permission check.
				milkAdapter.deleteRecord(uid);
				dialog.dismiss();
				CattleUtils.showSuccessToast(context.getString(R.string.title_deleted));
				reloadRecords();
			}
		}

		private static void cancelDialog(DialogInterface dialog, int which) {
			dialog.cancel();
		}

		private static void styleDialogButtons(Context context, DialogInterface dialog) {
			AlertDialog alertDialog = (AlertDialog) dialog;
			Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			Button deleteButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			cancelButton.setBackgroundColor(context.getResources().getColor(R.color.danger_button_color));
			deleteButton.setBackgroundColor(context.getResources().getColor(R.color.delete_button_color));
			cancelButton.setTextColor(context.getResources().getColor(R.color.bpWhite));
			deleteButton.setTextColor(context.getResources().getColor(R.color.bpWhite));

			cancelButton.setAllCaps(false);
			deleteButton.setAllCaps(false);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are 20 pixels on the left and right, and only the cancel button gets them.
			params.setMargins(20, 0, 20, 0);

			cancelButton.setLayoutParams(params);
		}

		public void openEditScreen(long id) {
			// Turns the row id into a uid and opens the editor only if getMilk returns a cursor
			// for that uid; the cursor serves only as that check and is closed afterward.
			String uid = milkAdapter.getUID(id);
			Cursor cursor = milkAdapter.getMilk(uid);
			if (cursor != null) {
				Intent intent = new Intent(getActivity(), CreateMilkActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("milkUid", uid);
				startActivity(intent);
				CattleUtils.closeCursor(cursor);
			}
		}

		@Override
		public void onBindViewHolder(ItemViewHolder viewHolder, Cursor cursor) {

			final String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
			// selectedUid ends up holding the uid of the most recently bound row, not of a row the
			// user chose.
			selectedUid = uid;

			// The list cursor is used only for the uid; the full record is fetched again for each
			// bind.
			Cursor record = milkAdapter.getMilk(uid);
			if (record != null) {
				viewHolder.itemView.setVisibility(View.VISIBLE);
				MilkRecord milkRecord = milkAdapter.buildModelInstance(record);

				// Farm-type records show the farm identifier in brackets; other records show the
				// label of the linked cattle.
				if ("FARM".equals(milkRecord.getType())) {
					viewHolder.type.setText("Farm (" + milkRecord.getIdentifier() + ")");
				} else {
					viewHolder.type.setText(milkRecord.getCattle().getLabel());
				}

				viewHolder.date.setText(CattleUtils.formatDateLong(milkRecord.getDate()));
				viewHolder.total.setText(CattleUtils.formatNumber(milkRecord.getTotalAmount()));
				viewHolder.consumed.setText(CattleUtils.formatNumber(milkRecord.getConsumedAmount()));
				// Net milk is total minus consumed, e.g. 20 total and 3 consumed shows 17.
				viewHolder.netMilk.setText(CattleUtils.formatNumber(
						milkRecord.getTotalAmount() - milkRecord.getConsumedAmount()));

				// Stores the row id so the popup menu can act on this row after it is bound.
				viewHolder.recordId = milkAdapter.getID(uid);
				CattleUtils.closeCursor(record);
			} else {
				// A row whose record can no longer be fetched is hidden instead of showing stale
				// data.
				viewHolder.itemView.setVisibility(View.GONE);
			}
		}

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.cardview_milk,
					parent, false);
			return new ItemViewHolder(view);
		}

		public void confirmDeleteById(long id) {

			showDeleteDialog(milkAdapter.getUID(id));
		}

		class ItemViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

			long recordId;
			@BindView(R.id.type)
			TextView type;

			@BindView(R.id.date)
			TextView date;

			@BindView(R.id.total)
			TextView total;

			@BindView(R.id.consumed)
			TextView consumed;

			@BindView(R.id.netMilk)
			TextView netMilk;

			@BindView(R.id.options_menu)
			ImageView optionsMenu;


			public ItemViewHolder(View itemView) {
				super(itemView);
				// ButterKnife fills the @BindView fields through the generated binding class,
				// which throws if a view is missing.
				ButterKnife.bind(this, itemView);
				Objects.requireNonNull(optionsMenu).setOnClickListener(this::showOptionsMenu);
			}

			private void showOptionsMenu(View view) {
				PopupMenu popupMenu = new PopupMenu(requireActivity(), view);
				popupMenu.setOnMenuItemClickListener(this);
				// The popup reuses the income context menu resource; only its edit and delete
				// items are handled.
				popupMenu.getMenuInflater().inflate(R.menu.income_context_menu, popupMenu.getMenu());
				popupMenu.show();
			}


			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.context_menu_edit_income:
						openEditScreen(recordId);
						return true;
					case R.id.context_menu_delete:
						confirmDeleteById(recordId);
						return true;

					default:
						return false;
				}
			}
		}
	}

	/**
	 * Background loader with two modes: a null query runs the type and period query, and any other
	 * query runs the filter query.
	 */
	private static final class MilkCursorLoader extends DatabaseCursorLoader {

		private String animalType;

		private String startDate;

		private String endDate;

		private String query;

		// Query by period
		public MilkCursorLoader(Context context, String animalType, String startDate, String endDate) {
			super(context);
			this.animalType = animalType;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		// Query by search text and period

		public MilkCursorLoader(Context context, String query, String animalType, String startDate, String endDate) {
			super(context);
			this.query = query;
			this.animalType = animalType;
			this.startDate = startDate;
			this.endDate = endDate;
		}

		@Override
		public Cursor loadInBackground() {
			MilkAdapter adapter = MilkAdapter.getInstance();
			Cursor cursor;
			// Records the adapter in the inherited mDatabaseAdapter field before querying.
			mDatabaseAdapter = adapter;
			if (query != null) {
				cursor = adapter.fetchByFilter(query.replaceAll("'", "''"), startDate, endDate,
						animalType);
			} else {
				cursor = adapter.fetchAllRecordsByTypeAndPeriod(animalType, startDate, endDate);
			}

			if (cursor != null) {
				// Registers the returned cursor with the loader's content observer; a null cursor
				// is returned without registration.
				registerContentObserver(cursor);
			}

			return cursor;
		}
	}

	private void goBack() {
		String action = requireActivity().getIntent().getAction();
		// When the activity was launched with ACTION_INSERT_OR_EDIT, it finishes with RESULT_OK;
		// otherwise only this fragment is popped from the back stack.
		if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else {
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	/**
	 * Calculates the period start and end date and returns the date range as a readable string.
	 *
	 * @param start start date string to parse
	 * @param end   end date string to parse
	 * @return a period range formatted string
	 */
	public String getPeriodTitle(String start, String end) {
		Context context = requireContext();
		String[] periods = periodDates(periodKey, start, end);
		String p1 = periods[0];
		String p2 = periods[1];
		System.out.println("p1: " + p1 + ", p2: " + p2);
		// Missing period ends become empty strings, so the brackets still print, e.g. "( - )".
		start = p1 == null ? "" : CattleUtils.formatDateLong(p1);
		end = p2 == null ? "" : CattleUtils.formatDateLong(p2);
		// Every period except group_by_all adds a second line with the formatted range;
		// group_by_all has no range, and an unknown key gives an empty title.
		return switch (periodKey) {
			case "group_by_custom" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_custom_date_range)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_7_days" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_7_days)) +
							" \n" + "(" + start + " - " + end + ")";
			case "group_by_month" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_month)) +
							" \n" + "(" + start + " - " + end + ")";
			case "group_by_last_month" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_month)) +
							" \n" + "(" + start + " - " + end + ")";
			case "group_by_3_months" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_3_months)) +
							" \n" + "(" + start + " - " + end + ")";
			case "group_by_6_months" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_6_months)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_12_months" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_12_months)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_current_year" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_year)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_last_year" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_year)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_last_3_years" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_3_years)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_last_6_years" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_6_years)) +
							"\n" + "(" + start + " - " + end + ")";
			case "group_by_all" ->
					String.format(context.getString(R.string.title_data), context.getString(R.string.period_all));
			default -> "";
		};
	}

	@Override
	public void onDateRangeSelected(Date start, Date end) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(end);
		// The end date passed in is moved one day earlier before it is stored, e.g. an end of the
		// 11th is saved as the 10th.
		cal.add(Calendar.DATE, -1);
		startDate = CattleUtils.formatIsoDate(start);
		endDate = CattleUtils.formatIsoDate(cal.getTime());
		reloadRecords();
	}
}
