/*
 * Shows mass herd events in a list filtered by event type, time period and search text, and
 * exports the same selection as a PDF report. Menu choices set the eventType and period fields and
 * the search view sets query; each change restarts loader 0. onCreateLoader turns the period into
 * start and end bounds through periodBounds and builds an EventsCursorLoader, whose cursor
 * onLoadFinished hands to the adapter. The print item passes a premium check, a role check and a
 * storage-permission check before generateReport queries each event type with the same bounds and
 * search text. The ButterKnife-bound views exist only after onCreateView, so the adapter is
 * attached in onActivityCreated.
 */
package com.zallevex.cattle_manager.ui.events;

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
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.report.PdfReportBuilder;
import app.util.CattleUtils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.DatabaseCursorLoader;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;
import com.zallevex.cattle_manager.ui.util.dialog.DateRangePickerDialogFragment;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

import java.util.Calendar;
import java.util.Date;

public class MassEventsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, DatePickerDialog.OnDateSetListener,
        DateRangePickerDialogFragment.DateRangeListener, MassEventsRecyclerAdapter.Callback {

    /**
     * Search text from the action bar. onQueryTextChange stores null rather than an empty string,
     * and queryEventsByType also treats blank or "." text as no filter.
     */
    private String query;
    public MassEventsRecyclerAdapter adapter; // Events list view adapter
    /**
     * Period key such as "group_by_month". It drives periodBounds, describePeriod, the search hint
     * and which period menu item is checked.
     */
    String period = WalletApplication.getDefaultRecordsPeriod();
    /**
     * Custom range bounds as ISO text. periodBounds reads them only when period is
     * "group_by_custom"; onDateRangeSelected sets them and every period menu choice clears them to
     * null.
     */
    String startDate = null;
    String endDate = null;
    /**
     * Matched in onRequestPermissionsResult to pick out the storage request made by this fragment.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Used directly by the report queries in queryEventsByType; the list loader fetches its own
     * instance in loadInBackground.
     */
    MassEventAdapter eventDatabase = MassEventAdapter.getInstance();
    private SearchView searchView;
    @BindView(R.id.item_recycler_view)
    EmptyRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    TextView mEmptyTextView;
    /**
     * Replaced by a new builder on every generateReport call, so each report starts from an empty
     * document.
     */
    private PdfReportBuilder pdfWriter;
    /**
     * An empty string selects every type. Any other value is one of the type keys set by the menu,
     * each matching one report section.
     */
    private String eventType = ""; // Show all event types by default


    // True when both storage permissions are denied
    private boolean storagePermissionsDenied() {
        // 0 is PackageManager.PERMISSION_GRANTED, so this is true only when neither permission is
        // granted; a single grant sends printPdf straight to generateReport.
        return ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0
                && ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_EXTERNAL_STORAGE") != 0;
    }

    /**
     * Builds the whole PDF on the calling thread and then opens it. The header uses the farm name
     * and location from default preferences, with placeholder text when they are unset, and the
     * period line from describePeriod. Each of the seven sections runs when eventType equals its
     * key or is blank or ".". For example, "TAGGING" yields only the tagging table, while "" walks
     * all seven types in the fixed order below.
     */
    private void generateReport() {
        CattleUtils.showToast("Generating report ....");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        String exported_farm_name = sharedPreferences.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String exported_farm_location = sharedPreferences.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        // Passes the current custom dates, so the title describes the same bounds that
        // queryEventsByType uses.
        String periodText = describePeriod(startDate, endDate);

        pdfWriter = new PdfReportBuilder(requireContext());
        pdfWriter.createDocument();
        pdfWriter.addLogo();
        pdfWriter.setDocumentInfo("Mass Event Records", "Mass Event Records", "My Cattle Manager");
        pdfWriter.addTitle(exported_farm_name + "\n" + exported_farm_location, "Mass Event Records\n" + periodText, CattleUtils.getCurrentDateTime());

        // Every section follows the same pattern: query the type, and add the two empty subtitles
        // and the table only when the cursor has rows, so types with no events add nothing to the
        // document.
        if ("TREATMENT".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor treatmentCursor = queryEventsByType("TREATMENT");
            if (treatmentCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] TREATMENT_HEADERS = {"Date", "Medicine Name", "Notes"};
                pdfWriter.createTreatmentTable(TREATMENT_HEADERS, treatmentCursor);
            }
            // Closed whether or not a table was written, so a cursor is never left open for empty
            // types.
            treatmentCursor.close();
        }

        if ("VACCINATION".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor vaccinationCursor = queryEventsByType("VACCINATION");
            if (vaccinationCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] VACCINATION_HEADERS = {"Date", "Vaccine", "Notes"};
                pdfWriter.createVaccinationTable(VACCINATION_HEADERS, vaccinationCursor);
            }
            vaccinationCursor.close();
        }

        if ("DEWORMING".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor dewormingCursor = queryEventsByType("DEWORMING");
            if (dewormingCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] MASS_DEWORMING_HEADERS = {"Date", "Medicine", "Notes"};
                pdfWriter.createDewormingTable(MASS_DEWORMING_HEADERS, dewormingCursor);
            }
            dewormingCursor.close();
        }

        if ("HOOF_TRIMMING".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor hoofTrimmingCursor = queryEventsByType("HOOF_TRIMMING");
            if (hoofTrimmingCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] MASS_HOOF_TRIMMING_HEADERS = {"Date", "Notes"};
                pdfWriter.createHoofTrimmingSummaryTable(MASS_HOOF_TRIMMING_HEADERS, hoofTrimmingCursor);
            }
            hoofTrimmingCursor.close();
        }

        if ("HERD_SPRAYING".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor herdSprayingCursor = queryEventsByType("HERD_SPRAYING");
            if (herdSprayingCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] MASS_HERD_SPRAYING_HEADERS = {"Date", "Notes"};
                pdfWriter.createHerdSprayingTable(MASS_HERD_SPRAYING_HEADERS, herdSprayingCursor);
            }
            herdSprayingCursor.close();
        }

        if ("TAGGING".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor taggingCursor = queryEventsByType("TAGGING");
            if (taggingCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] MASS_TAGGING_HEADERS = {"Date", "Notes"};
                pdfWriter.createTaggingTable(MASS_TAGGING_HEADERS, taggingCursor);
            }
            taggingCursor.close();
        }

        if ("OTHER".equals(eventType) || CattleUtils.isBlankOrDot(eventType)) {
            Cursor otherCursor = queryEventsByType("OTHER");
            if (otherCursor.getCount() > 0) {
                pdfWriter.addSubtitle("");
                pdfWriter.addSubtitle("");
                String[] OTHER_EVENTS_HEADERS = {"Date", "Event Name", "Notes"};
                pdfWriter.createOtherMassEventsTable(OTHER_EVENTS_HEADERS, otherCursor);
            }
            otherCursor.close();
        }

        // The footer and closeDocument must follow every table; openReport then works on the
        // finished document.
        pdfWriter.addWebsiteFooter();
        pdfWriter.closeDocument();
        pdfWriter.openReport(requireActivity());


    }


    /**
     * Turns a period key into a two-element {start, end} array of query bounds. "group_by_all" and
     * any unknown key give {null, null}, and those nulls are passed on to the database calls as
     * the bounds. The fixed periods delegate to CattleUtils.getPeriodRange with one code per key.
     * "group_by_custom" returns the startDate and endDate arguments unchanged, which are null
     * until a range has been picked. The method reads no instance state. period must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    static String[] periodBounds(String period, String startDate, String endDate) {
        // Default: no bounds
        String start = null, end = null;

        switch (period) {
            case "group_by_all":
                // no filter -> open range
                start = end = null;
                break;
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
            case "group_by_7_days":
                return CattleUtils.getPeriodRange(-1);

            // No validation here: the custom bounds are whatever the caller passed, including null
            // for either end.
            case "group_by_custom":
                // Use the stored custom range
                start = startDate;
                end = endDate;
                break;
        }


        return new String[]{start, end};
    }


    /**
     * Report query for one type, using the same period bounds and search text as the list fields.
     * A non-blank query goes to fetchByFilterAndType with each single quote doubled, so O'Neil
     * becomes O''Neil. Otherwise getEventsByTypeAndPeriod is called, which takes the bounds before
     * the type. The caller owns and must close the returned cursor.
     */
    private Cursor queryEventsByType(String eventType) {
        String[] bounds = periodBounds(period, startDate, endDate);
        String p1 = bounds[0], p2 = bounds[1];

        if (!CattleUtils.isBlankOrDot(query)) {
            return eventDatabase.fetchByFilterAndType(
                    query.replaceAll("'", "''"),
                    eventType,
                    p1, p2
            );
        } else {
            return eventDatabase.getEventsByTypeAndPeriod(
                    p1, p2, eventType
            );
        }
    }


    /**
     * Its parameters match DialogInterface.OnClickListener so it can serve as the rationale
     * dialog's positive action; dialog and which are ignored.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(requireActivity(),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                PERMISSION_REQUEST_CODE);
    }

    /**
     * Three outcomes. On API 33 (TIRAMISU) and above, or when either storage permission is already
     * granted, the report is generated at once. When the system asks for a rationale for both
     * permissions, a dialog explains the need and its positive button requests them. Otherwise the
     * permissions are requested directly. Both requests go through the activity with
     * PERMISSION_REQUEST_CODE, the code that onRequestPermissionsResult handles.
     */
    private void exportWithPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(requireContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE") == 0 ||
                        ContextCompat.checkSelfPermission(requireContext(),
                                "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            generateReport();


        } else if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                "android.permission.WRITE_EXTERNAL_STORAGE") &&
                ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        "android.permission.READ_EXTERNAL_STORAGE")) {

            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            // Cancelling or dismissing the dialog requests nothing, so no export happens on that
            // path.
            builder.setCancelable(true);
            builder.setTitle(getString(R.string.permission_necessary));
            builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
            builder.setPositiveButton(android.R.string.yes, (dialog, which) -> requestStoragePermissions(dialog, which));
            AlertDialog alert = builder.create();
            alert.show();
            Log.e("", "permission denied, show dialog");

        } else {

            // The third path: no rationale is wanted for both permissions, so the request is made
            // without a dialog.
            ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * The group_by_custom menu choice cleared startDate and endDate, so after a cancel
     * periodBounds yields {null, null} and the list reloads without date bounds.
     */
    @Override
    public void onDateRangeCancel() {
        loadEvents();
    }

    /**
     * The picker's end is treated as exclusive: one day is subtracted before it is stored. For
     * example, a returned end of the 11th is stored as the 10th. Both bounds are kept as ISO text
     * and the list reloads through loadEvents.
     */
    @Override
    public void onDateRangeSelected(Date start, Date end) {
        Calendar calTo = Calendar.getInstance();
        calTo.setTime(end);
        calTo.add(Calendar.DATE, -1);

        startDate = CattleUtils.formatIsoDate(start);
        endDate = CattleUtils.formatIsoDate(calTo.getTime());

        loadEvents();
    }

    /**
     * Called by restartLoader. It reads period, the custom dates and query at that moment. A
     * non-null query selects the filtering constructor, and a null query the unfiltered one.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] bounds = periodBounds(period, this.startDate, this.endDate);
        String p1 = bounds[0], p2 = bounds[1];

        return query != null
                ? new EventsCursorLoader(getActivity(), query, eventType, p1, p2)
                : new EventsCursorLoader(getActivity(), eventType, p1, p2);
    }

    /**
     * Drops the adapter's reference to the old cursor when loader 0 is reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * Runs after onCreateView, so the bound views exist here. The adapter starts with a null
     * cursor until onLoadFinished supplies one. setHasOptionsMenu makes the host call
     * onCreateOptionsMenu for this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new MassEventsRecyclerAdapter(null, this);
        adapter.activity = getActivity();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Registers the text view that EmptyRecyclerView uses as its empty view.
        mRecyclerView.setEmptyView(mEmptyTextView);
        // setHasFixedSize tells RecyclerView that item changes do not resize the list itself; the
        // 20-item view cache keeps more off-screen rows ready before they are rebound.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
    }

    /**
     * Clearing the text with submit set to true fires onQueryTextChange with empty text, which
     * sets query to null and reloads the list. Returning true tells SearchView the close was
     * handled, so its default clear-and-collapse step is skipped.
     */
    @Override
    public boolean onClose() {
        if (!TextUtils.isEmpty(searchView.getQuery())) {
            searchView.setQuery(null, true);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Starts the first load before any view exists; onStart loads again each time the fragment
        // starts.
        loadEvents();
    }

    /**
     * Does not inflate a menu. It wires the existing menu_search item to the searchable
     * configuration of the host activity and to this fragment's listeners. The menu is rebuilt by
     * the host, so the checked category and period are restored from the fields. When the item has
     * no action view, the method returns before restoring the checks or calling super.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        SearchManager searchManager = (SearchManager) WalletApplication.getAppContext()
                .getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        if (searchView ==
                null) {
            return;
        }

        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(requireActivity().getComponentName()));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // initialize menu selection
        restoreMenuSelection(menu);

        // The search hint shows the current period title, and every period menu choice updates it
        // the same way.
        searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater
                .inflate(R.layout.fragment_show_cattle_events, container, false);

        // Assigns the @BindView fields from the inflated layout; mRecyclerView and mEmptyTextView
        // are null before this call.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    /**
     * Calendar.set replaces only year, month (zero-based) and day, so the time of day stays the
     * current time. The picked day is stored in startDate as Date.toString() text, and nothing is
     * reloaded.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, monthOfYear, dayOfMonth);
        startDate = cal.getTime().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null if onActivityCreated never ran.
        if (adapter != null) {
            adapter.swapCursor(null);
        }
    }

    /**
     * Type items set eventType and reload. Period items set period, clear the custom dates, update
     * the search hint and reload. group_by_custom instead opens the range picker, and the reload
     * then comes from onDateRangeSelected or onDateRangeCancel. Every id, including unknown ones,
     * returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.print_pdf:
                printPdf();
                return true;

            case R.id.all_mass:
                item.setChecked(true);
                // The empty string matches the default branch in restoreMenuSelection and the
                // blank check in generateReport, so every type is shown and reported.
                eventType = ""; //"ALL EVENTS"
                loadEvents();
                return true;
            case R.id.treated_mass:
                item.setChecked(true);
                eventType = "TREATMENT";
                loadEvents();
                return true;
            case R.id.vaccinated_mass:
                item.setChecked(true);
                eventType = "VACCINATION";
                loadEvents();
                return true;

            case R.id.deworming_mass:
                item.setChecked(true);
                eventType = "DEWORMING";
                loadEvents();
                return true;

            case R.id.hoof_trimming_mass:
                item.setChecked(true);
                eventType = "HOOF_TRIMMING";
                loadEvents();
                return true;

            case R.id.herd_spraying_mass:
                item.setChecked(true);
                eventType = "HERD_SPRAYING";
                loadEvents();
                return true;


            case R.id.tagging_mass:
                item.setChecked(true);
                eventType = "TAGGING";
                loadEvents();
                return true;

            case R.id.other_mass:
                item.setChecked(true);
                eventType = "OTHER";
                loadEvents();
                return true;


            case R.id.group_by_all:
                item.setChecked(true);
                period = "group_by_all";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            // Only period is set here; the list is left unreloaded until the range dialog answers
            // through onDateRangeSelected or onDateRangeCancel.
            case R.id.group_by_custom:
                item.setChecked(true);
                period = "group_by_custom";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));

                // Show dateRange Picker
                long minDate = 1577826000000L;
                // maxDate is tomorrow, so today can be picked as the end even after
                // onDateRangeSelected subtracts a day. minDate is a fixed lower limit in the same
                // millisecond units as maxDate.getTime().
                org.joda.time.LocalDate endCal = new org.joda.time.LocalDate().plusDays(1);
                Date maxDate = endCal.toDate();

                DateRangePickerDialogFragment.newInstance(minDate, maxDate.getTime(), this)
                        .show(getParentFragmentManager(), "range_dialog");
                // break leads to the final return true, the same result as the other cases.
                break;
            case R.id.group_by_current_year:
                item.setChecked(true);
                period = "group_by_current_year";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;
            case R.id.group_by_last_year:
                item.setChecked(true);
                period = "group_by_last_year";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;


            case R.id.group_by_last_3_years:
                item.setChecked(true);
                period = "group_by_last_3_years";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            case R.id.group_by_last_6_years:
                item.setChecked(true);
                period = "group_by_last_6_years";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;


            case R.id.group_by_7_days:
                item.setChecked(true);
                period = "group_by_7_days";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            case R.id.group_by_month:
                item.setChecked(true);
                period = "group_by_month";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            case R.id.group_by_last_month:
                item.setChecked(true);
                period = "group_by_last_month";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            case R.id.group_by_3_months:
                item.setChecked(true);
                period = "group_by_3_months";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;

            case R.id.group_by_6_months:
                item.setChecked(true);
                period = "group_by_6_months";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;


            case R.id.group_by_12_months:
                item.setChecked(true);
                period = "group_by_12_months";
                startDate = null;
                endDate = null;

                searchView.setQueryHint(CattleUtils.getGroupByTitle(this.period));
                loadEvents();
                return true;
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Called when the action bar search text has changed. Update
        // the search filter, and restart the loader to do a new query
        // with this filter.
        String newFilter = !TextUtils.isEmpty(query) ? query : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.
        if (this.query == null && newFilter == null) {
            return true;
        }
        if (this.query != null && this.query.equals(newFilter)) {
            return true;
        }
        // Reached only when the filter really changed, for example from null to "cow" or from
        // "cow" to null. Restarting loader 0 then rebuilds the query from the new value.
        this.query = newFilter;

        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Don't care about this.
        return true;
    }

    /**
     * The report runs only when the result arrays are non-empty and every entry is
     * PERMISSION_GRANTED. Any denial, or empty arrays such as those from an interrupted request,
     * finishes the host activity. Other request codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean allGranted = true;
            if ((permissions.length > 0) && (grantResults.length > 0)) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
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
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reruns the query with the current filters each time the fragment starts.
        loadEvents();
    }

    /**
     * Builds the period line of the report title: the title_data format filled with the period's
     * name, followed by "(start - end)" for every key except group_by_all. The dates come from
     * periodBounds formatted with formatDateLong, and a null bound becomes empty text, so a custom
     * period with no range gives "( - )". The parameters feed only the bounds; the period key is
     * read from the field. An unknown key returns "".
     */
    public String describePeriod(String startDate, String endDate) {
        Context ctx = requireContext();
        String[] bounds = periodBounds(period, startDate, endDate);
        String p1 = bounds[0], p2 = bounds[1];
        System.out.println("p1: " + p1 + ", p2: " + p2);
        // default null-safe formatting

        String f1 = (p1 == null) ? "" : CattleUtils.formatDateLong(p1);
        String f2 = (p2 == null) ? "" : CattleUtils.formatDateLong(p2);

        switch (period) {
            case "group_by_all":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_all));

            case "group_by_custom":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_custom_date_range)) +
                        "\n(" + f1 + " - " + f2 + ")";
            // Some cases put a space before the line break and others do not; the text passes into
            // the report title exactly as built here.
            case "group_by_7_days":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_7_days)) +
                        " \n(" + f1 + " - " + f2 + ")";


            case "group_by_month":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_current_month)) +
                        " \n(" + f1 + " - " + f2 + ")";
            case "group_by_last_month":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_last_month)) +
                        " \n(" + f1 + " - " + f2 + ")";
            case "group_by_3_months":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_3_months)) +
                        " \n(" + f1 + " - " + f2 + ")";
            case "group_by_6_months":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_6_months)) +
                        "\n(" + f1 + " - " + f2 + ")";

            case "group_by_12_months":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_12_months)) +
                        "\n(" + f1 + " - " + f2 + ")";
            case "group_by_current_year":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_current_year)) +
                        "\n(" + f1 + " - " + f2 + ")";
            case "group_by_last_year":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_last_year)) +
                        "\n(" + f1 + " - " + f2 + ")";

            case "group_by_last_3_years":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_last_3_years)) +
                        "\n(" + f1 + " - " + f2 + ")";
            case "group_by_last_6_years":
                return String.format(ctx.getString(R.string.title_data),
                        ctx.getString(R.string.period_last_6_years)) +
                        "\n(" + f1 + " - " + f2 + ")";
        }

        return "";
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the new cursor; notifyDataSetChanged then rebinds every visible row.
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checks run in a fixed order: the premium dialog when ads should show, then the app role
     * permission PERMISSION_EXPORT_REPORTS, then storage access. Only after all three does
     * generateReport run, either directly or after a permission request.
     */
    public void printPdf() {

        if (WalletApplication.shouldShowAds()) {
            WalletApplication.showPremiumFeatureDialog(requireContext());
            return;
        }
        if (WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)) {

            if (storagePermissionsDenied()) {
                exportWithPermission();
            } else {
                generateReport();
            }
        } else {

            // The warning joins the not_allowed text, the permission name and the ask_farm_owner
            // text with no separators added.
            CattleUtils.showWarnToast(
                    getString(R.string.not_allowed) + WalletApplication.PERMISSION_EXPORT_REPORTS + getString(R.string.ask_farm_owner));
        }

    }


    /**
     * Restarting with the same id 0 replaces any load in progress and calls onCreateLoader again,
     * which reads the current filters. Every filter change comes through here or through
     * onQueryTextChange.
     */
    public void loadEvents() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * Maps the current eventType and period back to their menu items. Unknown values, including
     * "", check the "all" items. Every id must exist in the menu, because findItem's result is
     * used without a null check.
     */
    void restoreMenuSelection(Menu menu) {
        // Track current category and period
        int categoryItemId;
        switch (eventType) {
            case "VACCINATION":
                categoryItemId = R.id.vaccinated_mass;
                break;
            case "TREATMENT":
                categoryItemId = R.id.treated_mass;
                break;
            case "DEWORMING":
                categoryItemId = R.id.deworming_mass;
                break;
            case "HOOF_TRIMMING":
                categoryItemId = R.id.hoof_trimming_mass;
                break;
            case "HERD_SPRAYING":
                categoryItemId = R.id.herd_spraying_mass;
                break;
            case "TAGGING":
                categoryItemId = R.id.tagging_mass;
                break;
            case "OTHER":
                categoryItemId = R.id.other_mass;
                break;
            default:
                categoryItemId = R.id.all_mass;
                break;
        }
        menu.findItem(categoryItemId).setChecked(true);

        int periodItemId;
        switch (period) {
            case "group_by_month":
                periodItemId = R.id.group_by_month;
                break;
            case "group_by_last_month":
                periodItemId = R.id.group_by_last_month;
                break;
            case "group_by_3_months":
                periodItemId = R.id.group_by_3_months;
                break;
            case "group_by_6_months":
                periodItemId = R.id.group_by_6_months;
                break;
            case "group_by_12_months":
                periodItemId = R.id.group_by_12_months;
                break;
            case "group_by_current_year":
                periodItemId = R.id.group_by_current_year;
                break;
            case "group_by_last_year":
                periodItemId = R.id.group_by_last_year;
                break;
            case "group_by_7_days":
                periodItemId = R.id.group_by_7_days;
                break;
            case "group_by_custom":
                periodItemId = R.id.group_by_custom;
                break;
            case "group_by_last_3_years":
                periodItemId = R.id.group_by_last_3_years;
                break;
            case "group_by_last_6_years":
                periodItemId = R.id.group_by_last_6_years;
                break;
            default:
                periodItemId = R.id.group_by_all;
                break;
        }
        menu.findItem(periodItemId).setChecked(true);
    }

    /**
     * Loads one cursor in the background from filter values fixed at construction, so a filter
     * change needs a new loader, which restartLoader supplies. As a static nested class it holds
     * no reference to the fragment.
     */
    private static final class EventsCursorLoader extends DatabaseCursorLoader {
        /**
         * query stays null when the four-argument constructor is used, which selects the
         * unfiltered fetch in loadInBackground.
         */
        String eventType;

        private String query;
        private String startDate;
        private String endDate;

        public EventsCursorLoader(Context context, String eventType, String startDate, String endDate) {
            super(context);
            this.eventType = eventType;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        public EventsCursorLoader(Context context, String query, String eventType, String startDate, String endDate) {
            super(context);
            this.eventType = eventType;
            this.query = query;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        /**
         * Runs on a background thread. A non-null query uses fetchByFilterAndType with single
         * quotes doubled, and otherwise fetchAllRecordsByTypeAndPeriod is called. Null bounds pass
         * through as they are.
         */
        @Override
        public Cursor loadInBackground() {
            Cursor c;

            // Sets the inherited mDatabaseAdapter on every load, before the casts below rely on it
            // being a MassEventAdapter.
            mDatabaseAdapter = MassEventAdapter.getInstance();
            if (this.query != null) {
                c = ((MassEventAdapter) this.mDatabaseAdapter).fetchByFilterAndType(query.replaceAll("'", "''"),
                        this.eventType, this.startDate, this.endDate);
            } else {
                c = ((MassEventAdapter) this.mDatabaseAdapter).fetchAllRecordsByTypeAndPeriod(
                        this.eventType, this.startDate, this.endDate);
            }


            // Only a non-null cursor is registered with registerContentObserver; a null result is
            // returned as it is.
            if (c != null) {
                registerContentObserver(c);
            }
            return c;
        }
    }
}
