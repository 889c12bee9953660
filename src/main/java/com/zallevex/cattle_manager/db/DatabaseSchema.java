/*
 * Names every SQLite table, column and unique index of the app's local database as string
 * constants, with one nested holder class per table, so SQL built elsewhere takes its names from
 * here. Each holder inherits the shared _id, uid and timestamp columns through CommonColumns and,
 * except for commodities, the sync_status column through SyncColumns. MigrationHelper adds many of
 * these columns to databases that already exist, so renaming a constant changes the name later SQL
 * uses but leaves the column stored on an upgraded database as it was.
 */
package com.zallevex.cattle_manager.db;

import android.provider.BaseColumns;

public class DatabaseSchema {
    /**
     * Each upgradeDbToVersionN in MigrationHelper returns N, and the highest returns 9, matching
     * this value, so a new migration step needs this raised to the number that step returns.
     */
    public static final int DATABASE_VERSION = 9;

    /**
     * Private so the holder is used only through its static members and nested classes.
     */
    private DatabaseSchema() {
    }

    /**
     * Extending BaseColumns adds _ID ("_id"), which the migrations declare as the autoincrement
     * integer primary key. UID is a separate text key that the reminders and groups migrations
     * declare UNIQUE and also index.
     */
    public interface CommonColumns extends BaseColumns {
        String UID = "uid";
        /**
         * In the reminders and groups tables both timestamps are not null and default to
         * CURRENT_TIMESTAMP, so an insert may leave them out.
         */
        String CREATED_AT = "created_at";
        String MODIFIED_AT = "modified_at";
    }

    /**
     * Kept apart from CommonColumns so a table can take the shared columns without sync tracking,
     * as CommodityEntry does.
     */
    public interface SyncColumns {
        /**
         * In the reminders and groups tables this column is not null and defaults to the name of
         * SyncStatus.NOT_SYNCED, so new rows start unsynced unless the insert sets it.
         */
        String SYNC_STATUS = "sync_status";
    }


    /**
     * Implements only CommonColumns, so unlike the other holders it has no SYNC_STATUS constant.
     */
    public static abstract class CommodityEntry implements CommonColumns {
        public static final String TABLE_NAME = "commodities";

        public static final String COLUMN_FULLNAME = "fullname";
        public static final String COLUMN_NAMESPACE = "namespace";
        public static final String COLUMN_MNEMONIC = "mnemonic";
        public static final String COLUMN_CUSIP = "cusip";
        public static final String COLUMN_LOCAL_SYMBOL = "local_symbol";
        public static final String COLUMN_SMALLEST_FRACTION = "fraction";
        public static final String COLUMN_QUOTE_FLAG = "quote_flag";

        public static final String INDEX_UID = "commodities_uid_index";
    }

    /**
     * WEIGHT (version 2), SALE_AMOUNT and GROUP_ID (version 7) are added to upgraded databases by
     * ALTER TABLE, so rows older than those steps hold the defaults 0, 0 and an empty string.
     */
    public static abstract class CattleEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "cattle";
        public static final String NAME = "name";
        public static final String TAG_NO = "tag_no";
        public static final String IMAGE = "image";
        public static final String BREED_ID = "breed_id";
        public static final String MOTHER_TAG = "mother_tag";
        public static final String FATHER_TAG = "father_tag";
        public static final String GENDER = "gender";
        public static final String STAGE = "stage";
        public static final String STATUS = "status";
        public static final String DELETE_DATE = "delete_date";
        public static final String DELETE_CASE = "delete_case";
        public static final String DELETE_REASON = "delete_reason";
        public static final String DOB = "dob";
        public static final String ADD_CASE = "add_case";
        public static final String FARM_ENTRY_DATE = "farm_entry_date";
        public static final String IS_FAVORITE = "is_favorite";
        public static final String WEIGHT = "weight";
        public static final String SALE_AMOUNT = "sale_amount";
        public static final String SECOND_STAGE = "second_stage";
        public static final String NOTES = "notes";
        /**
         * Defaults to an empty string, not to the "default" uid seeded in the groups table, so
         * rows that existed before version 7 carry a blank group id.
         */
        public static final String GROUP_ID = "group_id";
        public static final String INDEX_UID = "cattle_uid_index";
    }

    public static abstract class BreedEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "breeds";
        public static final String NAME = "name";
        public static final String INDEX_UID = "breeds_uid_index";
    }

    public static abstract class GroupEntry implements CommonColumns, SyncColumns {
        /**
         * This table is created only at version 7, together with two seeded rows whose uids are
         * "default" and "other".
         */
        public static final String TABLE_NAME = "groups";
        public static final String NAME = "name";
        public static final String INDEX_UID = "groups_uid_index";
    }

    /**
     * AM, NOON and PM were added at version 7 as integers defaulting to 0, and NOTES at version 8
     * defaulting to an empty string, so milk rows from before those versions carry these defaults.
     */
    public static abstract class MilkEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "milk";
        public static final String CATTLE_ID = "cattle_id";
        public static final String COUNT = "count";
        public static final String AMOUNT = "amount";
        public static final String CONSUMED = "consumed";
        public static final String DATE = "date";
        public static final String TYPE = "type";
        public static final String INDEX_UID = "milk_uid_index";
        public static final String AM = "am";
        public static final String NOON = "noon";
        public static final String PM = "pm";
        public static final String NOTES = "notes";
    }

    /**
     * SERVICE_DATE and DELIVERY_DATE (version 3), FATHER_TAG (version 5) and RETURN_DATE (version
     * 6) are added without defaults, so rows written before those versions hold null in them.
     */
    public static abstract class EventEntry implements CommonColumns, SyncColumns {

        public static final String TABLE_NAME = "events";
        public static final String DATE = "date";
        public static final String NAME = "name";
        public static final String TREATED_BY = "treated_by";
        public static final String DIAGNOSIS = "diagnosis";
        public static final String CATTLE_ID = "cattle_id";

        public static final String TYPE = "type";

        public static final String SYMPTOMS = "symptoms";
        public static final String VACCINATION = "vaccination";
        public static final String NOTES = "notes";
        public static final String INDEX_UID = "events_uid_index";
        public static final String SERVICE_DATE = "service_date";
        public static final String DELIVERY_DATE = "delivery_date";
        public static final String FATHER_TAG = "father_tag";
        public static final String NAME_OF_TECHNICIAN = "name_of_technician";
        public static final String CALF_TAG_NO = "calf_tag_no";
        public static final String SEMEN = "semen";
        public static final String WEIGHED_RESULT = "weighed_result";
        public static final String RETURN_DATE = "return_date";
    }

    public static abstract class MassEventEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "mass_events";
        public static final String DATE = "date";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String NOTES = "notes";
        public static final String VACCINATION = "vaccination";
        public static final String INDEX_UID = "mass_events_uid_index";
    }

    /**
     * The migrations name this table by the literal "expenses" rather than by TABLE_NAME, so a
     * change to TABLE_NAME has to be made there as well. QUANTITY joined at version 9 with a
     * default of 0.
     */
    public static abstract class ExpenseEntry implements CommonColumns, SyncColumns {

        public final static String AMOUNT = "amount";

        public final static String DATE = "date";

        public final static String NAME = "name";

        public final static String TYPE = "type";

        public static final String TABLE_NAME = "expenses";

        public static final String CATEGORY_ID = "expense_category_id";

        public static final String INDEX_UID = "expenses_uid_index";
        public static final String QUANTITY = "quantity";

        public static final String RECEIPT_NO = "receipt_no";
        public static final String NOTES = "notes";
    }

    /**
     * CATTLE_ID was added at version 7 with an empty-string default. MILK_COST_PER_UNIT and
     * QUANTITY were added at version 9 as integers defaulting to 0.
     */
    public static abstract class IncomeEntry implements CommonColumns, SyncColumns {

        public final static String AMOUNT = "amount";

        public final static String DATE = "date";

        public final static String NAME = "name";

        public final static String CATTLE_ID = "cattle_id";

        public final static String TYPE = "type";

        public static final String TABLE_NAME = "incomes";

        public static final String CATEGORY_ID = "income_category_id";

        public static final String INDEX_UID = "incomes_uid_index";
        public static final String MILK_QUANTITY ="milk_quantity" ;
        public static final String MILK_COST_PER_UNIT ="milk_cost_per_unit" ;
        public static final String QUANTITY = "quantity";

        public static final String NOTES = "notes";
        public static final String RECEIPT_NO = "receipt_no";

    }

    public static abstract class TipEntry implements CommonColumns, SyncColumns {

        public static final String TITLE = "title";

        public static final String DATE = "date";

        public static final String MESSAGE = "message";

        public static final String TABLE_NAME = "tips";

        public static final String INDEX_UID = "tips_uid_index";
    }

    public static abstract class ExpenseCategoryEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "expense_categories";
        public static final String NAME = "name";

        public static final String INDEX_UID = "expense_categories_uid_index";
    }

    public static abstract class IncomeCategoryEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "income_categories";
        public static final String NAME = "name";

        public static final String INDEX_UID = "income_categories_categories_uid_index";
    }

    /**
     * Created at version 4 with DATE and TITLE not null and REPEAT_NO defaulting to 1.
     * NEXT_FIRE_TIME is added at version 5 with a default of 0, so the version 5 step depends on
     * the version 4 step having run first.
     */
    public static abstract class ReminderEntry implements CommonColumns, SyncColumns {
        public static final String TABLE_NAME = "reminders";
        public static final String DATE = "date";
        public static final String TITLE = "title";
        public static final String MESSAGE = "message";
        public static final String TIME = "time";
        public static final String REPEAT = "repeat";
        public static final String REPEAT_NO = "repeat_no";
        public static final String REPEAT_TYPE = "repeat_type";
        public static final String ACTIVE = "active";
        public static final String NEXT_FIRE_TIME = "next_fire_time";
        public static final String INDEX_UID = "reminders_uid_index";
    }


}
