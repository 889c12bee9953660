/*
 * Reads the local database through ten adapters obtained from getInstance and prepares two kinds
 * of sync payload per table. One is a list of objects for rows whose sync_status is anything but
 * SYNCED; the other is one joined string of the uid values of rows marked SYNCED. Each method runs
 * a single query, walks the cursor with moveToNext, copies named columns into fresh objects or
 * strings, closes the cursor through CattleUtils and returns. All methods are static and share
 * only the adapter fields, so they can be called in any order and repeatedly, each call running
 * its query again.
 */
package app.sync;

import android.database.Cursor;

import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseAdapter;
import com.zallevex.cattle_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;
import app.util.CattleUtils;

import farm.records.BreedDto;
import farm.records.Cattle;
import farm.records.Contact;
import farm.records.Expense;
import farm.records.GroupDto;
import farm.records.MilkIncome;
import farm.records.MilkRecord;
import farm.records.ReproductionRecord;
import farm.records.UserAccount;
import farm.records.VaccinationRecord;

// Collects locally changed records and the ids of records that are already synced.
public class SyncDataCollector {
    /**
     * All ten adapters are fetched once, when the class is initialised, and every method below
     * reuses them; nothing here reassigns them.
     */
    static  BreedAdapter breedAdapter = BreedAdapter.getInstance();
    static  CattleAdapter cattleAdapter = CattleAdapter.getInstance();
    static MilkAdapter milkAdapter = MilkAdapter.getInstance();
    static  ExpenseCategoryAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
    static  IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
    static IncomeAdapter incomeAdapter = IncomeAdapter.getInstance();
    static ExpenseAdapter expenseAdapter = ExpenseAdapter.getInstance();
    static EventAdapter eventAdapter = EventAdapter.getInstance();
    static MassEventAdapter massEventAdapter = MassEventAdapter.getInstance();
    static GroupAdapter groupAdapter = GroupAdapter.getInstance();


    /**
     * Rows with any sync_status other than SYNCED are selected. Because SQL treats NULL <>
     * 'SYNCED' as unknown, a row whose sync_status is NULL is returned neither here nor by
     * getSyncedBreedIds. Only name and uid reach the BreedDto.
     */
    public static List<BreedDto> getUnsyncedBreeds() {
        Cursor cursor = breedAdapter.fetchAllRecords("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, "modified_at");
        List<BreedDto> unsyncedBreeds = new ArrayList<>();

        // A fresh cursor sits before its first row, so the first moveToNext lands on row 0, and an
        // empty result leaves the returned list empty rather than null.
        while (cursor.moveToNext()) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the
            // named column, so the adapter's query must expose every column read in this loop.
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            BreedDto breedDto = new BreedDto(name, uid);
            unsyncedBreeds.add(breedDto);
        }
        // The cursor is released before returning; the list holds values copied out of it, so it
        // stays usable after the close.
        CattleUtils.closeCursor(cursor);
        return unsyncedBreeds;
    }


    /**
     * Uses the same selection as breeds, through fetchAllRecordsSync with modified_at as the third
     * argument. Each row becomes one Cattle with all twenty columns read below copied across;
     * sync_status and modified_at themselves are not copied.
     */
    public static List<Cattle> getUnsyncedCattle() {
        Cursor cursor = cattleAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},"modified_at");
        List<Cattle> unsyncedCattle = new ArrayList<>();
        while (cursor.moveToNext()) {
            String tagNo = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String dob = cursor.getString(cursor.getColumnIndexOrThrow("dob"));
            String gender = cursor.getString(cursor.getColumnIndexOrThrow("gender"));
            String addCase = cursor.getString(cursor.getColumnIndexOrThrow("add_case"));
            String deleteCase = cursor.getString(cursor.getColumnIndexOrThrow("delete_case"));
            String deleteDate = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
            String deleteReason = cursor.getString(cursor.getColumnIndexOrThrow("delete_reason"));
            String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
            String motherTag = cursor.getString(cursor.getColumnIndexOrThrow("mother_tag"));
            String fatherTag = cursor.getString(cursor.getColumnIndexOrThrow("father_tag"));
            String farmEntryDate = cursor.getString(cursor.getColumnIndexOrThrow("farm_entry_date"));
            String breedId = cursor.getString(cursor.getColumnIndexOrThrow("breed_id"));
            String stage = cursor.getString(cursor.getColumnIndexOrThrow("stage"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String secondStage = cursor.getString(cursor.getColumnIndexOrThrow("second_stage"));
            // weight is read as a float and sale_amount as a double, so a stored sale amount of
            // 150000.75 comes through exactly, while weight keeps only about seven significant
            // digits.
            float weight = cursor.getFloat(cursor.getColumnIndexOrThrow("weight"));
            String groupId = cursor.getString(cursor.getColumnIndexOrThrow("group_id"));
            double saleAmount = cursor.getDouble(cursor.getColumnIndexOrThrow("sale_amount"));

            // A new Cattle is built per row, so changing one returned object never touches another
            // or the stored row.
            Cattle cattle = new Cattle();
            cattle.setUid(uid);
            cattle.setTagNo(tagNo);
            cattle.setName(name);
            cattle.setDob(dob);
            cattle.setGender(gender);
            cattle.setAddCase(addCase);
            cattle.setDeleteCase(deleteCase);
            cattle.setDeleteDate(deleteDate);
            cattle.setDeleteReason(deleteReason);
            cattle.setStatus(status);
            cattle.setMotherTag(motherTag);
            cattle.setFatherTag(fatherTag);
            cattle.setFarmEntryDate(farmEntryDate);
            cattle.setBreedId(breedId);
            cattle.setStage(stage);
            cattle.setNotes(notes);
            cattle.setSecondStage(secondStage);
            cattle.setWeight(weight);
            cattle.setSaleAmount(saleAmount);
            cattle.setGroupId(groupId);
            unsyncedCattle.add(cattle);

        }

        CattleUtils.closeCursor(cursor);
        return unsyncedCattle;
    }

    /**
     * Event rows become ReproductionRecord objects with all eighteen read columns set; the third
     * query argument is null here, unlike the breed, cattle and group queries.
     */
    public static List<ReproductionRecord> getUnsyncedEvents() {
        Cursor cursor = eventAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<ReproductionRecord> unsyncedEvents = new ArrayList<>();
        while (cursor.moveToNext()) {
            String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String semen = cursor.getString(cursor.getColumnIndexOrThrow("semen"));
            String nameOfTechnician = cursor.getString(cursor.getColumnIndexOrThrow("name_of_technician"));
            String symptoms = cursor.getString(cursor.getColumnIndexOrThrow("symptoms"));
            String diagnosis = cursor.getString(cursor.getColumnIndexOrThrow("diagnosis"));
            String treatedBy = cursor.getString(cursor.getColumnIndexOrThrow("treated_by"));
            String vaccination = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
            // weighed_result is the only numeric column in this loop and is read with getFloat;
            // every other event field stays a string as stored.
            float weighedResult = cursor.getFloat(cursor.getColumnIndexOrThrow("weighed_result"));
            String calfTagNo = cursor.getString(cursor.getColumnIndexOrThrow("calf_tag_no"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String serviceDate = cursor.getString(cursor.getColumnIndexOrThrow("service_date"));
            String deliveryDate = cursor.getString(cursor.getColumnIndexOrThrow("delivery_date"));
            String fatherTag = cursor.getString(cursor.getColumnIndexOrThrow("father_tag"));
            String returnDate = cursor.getString(cursor.getColumnIndexOrThrow("return_date"));
            ReproductionRecord event = new ReproductionRecord();
            event.setDate(date);event.setType(type);
            event.setCalfTagNo(calfTagNo);event.setName(name);event.setNotes(notes);
            event.setSemen(semen);event.setNameOfTechnician(nameOfTechnician);event.setSymptoms(symptoms);
            event.setDiagnosis(diagnosis);event.setTreatedBy(treatedBy);event.setWeighedResult(weighedResult);
            event.setUid(uid);event.setCattleId(cattleId);event.setVaccination(vaccination);
            event.setServiceDate(serviceDate);event.setDeliveryDate(deliveryDate);event.setFatherTag(fatherTag);
            event.setReturnDate(returnDate);
            unsyncedEvents.add(event);
        }

        CattleUtils.closeCursor(cursor);
        return unsyncedEvents;
    }

    /**
     * Expense categories are carried in UserAccount objects with just name and uid set, the same
     * two fields the breed and group methods copy.
     */
    public static List<UserAccount> getUnsyncedExpenseCategories() {
        Cursor cursor = expenseCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()},null);
        List<UserAccount> unsyncedCategories = new ArrayList<>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            UserAccount category = new UserAccount();
            category.setName(name);
            category.setUid(uid);

            unsyncedCategories.add(category);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedCategories;
    }

    /**
     * Each expense row fills nine Expense fields; amount is read with getDouble while quantity
     * uses getFloat, and each is copied as stored without being combined.
     */
    public static List<Expense> getUnsyncedExpenses() {
        Cursor cursor = expenseAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<Expense> unsyncedExpenses = new ArrayList<>();

        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String receiptNo = cursor.getString(cursor.getColumnIndexOrThrow("receipt_no"));
            String expenseCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("expense_category_id"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));

            Expense expense = new Expense();
            expense.setName(name);expense.setUid(uid);
            expense.setType(type);expense.setAmount(amount);
            expense.setDate(date);expense.setReceiptNo(receiptNo);expense.setNotes(notes);
            expense.setExpenseCategoryId(expenseCategoryId);expense.setQuantity(quantity);
            unsyncedExpenses.add(expense);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedExpenses;
    }

    /**
     * Groups follow the breed pattern: fetchAllRecords, modified_at as the third argument, and a
     * GroupDto built from name and uid.
     */
    public static List<GroupDto> getUnsyncedGroups() {
        Cursor cursor = groupAdapter.fetchAllRecords("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()}, "modified_at");
        List<GroupDto> unsyncedGroups = new ArrayList<>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            GroupDto dto = new GroupDto(name, uid);
            unsyncedGroups.add(dto);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedGroups;
    }

    /**
     * Income categories are returned as Contact objects holding only name and uid, mirroring
     * getUnsyncedExpenseCategories.
     */
    public static List<Contact> getUnsyncedIncomeCategories() {
        Cursor cursor = incomeCategoryAdapter.fetchAllRecordsSync("sync_status <> ? ", new String[]{SyncStatus.SYNCED.name()},null);
        List<Contact> unsyncedCategories = new ArrayList<>();

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            Contact category = new Contact();
            category.setName(name);
            category.setUid(uid);

            unsyncedCategories.add(category);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedCategories;
    }

    /**
     * Each income row fills all twelve MilkIncome fields read below, including cattle_id and the
     * milk quantity and cost columns.
     */
    public static List<MilkIncome> getUnsyncedIncomes() {
        Cursor cursor = incomeAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<MilkIncome> unsyncedIncomes = new ArrayList<>();

        while (cursor.moveToNext()) {
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
            // milk_quantity and quantity are separate float columns, and amount and
            // milk_cost_per_unit are separate doubles. Each is copied independently, and no value
            // is derived from the others, so an amount that disagrees with quantity times cost is
            // sent as stored.
            float milkQuantity = cursor.getFloat(cursor.getColumnIndexOrThrow("milk_quantity"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String receiptNo = cursor.getString(cursor.getColumnIndexOrThrow("receipt_no"));
            String incomeCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("income_category_id"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
            float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
            double milkCostPerUnit = cursor.getDouble(cursor.getColumnIndexOrThrow("milk_cost_per_unit"));

            MilkIncome income = new MilkIncome();
            income.setName(name);income.setUid(uid);
            income.setType(type);income.setAmount(amount);
            income.setDate(date);income.setReceiptNo(receiptNo);income.setNotes(notes);
            income.setMilkQuantity(milkQuantity);income.setIncomeCategoryId(incomeCategoryId);
            income.setCattleId(cattleId);income.setQuantity(quantity);
            income.setMilkCostPerUnit(milkCostPerUnit);
            unsyncedIncomes.add(income);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedIncomes;
    }

    /**
     * Mass event rows carry only six columns into VaccinationRecord, and unlike getUnsyncedEvents
     * there is no cattle_id among them.
     */
    public static List<VaccinationRecord> getUnsyncedMassEvents() {
        Cursor cursor = massEventAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<VaccinationRecord> unsyncedMassEvents = new ArrayList<>();

        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            String vaccination = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            VaccinationRecord event = new VaccinationRecord();
            event.setDate(date);event.setType(type);event.setName(name);
            event.setNotes(notes);event.setUid(uid);event.setVaccination(vaccination);
            unsyncedMassEvents.add(event);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedMassEvents;
    }

    /**
     * Milk rows fill eleven MilkRecord fields. amount, consumed, am, noon and pm are read as
     * floats and count as an int. Each is copied as stored, so amount is not recomputed from am,
     * noon and pm.
     */
    public static List<MilkRecord> getUnsyncedMilk() {
        Cursor cursor = milkAdapter.fetchAllRecordsSync("sync_status <> ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<MilkRecord> unsyncedMilk = new ArrayList<>();

        while (cursor.moveToNext()) {
            String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
            float amount = cursor.getFloat(cursor.getColumnIndexOrThrow("amount"));
            float consumed = cursor.getFloat(cursor.getColumnIndexOrThrow("consumed"));
            int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
            String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
            float am = cursor.getFloat(cursor.getColumnIndexOrThrow("am"));
            float noon = cursor.getFloat(cursor.getColumnIndexOrThrow("noon"));
            float pm = cursor.getFloat(cursor.getColumnIndexOrThrow("pm"));

            MilkRecord milk = new MilkRecord();
            milk.setDate(date);milk.setType(type);
            milk.setAmount(amount);milk.setConsumed(consumed);
            milk.setCount(count);milk.setUid(uid);
            milk.setCattleId(cattleId);milk.setAm(am);
            milk.setNoon(noon);milk.setPm(pm);
            milk.setNotes(notes);
            unsyncedMilk.add(milk);
        }
        CattleUtils.closeCursor(cursor);
        return unsyncedMilk;
    }

    /**
     * Selects rows whose sync_status equals SYNCED, the complement of the getUnsyncedBreeds filter
     * for every non-null status, and gathers only their uid values in cursor order.
     */
    public static String getSyncedBreedIds(){
        Cursor cursor = breedAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> syncedBreedIds = new ArrayList<>();

        while (cursor.moveToNext()) {
            // uid is the only column read, so each list entry corresponds to exactly one selected
            // row.
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

            syncedBreedIds.add(uid);
        }
        CattleUtils.closeCursor(cursor);
        // The uids are joined into one string by CattleUtils.joinPlain; when no row is synced, the
        // list handed to it is empty.
        return CattleUtils.joinPlain(syncedBreedIds);
    }

    /**
     * Cattle use the same pattern: the uid of each SYNCED row is joined into one string, so rows
     * still pending upload never appear in it.
     */
    public static String getSyncedCattleIds(){
        Cursor cursor = cattleAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedCattleIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedCattleIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);

        return CattleUtils.joinPlain(syncedCattleIds);
    }

    /**
     * Collects event uids with sync_status SYNCED; a row with a NULL status is absent both from
     * this string and from getUnsyncedEvents.
     */
    public static String getSyncedEventIds(){
        Cursor cursor = eventAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedEventIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedEventIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);

        return CattleUtils.joinPlain(syncedEventIds);
    }

    /**
     * Collects expense category uids marked SYNCED, the counterpart of
     * getUnsyncedExpenseCategories on the same adapter.
     */
    public static String getSyncedExpenseCategoryIds(){
        Cursor cursor = expenseCategoryAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedExpenseCategoryIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedExpenseCategoryIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);

        return CattleUtils.joinPlain(syncedExpenseCategoryIds);
    }

    /**
     * Collects expense uids marked SYNCED; null is passed as the third argument, so no column is
     * named there.
     */
    public static String getSyncedExpenseIds(){
        Cursor cursor = expenseAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedExpenseIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedExpenseIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);

        return CattleUtils.joinPlain(syncedExpenseIds);
    }

    /**
     * Collects group uids marked SYNCED, read through the same groupAdapter that getUnsyncedGroups
     * queries.
     */
    public static String getSyncedGroupIds(){
        Cursor cursor = groupAdapter.fetchAllSyncedRecordsIds("sync_status = ? ", new String[]{SyncStatus.SYNCED.name()}, null);
        List<String> syncedGroupIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedGroupIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);

        return CattleUtils.joinPlain(syncedGroupIds);
    }

    /**
     * Income category uids marked SYNCED come back as one joined string rather than a list.
     */
    public static String getSyncedIncomeCategoryIds(){
        Cursor cursor = incomeCategoryAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedIncomeCategoryIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedIncomeCategoryIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);
        return CattleUtils.joinPlain(syncedIncomeCategoryIds);
    }

    /**
     * Collects income uids marked SYNCED; a uid stored on several rows appears once per row, since
     * nothing here removes repeats.
     */
    public static String getSyncedIncomeIds(){
        Cursor cursor = incomeAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedIncomeIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedIncomeIds.add(uid);

        }

        CattleUtils.closeCursor(cursor);
        return CattleUtils.joinPlain(syncedIncomeIds);
    }

    /**
     * Mass event uids marked SYNCED are collected in the same way as the other id strings.
     */
    public static String getSyncedMassEventIds(){
        Cursor cursor = massEventAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedMassEventIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedMassEventIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);
        return CattleUtils.joinPlain(syncedMassEventIds);
    }

    /**
     * Collects milk record uids marked SYNCED; like every id method here, it reads only the uid
     * column, so the cursor only has to expose uid.
     */
    public static String getSyncedMilkIds(){
        Cursor cursor = milkAdapter.fetchAllSyncedRecordsIds("sync_status = ? ",
                new String[]{SyncStatus.SYNCED.name()},null);
        List<String> syncedMilkIds = new ArrayList<>();
        while (cursor.moveToNext()) {
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            syncedMilkIds.add(uid);

        }
        CattleUtils.closeCursor(cursor);
        return CattleUtils.joinPlain(syncedMilkIds);
    }
}
