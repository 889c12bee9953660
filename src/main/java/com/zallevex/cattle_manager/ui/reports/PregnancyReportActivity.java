/*
 * Shows a table of pregnant cows with their expected delivery date and time remaining, for all
 * cows or one cow picked in the toolbar spinner, and exports the same rows to a PDF. Picking a
 * spinner entry stores its key in selectedCattleUid and calls refreshReport, which fetches the
 * pregnant cattle and passes the cursor to populateTable. buildPregnancyRows turns a cursor into
 * sorted, label-keyed row maps, and both the screen table and generatePdfReport use it. The print
 * menu item goes through printPdf, which checks the app's export permission, then storage
 * permission, and only then builds the PDF; a storage permission request is finished in
 * onRequestPermissionsResult.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.cattle.ShowCattleActivity;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

import app.report.PregnancyReport;
import app.util.CattleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PregnancyReportActivity extends PasscodeActivity
{

    @BindView(R.id.toolbar_spinner)
    CustomSearchableSpinner cattleSpinner;
    @BindView(R.id.table_records)
    TableLayout tableRecordsContainer;

    //fields
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    EventAdapter eventAdapter = EventAdapter.getInstance();
    /**
     * "default" is the key of the spinner's all-cattle entry; while it is selected, the PDF leaves
     * the cow caption empty.
     */
    String selectedCattleUid = "default";
    /**
     * Filled by CattleUtils.fillAnimalSpinnerByMode; onCreate reads the entry under key "default"
     * to find its spinner position, and getSelectedKey maps the current selection back to a key
     * that is stored in selectedCattleUid.
     */
    LinkedHashMap<String, String> cattleUidsByLabel = new LinkedHashMap<>();
    List<String> cattleLabels = new ArrayList<>();

    /**
     * True when at least one of write or read external storage is granted, and false only when
     * both are denied; for example, write denied and read granted gives !(true && false), which is
     * true.
     */
    private boolean hasStoragePermissions() {
        return !(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Replaced by a new instance on every generatePdfReport call.
     */
    private PregnancyReport pdfReport;

    /**
     * Builds the PDF from preference values and from a fresh query for the current selection, then
     * opens it; it runs only after printPdf or the permission flow has decided that storage access
     * is available.
     */
    private void generatePdfReport(){

        Log.d("PregnancyReport", "Generating report ....");

        // Farm name and location come from the default shared preferences, and the fallback text
        // tells the user where to set them when they are missing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String farmName = prefs.getString(getString(R.string.exported_farm_name), "Set farm name under app settings!");
        String farmLocation = prefs.getString(getString(R.string.exported_farm_location), "Set farm location under app settings!");
        String cattleDetails = "";
        // A specific cow adds a caption made of its tag number followed by its name in brackets,
        // for example 12 (Bella); the all-cattle entry leaves the caption empty.
        if(!"default".equals(selectedCattleUid)){
            Cursor cattleCursor = cattleAdapter.getCattle(selectedCattleUid);
            if(cattleCursor != null){
                cattleDetails = cattleCursor.getString(cattleCursor.getColumnIndexOrThrow("tag_no")) +" ("+cattleCursor.getString(cattleCursor.getColumnIndexOrThrow("name"))+")";
            }
            CattleUtils.closeCursor(cattleCursor);
        }

        // All content calls sit between createDocument and closeDocument, and the report is opened
        // only after it has been closed.
        pdfReport = new PregnancyReport(getApplicationContext());
        pdfReport.createDocument();
        pdfReport.addLogo();
        pdfReport.setMetadata("Pregnancy Report","Pregnancy Report", "My Cattle Manager");
        pdfReport.addTitle(farmName + "\n" +farmLocation, "Pregnancy Report\n Cow: "+cattleDetails, CattleUtils.getCurrentDateTime());
        // Queries again rather than reusing the table's rows; buildPregnancyRows closes this
        // cursor itself.
        pdfReport.addPregnancyTable(new String[]{"Tag No", "Name", "Delivery Date", "Time Remaining","Semen Used"}, buildPregnancyRows(cattleAdapter.getPregnant(selectedCattleUid)));

        pdfReport.addWatermark();
        pdfReport.closeDocument();
        pdfReport.openReport(this);

    }//end generate pdf

    /**
     * Ties the requests made here to the branch in onRequestPermissionsResult that handles them.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Orders rows by the text stored under the delivery-date label, which buildPregnancyRows
     * always fills.
     */
    private int compareByDeliveryDate(Map<String, String> a, Map<String, String> b) {
        String strA = a.get(getString(R.string.label_delivery_date));
        String strB = b.get(getString(R.string.label_delivery_date));

        // A missing value is treated as "-", and "-" (character code 45) sorts before any text
        // that starts with a digit (codes 48 to 57), so undated rows come first.
        if (strA == null) strA = "-"; // Handle missing values
        if (strB == null) strB = "-"; // Handle missing values

        // This is plain string order, not parsed date order.
        return strA.compareTo(strB);
    }


    /**
     * Row click handler; it opens the cow's detail screen using the uid that buildPregnancyRows
     * stores under the literal key "uid".
     */
    private void openCattleDetails(Map<String, String> cattle, View v) {
        Intent intent = new Intent(this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String cattleUid = cattle.get("uid");
        intent.putExtra("cattleUid", cattleUid);
        startActivity(intent);
    }

    /**
     * Has the dialog-button callback shape so the rationale dialog's positive button can call it;
     * it asks for both storage permissions under PERMISSION_REQUEST_CODE.
     */
    private void requestStoragePermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }


    /**
     * Rebuilds the on-screen table from the pregnant-cattle cursor: a styled header row first,
     * then one clickable row per cow in buildPregnancyRows order.
     */
    private void populateTable(TableLayout tableLayout, Cursor cursor) {

        // Clearing first keeps repeated refreshes from stacking rows.
        tableLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        // Inflate header row
        View headerRow = inflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);
        // The header reuses the data-row layout, so the inseminated_date view holds the delivery
        // column and the return_date view holds the remaining-time column.
        TextView headerTagNo = headerRow.findViewById(R.id.tag_no);
        TextView headerDeliveryDate = headerRow.findViewById(R.id.inseminated_date);
        TextView headerRemaining = headerRow.findViewById(R.id.return_date);

        headerDeliveryDate.setTextColor(getResources().getColor(R.color.theme_primary));
        headerTagNo.setTextColor(getResources().getColor(R.color.theme_primary));
        headerRemaining.setTextColor(getResources().getColor(R.color.theme_accent));
        headerTagNo.setText("Tag No.");
        headerDeliveryDate.setText("Delivery");
        headerRemaining.setText("Remaining");
        tableLayout.addView(headerRow);
        headerRemaining.setTypeface(Typeface.DEFAULT_BOLD);
        headerDeliveryDate.setTypeface(Typeface.DEFAULT_BOLD);

        // buildPregnancyRows closes the cursor, so it must not be read after this call.
        List<Map<String, String>> pregnancyRows = buildPregnancyRows(cursor);

        for (Map<String, String> cow : pregnancyRows) {

            String deliveryDate = cow.get(getString(R.string.label_delivery_date));
            // The remaining days are stored as text; for example "-1" parses to -1 and is shown as
            // "-", while "45" is passed to formatAgeFromDays.
            int returnDate = Integer.parseInt(cow.get(getString(R.string.label_return_date)));
            String returnDateText = "-";
            // Zero or negative values (none found, due today or overdue) show "-".
            if(returnDate > 0){
                returnDateText = "" + CattleUtils.formatAgeFromDays(returnDate);
            }

            View row = inflater.inflate(R.layout.row_pregnancy_sheet, tableLayout, false);

            ((TextView) row.findViewById(R.id.tag_no)).setText(cow.get(getString(R.string.label_tag_no)));
            ((TextView) row.findViewById(R.id.inseminated_date)).setText("-".equals(deliveryDate) || CattleUtils.isBlankOrDot(deliveryDate)? deliveryDate : CattleUtils.formatDateLong(deliveryDate));
            ((TextView) row.findViewById(R.id.return_date)).setText(returnDateText+"");

            ((TextView) row.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) row.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) row.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            // The click listener captures this row's map, so each row opens its own cow.
            TableRow tr = row.findViewById(R.id.row);
            tr.setOnClickListener(view -> openCattleDetails(cow, view));
            tableLayout.addView(row);
        }
    }

    /**
     * Prints at once when storage access counts as available; otherwise it asks for permission,
     * and the print then resumes from onRequestPermissionsResult.
     */
    private void checkPermissionsThenPrint() {

        // On API 33 (TIRAMISU) and later the storage check is skipped entirely; before that,
        // either permission being granted is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            generatePdfReport();

        } else {
            // A rationale dialog appears only when the system asks for one on both permissions; in
            // every other case the request is made directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //If the user has denied the permission previously your code will come to this block
                //Explain here why you need this permission
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.permission_necessary));
                builder.setMessage(R.string.storage_permission_is_encessary_to_wrote_event);
                // The dialog's positive button makes the same request as the direct path.
                builder.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    requestStoragePermissions(dialog, which);
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                Log.e("", "permission denied, show dialog");
            } else {
                // shouldShowRequestPermissionRationale returns false on a first request and after
                // a permanent denial, so both of those cases reach this direct request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * Binds the views, sets up the toolbar, fills the spinner, and loads the all-cattle table.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregnancy_report);
        ButterKnife.bind(this);

        androidx.appcompat.widget.Toolbar tb = findViewById(R.id.toolbar);
        tb.setTitle(getString(R.string.empty));
        setSupportActionBar(tb);

        ActionBar ab = getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back);

        // Lists non-archived female cattle in a pregnant or lactating-pregnant stage, together
        // with the row whose uid is 'default' that serves as the all-cattle entry.
        Cursor cattle = cattleAdapter.fetchAllRecords("status<> 'archived' AND gender = 'FEMALE' and second_stage in ('lactating_pregnant','pregnant') or uid = 'default'");

        CattleUtils.fillAnimalSpinnerByMode(cattleUidsByLabel, cattleLabels, cattleSpinner, cattle, getString(R.string.search_for_record), PregnancyReportActivity.this, true);

        // Each selection stores its key and reloads the table.
        cattleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The child view can be null before the spinner has laid out, and in that case the
                // selection is ignored.
                TextView spinnerView = (TextView) adapterView.getChildAt(0);
                if(spinnerView != null){
                    spinnerView.setTextColor(Color.WHITE);
                    selectedCattleUid = CattleUtils.getSelectedKey(cattleUidsByLabel, cattleSpinner);

                    refreshReport();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Selects the all-cattle entry; the explicit refresh fills the table at once, even if the
        // listener does not fire for this selection.
        int index = CattleUtils.findSpinnerPosition(cattleSpinner, cattleUidsByLabel.get("default"));
        cattleSpinner.setSelection(index);//select all by default
        refreshReport();
    }

    /**
     * Handles the storage request from this screen: the PDF is generated only if every requested
     * permission was granted, and otherwise the screen closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Empty arrays mean the request was interrupted, and this is handled the same way as a
            // denial.
            if (permissions.length > 0 && grantResults.length > 0) {
                boolean granted = true;
                // A single denied permission is enough to stop the print.
                for (int i = 0, len = grantResults.length; i < len; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                if (granted) {
                    generatePdfReport();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        } else {
            // Request codes that are not this screen's own are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns each pregnant-cow row into a map keyed by string-resource labels plus the literal key
     * "uid", then sorts the maps by delivery date and closes the input cursor; both the screen
     * table and the PDF use this output.
     */
    List<Map<String, String>> buildPregnancyRows(Cursor pregnantCursor) {
        List<Map<String, String>> rows = new ArrayList<>();
        while (pregnantCursor.moveToNext()) {
            Map<String, String> row = new HashMap<>();
            String tagNo = pregnantCursor.getString(pregnantCursor.getColumnIndexOrThrow("tag_no"));
            String name = pregnantCursor.getString(pregnantCursor.getColumnIndexOrThrow("name"));
            String cattleUid = pregnantCursor.getString(pregnantCursor.getColumnIndexOrThrow("uid"));

            // Defaults for a cow with no usable record: remaining days -1 and delivery date "-".
            long remainingDays = -1;
            String deliveryDate = "-";

            String sire = "-";

            // The latest pregnancy record takes priority and supplies the delivery date and sire
            // directly.
            Cursor lastPregnancy = eventAdapter.getLatestPregnancyRecord(cattleUid);
            if (lastPregnancy != null) {
                deliveryDate = lastPregnancy.getString(lastPregnancy.getColumnIndexOrThrow("delivery_date"));
                sire = lastPregnancy.getString(lastPregnancy.getColumnIndexOrThrow("father_tag"));
                // A blank or dot delivery date keeps remaining days at -1.
                if (!CattleUtils.isBlankOrDot(deliveryDate))
                    remainingDays = CattleUtils.daysUntilWithOffset(deliveryDate, false);
            } else {
                // With no pregnancy record, the latest service record is used instead: its date
                // and semen, with the delivery date derived from the service date.
                Cursor lastService = eventAdapter.getLatestServiceRecord(cattleUid);
                if (lastService != null) {
                    String date = lastService.getString(lastService.getColumnIndexOrThrow("date"));
                    sire = lastService.getString(lastService.getColumnIndexOrThrow("semen"));
                    if (!CattleUtils.isBlankOrDot(date)) {
                        remainingDays = CattleUtils.daysUntilWithOffset(date, true);
                        // A derived delivery date is stored only when days remain; otherwise it
                        // stays "-".
                        if (remainingDays > 0)
                            deliveryDate = CattleUtils.addConfiguredDays(date);
                    }
                }
                CattleUtils.closeCursor(lastService);
            }
            CattleUtils.closeCursor(lastPregnancy);

            row.put("uid", cattleUid);
            // Concatenating with "" stores a null column value as the text null instead of a null
            // map entry.
            row.put(getString(R.string.label_tag_no), tagNo+"");
            row.put(getString(R.string.label_name), name+"");
            row.put(getString(R.string.label_father), sire+"");
            row.put(getString(R.string.label_delivery_date), deliveryDate);
            row.put(getString(R.string.label_return_date), remainingDays+"");
            rows.add(row);
        }
        // Closes the caller's cursor, so callers hand over ownership of it.
        CattleUtils.closeCursor(pregnantCursor);

        // Collections.sort is stable, so cows with equal delivery text keep their query order.
        Collections.sort(rows, (a, b) -> compareByDeliveryDate(a, b));
        return rows;
    }


    /**
     * Adds the print menu to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.print_only, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/home closes the screen with a cancelled result.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);

            case R.id.print_pdf:
                printPdf();
                return true;

            // This item's click is consumed without any further action.
            case R.id.menu_group_reports_by:

                return true;

            default:
                break;
        }
        // Any other item is left unhandled.
        return false;
    }

    /**
     * Runs the app's export permission check first, then the storage check;
     * checkPermissionsThenPrint takes over when storage access is not yet available.
     */
    public void printPdf(){
        if(WalletApplication.hasPermission(WalletApplication.PERMISSION_EXPORT_REPORTS)){
            if(hasStoragePermissions()){
                generatePdfReport();
            }else{
                checkPermissionsThenPrint();
            }

        }else{
            // The toast names the missing app permission between the two message strings.
            CattleUtils.showToast(getString(R.string.not_allowed)+WalletApplication.PERMISSION_EXPORT_REPORTS +getString(R.string.ask_farm_owner));
        }
    }


    /**
     * Fetches pregnant cattle for the current selection; populateTable closes the cursor through
     * buildPregnancyRows.
     */
    void loadPregnancyTable(){
        Cursor cursor = cattleAdapter.getPregnant(selectedCattleUid);
        populateTable(tableRecordsContainer, cursor);
    }

    /**
     * Called on spinner selection and at startup; it only reloads the on-screen table.
     */
    void refreshReport(){
        loadPregnancyTable();
    }

}
