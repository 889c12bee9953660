package com.zallevex.cattle_manager.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.cattle_manager.R;

import adapters.CursorRecyclerAdapter;

/**
 * Rows of the record lists (row_record): a title and details; a tap opens the record when it can
 * be edited, and the row's button deletes it after a confirmation.
 */
public abstract class RecordRowAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

    public Activity activity;

    protected RecordRowAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_record, parent, false)) {
        };
    }

    /**
     * open may be null; delete runs once the user confirms.
     */
    protected void showRow(RecyclerView.ViewHolder holder, String title, String details, Runnable open, Runnable delete) {
        ((TextView) holder.itemView.findViewById(R.id.primary_text)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.secondary_text)).setText(details);
        holder.itemView.setOnClickListener(open == null ? null : v -> open.run());
        View deleteButton = holder.itemView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setTitle(R.string.delete).setMessage(R.string.message_delete_record)
                .setPositiveButton(R.string.delete, (dialog, which) -> delete.run())
                .setNegativeButton(R.string.cancel, null).show());
    }
}
