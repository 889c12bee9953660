/*
 * Binds herd event rows from a cursor through RecordRowAdapter's showRow. Each row gets a delete
 * action that removes the record through MassEventAdapter and then asks the Callback to reload the
 * list.
 */
package com.zallevex.cattle_manager.ui.events;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;
import com.zallevex.cattle_manager.ui.util.RecordRowAdapter;

import app.util.CattleUtils;

/**
 * Rows of herd events: type, date, vaccine or name, and notes.
 */
public class MassEventsRecyclerAdapter extends RecordRowAdapter {

    /**
     * The list showing these rows, reloaded after a row is deleted.
     */
    public interface Callback {
        void loadEvents();
    }

    private final Callback callback;

    public MassEventsRecyclerAdapter(Cursor cursor, Callback callback) {
        super(cursor);
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        // Joins vaccine and name with a space, then trims the result below: vaccination '' and
        // name 'Spray' give 'Spray'.
        String what = cursor.getString(cursor.getColumnIndexOrThrow("vaccination")) + " " + cursor.getString(cursor.getColumnIndexOrThrow("name"));
        // The title is built from the raw type text: 'DE_WORMING' becomes 'de worming' before
        // CattleUtils.capitalize, then ' - ' and the formatted date are added. No tap action is
        // passed.
        showRow(holder, CattleUtils.capitalize(cursor.getString(cursor.getColumnIndexOrThrow("type")).replace('_', ' ').toLowerCase())
                        + " - " + CattleUtils.formatDateLong(cursor.getString(cursor.getColumnIndexOrThrow("date"))),
                what.trim() + "  " + cursor.getString(cursor.getColumnIndexOrThrow("notes")), null,
                () -> {
                    MassEventAdapter.getInstance().deleteRecord(uid);
                    callback.loadEvents();
                });
    }
}
