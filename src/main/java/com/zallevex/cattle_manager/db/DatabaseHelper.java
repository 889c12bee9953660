/*
 * Defines the local SQLite schema for cattle, milk, events, money records, tips, reminders and
 * currencies, and creates or upgrades the database file that holds it. SQLiteOpenHelper calls
 * onCreate for a new file. That runs each table text, its modified_at trigger and its uid index,
 * seeds default breeds, cattle and groups, and imports commodities through MigrationHelper. For a
 * file stored at an older version, onUpgrade steps through MigrationHelper's per-version methods
 * by reflection until it reaches the version given to the constructor. onOpen sets connection
 * options each time the file is opened.
 */
package com.zallevex.cattle_manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import enums.SyncStatus;

import model.Namespaces;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * getName gives the fully qualified class name, so log lines carry the package path as well as
     * the class name.
     */
    public static final String LOG_TAG = DatabaseHelper.class.getName();

    /**
     * Public so other code can build the commodities table outside onCreate. Its uid is UNIQUE
     * like every other table here, which the modified_at trigger relies on. fraction and
     * quote_flag have no default, so every insert must supply them.
     */
    public static final String COMMODITIES_TABLE_CREATE =
            "CREATE TABLE commodities (" +
                    "_id integer primary key autoincrement, " +
                    "uid varchar(255) not null UNIQUE, " +
                    "namespace varchar(255) not null default " + Namespaces.Namespace.ISO4217.name() + ", " +
                    "fullname varchar(255) not null, " +
                    "mnemonic varchar(255) not null, " +
                    "local_symbol varchar(255) not null default '', " +
                    "cusip varchar(255), " +
                    "fraction integer not null, " +
                    "quote_flag integer not null, " +
                    "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP " +
                    ");" +
                    createUpdatedAtTrigger("commodities");

    /**
     * tag_no is UNIQUE as well as uid, so inserting a second animal with an existing tag fails
     * with a constraint error. sync_status defaults to the NOT_SYNCED enum name as text, so rows
     * inserted without a status count as unsynced.
     */
    private static final String CREATE_CATTLE_TABLE =
            "CREATE TABLE cattle (" +
                    "_id integer primary key autoincrement, " +
                    "uid varchar(255) not null UNIQUE, " +
                    "name varchar(255) not null, " +
                    "tag_no varchar(255) not null UNIQUE, " +
                    "dob DATE, " +
                    "gender varchar(255) not null, " +
                    "group_id varchar(255) default '', " +
                    "weight integer default 0, " +
                    "add_case varchar(255), " +
                    "delete_case varchar(255), " +
                    "delete_date DATE, " +
                    "delete_reason varchar(500), " +
                    "sale_amount integer default 0, " +
                    "status varchar(255) not null, " +
                    "mother_tag varchar(255), " +
                    "father_tag varchar(255), " +
                    "farm_entry_date DATE, " +
                    "breed_id varchar(255), " +
                    "stage varchar(255) not null," +
                    "second_stage varchar(255)," +
                    "image varchar(255)," +
                    "notes varchar(500)," +
                    "is_favorite integer DEFAULT 0," +
                    "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
                    "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
                    "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
                    "); " +
                    createUpdatedAtTrigger("cattle");

    /**
     * Breeds hold only a uid and a display name. initializeBreedsAndDefaultCattle fills this table
     * with fixed uids, and cattle refer to it through the text column breed_id rather than a
     * declared foreign key.
     */
    private static final String CREATE_BREED_TABLE = "CREATE TABLE breeds (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("breeds");

    /**
     * amount is the only required quantity. am, noon, pm, consumed and count may stay NULL, so
     * readers must allow for missing values.
     */
    private static final String CREATE_MILK_TABLE = "CREATE TABLE milk (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "cattle_id varchar(255), " +
            "date DATE not null, " +
            "type varchar(255) not null, " +
            "am integer, " +
            "noon integer, " +
            "pm integer, " +
            "amount integer not null, " +
            "consumed integer, " +
            "count integer, " +
            "notes varchar(255) default '', " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("milk");

    /**
     * A single wide row serves every event type. Only cattle_id, date and type are required, and
     * the remaining columns stay NULL unless the event type uses them.
     */
    private static final String CREATE_EVENTS_TABLE = "CREATE TABLE events (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "cattle_id varchar(255) not null, " +
            "date DATE not null, " +
            "type varchar(255) not null, " +
            "notes varchar(1000), " +
            "semen varchar(255), " +
            "name_of_technician varchar(255), " +
            "service_date DATE, " +
            "delivery_date DATE, " +
            "return_date DATE, " +
            "symptoms varchar(255), " +
            "diagnosis varchar(255), " +
            "treated_by varchar(255), " +
            "vaccination varchar(255), " +
            "calf_tag_no varchar(255), " +
            "father_tag varchar(255), " +
            "name varchar(255), " +
            "weighed_result integer, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("events");

    /**
     * Same shape as events but with no cattle_id, so one row stands for an action on many animals
     * at once.
     */
    private static final String CREATE_MASS_EVENTS_TABLE = "CREATE TABLE mass_events (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "date DATE not null, " +
            "type varchar(255) not null, " +
            "notes varchar(1000), " +
            "vaccination varchar(255), " +
            "name varchar(255), " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("mass_events");

    /**
     * quantity and amount default to 0, not NULL, and expense_category_id holds a category uid as
     * text.
     */
    private static final String CREATE_EXPENSE_TABLE = "CREATE TABLE expenses (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "type varchar(255) not null, " +
            "quantity integer default 0, " +
            "name varchar(255) not null, " +
            "amount integer default 0, " +
            "notes varchar(2000), " +
            "date DATE, " +
            "receipt_no varchar(255), " +
            "expense_category_id varchar(255), " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("expenses");

    /**
     * amount and date are required here, unlike expenses. cattle_id defaults to the empty string
     * rather than NULL when an income is not tied to an animal.
     */
    private static final String CREATE_INCOME_TABLE = "CREATE TABLE incomes (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "type varchar(255) not null, " +
            "name varchar(255), " +
            "amount integer not null, " +
            "milk_quantity integer, " +
            "quantity integer default 0, " +
            "milk_cost_per_unit integer default 0, " +
            "notes varchar(2000), " +
            "date DATE not null, " +
            "receipt_no varchar(255), " +
            "income_category_id varchar(255), " +
            "cattle_id varchar(255) default '', " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("incomes");

    /**
     * message allows up to 10000 characters. SQLite does not enforce varchar lengths, so the limit
     * is only declared.
     */
    private static final String CREATE_TIP_TABLE = "CREATE TABLE tips (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "title varchar(255) not null, " +
            "message varchar(10000), " +
            "date DATE, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("tips");
    /**
     * Built per instance rather than as a static constant, but executed the same way as the static
     * texts in createDatabaseTables.
     */
    String CREATE_EXPENSE_CATEGORY_TABLE = "CREATE TABLE expense_categories (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("expense_categories");

    String CREATE_INCOME_CATEGORY_TABLE = "CREATE TABLE income_categories (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("income_categories");
    /**
     * time and next_fire_time are stored as integers, and next_fire_time defaults to 0 until
     * something sets it. repeat_no defaults to 1.
     */
    final String CREATE_REMINDERS_TABLE = "CREATE TABLE reminders (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "date DATE not null, " +
            "title varchar(255) not null, " +
            "message varchar(1000), " +
            "time INTEGER, " +
            "repeat BOOLEAN, " +
            "repeat_no INTEGER default 1, " +
            "repeat_type varchar(255), " +
            "active BOOLEAN, " +
            "next_fire_time INTEGER default 0, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " + DatabaseHelper.createUpdatedAtTrigger("reminders");
    /**
     * Cattle point at a group through group_id text. The default and other groups are seeded on
     * creation.
     */
    String CREATE_GROUP_TABLE = "CREATE TABLE groups (" +
            "_id integer primary key autoincrement, " +
            "uid varchar(255) not null UNIQUE, " +
            "name varchar(255) not null, " +
            "sync_status varchar(255) not null DEFAULT '" + SyncStatus.NOT_SYNCED.name() + "'," +
            "created_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP, " +
            "modified_at TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP" +
            "); " +
            createUpdatedAtTrigger("groups");

    public DatabaseHelper(Context context, String databaseFilePath) {
        // Version 9 is the schema version SQLiteOpenHelper compares with the one stored in the
        // file. Raising it makes onUpgrade run for older files and needs a matching
        // MigrationHelper.upgradeDbToVersion method for each new step. The null factory gives
        // default cursors.
        super(context, databaseFilePath, null, 9);
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens around onCreate, so an exception anywhere
     * here rolls the whole new schema back and the version is not recorded.
     */
    private void createDatabaseTables(SQLiteDatabase sqLiteDatabase) {
        String logDatabaseTableCreation = "Creating database tables";
        Log.i(LOG_TAG, logDatabaseTableCreation);
        //Database table creation
        sqLiteDatabase.execSQL(COMMODITIES_TABLE_CREATE);
        // Groups are created before cattle, and both exist before the seeding step inserts into
        // them.
        sqLiteDatabase.execSQL(CREATE_GROUP_TABLE);
        sqLiteDatabase.execSQL(CREATE_CATTLE_TABLE);
        sqLiteDatabase.execSQL(CREATE_BREED_TABLE);
        sqLiteDatabase.execSQL(CREATE_MILK_TABLE);
        sqLiteDatabase.execSQL(CREATE_EVENTS_TABLE);
        sqLiteDatabase.execSQL(CREATE_MASS_EVENTS_TABLE);
        sqLiteDatabase.execSQL(CREATE_EXPENSE_TABLE);
        sqLiteDatabase.execSQL(CREATE_INCOME_TABLE);
        sqLiteDatabase.execSQL(CREATE_TIP_TABLE);
        sqLiteDatabase.execSQL(CREATE_EXPENSE_CATEGORY_TABLE);
        sqLiteDatabase.execSQL(CREATE_INCOME_CATEGORY_TABLE);
        sqLiteDatabase.execSQL(CREATE_REMINDERS_TABLE);
        // execSQL runs only the first statement of each text above, so the triggers are made here.
        for (String table : new String[]{"commodities", "groups", "cattle", "breeds", "milk", "events", "mass_events", "expenses", "incomes", "tips", "expense_categories", "income_categories", "reminders"}) {
            // Each call builds a trigger with a name derived from the table. Running it twice for
            // the same table would fail, so each table appears once in this list.
            sqLiteDatabase.execSQL(createUpdatedAtTrigger(table));
        }
        //Index creation
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'commodities_uid_index' ON commodities(uid)");
        // CREATE INDEX has no IF NOT EXISTS here, so every index name must be distinct across the
        // schema. A new table therefore needs its own index name.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'cattle_uid_index' ON cattle(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'breeds_uid_index' ON breeds(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'milk_uid_index' ON milk(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'events_uid_index' ON events(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'mass_events_uid_index' ON mass_events(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'expenses_uid_index' ON expenses(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'incomes_uid_index' ON incomes(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'tips_uid_index' ON tips(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'expense_categories_uid_index' ON expense_categories(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'income_categories_categories_uid_index' ON income_categories(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'reminders_uid_index' ON reminders(uid)");
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX 'groups_uid_index' ON groups(uid)");

        //Seed default breeds, cattle and groups
        initializeBreedsAndDefaultCattle(sqLiteDatabase);

        // Commodities are imported last, after the seed rows, once every table exists.
        try {
            MigrationHelper.importCommodities(sqLiteDatabase);
        } catch (SAXException | ParserConfigurationException | IOException e) {
            String logErrorCurrency = "Error loading currencies into the database";
            Log.e(LOG_TAG, logErrorCurrency);
            e.printStackTrace();
            // Rethrown unchecked so onCreate fails. That rolls back the creation transaction, and
            // the next open tries to create the database again.
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds an AFTER UPDATE trigger that stamps modified_at on the row just changed. The WHERE
     * clause matches rows whose uid equals the updated row's uid. Since uid is UNIQUE, that is the
     * row itself, and an update that changes uid stamps nothing. The trigger name is built from
     * the table name, so each table gets its own trigger. SQLite leaves recursive triggers off by
     * default, so the inner UPDATE does not fire the trigger again.
     */
    static String createUpdatedAtTrigger(String tableName) {
        return "CREATE TRIGGER " + tableName + "_update_time_trigger " +
                "  AFTER UPDATE ON " + tableName + " FOR EACH ROW" +
                "  BEGIN UPDATE " + tableName +
                "  SET modified_at = CURRENT_TIMESTAMP" +
                "  WHERE uid = OLD.uid;" +
                "  END;";
    }

    /**
     * Static, and takes its Context from WalletApplication rather than from the helper, so it can
     * be called from other code with only a database handle. It needs the application context to
     * be set before it runs.
     */
    static void initializeBreedsAndDefaultCattle(SQLiteDatabase sqLiteDatabase) {
        Context context = WalletApplication.getAppContext();
        // Inserts six breeds with fixed uids and display names read from string resources in the
        // current locale. Each name has single quotes doubled for the SQL literal, so a name like
        // O'Neil is written as 'O''Neil'. Names stay in the language active at creation.
        sqLiteDatabase.execSQL("INSERT INTO breeds ( uid , name)  VALUES ('default','" + context.getString(R.string.no_breed_selected).replace("'", "''") + "'), ('friesian','" + context.getString(R.string.breed_friesian).replace("'", "''") + "'), ('jersey','" + context.getString(R.string.breed_jersey).replace("'", "''") + "'),('ayrshire','" + context.getString(R.string.breed_ayrshire).replace("'", "''") + "'),('other','" + context.getString(R.string.other_breed).replace("'", "''") + "'),('guernsey','" + context.getString(R.string.breed_guernsey).replace("'", "''") + "')");
        // Inserts one placeholder animal with uid default and tag DEFAULT. Because tag_no is
        // UNIQUE, no real animal can later use that tag. Omitted columns take their declared
        // defaults, such as sync_status.
        sqLiteDatabase.execSQL("INSERT INTO cattle ( uid , tag_no , name , dob , gender , status , stage)  VALUES ('default','DEFAULT','Default','2020-06-30','default','active','defualt') ");
        // Seeds two groups, default and other, with localized names escaped the same way as the
        // breed names.
        sqLiteDatabase.execSQL("INSERT INTO groups ( uid , name)  VALUES ('default','" + context.getString(R.string.cattle_group).replace("'", "''") + "'), ('other','" + context.getString(R.string.other_group).replace("'", "''") + "')");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Called by SQLiteOpenHelper only when the file has no recorded version, so existing
        // databases never reach this path.
        createDatabaseTables(sqLiteDatabase);
    }

    @Override
    public void onOpen(SQLiteDatabase sqLiteDatabase) {
        // The superclass call comes first so the base open handling runs before these connection
        // settings.
        super.onOpen(sqLiteDatabase);
        // Enable foreign key constraints
        sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON");
        // Disable write-ahead logging on Android 9+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // disableWriteAheadLogging needs no open transaction. It affects this connection pool
            // from this open onward.
            sqLiteDatabase.disableWriteAheadLogging();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both version numbers are logged before any step, which helps trace where a multi-step
        // upgrade stopped.
        String logUpgradeMessage = "Upgrading database from version " + oldVersion + " to " + newVersion;
        Log.i(LOG_TAG, logUpgradeMessage);

        // The toast needs the application context because this helper holds no Activity.
        Toast.makeText(WalletApplication.getAppContext(), "Upgrading database", Toast.LENGTH_SHORT).show();

        // Rejects a stored version above the target before any migration step runs.
        if (oldVersion > newVersion) {
            throw new IllegalArgumentException("Database downgrades are not supported at the moment");
        }

        // Each pass moves oldVersion to whatever the step method reports. With a stored version 7
        // and target 9, the loop calls upgradeDbToVersion8, which returns 8, then
        // upgradeDbToVersion9, which returns 9, and the loop ends.
        while (oldVersion < newVersion) {
            try {
                int upgradeToVersion = oldVersion + 1;
                // The method is looked up by name, so a MigrationHelper step must be named
                // upgradeDbToVersion followed by the number and take exactly one SQLiteDatabase
                // parameter.
                Method upgradeHelperMethodForVersion = MigrationHelper.class.getDeclaredMethod("upgradeDbToVersion" + upgradeToVersion, SQLiteDatabase.class);
                // invoke is given a null receiver, so the step must be static. Its return value is
                // turned into a string and parsed as an int, so it must print as a plain integer,
                // or parseInt throws NumberFormatException.
                oldVersion = Integer.parseInt(upgradeHelperMethodForVersion.invoke(null, sqLiteDatabase).toString());
            } catch (NoSuchMethodException e) {
                String logErrorMessage = String.format("Database upgrade method upgradeToVersion%d(SQLiteDatabase) definition not found ", newVersion);
                Log.e(LOG_TAG, logErrorMessage, e);
                // Wrapping in an unchecked exception aborts the upgrade. SQLiteOpenHelper then
                // rolls back its transaction and leaves the stored version unchanged, so the next
                // open retries from the same point.
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                String logErrorMessage = String.format("Database upgrade to version %d failed. The upgrade method is inaccessible ", newVersion);
                Log.e(LOG_TAG, logErrorMessage, e);
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                // Rethrows the exception the step itself raised, not the reflection wrapper, so
                // logs show the real migration failure. The upgrade transaction is rolled back as
                // in the other cases.
                throw new RuntimeException(e.getTargetException());
            }
        }
    }
}
