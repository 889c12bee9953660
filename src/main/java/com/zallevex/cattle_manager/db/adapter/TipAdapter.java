/*
 * Stores and reads Tip rows of the tips table through the DatabaseAdapter base class: setBindings
 * fills the base class's prepared statement on writes, the query methods return cursors that the
 * caller must close, and buildModelInstance turns a cursor's current row into a Tip.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import models.Tip;

public class TipAdapter extends DatabaseAdapter<Tip> {

    public TipAdapter(SQLiteDatabase db) {
        super(db, "tips", new String[]{"title", "message", "date"});
    }

    public static TipAdapter getInstance() {
        return WalletApplication.getTipAdapter();
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement sqLiteStatement, Tip tip) {
        // Clearing first keeps a reused statement from carrying old values; positions 1 to 3
        // follow the constructor's column order, uid takes position 4, and bindString throws if
        // any getter returns null.
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, tip.getTitle());
        sqLiteStatement.bindString(2, tip.getMessage());
        sqLiteStatement.bindString(3, tip.getDate());
        sqLiteStatement.bindString(4, tip.getUid());
        return sqLiteStatement;

    }

    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null, null,
                null, orderBy);
    }

    @Override
    public void addRecord(Tip model, UpdateMethod updateMethod) {
        super.addRecord(model,updateMethod);
    }

    @Override
    public Tip buildModelInstance(Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Tip tip = new Tip();
        tip.setUid(uid);
        tip.setTitle(title);
        tip.setMessage(message);
        tip.setDate(date);
        return tip;
    }


    public Cursor fetchNotesFilter(String filter) {
        String query = "SELECT * FROM tips WHERE title like ? OR message like ?";
        // The filter is matched anywhere in title or message, so feed becomes %feed%; a % or _
        // typed by the user acts as a wildcard, and an empty filter matches every row with a
        // non-null title or message.
        String pattern = "%" + filter + "%";
        return mDb.rawQuery(query, new String[]{pattern, pattern});

    }

    public Cursor getTip(String uid) {
        Cursor c = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);

        if (c != null && c.moveToFirst()) {
            return c;
        }
        return null;
    }

}
