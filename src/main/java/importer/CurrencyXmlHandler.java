/*
 * SAX callback that turns each currency element of a parsed XML stream into one row of the
 * commodities table, writing through the database handed to the constructor. It keeps no state
 * besides that database, so rows are inserted one by one as elements arrive, with nothing batched
 * or wrapped in a transaction here.
 */
package importer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads res/raw/iso_4217_currencies.xml, one element
 * {@code <currency code="USD" name="US Dollar" fraction="2" symbol="$"/>} per currency, into the
 * commodities table.
 */
public class CurrencyXmlHandler extends DefaultHandler {

    private final SQLiteDatabase mDb;

    public CurrencyXmlHandler(SQLiteDatabase db) {
        mDb = db;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Any other element, such as an enclosing root, is skipped by its qName.
        if (!"currency".equals(qName)) return;
        ContentValues values = new ContentValues();
        // The code attribute fills both uid and mnemonic.
        values.put("uid", attributes.getValue("code"));
        values.put("mnemonic", attributes.getValue("code"));
        values.put("fullname", attributes.getValue("name"));
        values.put("local_symbol", attributes.getValue("symbol"));
        // Integer.parseInt throws NumberFormatException when fraction is absent or not a whole
        // number, and that exception propagates out of the parse.
        values.put("fraction", Integer.parseInt(attributes.getValue("fraction")));
        values.put("quote_flag", 0);
        // SQLiteDatabase.insert reports a rejected row by returning -1 instead of throwing, so
        // parsing continues past it.
        mDb.insert("commodities", null, values);
    }
}
