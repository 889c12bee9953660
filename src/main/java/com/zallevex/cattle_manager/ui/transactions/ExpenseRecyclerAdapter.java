/*
 * Binds each cursor row to a record row. ExpenseAdapter builds the expense from the cursor. The
 * title is the category name, or the item name when there is no category, followed by the
 * formatted amount, and the details are the long date and the notes. Rows have no tap action; a
 * confirmed delete removes the record by uid and asks the listener to reload.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.ui.util.RecordRowAdapter;

import app.util.CattleUtils;
import model.Expense;

/**
 * Rows of expenses: category or name, date, amount and notes.
 */
public class ExpenseRecyclerAdapter extends RecordRowAdapter {

    /**
     * The list showing these rows, reloaded after a row is deleted.
     */
    public interface OnExpenseActionListener {
        void reloadData();
    }

    private final OnExpenseActionListener listener;

    public ExpenseRecyclerAdapter(Cursor cursor, OnExpenseActionListener listener) {
        super(cursor);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // The uid is read now, so the delete action captures this row's id rather than whatever
        // row the cursor points at when the button is pressed.
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Expense expense = ExpenseAdapter.getInstance().buildModelInstance(cursor);
        // For example, category "Feed" gives "Feed - " plus the formatted amount. With no
        // category, the item name is used instead.
        String what = expense.getCategory() != null ? expense.getCategory().getName() : expense.getItemName();
        showRow(holder, what + " - " + CattleUtils.formatCurrency(expense.getAmount()),
                CattleUtils.formatDateLong(expense.getDate()) + "  " + expense.getNotes(), null,
                () -> {
                    ExpenseAdapter.getInstance().deleteRecord(uid);
                    listener.reloadData();
                });
    }
}
