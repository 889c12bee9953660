/*
 * Maps rows of the breeds table to Breed models and back, on top of DatabaseAdapter's uid-keyed
 * queries. Single lookups go through getRecord, local inserts bind name then uid, and downloaded
 * BreedDto lists go through the base class's name upsert.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import model.Breed;

import farm.records.BreedDto;

/**
 * Adapter for "breeds": A breed of the breeds table; uid 'default' means none chosen.
 */
public class BreedAdapter extends DatabaseAdapter<Breed> {

    public BreedAdapter(SQLiteDatabase db) {
        // Because uid is already listed, the base class keeps exactly these two columns as the
        // insert order that setBindings follows.
        super(db, "breeds", new String[]{"name", "uid"});
    }

    public static BreedAdapter getInstance() {
        return WalletApplication.getBreedAdapter();
    }

    public Cursor getBreed(String uid) {
        return getRecord(uid);
    }

    @Override
    public Breed buildModelInstance(Cursor cursor) {
        Breed record = new Breed();
        record.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        record.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        return record;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Breed record) {
        statement.clearBindings();
        // SQLiteStatement.bindString rejects null, so a Breed with a null name or uid throws here
        // instead of being inserted.
        statement.bindString(1, record.getName());
        statement.bindString(2, record.getUid());
        return statement;
    }

    /**
     * Each DTO becomes a {name, uid} pair, in the order that insertOrUpdateNames reads as row[0]
     * and row[1].
     */
    public void insertOrUpdate(List<BreedDto> records) {
        List<String[]> rows = new ArrayList<>();
        for (BreedDto record : records) {
            rows.add(new String[]{record.getName(), record.getUid()});
        }
        insertOrUpdateNames(rows);
    }
}
