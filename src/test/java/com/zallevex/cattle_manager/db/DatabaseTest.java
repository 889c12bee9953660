/*
 * Checks the app's SQLite database under Robolectric. Application start must leave a seeded schema
 * at version 9, and a file rewound to version 8 must be upgraded when the database is opened
 * again. The record adapters must read back what they save, and the stage tracking job must
 * promote a calf that came of age. Tests open the application's database file directly to inspect
 * or change it outside the adapters, and they seed and read rows through the Records helpers and
 * the adapters' singletons.
 */
package com.zallevex.cattle_manager.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;
import com.zallevex.cattle_manager.jobs.StageTrackingJob;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.UUID;

import app.model.Commodity;
import model.Cattle;
import model.Expense;
import models.Income;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens the file the app uses, read-write and without the create flag, so the open fails
     * unless the application has already created it.
     */
    private SQLiteDatabase openFile() {
        return SQLiteDatabase.openDatabase(context.getDatabasePath("cattle_manager_db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void applicationStartCreatesSeededDatabaseAtVersion9() {
        SQLiteDatabase db = openFile();
        assertEquals(9, db.getVersion());
        // Counts how many of the thirteen expected table names exist in sqlite_master. A missing
        // or renamed table lowers the count below the 13 the assertion needs.
        Cursor tables = db.rawQuery("select count(*) from sqlite_master where type='table' and name in ('commodities','groups','cattle','breeds','milk','events','mass_events','expenses','incomes','tips','expense_categories','income_categories','reminders')", null);
        tables.moveToFirst();
        assertEquals(13, tables.getInt(0));
        tables.close();
        db.close();
        // Seeded rows are read back through the adapters: USD's full name, the default currency
        // matching Commodity's default mnemonic, and the display name of the breed keyed jersey.
        assertEquals("US Dollar", WalletApplication.getCommoditiesAdapter().getCommodity("USD").getFullname());
        assertEquals(WalletApplication.getDefaultCurrency(), Commodity.defaultCommodity.getMnemonic());
        assertEquals("Jersey", WalletApplication.getBreedAdapter().buildModelInstance(WalletApplication.getBreedAdapter().getBreed("jersey")).getName());
    }

    @Test
    public void upgradeFromVersion8RunsMigration() {
        SQLiteDatabase db = openFile();
        // Dropping these three columns and setting version 8 makes the file look like an older
        // schema, so initDatabase must run the upgrade that puts the columns back.
        db.execSQL("ALTER TABLE expenses DROP COLUMN quantity");
        db.execSQL("ALTER TABLE incomes DROP COLUMN quantity");
        db.execSQL("ALTER TABLE incomes DROP COLUMN milk_cost_per_unit");
        db.setVersion(8);
        db.close();
        WalletApplication.initDatabase();
        SQLiteDatabase upgraded = openFile();
        assertEquals(9, upgraded.getVersion());
        // The query throws if the migration did not re-add quantity. getColumnIndexOrThrow then
        // confirms quantity is column 0 of the result.
        Cursor c = upgraded.rawQuery("select quantity from expenses", null);
        assertEquals(0, c.getColumnIndexOrThrow("quantity"));
        c.close();
        upgraded.close();
    }

    @Test
    public void adaptersSaveAndReadBackRecords() {
        Cattle cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Cattle read = CattleAdapter.getInstance().buildModelInstance(CattleAdapter.getInstance().getCattle("c1"));
        assertEquals("A12", read.getTagNo());

        // The two quantities 4 and 3 are expected to come back as a single amount of 7.
        Records.milk("m1", cow, "INDIVIDUAL", "2024-03-01", 4, 3);
        assertEquals(7f, MilkAdapter.getInstance().buildModelInstance(MilkAdapter.getInstance().getMilk("m1")).getAmount(), 0);

        Records.event("e1", cow, "WEIGHED", "2024-03-02", 410.5f);
        assertEquals(410.5f, EventAdapter.getInstance().buildModelInstance(EventAdapter.getInstance().getEvent("e1")).getWeighedResult(), 0);

        Income income = new Income();
        income.setUid("i1");
        income.setType("OTHER");
        income.setName("Manure");
        income.setAmount(12.5);
        income.setDate("2024-03-03");
        income.setNotes("");
        income.setReceiptNo("");
        income.setSyncStatus("NOT_SYNCED");
        IncomeAdapter.getInstance().addRecord(income, DatabaseAdapter.UpdateMethod.insert);
        // Null bounds on getIncomeTotal are expected to cover every date, giving 12.5 from the one
        // income saved in this test.
        assertEquals(12.5, IncomeAdapter.getInstance().getIncomeTotal(null, null), 0);

        Expense expense = new Expense();
        expense.setUid("x1");
        expense.setType("OTHER");
        expense.setItemName("Salt");
        expense.setAmount(3.25);
        expense.setDate("2024-03-04");
        expense.setSyncStatus("NOT_SYNCED");
        ExpenseAdapter.getInstance().addRecord(expense, DatabaseAdapter.UpdateMethod.insert);
        // The lower-case filter "salt" must still find the item saved as "Salt".
        Cursor expenses = ExpenseAdapter.getInstance().fetchByFilter("salt", null, null, null);
        expenses.moveToFirst();
        assertEquals("Salt", ExpenseAdapter.getInstance().buildModelInstance(expenses).getItemName());
        expenses.close();
    }

    @Test
    public void stageTrackingJobMovesCalfThatCameOfAge() {
        // The enabling preference is committed before the job runs, so the promotion below depends
        // on stage tracking being switched on.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_enable_stage_tracking), true).commit();
        // One calf is 400 days old and the other 30. Only the older one is expected to become a
        // heifer, so the age threshold lies between those two ages.
        Records.cattle("calf1", "C7", "FEMALE", "calf", Records.daysAgo(400));
        Records.cattle("calf2", "C8", "MALE", "calf", Records.daysAgo(30));
        // WorkerParameters is built directly with empty input data, no tags and a Runnable::run
        // executor, so doWork can be called synchronously on the test thread without WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        new StageTrackingJob(context, params).doWork();
        assertEquals("heifer", CattleAdapter.getInstance().buildModelInstance(CattleAdapter.getInstance().getCattle("calf1")).getStage());
        assertEquals("calf", CattleAdapter.getInstance().buildModelInstance(CattleAdapter.getInstance().getCattle("calf2")).getStage());
        // The promotion must also leave at least one cattle row unsynced.
        assertTrue(CattleAdapter.getInstance().allRecordsSynced() == false);
    }
}
