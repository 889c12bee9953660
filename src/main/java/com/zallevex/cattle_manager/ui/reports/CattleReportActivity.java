/*
 * Shows herd counts by stage, gender and lactation/pregnancy status for the cattle that match a
 * breed, group and acquisition-source filter, and can export them as a PDF. The three filters live
 * in selectedBreed, selectedGroup and statusFilter; the two spinners and the options menu change
 * them. Each change calls refreshReport, which runs getCountByStage once, writes the counts into
 * the bound text views and passes them to updateCharts, which redraws three pie charts on the UI
 * thread. Printing checks the export permission and then storage permission before
 * generatePdfReport builds the document from the same filters. ButterKnife binding in onCreate
 * must run before any bound view is touched.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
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
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import app.report.CattleReport;

import app.util.CattleUtils;
import app.util.IntegerValueFormatter;

import enums.AcquisitionType;
import enums.ListType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CattleReportActivity extends PasscodeActivity {

	/**
	 * Label above the calf count; refreshReport replaces its text with the male/female split.
	 */
	@BindView(R.id.calves_tv)
	TextView calves_tv;

	@BindView(R.id.weaner_tv)
	TextView weaner_tv;

	/**
	 * Stage chart; invalidateChartsOnUiThread treats it being null as the sign that views are not
	 * bound yet.
	 */
	@BindView(R.id.pie_chart)
	PieChart mChart;
	
	@BindView(R.id.gender_chart)
	PieChart genderChart;

	@BindView(R.id.status_chart)
	PieChart statusChart;

	@BindView(R.id.cow_count)
	TextView cowsCount;

	@BindView(R.id.heifer_count)
	TextView heiferCount;

	@BindView(R.id.bull_count)
	TextView bullCount;

	@BindView(R.id.steer_count)
	TextView steerCount;

	@BindView(R.id.weaner_count)
	TextView weanerCount;

	@BindView(R.id.calf_count)
	TextView calfCount;

	@BindView(R.id.cattleTotal)
	TextView cattleTotal;
	
	@BindView(R.id.toolbar_spinner)
	CustomSearchableSpinner breedSpinner;

	@BindView(R.id.groupSpinner)
	CustomSearchableSpinner groupSpinner;

	/**
	 * Adapters serving the spinner lists, the stage counts and the PDF rows.
	 */
	BreedAdapter breedAdapter = BreedAdapter.getInstance();
	GroupAdapter groupAdapter = GroupAdapter.getInstance();

	CattleAdapter cattleAdapter = CattleAdapter.getInstance();
	/**
	 * "default" is the no-breed-filter key: it is looked up in breedMap to find the spinner's
	 * starting position, generatePdfReport prints "All" for it, and it is passed unchanged to the
	 * adapter queries.
	 */
	String selectedBreed = "default";
	String selectedGroup = "default";
	/**
	 * The empty string means no acquisition-source filter; otherwise this holds an AcquisitionType
	 * name set from the menu.
	 */
	String statusFilter = "";
	/**
	 * Key-to-label maps and label lists filled by fillFilterSpinner; getSelectedKey maps the
	 * spinner's selection back to a key. LinkedHashMap keeps the cursor's sort order.
	 */
	LinkedHashMap<String, String> groupMap = new LinkedHashMap<String, String>();
	List<String> groupNames = new ArrayList<String>();
	LinkedHashMap<String, String> breedMap = new LinkedHashMap<String, String>();
	List<String> breedNames = new ArrayList<String>();

	/**
	 * Replaced by a new CattleReport on every export.
	 */
	private CattleReport pdfGenerator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cattle_report);
		ButterKnife.bind(this);
		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.empty));
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_action_done_all);

		/* Set up Breed spinner **********************************/
		Cursor cursor = breedAdapter.fetchAllRecords("uid <> 'other' ", null, " CASE\n" + "    WHEN name GLOB '[0-9]*' THEN 0\n" + "    ELSE 1\n" + "END, CAST(name AS INTEGER), name COLLATE NOCASE ASC;");

		// The cursor skips the 'other' uid and sorts names that start with a digit first, by their
		// leading integer value, then the rest case-insensitively, so "2", "10", "Angus", "boran"
		// come out in that order.
		CattleUtils.fillFilterSpinner(breedMap, breedNames, breedSpinner, cursor, getString(R.string.select_breed_report), this, ListType.BREEDS.name(), true);
		breedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected row's view is recoloured white for the toolbar. When it is null
				// this callback neither updates selectedBreed nor refreshes.
				TextView tv = (TextView) parent.getChildAt(0);
				if (tv != null) {
					tv.setTextColor(Color.WHITE);
					selectedBreed = CattleUtils.getSelectedKey(breedMap, breedSpinner);
					refreshReport();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {

			}
		});
		// Selects the entry whose label is stored under the "default" key.
		int defaultPositionBreed = CattleUtils.findSpinnerPosition(breedSpinner, breedMap.get("default"));
		breedSpinner.setSelection(defaultPositionBreed);

		/* Set up Group spinner *******************************/
		cursor = groupAdapter.fetchAllRecords("uid <> 'other' ", null, " CASE\n" + "    WHEN name GLOB '[0-9]*' THEN 0\n" + "    ELSE 1\n" + "END, CAST(name AS INTEGER), name COLLATE NOCASE ASC;");
		CattleUtils.fillFilterSpinner(groupMap, groupNames, groupSpinner, cursor, getString(R.string.select_group_report), this, ListType.GROUPS.name(), true);
		groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Unlike the breed listener, this one refreshes without checking the child view.
				selectedGroup = CattleUtils.getSelectedKey(groupMap, groupSpinner);
				refreshReport();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		int defaultPositionGroup = CattleUtils.findSpinnerPosition(groupSpinner, groupMap.get("default"));
		groupSpinner.setSelection(defaultPositionGroup);

		refreshReport();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cattle_report, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The three source items mark themselves checked and set statusFilter; "all" restores the
		// empty no-filter value. Home returns RESULT_CANCELED and finishes. Unknown ids return
		// false so other handlers can take them.
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			return super.onOptionsItemSelected(item);
		case R.id.born:
			item.setChecked(true);
			statusFilter = AcquisitionType.BORN.name();
			refreshReport();
			return true;
		case R.id.purchased:
			item.setChecked(true);
			statusFilter = AcquisitionType.PURCHASED.name();
			refreshReport();
			return true;
		case R.id.other:
			item.setChecked(true);
			statusFilter = AcquisitionType.OTHER.name();
			refreshReport();
			return true;
		case R.id.all:
			item.setChecked(true);
			statusFilter = "";
			refreshReport();
			return true;
		case R.id.print_pdf:
			printReport();
			return true;
		default:
			return false;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 200: {
			if (permissions.length > 0 && grantResults.length > 0) {
				boolean allPermitted = true;
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						allPermitted = false;
						break;
					}
				}
				if (allPermitted) {
					generatePdfReport();
					return;
				}
			}
			finish();
			break;
		}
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
	 * Its parameters match DialogInterface.OnClickListener so it can serve as the positive-button
	 * lambda; both are ignored.
	 */
	private void requestStoragePermissionsAfterRationale(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 200);
	}

	/**
	 * True only when both write and read are denied; a single grant counts as not denied, and
	 * printReport then generates directly.
	 */
	private boolean isStoragePermissionDenied() {
		return ContextCompat.checkSelfPermission(CattleReportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(CattleReportActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
	}

	private void handleStoragePermission() {
		// From Android 13 (TIRAMISU) the storage check is skipped, and below it either granted
		// permission is enough. The rationale dialog appears only when a rationale is due for both
		// permissions; its positive button repeats the request. Otherwise the request goes out
		// directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			generatePdfReport();
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(true);
			alert.setTitle(getString(R.string.permission_necessary));
			alert.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
			alert.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissionsAfterRationale(dialog, which));
			AlertDialog dialog = alert.create();
			dialog.show();
			Log.e("", "permission denied, show dialog");
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 200);
		}

	}

	/**
	 * Builds and opens the PDF for the current filters. Farm name and location come from default
	 * shared preferences, with prompt text when unset. Breed and group names are looked up only
	 * for non-"default" keys; a null cursor leaves "All".
	 */
	private void generatePdfReport() {
		CattleUtils.showToast("Generating report ....");
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String farmName = preferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
		String farmLocation = preferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

		Cursor cursor = cattleAdapter.fetchForPdf(selectedBreed, selectedGroup, statusFilter);
		String breedName = "All";
		if (!"default".equals(selectedBreed)) {
			Cursor breedCursor = breedAdapter.getBreed(selectedBreed);
			if (breedCursor != null) {
				breedName = breedCursor.getString(breedCursor.getColumnIndexOrThrow("name"));
			}
			CattleUtils.closeCursor(breedCursor);
		}
		String groupName = "All";
		if (!"default".equals(selectedGroup)) {
			Cursor groupCursor = groupAdapter.getGroup(selectedGroup);
			if (groupCursor != null) {
				groupName = groupCursor.getString(groupCursor.getColumnIndexOrThrow("name"));
			}
			CattleUtils.closeCursor(groupCursor);
		}
		// Heading text: an empty filter prints "All", otherwise the AcquisitionType name such as
		// "PURCHASED".
		String source = "All";
		if (!"".equals(statusFilter)) {
			source = statusFilter;
		}

		// The document is built in this order: create, logo, metadata, title block, summary table,
		// releaseDocument, cattle rows from the cursor fetched above, watermark, close, then open
		// for viewing.
		pdfGenerator = new CattleReport(getApplicationContext());
		pdfGenerator.createDocument();
		pdfGenerator.addLogo();
		pdfGenerator.setMetadata("Cattle Report", "Cattle Report", "My Cattle Manager");
		pdfGenerator.addTitle(farmName + "\n" + farmLocation, "Cattle Report " + "\nBreed: " + breedName + "\nGroup: " + groupName + "\nSource: " + source, CattleUtils.getCurrentDateTime());

		pdfGenerator.addTableFromMap(new String[] {"Cattle Summary", ""}, buildStageSummary());
		pdfGenerator.releaseDocument();
		pdfGenerator.addCattleTable(new String[] { "Tag.", "Name", "Gender", "Stage", "D.O.B", "Age", "Breed", "Group", "Weight" }, cursor);
		pdfGenerator.addWatermark();
		pdfGenerator.closeDocument();
		pdfGenerator.openReport(this);
	}

	/**
	 * Returns label-to-count rows in insertion order for the PDF summary table, or an empty map if
	 * the query returns no row. Weaners and calves appear only as male/female splits. total sums
	 * the six stage counts; for example 3 bulls, 10 cows, 4 heifers, 5 weaners, 6 calves and 2
	 * steers give 30, stored as the last row under the cattle_summary label.
	 */
	private Map<String, String> buildStageSummary() {
		Map<String, String> summaryMap = new LinkedHashMap<>();
		Cursor cursor = cattleAdapter.getCountByStage(selectedBreed, selectedGroup, statusFilter);
		if (cursor.moveToFirst()) {
			int bullCount = cursor.getInt(cursor.getColumnIndexOrThrow("bull_count"));
			int cowCount = cursor.getInt(cursor.getColumnIndexOrThrow("cow_count"));
			int heiferCount = cursor.getInt(cursor.getColumnIndexOrThrow("heifer_count"));
			int weanerCount = cursor.getInt(cursor.getColumnIndexOrThrow("weaner_count"));
			int maleWeaners = cursor.getInt(cursor.getColumnIndexOrThrow("male_weaner_count"));
			int femaleWeaners = cursor.getInt(cursor.getColumnIndexOrThrow("female_weaner_count"));
			int steerCount = cursor.getInt(cursor.getColumnIndexOrThrow("steer_count"));
			int calfCount = cursor.getInt(cursor.getColumnIndexOrThrow("calf_count"));
			int maleCalves = cursor.getInt(cursor.getColumnIndexOrThrow("male_calf_count"));
			int femaleCalves = cursor.getInt(cursor.getColumnIndexOrThrow("female_calf_count"));
			int total = bullCount + cowCount + heiferCount + weanerCount + calfCount + steerCount;
			
			int male = cursor.getInt(cursor.getColumnIndexOrThrow("male_count"));
			int female = cursor.getInt(cursor.getColumnIndexOrThrow("female_count"));

			// Add rows to the table
			summaryMap.put(getString(R.string.cows), cowCount + "");
			summaryMap.put(getString(R.string.heifers), heiferCount + "");
			summaryMap.put(getString(R.string.bulls), bullCount + "");
			summaryMap.put(getString(R.string.steers), steerCount + "");
			summaryMap.put(getString(R.string.male_weaners), maleWeaners + "");
			summaryMap.put(getString(R.string.female_weaners), femaleWeaners + "");
			summaryMap.put(getString(R.string.male_calves), maleCalves + "");
			summaryMap.put(getString(R.string.female_calves), femaleCalves + "");
			summaryMap.put(getString(R.string.male_total), male + "");
			summaryMap.put(getString(R.string.female_total), female + "");
			summaryMap.put(getString(R.string.cattle_summary), total + "");
		}

		// Closed whether or not a row was read.
		CattleUtils.closeCursor(cursor);

		return summaryMap;
	}

	/**
	 * Entries, slice colours and value colours are matched by index, so slice i takes colours[i].
	 * Reordering one list means reordering the other two. IntegerValueFormatter prints the slice
	 * values.
	 */
	private PieData buildCattleChartData(int bullCount, int cowsCount, int heiferCount, int weanerCount, int calfCount, int steerCount) {
		// Create a PieDataSet
		List<Integer> colors = new ArrayList<>();
		List<Integer> textColors = new ArrayList<>();
		PieDataSet cattleDataSet = new PieDataSet(null, "");
		cattleDataSet.addEntry(new PieEntry(bullCount, getResources().getString(R.string.bulls)));
		cattleDataSet.addEntry(new PieEntry(cowsCount, getResources().getString(R.string.cows)));
		cattleDataSet.addEntry(new PieEntry(heiferCount, getResources().getString(R.string.heifers)));
		cattleDataSet.addEntry(new PieEntry(weanerCount, getResources().getString(R.string.weaners)));
		cattleDataSet.addEntry(new PieEntry(calfCount, getResources().getString(R.string.calves)));
		cattleDataSet.addEntry(new PieEntry(steerCount, getResources().getString(R.string.steers)));

		colors.add(getResources().getColor(R.color.account_gold));
		colors.add(getResources().getColor(R.color.theme_primary));
		colors.add(getResources().getColor(R.color.credit_green));
		colors.add(getResources().getColor(R.color.account_red));
		colors.add(getResources().getColor(R.color.timestamp));
		colors.add(getResources().getColor(R.color.color_chat_2));

		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));

		cattleDataSet.setColors(colors);
		cattleDataSet.setSliceSpace(2);
		cattleDataSet.setValueTextSize(14);
		cattleDataSet.setValueTextColors(textColors);
		cattleDataSet.setValueFormatter(new IntegerValueFormatter());

		return new PieData(cattleDataSet);
	}

	/**
	 * A single entry of value 1 makes the chart draw one full grey disc with values hidden; the
	 * dataset label carries the no-data text.
	 */
	private PieData buildEmptyChartData() {
		PieDataSet emptyDataSet = new PieDataSet(null, getResources().getString(R.string.label_chart_no_data));
		emptyDataSet.addEntry(new PieEntry(1, 0));
		emptyDataSet.setColor(Color.LTGRAY);
		emptyDataSet.setDrawValues(false);
		return new PieData(emptyDataSet);
	}

	/**
	 * Two slices, male then female, with colours matched by index.
	 */
	private PieData buildGenderChartData(int male, int female) {
		// Create a PieDataSet
		List<Integer> colors = new ArrayList<>();
		List<Integer> textColors = new ArrayList<>();
		PieDataSet genderDataSet = new PieDataSet(null, "");
		genderDataSet.addEntry(new PieEntry(male, getResources().getString(R.string.male)));
		genderDataSet.addEntry(new PieEntry(female, getResources().getString(R.string.female)));

		colors.add(getResources().getColor(R.color.theme_primary));
		colors.add(getResources().getColor(R.color.theme_accent));

		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));

		genderDataSet.setColors(colors);
		genderDataSet.setSliceSpace(2);
		genderDataSet.setValueTextSize(14);
		genderDataSet.setValueTextColors(textColors);
		genderDataSet.setValueFormatter(new IntegerValueFormatter());

		return new PieData(genderDataSet);
	}

	/**
	 * Four slices in the order non-lactating, lactating only, pregnant only, lactating and
	 * pregnant, with colours matched by index.
	 */
	private PieData buildStatusChartData(int nonLactating, int lactating, int pregnant, int lactatingPregnant) {
		List<Integer> colors = new ArrayList<>();
		List<Integer> textColors = new ArrayList<>();
		PieDataSet statusDataSet = new PieDataSet(null, "");
		statusDataSet.addEntry(new PieEntry(nonLactating, getResources().getString(R.string.non_lactating)));
		statusDataSet.addEntry(new PieEntry(lactating, getResources().getString(R.string.lactating_only)));
		statusDataSet.addEntry(new PieEntry(pregnant, getResources().getString(R.string.pregnant_only)));
		statusDataSet.addEntry(new PieEntry(lactatingPregnant, getResources().getString(R.string.lactating_pregnant)));

		colors.add(getResources().getColor(R.color.bg_action_mode));
		colors.add(getResources().getColor(R.color.theme_primary));
		colors.add(getResources().getColor(R.color.theme_accent));
		colors.add(getResources().getColor(R.color.timestamp));

		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));
		textColors.add(getResources().getColor(R.color.bpWhite));

		statusDataSet.setColors(colors);
		statusDataSet.setSliceSpace(2);
		statusDataSet.setValueTextSize(14);
		statusDataSet.setValueTextColors(textColors);
		statusDataSet.setValueFormatter(new IntegerValueFormatter());

		return new PieData(statusDataSet);
	}

	/**
	 * Slice labels are hidden, so category names appear only in the wrapped legend with circle
	 * markers.
	 */
	private void styleChart(PieChart chart) {
		chart.setCenterTextSize(18f);
		chart.setDrawSliceText(false);
		Legend legend = chart.getLegend();
		legend.setEnabled(true);
		legend.setWordWrapEnabled(true);
		legend.setForm(Legend.LegendForm.CIRCLE);
		legend.setTextSize(14f);
	}

	/**
	 * Invalidates and then restyles all three charts; invalidateChartsOnUiThread runs it on the UI
	 * thread.
	 */
	private void invalidateCharts() {
		mChart.invalidate();
		genderChart.invalidate();
		statusChart.invalidate();
		styleChart(mChart);
		styleChart(genderChart);
		styleChart(statusChart);
	}

	/**
	 * Returns early while mChart is null, and any exception from posting to the UI thread is
	 * swallowed.
	 */
	void invalidateChartsOnUiThread() {
		if (mChart == null) {
			return;
		}
		try {
			runOnUiThread(this::invalidateCharts);
		} catch (Exception ignored) {
		}
	}

	/**
	 * After setting the data, the centre text shows the label and the sum rounded by %.0f: a sum
	 * of 30.0 gives the total label, a line break and "30 " with a trailing space from the empty
	 * third argument.
	 */
	private void setChartData(PieChart chart, PieData data) {
		chart.invalidate();
		chart.setData(data);
		chart.notifyDataSetChanged();
		chart.getDescription().setEnabled(false);

		float holeAmt = chart.getData().getYValueSum();
		chart.setCenterText(String.format("%s\n%.0f %s", getResources().getString(R.string.label_chart_total), holeAmt, ""));
	}

	private void showNoChartData(PieChart chart) {
		chart.setCenterText(getResources().getString(R.string.label_chart_no_data));
		chart.setData(buildEmptyChartData());
	}

	private void showPieChart(PieData data, PieChart chart) {
		// Null data, or data whose getYValueSum() returns 0, gets the grey placeholder and the no-data centre
		// text.
		if (data != null && data.getYValueSum() != 0) {
			// Both branches post to the UI thread, so chart changes happen there whatever thread
			// calls updateCharts.
			runOnUiThread(() -> setChartData(chart, data));
		} else {
			runOnUiThread(() -> showNoChartData(chart));
		}
	}

	/**
	 * Export needs the app's report-export permission first; without it a warning toast names the
	 * permission between the two message strings. Storage permission is checked only after that.
	 */
	public void printReport() {
		if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
			if (!isStoragePermissionDenied()) {
				generatePdfReport();
			} else {
				handleStoragePermission();
			}
		} else {
			CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
		}

	}

	/**
	 * The parameter order differs from buildCattleChartData: maleCount and femaleCount come before
	 * steerCount here, and callers must keep that order. Each chart picks its data or the
	 * placeholder on its own.
	 */
	void updateCharts(int bullCount, int cowsCount, int heiferCount, int weanerCount, int calfCount, int maleCount, int femaleCount, int steerCount, int nonLactating, int lactating, int pregnant, int lactatingPregnant) {
		PieData data = buildCattleChartData(bullCount, cowsCount, heiferCount, weanerCount, calfCount, steerCount);
		PieData genderData = buildGenderChartData(maleCount, femaleCount);
		PieData statusData = buildStatusChartData(nonLactating, lactating, pregnant, lactatingPregnant);
		showPieChart(data, mChart);
		showPieChart(genderData, genderChart);
		showPieChart(statusData, statusChart);
	}

	/**
	 * Reads one row of counts for the current filters. For example, with male and female weaners
	 * at 3 and 2, weaner_tv reads "Weaners", a line break, then "(Male = 3,  Female = 2)".
	 * cattleTotal sums the six stage counts. If no row comes back, the text views and charts keep
	 * their earlier values.
	 */
	void refreshReport() {
		invalidateChartsOnUiThread();
		Cursor cursor = cattleAdapter.getCountByStage(selectedBreed, selectedGroup, statusFilter);
		if (cursor.moveToFirst()) {
			int bulls = cursor.getInt(cursor.getColumnIndexOrThrow("bull_count"));
			bullCount.setText(bulls + "");
			int cows = cursor.getInt(cursor.getColumnIndexOrThrow("cow_count"));
			cowsCount.setText(cows + "");
			int heifers = cursor.getInt(cursor.getColumnIndexOrThrow("heifer_count"));
			heiferCount.setText(heifers + "");
			int weaners = cursor.getInt(cursor.getColumnIndexOrThrow("weaner_count"));
			weanerCount.setText(weaners + "");
			weaner_tv.setText("Weaners \n(Male = "+cursor.getInt(cursor.getColumnIndexOrThrow("male_weaner_count"))+",  Female = "+cursor.getInt(cursor.getColumnIndexOrThrow("female_weaner_count"))+")");
			int steers = cursor.getInt(cursor.getColumnIndexOrThrow("steer_count"));
			steerCount.setText(steers + "");
			int calves = cursor.getInt(cursor.getColumnIndexOrThrow("calf_count"));
			calfCount.setText(calves + "");
			calves_tv.setText("Calves \n(Male = "+cursor.getInt(cursor.getColumnIndexOrThrow("male_calf_count"))+",  Female = "+cursor.getInt(cursor.getColumnIndexOrThrow("female_calf_count"))+")");
			int total = bulls + cows + heifers + weaners + calves + steers;
			cattleTotal.setText(total + "");
			int nonLactating = cursor.getInt(cursor.getColumnIndexOrThrow("non_lactating_count"));
			int lactating = cursor.getInt(cursor.getColumnIndexOrThrow("lactating_count"));
			int pregnant = cursor.getInt(cursor.getColumnIndexOrThrow("pregnant_count"));
			int lactatingPregnant = cursor.getInt(cursor.getColumnIndexOrThrow("lactating_pregnant_count"));
			int maleCount = cursor.getInt(cursor.getColumnIndexOrThrow("male_count"));
			int femaleCount = cursor.getInt(cursor.getColumnIndexOrThrow("female_count"));

			updateCharts(bulls, cows, heifers, weaners, calves, maleCount, femaleCount, steers, nonLactating, lactating, pregnant, lactatingPregnant);
		}
		// Closed whether or not a row was read.
		CattleUtils.closeCursor(cursor);
	}
}
