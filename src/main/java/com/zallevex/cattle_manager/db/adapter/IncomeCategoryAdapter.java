/*
 * Stores income categories, each a name and a uid, in the table income_categories through the
 * DatabaseAdapter base, and rebuilds IncomeCategory models from cursor rows. Bulk deletion also
 * removes each category's incomes through IncomeAdapter. insertOrUpdate applies Contact records in
 * one transaction, updating by uid before inserting, and lookups return cursors already positioned
 * on their row.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.List;

import app.util.CattleUtils;

import enums.SyncStatus;

import models.IncomeCategory;

import responses.CattleReference;

import farm.records.Contact;

public class IncomeCategoryAdapter extends DatabaseAdapter<IncomeCategory> {
    public IncomeCategoryAdapter(SQLiteDatabase db) {
        // Only name and uid are listed, matching the two binds in setBindings.
        super(db,
                "income_categories",
                new String[]{"name", "uid"});
    }

    public static IncomeCategoryAdapter getInstance() {
        return WalletApplication.getIncomeCategoryAdapter();
    }

    @Override
    public void addRecord(IncomeCategory record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    public IncomeCategory buildModelInstance(Cursor cursor) {
        // sync_status is read although it is not in the column list, so the cursor must return all
        // columns, as getIncomeCategory's query does.
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        IncomeCategory category = new IncomeCategory();
        category.setName(name);
        category.setUid(uid);
        category.setSyncStatus(syncStatus);

        return category;
    }

    @Override
    public void deleteBulk(List<CattleReference> deletes) {
        SQLiteStatement statement = mDb.compileStatement("DELETE FROM "
                + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();

            for (CattleReference cattleReference : deletes) {
                IncomeAdapter.getInstance().deleteAllForCategory(cattleReference.getUid());
                statement = setDeleteBindings(statement, cattleReference);
                statement.execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    @Override
    public Cursor fetchAllRecords() {
        // Puts names that begin with a digit before all others, orders those by their leading
        // integer, then orders by case-insensitive name. For "10 Bulls", "2 Cows", "apple" and
        // "Beef", CAST gives 10, 2, 0 and 0, so the order is "2 Cows", "10 Bulls", "apple",
        // "Beef".
        return mDb.query(mTableName, null, null, null, null, null, " CASE\n" +
                "    WHEN name GLOB '[0-9]*' THEN 0\n" +
                "    ELSE 1\n" +
                "END, CAST(name AS INTEGER), name COLLATE NOCASE ASC;");
    }

    public Cursor fetchAllRecords(String sortColumn) {

        return mDb.query(mTableName, null, null, null, null, null, sortColumn);
    }

    /**
     * Returns a cursor already on the matching row, or null after closing it when no category has
     * that uid; buildModelInstance in IncomeAdapter relies on this positioning.
     */
    public Cursor getIncomeCategory(String id) {
        String where = "uid = ?";
        String[] whereArgs = new String[]{id};
        Cursor c = mDb.query(mTableName, null, where, whereArgs, null, null, null);
        if (c != null && c.moveToFirst()) {
            return c;
        }
        CattleUtils.closeCursor(c);
        return null;
    }

    /**
     * For each Contact, the UPDATE by uid runs first, and an INSERT follows only when no row
     * changed. Every row is written with sync_status SYNCED.
     */
    public void insertOrUpdate(List<Contact> categories) {
        SQLiteStatement insertStatement = mDb.compileStatement("INSERT INTO "
                + mTableName + " (name, sync_status, uid ) VALUES ( ? ,?,? )");

        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE "
                + mTableName + " set name=?, sync_status=? where uid=?");
        try {
            mDb.beginTransaction();

            for (Contact c : categories) {
                updateStatement = setSyncBindings(updateStatement, c);

                if (updateStatement.executeUpdateDelete() == 0) {
                    insertStatement = setSyncBindings(insertStatement, c);
                    insertStatement.execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, IncomeCategory c) {
        statement.clearBindings();
        statement.bindString(1, c.getName());
        statement.bindString(2, c.getUid());
        return statement;
    }

    /**
     * This order matches both the INSERT column list and the UPDATE SET list followed by where
     * uid, so uid is always index 3.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement statement, Contact c) {
        statement.clearBindings();
        statement.bindString(1, c.getName());
        statement.bindString(2, SyncStatus.SYNCED.name());
        statement.bindString(3, c.getUid());
        return statement;
    }
}
