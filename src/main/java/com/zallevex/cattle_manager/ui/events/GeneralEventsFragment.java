/*
 * Shows a farm's cattle events in a list and exports them as a PDF report, narrowed by event type,
 * time period and free-text search. The fragment keeps the current choices in its fields:
 * eventType, groupBy, startDate, endDate and searchQuery. Menu, search and date-picker callbacks
 * change those fields and then call reloadEvents, which restarts the single loader. onCreateLoader
 * reads the fields into a new EventsCursorLoader, and the cursor it returns reaches the adapter in
 * onLoadFinished. The PDF export reads the same fields, but queries the events adapter directly,
 * one event type at a time, on the calling thread.
 */
package com.zallevex.cattle_manager.ui.events;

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

import androidx.annotation.Nullable;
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
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Calendar;
import java.util.Date;

import app.report.PdfReportBuilder;
import app.util.CattleUtils;

/**
 * Fragment that owns the loader callbacks, the search box listeners and the date-picker listeners,
 * so every filter change comes back through this one object's fields.
 */
public class GeneralEventsFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener,
        EventsRecyclerAdapter.EventType {

    /**
     * Request code passed with both storage permission requests; onRequestPermissionsResult
     * handles only this code itself and hands every other code to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    /**
     * Holds the list's current cursor; it starts as null and only onLoadFinished, onLoaderReset
     * and onDestroy swap it.
     */
    public EventsRecyclerAdapter adapter;
    private SearchView searchView;
    private String searchQuery;
    private PdfReportBuilder pdfWriter;
    /**
     * Event type filter; the empty string is the "all" choice, and onOptionsItemSelected and
     * checkCurrentMenuItems both treat it that way.
     */
    private String eventType = "";
    /**
     * Period key read by getPeriodDates and buildTitle; it must stay non-null, because a switch on
     * a null String throws NullPointerException.
     */
    String groupBy = WalletApplication.getDefaultRecordsPeriod();
    /**
     * Custom range bounds as ISO-formatted text, set in onDateRangeSelected; every period menu
     * item resets both to null.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Shared adapter instance used only by the synchronous export queries; the loader fetches its
     * own instance in the background.
     */
    EventAdapter eventAdapter= EventAdapter.getInstance();


    // True when neither storage permission has been granted
    private boolean hasStoragePermissions() {
        // printPdf negates this result, so the report is exported straight away when at least one
        // of the two storage permissions is granted.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Builds the whole PDF in a fixed order: header, then one table per event type, then footer,
     * close and open. Each section runs when the filter is that type or is blank, so with the
     * "all" filter up to thirteen tables appear, in the order of the blocks below.
     */
    private void exportReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Defaults are shown in the report header when the farm name or location has not been set
        // in preferences.
        String farmName = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");

        String timePeriod;
        String title;

        // The header's period line comes from the same groupBy and date fields that drive the
        // list, so the report covers what the list shows.
        timePeriod = buildTitle(startDate, endDate);


        title = "Events Records";
        // A new builder is made on each export, and createDocument comes before any content is
        // added.
        pdfWriter = new PdfReportBuilder(requireContext());
        pdfWriter.createDocument();
        pdfWriter.addLogo();
        pdfWriter.setDocumentInfo(title, title, "My Cattle Manager");
        pdfWriter.addTitle(farmName +"\n"+farmLocation, title+"\n"+timePeriod, CattleUtils.getCurrentDateTime());

        int count;
        // Each block opens its own cursor and closes it before the next block runs, so only one
        // export cursor is open at a time; a type with no rows adds nothing, not even the spacing
        // lines.
        if (("TREATED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("TREATED");
            count = cursor.getCount();
            if (count > 0) {
                // The two empty subtitles add vertical spacing before each table.
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createTreatedTable(new String[]{"Date", "Tag No", "Diagnosis", "Treated By", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("WEANED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("WEANED");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createWeanedTable(new String[]{"Date", "Tag No", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("GIVES_BIRTH".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("GIVES_BIRTH");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createGaveBirthTable(new String[]{"Date", "Tag No", "Calf Tag", "Semen/Bull Tag", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("DRY_OFF".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("DRY_OFF");
            count = cursor.getCount();
            if (count > 0) {

                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createDryOffsTable(new String[]{"Date", "Tag No", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("INSEMINATED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("INSEMINATED");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createBreedingTable(new String[]{"Date", "Tag No", "Semen Used", "Technician", "Return Date", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("PREGNANT".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("PREGNANT");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createPregnantTable(new String[]{"Date", "Tag No", "Service Date", "Delivery Date", "Semen/Bull Tag", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("ABORTED_PREGNANCY".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("ABORTED_PREGNANCY");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createAbortionsTable(new String[]{"Date", "Tag No", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("CASTRATED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("CASTRATED");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createCastratedTable(new String[]{"Date", "Tag No", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("VACCINATED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("VACCINATED");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createVaccinatedTable(new String[]{"Date", "Tag No", "Vaccine", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("DEWORMING".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("DEWORMING");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createDewormedTable(new String[]{"Date", "Tag No", "Medicine", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("HOOF_TRIMMING".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("HOOF_TRIMMING");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createHoofTrimmingTable(new String[]{"Date", "Tag No", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("WEIGHED".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("WEIGHED");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createWeighedTable(new String[]{"Date", "Tag No", "Result", "Notes"}, cursor);
            }
            cursor.close();
        }

        if (("OTHER".equals(eventType)) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor cursor = queryEventsByType("OTHER");
            count = cursor.getCount();
            if (count > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                pdfWriter.createOtherIndividualEventsTable(new String[]{"Date", "Tag No", "Event name", "Notes"}, cursor);
            }
            cursor.close();
        }


        // The footer is added before closeDocument, and the report is opened only after the
        // document is closed.
        pdfWriter.addWebsiteFooter();
        pdfWriter.closeDocument();
        pdfWriter.openReport(requireActivity());

    }


    /**
     * Turns a period key into a start and end pair, delegating to CattleUtils.getPeriodRange with
     * a fixed code per key. "group_by_custom" returns the stored custom bounds, and any other key,
     * "group_by_all" included, gets a pair of nulls, which the queries receive as no period
     * bounds.
     */
    static String[] getPeriodDates(String groupBy, String startDate, String endDate) {
        switch (groupBy) {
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
                // When the custom range picker was cancelled, both fields are still null here, so
                // a custom period with no chosen range gives no bounds.
                return new String[]{startDate, endDate};

        }
        return new String[]{null, null};
    }

    /**
     * Runs one query for a single event type on the caller's thread, using the same period and
     * search state as the list. The export closes the returned cursor.
     */
    private Cursor queryEventsByType(String eventType) {
        String p1 = null;
        String p2 = null;
        Cursor cursor;
        String[] periodParams = getPeriodDates(groupBy, startDate, endDate);
        p1 = periodParams[0];
        p2 = periodParams[1];

        // A blank search uses the plain type-and-period query. Otherwise single quotes are doubled
        // before filtering, so "O'Neil" is passed as "O''Neil".
        if (!CattleUtils.isBlankOrDot(searchQuery)) {
            cursor = eventAdapter.fetchByFilter(
                    searchQuery.replaceAll("'", "''"), p1, p2
                    ,eventType);
        } else {
            cursor = eventAdapter.getEventsByTypeAndPeriod(p1, p2, eventType);
        }
        return cursor;
    }

    /**
     * The picker was dismissed without a range. The list reloads with the custom period and the
     * null bounds left by the menu handler, so no date bounds apply.
     */
    @Override
    public void onDateRangeCancel() {
        reloadEvents();
    }

    /**
     * Shaped to fit DialogInterface.OnClickListener, and the dialog and button arguments are
     * ignored. It asks for both storage permissions under the shared request code.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }


    /**
     * From Android 13 the storage check is skipped and the report is exported at once. On older
     * versions either granted permission is enough. When both need a rationale, a dialog explains
     * before asking again; otherwise the system prompt is shown directly. The answer arrives in
     * onRequestPermissionsResult.
     */
    private void exportWhenPermitted() {
        //check for android version
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //if user already allowed permission
            exportReport();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // if permission is denied before
                //show dialog to request permission again
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                // Cancelling this dialog just closes it, with no permission request and no export.
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    requestStoragePermissions(dialog, which);
                });

                builder.create().show();
                Log.e("", "permission denied, show dialog");
            } else {
                //no rationale needed, so request the permission directly
                ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);

            }
        }
    }


    /**
     * Stores the chosen range as ISO text with the end moved back one day: an end on day 11 is
     * stored as day 10. It then reloads the list with the new bounds.
     */
    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(end);
        calendar.add(Calendar.DATE, -1);
        startDate = CattleUtils.formatIsoDate(start);
        endDate = CattleUtils.formatIsoDate(calendar.getTime());
        reloadEvents();
    }


    /**
     * The loader id and bundle are ignored, and all inputs come from the fragment's fields at the
     * time of the restart. A non-null searchQuery picks the filtering constructor. Because empty
     * text is turned into null in onQueryTextChange, an empty search uses the plain query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String p1 = null;
        String p2 = null;


        String[] periodParams = getPeriodDates(groupBy, startDate, endDate);
        p1 = periodParams[0];
        p2 = periodParams[1];

        return searchQuery != null
                ? new EventsCursorLoader(getActivity(), searchQuery, eventType, p1, p2)
                : new EventsCursorLoader(getActivity(), eventType, p1, p2);
    }

    /**
     * Lets go of the old cursor when the loader is reset, so the adapter does not keep reading it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * The adapter starts with no cursor and is filled once onLoadFinished delivers one. The
     * recycler view shows mEmptyTextView whenever the adapter has no rows.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The fragment passes itself as the adapter's EventType callback; singleAnimalView is
        // false because this screen lists events for the whole herd.
        adapter = new EventsRecyclerAdapter(null, this);
        adapter.activity = getActivity();
        adapter.singleAnimalView = (false);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setEmptyView(mEmptyTextView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);

    }

    /**
     * Clearing and submitting an empty query goes through onQueryTextChange, which sets
     * searchQuery back to null and reloads. Returning true tells the SearchView that the close was
     * handled here.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }


    /**
     * The loader is started this early and restarted again in onStart, so every return to the
     * screen reloads with the current filters.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        reloadEvents();
    }

    /**
     * Connects the search action view to the activity's searchable configuration, then re-checks
     * the menu items that match the current filters. If the menu has no search action view, the
     * method returns before marking items and before calling super.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        final SearchManager searchManager =
                (SearchManager) WalletApplication.getAppContext().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
        if (null == searchView) {
            return;
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        checkCurrentMenuItems(menu);
        // The search hint shows the active period, so the user can see which time range the search
        // is limited to.
        searchView.setQueryHint(CattleUtils.getGroupByTitle(groupBy));
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binds the annotated views here, so mRecyclerView and mEmptyTextView are ready before
     * onActivityCreated uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_cattle_events, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;

    }

    /**
     * Stores the picked day as Date.toString() text in startDate. It does not change endDate or
     * groupBy and does not reload the list.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        startDate = calendar.getTime().toString();
    }

    /**
     * Lets go of the cursor held by the adapter when the fragment is destroyed; the adapter is
     * null if onActivityCreated never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            adapter.swapCursor(null);
        }

    }


    /**
     * Event type items set eventType and reload while keeping the period. Period items set
     * groupBy, clear the custom bounds, update the hint and reload. Every branch, including
     * unknown ids, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int selectedItemId = item.getItemId();
        switch (selectedItemId) {
            case R.id.deworming:
                item.setChecked(true);
                eventType = "DEWORMING";
                reloadEvents();
                return true;
            case R.id.hoof_trimming:
                item.setChecked(true);
                eventType = "HOOF_TRIMMING";
                reloadEvents();
                return true;
            case R.id.weaned:
                item.setChecked(true);
                eventType = "WEANED";
                reloadEvents();
                return true;
            case R.id.gives_birth:
                item.setChecked(true);
                eventType = "GIVES_BIRTH";
                reloadEvents();
                return true;
            case R.id.dry_off:
                item.setChecked(true);
                eventType = "DRY_OFF";
                reloadEvents();
                return true;
            case R.id.treated:
                item.setChecked(true);
                eventType = "TREATED";
                reloadEvents();
                return true;
            case R.id.all:
                item.setChecked(true);
                eventType = "";
                reloadEvents();
                return true;
            case R.id.vaccinated:
                item.setChecked(true);
                eventType = "VACCINATED";
                reloadEvents();
                return true;
            case R.id.inseminated:
                item.setChecked(true);
                eventType = "INSEMINATED";
                reloadEvents();
                return true;
            case R.id.pregnant:
                item.setChecked(true);
                eventType = "PREGNANT";
                reloadEvents();
                return true;
            case R.id.aborted:
                item.setChecked(true);
                eventType = "ABORTED_PREGNANCY";
                reloadEvents();
                return true;
            case R.id.castrated:
                item.setChecked(true);
                eventType = "CASTRATED";
                reloadEvents();
                return true;
            case R.id.weighed:
                item.setChecked(true);
                eventType = "WEIGHED";
                reloadEvents();
                return true;

            case R.id.other:
                item.setChecked(true);
                eventType = "OTHER";
                reloadEvents();
                return true;
            case R.id.group_by_all:
                item.setChecked(true);
                groupBy = "group_by_all";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_all"));
                reloadEvents();
                return true;

            case R.id.group_by_month:
                item.setChecked(true);
                groupBy = "group_by_month";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_month"));
                reloadEvents();
                return true;
            case R.id.group_by_7_days:
                item.setChecked(true);
                groupBy = "group_by_7_days";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_7_days"));
                reloadEvents();
                return true;

            case R.id.group_by_last_month:
                item.setChecked(true);
                groupBy = "group_by_last_month";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_month"));
                reloadEvents();
                return true;

            case R.id.group_by_3_months:
                item.setChecked(true);
                groupBy = "group_by_3_months";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_3_months"));
                reloadEvents();
                return true;
            case R.id.group_by_6_months:
                item.setChecked(true);
                groupBy = "group_by_6_months";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_6_months"));
                reloadEvents();
                return true;
            case R.id.group_by_12_months:
                item.setChecked(true);
                groupBy = "group_by_12_months";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_12_months"));
                reloadEvents();
                return true;

            case R.id.group_by_current_year:
                item.setChecked(true);
                groupBy = "group_by_current_year";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_current_year"));
                reloadEvents();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                groupBy = "group_by_last_year";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_year"));
                reloadEvents();
                return true;

            case R.id.group_by_last_3_years:
                item.setChecked(true);
                groupBy = "group_by_last_3_years";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_3_years"));
                reloadEvents();
                return true;
            case R.id.group_by_last_6_years:
                item.setChecked(true);
                groupBy = "group_by_last_6_years";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_last_6_years"));
                reloadEvents();
                return true;
            // The custom choice does not reload here. The range dialog calls back
            // onDateRangeSelected or onDateRangeCancel, and each of those reloads.
            case R.id.group_by_custom:
                item.setChecked(true);
                groupBy = "group_by_custom";
                startDate = null;
                endDate = null;
                searchView.setQueryHint(CattleUtils.getGroupByTitle("group_by_custom"));
                // The dialog's upper limit is tomorrow in milliseconds, computed with Joda-Time's
                // LocalDate; the lower limit is a fixed millisecond value.
                DateRangePickerDialogFragment.newInstance(1577826000000L, new org.joda.time.LocalDate().plusDays(1).toDate().getTime(), this)
                        .show(getParentFragmentManager(), "range_dialog");
                return true;

            case R.id.print_pdf:
                printPdf();
                return true;
            default:
                return true;

        }
    }

    /**
     * Treats empty text as null, so "no search" has a single value. The loader restarts only when
     * the normalized text differs. For example, deleting the last letter of "a" turns "" into
     * null, which differs from "a", so the list reloads once without a filter.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            newText = null;
        }
        if ((null == searchQuery && null == newText) ||
                (null != searchQuery && searchQuery.equals(newText))) {

            return true;
        }

        searchQuery = newText;
        reloadEvents();
        return true;
    }

    /**
     * The list already filters as the user types, so submit has nothing more to do; returning true
     * marks the event as handled.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    /**
     * Only the shared request code is handled here. The report is exported only when every result
     * is a grant and both arrays are non-empty; an interrupted request arrives with empty arrays
     * and counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                //If permissions are granted from user prompt
                // Execute saving function
                boolean permissionsGranted = true;

                // The loop stops at the first denial. For results {GRANTED, DENIED},
                // permissionsGranted ends as false and the activity is finished.
                for (int grantResult : grantResults) {
                    // if permission not granted assign false to permissionsGranted
                    permissionsGranted = grantResult == PackageManager.PERMISSION_GRANTED;
                    if (!permissionsGranted) {
                        break;
                    }
                }
                if (permissionsGranted && permissions.length > 0 && grantResults.length > 0) {
                    //permissions granted so export report
                    exportReport();
                } else {
                    //permission denied, close app
                    requireActivity().finish();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Restarting the loader here picks up any filter changes and data edits made while the
     * fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        reloadEvents();
    }

    /**
     * Builds the report's period heading from the title_data format filled with the period's name,
     * then a second line with both bounds in long form. The range is taken from the groupBy field
     * but from the date arguments given. A null bound prints as empty text, "group_by_all" gets no
     * date line, and an unknown key returns "".
     */
    public String buildTitle(String startDate, String endDate) {
        Context context = requireContext();
        String p1 = null;
        String p2 = null;

        String title;


        String[] periodParams = getPeriodDates(groupBy, startDate, endDate);
        p1 = periodParams[0];
        p2 = periodParams[1];

        // Writes the resolved bounds to standard output on every call.
        System.out.println("p1: " + p1 + ", p2: " + p2);

        String dateOne = p1 == null ? "" : CattleUtils.formatDateLong(p1);
        String dateTwo = p2 == null ? "" : CattleUtils.formatDateLong(p2);
        switch (groupBy) {
            case "group_by_7_days":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_7_days)) + " \n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_custom":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_custom_date_range)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_all":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_all));
                return title;
            case "group_by_month":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_month)) + " \n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_last_month":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_month)) + " \n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_3_months":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_3_months)) + " \n(" + dateOne + " - " + dateTwo + ")";
                return title;
            case "group_by_6_months":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_6_months)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_12_months":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_12_months)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_current_year":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_current_year)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_last_year":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_year)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;
            case "group_by_last_3_years":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_3_years)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

            case "group_by_last_6_years":
                title = String.format(context.getString(R.string.title_data), context.getString(R.string.period_last_6_years)) + "\n(" + dateOne + " - " + dateTwo + ")";
                return title;

        }
        return "";
    }

    /**
     * Passes the fresh cursor to the adapter and refreshes every visible row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();

    }

    /**
     * Checks run in order. While ads are shown, a premium dialog appears instead of a report. Next
     * the app-level export permission is needed, and a user without it gets a warning naming that
     * permission. Last comes the storage permission check, which may ask the user first.
     */
    public void printPdf() {
        if (WalletApplication.shouldShowAds()) {
            WalletApplication.showPremiumFeatureDialog(requireContext());
        } else {
            if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {
                if (!hasStoragePermissions()) {
                    // a storage permission is already granted, export report
                    exportReport();
                } else {
                    // ask for permission first, then export the report
                    exportWhenPermitted();
                }


            } else {
                CattleUtils.showWarnToast(getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
            }
        }
    }

    /**
     * Restarting loader 0 discards the previous loader and builds a new one through
     * onCreateLoader, so the current field values always take effect.
     */
    public void reloadEvents() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }


    /**
     * Marks the menu items that match the current event type and period, falling back to "all" for
     * both when a value matches no case. The menu must contain every referenced id, or findItem
     * returns null and setChecked throws.
     */
    void checkCurrentMenuItems(Menu menu) {
        int checkedId;
        switch (eventType) {

            case "DEWORMING":
                checkedId = R.id.deworming;
                break;
            case "HOOF_TRIMMING":
                checkedId = R.id.hoof_trimming;
                break;
            case "WEANED":
                checkedId = R.id.weaned;
                break;
            case "GIVES_BIRTH":
                checkedId = R.id.gives_birth;
                break;
            case "DRY_OFF":
                checkedId = R.id.dry_off;
                break;
            case "TREATED":
                checkedId = R.id.treated;
                break;
            case "VACCINATED":
                checkedId = R.id.vaccinated;
                break;
            case "INSEMINATED":
                checkedId = R.id.inseminated;
                break;
            case "PREGNANT":
                checkedId = R.id.pregnant;
                break;
            case "ABORTED_PREGNANCY":
                checkedId = R.id.aborted;
                break;
            case "CASTRATED":
                checkedId = R.id.castrated;
                break;
            case "WEIGHED":
                checkedId = R.id.weighed;
                break;
            case "OTHER":
                checkedId = R.id.other;
                break;
            default:
                checkedId = R.id.all;
                break;
        }

        menu.findItem(checkedId).setChecked(true);

        switch (groupBy) {
            case "group_by_7_days":
                checkedId = R.id.group_by_7_days;
                break;

            case "group_by_custom":
                checkedId = R.id.group_by_custom;
                break;
            case "group_by_month":
                checkedId = R.id.group_by_month;
                break;
            case "group_by_last_month":
                checkedId = R.id.group_by_last_month;
                break;
            case "group_by_3_months":
                checkedId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                checkedId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                checkedId = R.id.group_by_12_months;
                break;

            case "group_by_current_year":
                checkedId = R.id.group_by_current_year;

                break;

            case "group_by_last_year":
                checkedId = R.id.group_by_last_year;

                break;

            case "group_by_last_3_years":
                checkedId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                checkedId = R.id.group_by_last_6_years;
                break;


            default:
                checkedId = R.id.group_by_all;

        }

        menu.findItem(checkedId).setChecked(true);
    }

    /**
     * Static nested loader that keeps its own copies of the filter values taken when it was built,
     * so its background work does not read the fragment's fields as they change.
     */
    private static final class EventsCursorLoader extends DatabaseCursorLoader {

        String eventType;
        private String startDate;
        private String endDate;
        private String filter;

        /**
         * Constructor used when there is no search text; filter stays null, which loadInBackground
         * uses to choose the unfiltered query.
         */
        public EventsCursorLoader(Context context, String eventType, String startDate, String endDate) {
            super(context);
            this.eventType=eventType;
            this.startDate = startDate;
            this.endDate = endDate;

        }

        public EventsCursorLoader(Context context, String filter, String eventType, String startDate, String endDate) {
            super(context);
            this.eventType = eventType;
            this.filter = filter;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /**
         * Runs off the main thread. It stores the events adapter in the base class's
         * mDatabaseAdapter field, then uses the filter query if search text is present and the
         * type-and-period query otherwise. The two adapter calls take their arguments in different
         * orders.
         */
        @Override
        public Cursor loadInBackground() {
            EventAdapter eventAdapter = EventAdapter.getInstance();
            mDatabaseAdapter = eventAdapter;

            Cursor cursor;
            if (filter != null) {
                // Single quotes are doubled the same way as in queryEventsByType, so the list and
                // the export run the same filter text.
                cursor = eventAdapter.fetchByFilter(filter.replaceAll("'", "''"),startDate, endDate,eventType);
            } else {
                cursor = eventAdapter.fetchAllRecordsByTypeAndPeriod(eventType,startDate, endDate);
            }

            // Only a non-null cursor is passed to registerContentObserver; a null result goes
            // straight back to the loader manager.
            if (cursor != null) {
                registerContentObserver(cursor);
            }
            return cursor;
        }
    }
}
