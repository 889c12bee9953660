package com.zallevex.cattle_manager.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Arrays;
import java.util.List;

import enums.SyncStatus;

import responses.CattleReference;

/**
 * Base of the table adapters. Rows are keyed by uid; mColumns is the order in which setBindings
 * binds a model, with uid appended last when the list does not name it.
 */
public abstract class DatabaseAdapter<Model> {

    public static final String LOG_TAG = "DatabaseAdapter";

    public enum UpdateMethod {insert}

    protected final SQLiteDatabase mDb;
    protected final String mTableName;
    protected final String[] mColumns;

    public DatabaseAdapter(SQLiteDatabase db, String tableName, String[] columns) {
        mDb = db;
        mTableName = tableName;
        mColumns = Arrays.asList(columns).contains("uid") ? columns : concat(columns, "uid");
    }

    private static String[] concat(String[] columns, String last) {
        String[] all = Arrays.copyOf(columns, columns.length + 1);
        all[columns.length] = last;
        return all;
    }

    public abstract Model buildModelInstance(Cursor cursor);

    protected abstract SQLiteStatement setBindings(SQLiteStatement statement, Model model);

    public void addRecord(Model model, UpdateMethod updateMethod) {
        String[] marks = new String[mColumns.length];
        Arrays.fill(marks, "?");
        try (SQLiteStatement statement = mDb.compileStatement("INSERT INTO " + mTableName + " ("
                + String.join(",", mColumns) + ") VALUES (" + String.join(",", marks) + ")")) {
            setBindings(statement, model).executeInsert();
        }
    }

    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, null);
    }

    public Cursor fetchAllRecords(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, null, where, whereArgs, null, null, orderBy);
    }

    /**
     * Rows still to upload: the given filter and every row not SYNCED.
     */
    public Cursor fetchAllRecordsSync(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, null, "sync_status <> ?" + (where == null ? "" : " AND (" + where + ")"),
                prepend(SyncStatus.SYNCED.name(), whereArgs), null, null, orderBy);
    }

    public Cursor fetchAllSyncedRecordsIds(String where, String[] whereArgs, String orderBy) {
        return mDb.query(mTableName, new String[]{"uid"}, where, whereArgs, null, null, orderBy);
    }

    private static String[] prepend(String first, String[] rest) {
        String[] all = new String[1 + (rest == null ? 0 : rest.length)];
        all[0] = first;
        if (rest != null) System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    public void deleteBulk(List<CattleReference> references) {
        SQLiteStatement statement = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (CattleReference reference : references) {
                setDeleteBindings(statement, reference).execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    protected SQLiteStatement setDeleteBindings(SQLiteStatement statement, CattleReference reference) {
        statement.clearBindings();
        statement.bindString(1, reference.getUid());
        return statement;
    }

    public boolean deleteRecord(String uid) {
        return mDb.delete(mTableName, "uid = ?", new String[]{uid}) > 0;
    }

    /**
     * A synced row that is edited becomes UPDATED, so the next sync uploads it again while it still
     * counts as known to the server.
     */
    public int updateRecord(String uid, ContentValues contentValues) {
        int rows = mDb.update(mTableName, contentValues, "uid = ?", new String[]{uid});
        mDb.execSQL("UPDATE " + mTableName + " SET sync_status = ? WHERE uid = ? AND sync_status = ?",
                new Object[]{SyncStatus.UPDATED.name(), uid, SyncStatus.SYNCED.name()});
        return rows;
    }

    /**
     * quotedUids is a list of quoted uids such as 'a','b', as CattleUtils.joinQuoted builds it.
     */
    public void updateSynced(String quotedUids) {
        if (quotedUids == null || quotedUids.isEmpty()) return;
        ContentValues values = new ContentValues();
        values.put("sync_status", SyncStatus.SYNCED.name());
        mDb.update(mTableName, values, "uid IN (" + quotedUids + ")", null);
    }

    public void updateNotSynced() {
        ContentValues values = new ContentValues();
        values.put("sync_status", SyncStatus.NOT_SYNCED.name());
        mDb.update(mTableName, values, null, null);
    }

    public boolean allRecordsSynced() {
        return !hasRow("sync_status <> ?", SyncStatus.SYNCED.name());
    }

    public boolean isSynced(String uid) {
        return hasRow("uid = ? AND sync_status = ?", uid, SyncStatus.SYNCED.name());
    }

    /**
     * True once the record has reached the server, whether or not it changed since.
     */
    public boolean isNotNew(String uid) {
        return hasRow("uid = ? AND sync_status <> ?", uid, SyncStatus.NOT_SYNCED.name());
    }

    private boolean hasRow(String where, String... args) {
        try (Cursor cursor = mDb.query(mTableName, new String[]{"_id"}, where, args, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Returns the row with this uid on a cursor already on it, which the caller closes, or null.
     */
    protected Cursor getRecord(String uid) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor.moveToFirst()) {
            return cursor;
        }
        cursor.close();
        return null;
    }

    /**
     * Sync download of a table of names: each {name, uid} row is updated by uid, or inserted when
     * no row matched, and stored as SYNCED.
     */
    protected void insertOrUpdateNames(List<String[]> rows) {
        SQLiteStatement update = mDb.compileStatement("UPDATE " + mTableName + " set name=?, sync_status=? where uid=?");
        SQLiteStatement insert = mDb.compileStatement("INSERT INTO " + mTableName + " (name, sync_status, uid) VALUES (?,?,?)");
        try {
            mDb.beginTransaction();
            for (String[] row : rows) {
                if (bindName(update, row).executeUpdateDelete() == 0) {
                    bindName(insert, row).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
    }

    private static SQLiteStatement bindName(SQLiteStatement statement, String[] row) {
        statement.clearBindings();
        statement.bindString(1, row[0]);
        statement.bindString(2, SyncStatus.SYNCED.name());
        statement.bindString(3, row[1]);
        return statement;
    }

    public String getUID(long id) {
        try (Cursor cursor = mDb.query(mTableName, new String[]{"uid"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public long getID(String uid) {
        try (Cursor cursor = mDb.query(mTableName, new String[]{"_id"}, "uid = ?", new String[]{uid}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }
}
