/*
 * Maps rows of the "groups" table to Group objects and back, through the DatabaseAdapter base. The
 * constructor names the table and its bound columns, name then uid, and setBindings fills slots in
 * that order. insertOrUpdate reduces GroupDto records to name/uid pairs for the base's bulk write.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import model.Group;

import farm.records.GroupDto;

/**
 * Adapter for "groups": A cattle group of the groups table; uid 'default' means none chosen.
 */
public class GroupAdapter extends DatabaseAdapter<Group> {

    public GroupAdapter(SQLiteDatabase db) {
        // Slot 1 of every statement is name and slot 2 is uid, following this array.
        super(db, "groups", new String[]{"name", "uid"});
    }

    public static GroupAdapter getInstance() {
        return WalletApplication.getGroupAdapter();
    }

    public Cursor getGroup(String uid) {
        return getRecord(uid);
    }

    @Override
    public Group buildModelInstance(Cursor cursor) {
        Group record = new Group();
        record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        record.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        return record;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Group record) {
        // Clearing first drops values left from a previous record. bindString throws
        // IllegalArgumentException on a null name or uid.
        statement.clearBindings();
        statement.bindString(1, record.getName());
        statement.bindString(2, record.getUid());
        return statement;
    }

    public void insertOrUpdate(List<GroupDto> records) {
        List<String[]> rows = new ArrayList<>();
        for (GroupDto record : records) {
            rows.add(new String[]{record.getName(), record.getUid()});
        }
        insertOrUpdateNames(rows);
    }
}
