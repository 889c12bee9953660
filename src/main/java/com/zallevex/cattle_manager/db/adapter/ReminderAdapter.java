/*
 * Reads and writes reminders in the "reminders" table through the DatabaseAdapter base.
 * setBindings and buildModelInstance map between ReminderRecord fields and columns, and the fetch
 * methods return raw cursors for listing, text search and lookup by uid.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import model.ReminderRecord;

public class ReminderAdapter extends DatabaseAdapter<ReminderRecord> {

    public ReminderAdapter(SQLiteDatabase database){
        super(database, "reminders", new String[]{
                "date",
                 "title",
                "message",
                "time",
                "repeat",
                "repeat_no",
                "repeat_type",
                "active",
                 "next_fire_time"
        });
    }
    public static ReminderAdapter getInstance() {
       return WalletApplication.getReminderAdapter();
    }
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, ReminderRecord record) {
        statement.clearBindings();
        statement.bindString(1, record.getDate());
        statement.bindString(2, record.getTitle());
        statement.bindString(3, record.getMessage());
        statement.bindString(4, record.getTime());
        statement.bindString(5, record.getRepeat());
        statement.bindString(6, record.getRepeatNo());
        statement.bindString(7, record.getRepeatType());
        statement.bindString(8, record.getActive());
        statement.bindLong(9, record.getNextFireTime());
        statement.bindString(10, record.getUid());
        return statement;
    }

    @Override
    public void addRecord(ReminderRecord record, UpdateMethod method) {
        super.addRecord(record, method);
    }

    @Override
    public ReminderRecord buildModelInstance(Cursor cursor) {

        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
        String repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
        String repeatNo = cursor.getString(cursor.getColumnIndexOrThrow("repeat_no"));
        String repeatType = cursor.getString(cursor.getColumnIndexOrThrow("repeat_type"));
        String active = cursor.getString(cursor.getColumnIndexOrThrow("active"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        long nextFireDate = cursor.getLong(cursor.getColumnIndexOrThrow("next_fire_time"));

        ReminderRecord reminder = new ReminderRecord();
        reminder.setUid(uid);
        reminder.setTitle(title);
        reminder.setMessage(message);
        reminder.setDate(date);
        reminder.setTime(time);
        reminder.setRepeat(repeat);
        reminder.setRepeatNo(repeatNo);
        reminder.setRepeatType(repeatType);
        reminder.setActive(active);
        reminder.setNextFireTime(nextFireDate);

        return reminder;
    }

    /**
     * orderBy is passed straight through as the ORDER BY clause; null leaves the order to SQLite.
     */
    public Cursor fetchAllRecords(String orderBy) {
        return mDb.query(mTableName, null, null, null, null, null, orderBy);
    }

    /**
     * The same "%text%" pattern is used for both columns, so "feed" finds reminders whose title or
     * message contains "feed".
     */
    public Cursor fetchRemindersFilter(String generalFilter) {
        String sql = "SELECT * FROM " + mTableName + " WHERE " +
                "title like ? OR " +
                "message like ?";
        String pattern = "%" + generalFilter + "%";
        return mDb.rawQuery(sql, new String[]{pattern, pattern});
    }

    /**
     * Returns a cursor already on its first row, or null when no reminder has that uid. A returned
     * cursor must be closed by the caller.
     */
    public Cursor getReminder(String reminderUid) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{reminderUid}, null, null, null);
        if(cursor != null && cursor.moveToFirst()){
            return  cursor;
        }
        return null;
    }

}
