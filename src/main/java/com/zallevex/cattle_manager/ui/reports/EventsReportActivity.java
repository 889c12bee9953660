/*
 * Builds the events report for one period from three cursors in turn. The first gives animal event
 * counts by type, with the tags of the animals involved; the second gives herd event counts by
 * type; the third gives the herd events themselves. Each cursor is closed before the next is
 * opened. Types with no events in the period add no row, so an empty period ends with the base
 * class's not_enough_data row.
 */
package com.zallevex.cattle_manager.ui.reports;

import android.database.Cursor;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;

import app.util.CattleUtils;
import enums.EventType;

/**
 * Events of the period: per type, the number of events and the animals they were recorded for;
 * then per herd event type its number, and the herd events themselves.
 */
public class EventsReportActivity extends PeriodReportActivity {

    /**
     * Column names of the herd event count cursor, read in this order; each is also shown as a
     * label, so "HERD_SPRAYING" reads as "herd spraying".
     */
    private static final String[] MASS_TYPES = {"VACCINATION", "HERD_SPRAYING", "DEWORMING", "TREATMENT", "HOOF_TRIMMING", "TAGGING", "OTHERS"};

    @Override
    protected int getTitleResId() {
        return R.string.events_report_button;
    }

    @Override
    protected String getDefaultPeriod() {
        return WalletApplication.getEventsReportPeriod();
    }

    @Override
    protected void showFigures(String start, String end) {
        EventAdapter eventAdapter = EventAdapter.getInstance();
        Cursor counts = eventAdapter.getCountByPeriod(start, end);
        // The count query gives one row with a column per type, so only its first row is read.
        counts.moveToFirst();
        for (EventType type : EventType.values()) {
            if (type == EventType.NONE) continue;
            // EventType.OTHER is counted under the OTHERS column; a column missing from the cursor
            // makes getColumnIndexOrThrow throw.
            int count = counts.getInt(counts.getColumnIndexOrThrow(type == EventType.OTHER ? "OTHERS" : type.name()));
            if (count == 0) continue;
            StringBuilder tags = new StringBuilder();
            Cursor animals = eventAdapter.getDistinctCattleUidByTypeAndPeriod(start, end, type.name(), "default");
            while (animals.moveToNext()) tags.append(animals.getString(animals.getColumnIndexOrThrow("tag_no"))).append(' ');
            CattleUtils.closeCursor(animals);
            // The third cell is the number of distinct animals, then their tags, e.g. "2: A12
            // B07".
            addRow(type.toString(), String.valueOf(count),
                    eventAdapter.getDistinctCattleCountByTypeAndPeriod(start, end, type.name(), "default") + ": " + tags.toString().trim());
        }
        CattleUtils.closeCursor(counts);
        Cursor massCounts = MassEventAdapter.getInstance().getCountByPeriod(start, end);
        massCounts.moveToFirst();
        for (String type : MASS_TYPES) {
            int count = massCounts.getInt(massCounts.getColumnIndexOrThrow(type));
            if (count > 0) addRow(getString(R.string.tab_mass_events) + ": " + type.replace('_', ' ').toLowerCase(), String.valueOf(count));
        }
        CattleUtils.closeCursor(massCounts);
        Cursor massEvents = MassEventAdapter.getInstance().getEventsByPeriod(start, end);
        while (massEvents.moveToNext()) {
            // One row per herd event: the long date, the type in lower-case words, then the
            // vaccination and name values joined by a space.
            addRow(CattleUtils.formatDateLong(massEvents.getString(massEvents.getColumnIndexOrThrow("date"))),
                    massEvents.getString(massEvents.getColumnIndexOrThrow("type")).replace('_', ' ').toLowerCase(),
                    massEvents.getString(massEvents.getColumnIndexOrThrow("vaccination")) + " " + massEvents.getString(massEvents.getColumnIndexOrThrow("name")));
        }
        CattleUtils.closeCursor(massEvents);
    }
}
