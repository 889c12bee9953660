/*
 * Binds individual event rows from a cursor through RecordRowAdapter's showRow. The title joins
 * the type label and the formatted date, and the details are the notes. Unless singleAnimalView is
 * set, each row queries the animal so its tag can go in front of the notes. The first action
 * starts CreateEventActivity with both uids; the second deletes the event and asks the EventType
 * listener to reload.
 */
package com.zallevex.cattle_manager.ui.events;

import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.util.RecordRowAdapter;

import app.util.CattleUtils;

/**
 * Rows of individual events: type, date, the animal's tag (unless the list is one animal's) and
 * notes. A tap opens the event form to edit it.
 */
public class EventsRecyclerAdapter extends RecordRowAdapter {

    /**
     * The list showing these rows, reloaded after a row is deleted.
     */
    public interface EventType {
        void reloadEvents();
    }

    /**
     * False costs one extra cattle query for every bound row.
     */
    public boolean singleAnimalView;
    private final EventType listener;

    public EventsRecyclerAdapter(Cursor cursor, EventType listener) {
        super(cursor);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String cattleUid = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        // For type OTHER the free-text name column becomes the label. Any other type must be an
        // enums.EventType constant name, or valueOf throws IllegalArgumentException.
        String label = "OTHER".equals(type) ? cursor.getString(cursor.getColumnIndexOrThrow("name")) : enums.EventType.valueOf(type).toString();
        String details = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        if (!singleAnimalView) {
            Cursor cattle = CattleAdapter.getInstance().getCattle(cattleUid);
            // Example: tag A12 and notes fever give the details 'A12  fever'. If getCattle returns
            // null, the notes stay unprefixed.
            if (cattle != null) details = cattle.getString(cattle.getColumnIndexOrThrow("tag_no")) + "  " + details;
            CattleUtils.closeCursor(cattle);
        }
        showRow(holder, label + " - " + CattleUtils.formatDateLong(cursor.getString(cursor.getColumnIndexOrThrow("date"))), details,
                () -> activity.startActivity(new Intent(activity, CreateEventActivity.class).putExtra("cattleUid", cattleUid).putExtra("eventUid", uid)),
                () -> {
                    EventAdapter.getInstance().deleteRecord(uid);
                    listener.reloadEvents();
                });
    }
}
