/*
 * Brings an existing database up to the current schema one version at a time, and also loads
 * bundled currency data and moves files. Each upgradeDbToVersionN applies only its own version's
 * change and returns N, so the steps must run in ascending order: version 5, for example, alters
 * the reminders table that version 4 creates. Column names come from DatabaseSchema, while the
 * ALTER TABLE statements name existing tables with literal strings. moveDirectory walks a
 * directory tree and hands each file to moveFile, which copies the file and then deletes the
 * source.
 */
package com.zallevex.cattle_manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import enums.SyncStatus;

import importer.CurrencyXmlHandler;

public class MigrationHelper {

    public static final String LOG_TAG = "MigrationHelper";

    /**
     * The parser pushes SAX events from the raw resource into a CurrencyXmlHandler built around
     * the same database. The stream is closed in the finally block whether parsing completes or
     * throws, and any parser or I/O error propagates to the caller.
     */
    static void importCommodities(final SQLiteDatabase db) throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        CurrencyXmlHandler currencyXmlHandler = new CurrencyXmlHandler(db);
        final InputStream in_s = WalletApplication.getAppContext().getResources().openRawResource(R.raw.iso_4217_currencies);
        BufferedInputStream in = new BufferedInputStream(in_s);
        try {
            xr.setContentHandler(currencyXmlHandler);
            xr.parse(new InputSource(in));
        } finally {
            in.close();
        }
    }

    /**
     * Moves the contents of sourceDirectory into destinationDirectory recursively, creating
     * directories as needed, and leaves the source root in place. A file that fails to move is
     * logged and skipped, so the move can finish only partly. A subdirectory that still holds such
     * a file then fails to delete, which is also only logged.
     */
    private static void moveDirectory(File sourceDirectory, File destinationDirectory) throws IOException {
        if (!sourceDirectory.isDirectory()) {
            throw new IllegalArgumentException("Source is not a directory: " + sourceDirectory.getPath());
        }
        if (!sourceDirectory.exists()) {
            final String msg = String.format(Locale.US, "Source directory %s does not exist", sourceDirectory.getPath());
            Log.e(LOG_TAG, msg);
            throw new IOException(msg);
        }
        // If the destination path exists as a regular file, mkdirs fails as well and this ends in
        // an IOException.
        if (!destinationDirectory.exists() || !destinationDirectory.isDirectory()) {
            Log.w(LOG_TAG, "Target directory does not exist. Attempting to create..." + destinationDirectory.getPath());
            if (!destinationDirectory.mkdirs()) {
                throw new IOException(String.format("Target directory %s does not exist and could not be created", destinationDirectory.getPath()));
            }
        }

        // listFiles returns null on an I/O error, and in that case nothing is moved and no error
        // is raised.
        if (sourceDirectory.listFiles() == null) return;

        for (File f : sourceDirectory.listFiles()) {
            if (f.isDirectory()) {
                File subDir = new File(destinationDirectory, f.getName());
                subDir.mkdir();
                moveDirectory(f, subDir);
                if (!f.delete()) {
                    Log.i(LOG_TAG, "Failed to delete directory: " + f.getPath());
                }
            } else {
                try {
                    File destFile = new File(destinationDirectory, f.getName());
                    moveFile(f, destFile);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error moving file " + f.getPath());
                }
            }
        }
    }


    /**
     * Copies the whole file with FileChannel.transferTo, which may move fewer bytes than
     * requested, and deletes the source only when the count reaches its length. For a 1000-byte
     * file, a return of 1000 deletes the source, while 600 leaves both the source and a 600-byte
     * destination. FileOutputStream first truncates any existing destination.
     */
    static void moveFile(File from, File to) throws IOException {
        FileChannel inChannel = new FileInputStream(from).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(to).getChannel();
            long bytesTransferred = inChannel.transferTo(0, inChannel.size(), outChannel);
            if (bytesTransferred >= from.length()) {
                from.delete();
            }
        } finally {
            // If opening the destination throws, outChannel is still null, so only the input
            // channel is closed.
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }


    /**
     * The returned number is the version the database has after the step. SQLite fills the new
     * column with the default for every existing row, and ADD COLUMN fails if the column already
     * exists, so each step can run only once.
     */
    public static int upgradeDbToVersion2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE cattle ADD COLUMN " + DatabaseSchema.CattleEntry.WEIGHT + " integer default 0");
        return 2;
    }

    public static int upgradeDbToVersion3(SQLiteDatabase db) {
        // No default is given, so both new columns are null in existing event rows.
        db.execSQL("ALTER TABLE events ADD COLUMN " + DatabaseSchema.EventEntry.SERVICE_DATE + " DATE ");
        db.execSQL("ALTER TABLE events ADD COLUMN " + DatabaseSchema.EventEntry.DELIVERY_DATE + " DATE ");
        return 3;
    }

    public static int upgradeDbToVersion4(SQLiteDatabase db) {

        // next_fire_time is not part of this definition; upgradeDbToVersion5 adds it. uid is
        // declared UNIQUE here and also gets the named unique index below.
        String CREATE_TABLE_REMINDERS = "CREATE TABLE " + DatabaseSchema.ReminderEntry.TABLE_NAME + " (" +
                DatabaseSchema.ReminderEntry._ID + " integer primary key autoincrement, "
                + DatabaseSchema.ReminderEntry.UID + " varchar(255) not null UNIQUE, "
                + DatabaseSchema.ReminderEntry.DATE + " DATE not null, "
                + DatabaseSchema.ReminderEntry.TITLE + " varchar(255) not null, "
                + DatabaseSchema.ReminderEntry.MESSAGE + " varchar(1000), "
                + DatabaseSchema.ReminderEntry.TIME + " INTEGER, "
                + DatabaseSchema.ReminderEntry.REPEAT + " BOOLEAN, "
                + DatabaseSchema.ReminderEntry.REPEAT_NO + " INTEGER default 1, "
                + DatabaseSchema.ReminderEntry.REPEAT_TYPE + " varchar(255), "
                + DatabaseSchema.ReminderEntry.ACTIVE + " BOOLEAN, "
                + DatabaseSchema.ReminderEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "',"
                + DatabaseSchema.ReminderEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + DatabaseSchema.ReminderEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
                + "); ";

        // The table must exist before the trigger and index statements that refer to it, so these
        // calls keep this order.
        db.execSQL(CREATE_TABLE_REMINDERS);
        db.execSQL(DatabaseHelper.createUpdatedAtTrigger(DatabaseSchema.ReminderEntry.TABLE_NAME));
        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.ReminderEntry.INDEX_UID + "' ON " + DatabaseSchema.ReminderEntry.TABLE_NAME
                + "(" + DatabaseSchema.ReminderEntry.UID + ")");

        return 4;
    }

    public static int upgradeDbToVersion5(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE events ADD COLUMN " + DatabaseSchema.EventEntry.FATHER_TAG + " varchar(255) ");
        // Requires the reminders table created by the version 4 step.
        db.execSQL("ALTER TABLE reminders ADD COLUMN " + DatabaseSchema.ReminderEntry.NEXT_FIRE_TIME + " integer DEFAULT 0");
        return 5;
    }

    public static int upgradeDbToVersion6(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE events ADD COLUMN " + DatabaseSchema.EventEntry.RETURN_DATE + " DATE ");

        return 6;
    }

    public static int upgradeDbToVersion7(SQLiteDatabase db) {

        final Context context = WalletApplication.getAppContext();

        String CREATE_TABLE_GROUPS = "CREATE TABLE " + DatabaseSchema.GroupEntry.TABLE_NAME + " (" +
                DatabaseSchema.GroupEntry._ID + " integer primary key autoincrement, "
                + DatabaseSchema.GroupEntry.UID + " varchar(255) not null UNIQUE, "
                + DatabaseSchema.GroupEntry.NAME + " varchar(255) not null, "
                + DatabaseSchema.GroupEntry.SYNC_STATUS + " varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "',"
                + DatabaseSchema.GroupEntry.CREATED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, "
                + DatabaseSchema.GroupEntry.MODIFIED_AT + " TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP"
                + "); ";

        db.execSQL("ALTER TABLE milk ADD COLUMN " + DatabaseSchema.MilkEntry.AM + " integer default 0 ");
        db.execSQL("ALTER TABLE milk ADD COLUMN " + DatabaseSchema.MilkEntry.NOON + " integer default 0 ");
        db.execSQL("ALTER TABLE milk ADD COLUMN " + DatabaseSchema.MilkEntry.PM + " integer default 0 ");
        db.execSQL("ALTER TABLE incomes ADD COLUMN " + DatabaseSchema.IncomeEntry.CATTLE_ID + " varchar(255) default '' ");
        db.execSQL("ALTER TABLE cattle ADD COLUMN " + DatabaseSchema.CattleEntry.SALE_AMOUNT + " integer default 0 ");
        // Existing cattle rows receive an empty group id, not the "default" uid seeded below.
        db.execSQL("ALTER TABLE cattle ADD COLUMN " + DatabaseSchema.CattleEntry.GROUP_ID + " varchar(255) default '' ");

        db.execSQL(CREATE_TABLE_GROUPS);
        db.execSQL(DatabaseHelper.createUpdatedAtTrigger(DatabaseSchema.GroupEntry.TABLE_NAME));
        // Seeding comes after the index. Because uid is UNIQUE, inserting the "default" or "other"
        // rows a second time fails with a constraint error. A resource name such as Cow's pen is
        // written as 'Cow''s pen'.
        db.execSQL("CREATE UNIQUE INDEX '" + DatabaseSchema.GroupEntry.INDEX_UID + "' ON " + DatabaseSchema.GroupEntry.TABLE_NAME
                + "(" + DatabaseSchema.GroupEntry.UID + ")");

        // Seed the default and "other" groups with localized, quote-escaped names
        db.execSQL("INSERT INTO " + DatabaseSchema.GroupEntry.TABLE_NAME + " ( " +
                DatabaseSchema.GroupEntry.UID + " , " +
                DatabaseSchema.GroupEntry.NAME + ") " +
                " VALUES (" +
                "'default'" + "," +
                "'" + context.getString(R.string.cattle_group).replace("'", "''") + "'" + "), "
                + "('" + "other" + "'," + "'" + context.getString(R.string.other_group).replace("'", "''") + "')");

        return 7;
    }

    public static int upgradeDbToVersion8(SQLiteDatabase db) {

        // Existing milk rows get an empty string in the new column.
        db.execSQL("ALTER TABLE milk ADD COLUMN " + DatabaseSchema.MilkEntry.NOTES + " varchar(255) default '' ");

        return 8;
    }

    /**
     * Adds two integer columns to incomes and one to expenses, and each is 0 in existing rows.
     */
    public static int upgradeDbToVersion9(SQLiteDatabase db) {

        db.execSQL("ALTER TABLE incomes ADD COLUMN " + DatabaseSchema.IncomeEntry.MILK_COST_PER_UNIT + " integer default 0 ");
        db.execSQL("ALTER TABLE incomes ADD COLUMN " + DatabaseSchema.IncomeEntry.QUANTITY + " integer default 0 ");
        db.execSQL("ALTER TABLE expenses ADD COLUMN " + DatabaseSchema.ExpenseEntry.QUANTITY + " integer default 0 ");

        return 9;
    }

}
