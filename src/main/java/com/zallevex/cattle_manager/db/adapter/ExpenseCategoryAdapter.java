/*
 * Maps rows of the "expense_categories" table to ExpenseCategoryModel objects and back, on top of
 * the shared DatabaseAdapter base. The constructor gives the base the table name and two bound
 * columns, name then uid. setBindings fills statement slots in that same order, and
 * buildModelInstance reads a row back. getInstance returns the adapter held by WalletApplication,
 * and insertOrUpdate turns UserAccount records into name/uid pairs for the base's bulk write.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import model.ExpenseCategoryModel;

import farm.records.UserAccount;

/**
 * Adapter for "expense_categories": the categories expenses are booked under.
 */
public class ExpenseCategoryAdapter extends DatabaseAdapter<ExpenseCategoryModel> {

    public ExpenseCategoryAdapter(SQLiteDatabase db) {
        // This column order fixes the slot numbers in setBindings: slot 1 is name and slot 2 is
        // uid.
        super(db, "expense_categories", new String[]{"name", "uid"});
    }

    public static ExpenseCategoryAdapter getInstance() {
        return WalletApplication.getExpenseCategoryAdapter();
    }

    public Cursor getExpenseCategory(String uid) {
        return getRecord(uid);
    }

    @Override
    public ExpenseCategoryModel buildModelInstance(Cursor cursor) {
        ExpenseCategoryModel record = new ExpenseCategoryModel();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor's query must select name, uid and sync_status.
        record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        record.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        record.setSyncStatus(cursor.getString(cursor.getColumnIndexOrThrow("sync_status")));
        return record;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, ExpenseCategoryModel record) {
        // Clearing first means a reused statement never keeps values bound for an earlier record.
        statement.clearBindings();
        statement.bindString(1, record.getName());
        statement.bindString(2, record.getUid());
        return statement;
    }

    public void insertOrUpdate(List<UserAccount> records) {
        List<String[]> rows = new ArrayList<>();
        for (UserAccount record : records) {
            // Each pair is ordered name first, then uid.
            rows.add(new String[]{record.getName(), record.getUid()});
        }
        insertOrUpdateNames(rows);
    }
}
