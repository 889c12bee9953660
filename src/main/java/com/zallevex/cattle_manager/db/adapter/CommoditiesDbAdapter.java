package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.model.Commodity;

/**
 * Adapter for "commodities", the ISO 4217 currencies imported when the database is created.
 */
public class CommoditiesDbAdapter extends DatabaseAdapter<Commodity> {

    public CommoditiesDbAdapter(SQLiteDatabase db) {
        super(db, "commodities", new String[]{"mnemonic", "fullname"});
    }

    /**
     * Null when the code is not a known currency.
     */
    public Commodity getCommodity(String currencyCode) {
        try (Cursor cursor = mDb.query(mTableName, null, "mnemonic = ?", new String[]{currencyCode}, null, null, null)) {
            return cursor.moveToFirst() ? buildModelInstance(cursor) : null;
        }
    }

    @Override
    public Commodity buildModelInstance(Cursor cursor) {
        Commodity commodity = new Commodity();
        commodity.setMnemonic(cursor.getString(cursor.getColumnIndexOrThrow("mnemonic")));
        commodity.setFullname(cursor.getString(cursor.getColumnIndexOrThrow("fullname")));
        return commodity;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Commodity commodity) {
        // Currencies are only imported (CurrencyXmlHandler), never added as records.
        return statement;
    }
}
