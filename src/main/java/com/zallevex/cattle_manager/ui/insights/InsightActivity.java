/*
 * Builds a read-only herd summary screen of four tables: pregnant cows with expected delivery,
 * cows inseminated in the last week with their return date, calves due for weaning, and per-cow
 * breeding and abortion counts. onCreate binds the table fields through ButterKnife and then calls
 * reloadInsights, which runs loadAllTables. loadAllTables queries CattleAdapter for each table and
 * passes the cursor to a populate method. Each populate method clears its table and shows either a
 * single message row or a header plus one row per record, and each row's click opens
 * ShowCattleActivity with the cattle uid. The heat, weaning and breeding tables are filled only
 * while WalletApplication.isSubscriptionWebActive() is true.
 */
package com.zallevex.cattle_manager.ui.insights;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.cattle.ShowCattleActivity;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import enums.EventType;
import app.util.CattleUtils;

public class InsightActivity extends PasscodeActivity {

    /**
     * Filled by InsightActivity_ViewBinding when ButterKnife.bind runs in onCreate, so these
     * fields are unset until then.
     */
    @BindView(R.id.table_records)
    TableLayout tableRecordsContainer;

    @BindView(R.id.table_records_heat)
    TableLayout tableRecordsHeatContainer;

    @BindView(R.id.table_records_weaning)
    TableLayout tableRecordsWeaningContainer;

    @BindView(R.id.table_records_breeding)
    TableLayout tableRecordsBreedingContainer;

    /**
     * Singletons shared by every populate method and by buildPregnancyRecords.
     */
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    EventAdapter eventAdapter = EventAdapter.getInstance();

    /**
     * Compares the two delivery dates as plain strings, with a missing date treated as "-".
     * Because '-' sorts before any digit, rows without a date come ahead of dates that start with
     * a digit. String order matches calendar order only for year-first date text.
     */
    private int compareDeliveryDates(Map<String, String> map1, Map<String, String> map2) {
        String date1 = map1.get(getString(R.string.label_delivery_date));
        String date2 = map2.get(getString(R.string.label_delivery_date));

        if (date1 == null) date1 = "-";
        if (date2 == null) date2 = "-";

        return date1.compareTo(date2);
    }

    /**
     * Starts ShowCattleActivity with the uid in the "cattleUid" extra; the heat and weaning
     * openers below do the same with their own uid.
     */
    private void openBreedingCattle(String cattleId, View view) {
        Intent intent = new Intent(InsightActivity.this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleId);
        startActivity(intent);
    }

    /**
     * Reads the uid from the row map's "uid" key, which buildPregnancyRecords stores in every map
     * it keeps.
     */
    private void openPregnancyCattle(Map<String, String> map, View view) {
        Intent intent = new Intent(InsightActivity.this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", map.get("uid"));
        startActivity(intent);
    }

    private void openHeatCattle(String cattleId, View view) {
        Intent intent = new Intent(InsightActivity.this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleId);
        startActivity(intent);
    }

    private void openWeaningCattle(String cattleId, View view) {
        Intent intent = new Intent(InsightActivity.this, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleId);
        startActivity(intent);
    }

    /**
     * Unlike the other tables, this one opens its own cursor of active female cows and heifers in
     * a lactating or non-lactating stage. period[0] and period[1] bound the event counts.
     */
    private void populateBreedingTable(TableLayout table, String[] period) {
        table.removeAllViews();
        Cursor cs = cattleAdapter.fetchAllRecords("status = 'active' and stage in ('cow', 'heifer') and second_stage in ('lactating', 'non_lactating') and gender ='FEMALE'");

        // With no candidates, the table shows only the not-enough-data row and the cursor is
        // closed before returning.
        if (cs.getCount() == 0) {
            showEmptyMessage(table, getResources().getString(R.string.not_enough_data));
            CattleUtils.closeCursor(cs);
            return;
        } else {
            // showEmptyMessage wipes the table, so it must run before the header is added. Here it
            // leaves the pregnant-exclusion note as the first row, above the header.
            showEmptyMessage(table, getResources().getString(R.string.list_excludes_pregnant));
        }

        LayoutInflater inflater = getLayoutInflater();
        View headerRow = inflater.inflate(R.layout.row_breeding_sheet, table, false);
        ((TextView) headerRow.findViewById(R.id.tag)).setText("Tag No.");

        TextView inseminationView = headerRow.findViewById(R.id.insemination);
        TextView abortionView = headerRow.findViewById(R.id.abortion);
        TextView remarkView = headerRow.findViewById(R.id.remark);

        remarkView.setTextColor(getResources().getColor(R.color.theme_primary));
        inseminationView.setTextColor(getResources().getColor(R.color.theme_primary));
        abortionView.setTextColor(getResources().getColor(R.color.theme_accent));

        inseminationView.setText("#. Breeding");
        abortionView.setText("#. Abortions");
        remarkView.setText("Remark");

        remarkView.setTypeface(Typeface.DEFAULT_BOLD);
        inseminationView.setTypeface(Typeface.DEFAULT_BOLD);
        abortionView.setTypeface(Typeface.DEFAULT_BOLD);

        table.addView(headerRow);

        while (cs.moveToNext()) {
            String cattleId = cs.getString(cs.getColumnIndexOrThrow("uid"));
            // The latest calving date decides eligibility; cows are listed only when daysSince for
            // it is at least 60.
            String latestBirthdate = eventAdapter.getLatestBirthDate(cattleId);
            // Only cows that calved at least 60 days ago are listed
            if (CattleUtils.daysSince(latestBirthdate) >= 60) {
                String tag = "";
                // The tag is read from a second lookup. If that returns null, the row shows an
                // empty tag.
                Cursor c = cattleAdapter.getCattle(cattleId);
                if (c != null) {
                    tag = c.getString(c.getColumnIndexOrThrow("tag_no"));
                }
                CattleUtils.closeCursor(c);

                // Both counts are limited to the same period, so the fertility advice compares
                // insemination and abortion counts for the same window.
                int inseminated = eventAdapter.getAllByCattleCount(cattleId, EventType.INSEMINATED.name(), period[0], period[1]);
                int abortions = eventAdapter.getAllByCattleCount(cattleId, EventType.ABORTED_PREGNANCY.name(), period[0], period[1]);

                View row = inflater.inflate(R.layout.row_breeding_sheet, table, false);

                ((TextView) row.findViewById(R.id.tag)).setText(tag);
                ((TextView) row.findViewById(R.id.insemination)).setText(inseminated + "");
                ((TextView) row.findViewById(R.id.abortion)).setText(abortions + "");
                ((TextView) row.findViewById(R.id.remark)).setText(CattleUtils.getFertilityAdvice(inseminated, abortions));

                ((TableRow) row.findViewById(R.id.row)).setOnClickListener(view -> openBreedingCattle(cattleId, view));

                // Rows are added only for cows passing the 60-day check. If none pass, the table
                // holds just the note and the header.
                table.addView(row);
            }
        }

        CattleUtils.closeCursor(cs);
    }

    /**
     * Leaves exactly one row in the table, with the message in its remark view. Anything added
     * earlier is removed, so a caller must build its header after this call.
     */
    private void showEmptyMessage(TableLayout table, String message) {
        table.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        View row = inflater.inflate(R.layout.row_empty_sheet, table, false);
        ((TextView) row.findViewById(R.id.remark)).setText(message);
        table.addView(row);
    }

    /**
     * The cursor is consumed and closed by buildPregnancyRecords, or here when it is empty.
     */
    private void populatePregnancyTable(TableLayout table, Cursor cs) {
        table.removeAllViews();

        if (cs.getCount() == 0) {
            showEmptyMessage(table, getResources().getString(R.string.not_enough_data));
            CattleUtils.closeCursor(cs);
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        View headerRow = inflater.inflate(R.layout.row_pregnancy_sheet, table, false);

        // The header reuses the data row layout. The views with ids inseminated_date and
        // return_date hold the delivery and remaining columns.
        TextView tagNoView = headerRow.findViewById(R.id.tag_no);
        TextView deliveryView = headerRow.findViewById(R.id.inseminated_date);
        TextView remainingView = headerRow.findViewById(R.id.return_date);

        deliveryView.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNoView.setTextColor(getResources().getColor(R.color.theme_primary));
        remainingView.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNoView.setText("Tag No.");
        deliveryView.setText("Delivery");
        remainingView.setText("Remaining");

        table.addView(headerRow);

        remainingView.setTypeface(Typeface.DEFAULT_BOLD);
        deliveryView.setTypeface(Typeface.DEFAULT_BOLD);

        // buildPregnancyRecords reads and closes the cursor, keeps only some cattle, and returns
        // the maps sorted by delivery date.
        List<Map<String, String>> rows = buildPregnancyRecords(cs);

        for (Map<String, String> map : rows) {
            String deliveryDate = map.get(getString(R.string.label_delivery_date));
            // The remaining days are stored as text in the map and parsed back here.
            // buildPregnancyRecords always stores a number, using -1 when no date could be worked
            // out.
            int daysToReturn = Integer.parseInt(map.get(getString(R.string.label_return_date)));
            // Only a positive count is formatted. For example, -1 or 0 shows "-".
            String daysToReturnStr = daysToReturn > 0 ? "" + CattleUtils.formatAgeFromDays(daysToReturn) : "-";

            // A delivery date of "-", blank or dot is shown as it is; any other value is formatted
            // as a long date.
            View row = inflater.inflate(R.layout.row_pregnancy_sheet, table, false);
            ((TextView) row.findViewById(R.id.tag_no)).setText(map.get(getString(R.string.label_tag_no)));
            ((TextView) row.findViewById(R.id.inseminated_date)).setText(("-".equals(deliveryDate) || CattleUtils.isBlankOrDot(deliveryDate)) ? deliveryDate : CattleUtils.formatDateLong(deliveryDate));
            ((TextView) row.findViewById(R.id.return_date)).setText(daysToReturnStr);

            ((TextView) row.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) row.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));

            ((TextView) row.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            ((TableRow) row.findViewById(R.id.row)).setOnClickListener(view -> openPregnancyCattle(map, view));

            table.addView(row);
        }
    }

    /**
     * Receives the cursor of cattle inseminated in the last week from loadAllTables. Each row
     * needs the tag_no, date, return_date and uid columns.
     */
    private void populateHeatTable(TableLayout table, Cursor cs) {
        table.removeAllViews();

        if (cs.getCount() == 0) {
            showEmptyMessage(table, getResources().getString(R.string.not_enough_data));
            CattleUtils.closeCursor(cs);
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        View headerRow = inflater.inflate(R.layout.row_insemination_sheet, table, false);

        TextView tagNoView = headerRow.findViewById(R.id.tag_no);
        TextView deliveryView = headerRow.findViewById(R.id.inseminated_date);
        TextView remainingView = headerRow.findViewById(R.id.return_date);

        deliveryView.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNoView.setTextColor(getResources().getColor(R.color.theme_primary));
        remainingView.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNoView.setText("Tag No.");
        deliveryView.setText("Return");
        remainingView.setText("Remaining");

        table.addView(headerRow);

        remainingView.setTypeface(Typeface.DEFAULT_BOLD);
        deliveryView.setTypeface(Typeface.DEFAULT_BOLD);

        while (cs.moveToNext()) {
            String tagNo = cs.getString(cs.getColumnIndexOrThrow("tag_no"));
            String heatDate = cs.getString(cs.getColumnIndexOrThrow("date"));
            String returnDate = cs.getString(cs.getColumnIndexOrThrow("return_date"));
            String cattleId = cs.getString(cs.getColumnIndexOrThrow("uid"));

            // Without a stored return date, derive it from the insemination date
            if (CattleUtils.isBlankOrDot(returnDate)) {
                returnDate = CattleUtils.getNextHeatDate(heatDate);
            }

            // A positive count shows as text, so 5 becomes "5 days". A return date of today or
            // earlier shows "-".
            long daysToReturn = CattleUtils.daysUntil(returnDate);
            String daysToReturnStr = daysToReturn > 0 ? daysToReturn + " days" : "-";

            // The middle column shows the return date, whether stored or derived, not the
            // insemination date.
            View row = inflater.inflate(R.layout.row_insemination_sheet, table, false);
            ((TextView) row.findViewById(R.id.tag_no)).setText(tagNo);
            ((TextView) row.findViewById(R.id.inseminated_date)).setText(CattleUtils.formatDateLong(returnDate));
            ((TextView) row.findViewById(R.id.return_date)).setText(daysToReturnStr);
            ((TextView) row.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) row.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) row.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            ((TableRow) row.findViewById(R.id.row)).setOnClickListener(view -> openHeatCattle(cattleId, view));

            table.addView(row);
        }

        // The cursor is closed here on the non-empty path; the empty path closes it before
        // returning.
        CattleUtils.closeCursor(cs);
    }

    /**
     * Receives calves from loadAllTables and computes each calf's weaning date from its date of
     * birth.
     */
    private void populateWeaningTable(TableLayout table, Cursor cs) {
        table.removeAllViews();

        if (cs.getCount() == 0) {
            showEmptyMessage(table, getResources().getString(R.string.not_enough_data));
            CattleUtils.closeCursor(cs);
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        View headerRow = inflater.inflate(R.layout.row_insemination_sheet, table, false);

        TextView tagNoView = headerRow.findViewById(R.id.tag_no);
        TextView weaningView = headerRow.findViewById(R.id.inseminated_date);
        TextView remainingView = headerRow.findViewById(R.id.return_date);

        weaningView.setTextColor(getResources().getColor(R.color.theme_primary));
        tagNoView.setTextColor(getResources().getColor(R.color.theme_primary));
        remainingView.setTextColor(getResources().getColor(R.color.theme_accent));

        tagNoView.setText("Tag No.");
        weaningView.setText("Weaning Date");
        remainingView.setText("Remaining");

        table.addView(headerRow);

        remainingView.setTypeface(Typeface.DEFAULT_BOLD);
        weaningView.setTypeface(Typeface.DEFAULT_BOLD);

        while (cs.moveToNext()) {
            String tagNo = cs.getString(cs.getColumnIndexOrThrow("tag_no"));
            String dobStr = cs.getString(cs.getColumnIndexOrThrow("dob"));
            String cattleId = cs.getString(cs.getColumnIndexOrThrow("uid"));
            // The weaning date is the birth date shifted by the configured number of months.
            String weaningDate = CattleUtils.addConfiguredMonths(dobStr);

            long daysToWeaning = CattleUtils.daysUntil(weaningDate);
            // Same display rule as the heat table: only a positive day count is shown, otherwise
            // "-".
            String daysToWeaningStr = daysToWeaning > 0 ? daysToWeaning + " days" : "-";

            View row = inflater.inflate(R.layout.row_insemination_sheet, table, false);
            ((TextView) row.findViewById(R.id.tag_no)).setText(tagNo);
            ((TextView) row.findViewById(R.id.inseminated_date)).setText(CattleUtils.formatDateLong(weaningDate));
            ((TextView) row.findViewById(R.id.return_date)).setText(daysToWeaningStr);
            ((TextView) row.findViewById(R.id.inseminated_date)).setTextColor(getResources().getColor(R.color.theme_primary));
            ((TextView) row.findViewById(R.id.return_date)).setTextColor(getResources().getColor(R.color.theme_accent));
            ((TextView) row.findViewById(R.id.return_date)).setTypeface(Typeface.DEFAULT_BOLD);

            ((TableRow) row.findViewById(R.id.row)).setOnClickListener(view -> openWeaningCattle(cattleId, view));

            table.addView(row);
        }

        CattleUtils.closeCursor(cs);
    }

    /**
     * The pregnancy table is always filled. The other three tables each check the subscription
     * flag separately and show the account-required message when it is false.
     */
    void loadAllTables() {
        Cursor cs = cattleAdapter.getPregnant("default");
        populatePregnancyTable(tableRecordsContainer, cs);

        if (WalletApplication.isSubscriptionWebActive()) {
            // The returned array is used as a start and end pair for the inseminations queried for
            // the heat table.
            String[] lastWeek = CattleUtils.getPeriodRange(-7);
            String startDate = lastWeek[0];
            String endDate = lastWeek[1];
            Cursor heatCs = cattleAdapter.getByInseminatedInPeriod(startDate, endDate, "default", true);
            populateHeatTable(tableRecordsHeatContainer, heatCs);
        } else {
            showEmptyMessage(tableRecordsHeatContainer, getResources().getString(R.string.you_need_an_account));

        }


        if (WalletApplication.isSubscriptionWebActive()) {
            // The configured wean age is parsed as an integer and reduced by one before the range
            // is built. For example, "6" gives 5, and non-numeric text makes parseInt throw
            // NumberFormatException. Only the start of the range is passed on.
            String[] wean = CattleUtils.getMonthsAgoRange(Integer.parseInt(WalletApplication.getWeanAge()) - 1);
            String startDate = wean[0];
            Cursor weaningCs = cattleAdapter.getCalvesToWean(startDate);
            populateWeaningTable(tableRecordsWeaningContainer, weaningCs);
        } else {
            showEmptyMessage(tableRecordsWeaningContainer, getResources().getString(R.string.you_need_an_account));

        }

        if (WalletApplication.isSubscriptionWebActive()) {
            // The range is passed whole as the period for the breeding table's event counts.
            String[] lastYear = CattleUtils.getPeriodRange(12);
            populateBreedingTable(tableRecordsBreedingContainer, lastYear);
        } else {
            showEmptyMessage(tableRecordsBreedingContainer, getResources().getString(R.string.you_need_an_account));

        }

    }

    /**
     * Called from onCreate and only reloads the tables; the tables are not refreshed in onResume
     * or onStart.
     */
    void reloadInsights() {
        loadAllTables();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which finds the tables in that layout,
        // and binding must finish before reloadInsights uses them.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_insights);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.farm_insights));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns the action bar for the toolbar installed on the previous
        // line.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230908);

        reloadInsights();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the insights_only menu items to the toolbar.
        getMenuInflater().inflate(R.menu.insights_only, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();

        // The home arrow closes the screen with RESULT_CANCELED. Any other item returns false, so
        // it is not handled here.
        if (i == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return super.onOptionsItemSelected(item);
        }
        return false;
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
     * For each cattle row, this looks for the latest pregnancy record first and falls back to the
     * latest service record when there is none. It fills a map keyed by label strings, then closes
     * the input cursor and sorts the rows by delivery date.
     */
    List<Map<String, String>> buildPregnancyRecords(Cursor cs) {
        List<Map<String, String>> rows = new ArrayList<>();
        while (cs.moveToNext()) {

            Map<String, String> map = new HashMap<>();

            String tagNo = cs.getString(cs.getColumnIndexOrThrow("tag_no"));
            String name = cs.getString(cs.getColumnIndexOrThrow("name"));
            String cattleId = cs.getString(cs.getColumnIndexOrThrow("uid"));
            long daysToReturn = -1;
            String fatherTag = "-";
            String deliveryDate = "-";

            // A non-null result is read directly, without moving the cursor, so it is used as
            // already positioned on its row.
            Cursor pregnancyCs = eventAdapter.getLatestPregnancyRecord(cattleId);
            if (pregnancyCs != null) {
                deliveryDate = pregnancyCs.getString(pregnancyCs.getColumnIndexOrThrow("delivery_date"));
                fatherTag = pregnancyCs.getString(pregnancyCs.getColumnIndexOrThrow("father_tag"));
                if (!CattleUtils.isBlankOrDot(deliveryDate)) {
                    // With a recorded delivery date, the day count is measured to that date, with
                    // the offset flag false.
                    daysToReturn = CattleUtils.daysUntilWithOffset(deliveryDate, false);
                }
            } else {
                // No pregnancy record: fall back to the latest service record
                Cursor serviceCs = eventAdapter.getLatestServiceRecord(cattleId);
                if (serviceCs != null) {
                    String serviceDate = serviceCs.getString(serviceCs.getColumnIndexOrThrow("date"));
                    fatherTag = serviceCs.getString(serviceCs.getColumnIndexOrThrow("semen"));
                    if (!CattleUtils.isBlankOrDot(serviceDate)) {
                        // With a service date, the count uses the offset flag true. The delivery
                        // date is set from the service date plus the configured days only when the
                        // count is positive, otherwise it stays "-".
                        daysToReturn = CattleUtils.daysUntilWithOffset(serviceDate, true);
                        if (daysToReturn > 0) {
                            deliveryDate = CattleUtils.addConfiguredDays(serviceDate);
                        }
                    }
                }
                CattleUtils.closeCursor(serviceCs);
            }

            // Runs after both branches, so it is also called when no pregnancy record was found.
            CattleUtils.closeCursor(pregnancyCs);

            // Keeps cattle due within 31 days, plus any with a past or unknown date. For example,
            // 45 is dropped, while 20 and -1 are kept.
            if (daysToReturn <= 31) {
                map.put("uid", cattleId);
                // The "" prefix turns a null column value into the text "null" rather than storing
                // null.
                map.put(getString(R.string.label_tag_no), "" + tagNo);
                map.put(getString(R.string.label_name), "" + name);
                map.put(getString(R.string.label_father), "" + fatherTag);
                map.put(getString(R.string.label_delivery_date), deliveryDate);
                map.put(getString(R.string.label_return_date), "" + daysToReturn);
                rows.add(map);
            }
        }

        CattleUtils.closeCursor(cs);
        // Sorting happens after the cursor is closed, so the list holds only the kept maps.
        Collections.sort(rows, (a, b) -> compareDeliveryDates(a, b));

        return rows;
    }

}
