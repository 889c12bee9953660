/*
 * Binds cursor rows to record rows for incomes, each built by IncomeAdapter. A tap opens
 * CreateIncomeActivity with the row's uid as "incomeUid". A confirmed delete removes the record
 * and calls the listener's onDataChanged.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.content.Intent;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.ui.util.RecordRowAdapter;

import app.util.CattleUtils;
import models.Income;

/**
 * Rows of incomes: what it was for, date, amount and notes. A tap opens the income form to edit
 * it.
 */
public class IncomeRecyclerAdapter extends RecordRowAdapter {

    /**
     * The list showing these rows, reloaded after a row is deleted.
     */
    public interface IncomeRecyclerItemListener {
        void onDataChanged();
    }

    private final IncomeRecyclerItemListener listener;

    public IncomeRecyclerAdapter(Cursor cursor, IncomeRecyclerItemListener listener) {
        super(cursor);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Income income = IncomeAdapter.getInstance().buildModelInstance(cursor);
        // The title source is chosen in order: the income category's name, else the cattle's
        // label, else the income name. When the name is blank or a dot, the type is used instead,
        // lowered and then capitalized. For example, no category, no cattle, name "." and type
        // "MILK" give capitalize applied to "milk".
        String source = income.getIncomeCategory() != null ? income.getIncomeCategory().getName()
                : income.getCattle() != null ? income.getCattle().getLabel()
                : CattleUtils.isBlankOrDot(income.getName()) ? CattleUtils.capitalize(income.getType().toLowerCase()) : income.getName();
        // The open action and the delete dialog both use the inherited activity field, so it must
        // be set before any row is tapped or deleted.
        showRow(holder, source + " - " + CattleUtils.formatCurrency(income.getAmount()),
                CattleUtils.formatDateLong(income.getDate()) + "  " + income.getNotes(),
                () -> activity.startActivity(new Intent(activity, CreateIncomeActivity.class).putExtra("incomeUid", uid)),
                () -> {
                    IncomeAdapter.getInstance().deleteRecord(uid);
                    listener.onDataChanged();
                });
    }
}
