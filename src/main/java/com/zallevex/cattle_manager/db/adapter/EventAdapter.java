/*
 * Maps cattle events to and from the SQLite "events" table and answers the event queries used for
 * lists, searches, counts and reports. Reads turn a cursor row into a CattleEvent and attach its
 * animal by asking CattleAdapter for the row whose uid matches the event's cattle_id. Writes go
 * two ways: setBindings fills a statement from a CattleEvent in the column order given to the
 * constructor, while insertOrUpdate applies a batch of synced records with its own bind order.
 * Most queries return an open Cursor that the caller must close, and the count helpers close
 * theirs before returning a number.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import enums.EventType;
import enums.SyncStatus;
import model.CattleEvent;
import farm.records.ReproductionRecord;
import app.util.CattleUtils;

public class EventAdapter extends DatabaseAdapter<CattleEvent> {

    public static final String TAG = "CattleAdapter";

    /**
     * The column order here is the order setBindings binds, so position 1 is cattle_id and
     * position 19 is return_date; a column added or moved here needs the same change there.
     */
    public EventAdapter(SQLiteDatabase db) {
        super(
                db,
                "events",
                new String[]{
                        "cattle_id",
                        "date",
                        "type",
                        "notes",
                        "semen",
                        "name_of_technician",
                        "symptoms",
                        "diagnosis",
                        "treated_by",
                        "vaccination",
                        "weighed_result",
                        "sync_status",
                        "uid",
                        "calf_tag_no",
                        "name",
                        "service_date",
                        "delivery_date",
                        "father_tag",
                        "return_date"
                }
        );
    }

    /**
     * Returns the adapter held by WalletApplication rather than building a new one, so every
     * caller shares one adapter and its database handle.
     */
    public static EventAdapter getInstance() {
        return WalletApplication.getEventAdapter();
    }

    /**
     * Adds nothing to the base behaviour; inserting or updating is left to DatabaseAdapter with
     * the bindings from setBindings.
     */
    @Override
    public void addRecord(CattleEvent event, UpdateMethod updateMethod) {
        super.addRecord(event, updateMethod);
    }

    /**
     * Reads the cursor's current row by column name, so the row must come from a query that
     * selects all event columns, such as "e.*" or a null projection. getColumnIndexOrThrow throws
     * if any of the nineteen columns is missing.
     */
    @Override
    public CattleEvent buildModelInstance(Cursor c) {

        String cattleId = c.getString(c.getColumnIndexOrThrow("cattle_id"));
        String date = c.getString(c.getColumnIndexOrThrow("date"));
        String type = c.getString(c.getColumnIndexOrThrow("type"));
        String notes = c.getString(c.getColumnIndexOrThrow("notes"));
        String semen = c.getString(c.getColumnIndexOrThrow("semen"));
        String technician = c.getString(c.getColumnIndexOrThrow("name_of_technician"));
        String symptoms = c.getString(c.getColumnIndexOrThrow("symptoms"));
        String diagnosis = c.getString(c.getColumnIndexOrThrow("diagnosis"));
        String treatedBy = c.getString(c.getColumnIndexOrThrow("treated_by"));
        String vaccination = c.getString(c.getColumnIndexOrThrow("vaccination"));
        float weightSold = c.getFloat(c.getColumnIndexOrThrow("weighed_result"));
        String syncStatus = c.getString(c.getColumnIndexOrThrow("sync_status"));
        String calfTagNo = c.getString(c.getColumnIndexOrThrow("calf_tag_no"));
        String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        String name = c.getString(c.getColumnIndexOrThrow("name"));
        String serviceDate = c.getString(c.getColumnIndexOrThrow("service_date"));
        String deliveryDate = c.getString(c.getColumnIndexOrThrow("delivery_date"));
        String fatherTag = c.getString(c.getColumnIndexOrThrow("father_tag"));
        String returnDate = c.getString(c.getColumnIndexOrThrow("return_date"));

        CattleEvent event = new CattleEvent();
        event.setDate(date);
        event.setType(type);
        event.setCalfTagNo(calfTagNo);
        event.setName(name);
        event.setNotes(notes);
        event.setSemen(semen);
        event.setNameOfTechnician(technician);
        event.setSymptoms(symptoms);
        event.setDiagnosis(diagnosis);
        event.setTreatedBy(treatedBy);
        event.setWeighedResult(weightSold);
        event.setSyncStatus(syncStatus);
        event.setUid(uid);
        event.setVaccination(vaccination);
        event.setServiceDate(serviceDate);
        event.setDeliveryDate(deliveryDate);
        event.setFatherTag(fatherTag);
        event.setReturnDate(returnDate);

        // The cattle_id is kept only as the linked animal, never as a plain field. When
        // CattleUtils.isBlankOrDot accepts the id, no lookup runs and the event has no cattle set.
        if (!CattleUtils.isBlankOrDot(cattleId)) {
            CattleAdapter cattleAdapter = CattleAdapter.getInstance();
            Cursor cattleCursor = cattleAdapter.getCattle(cattleId);
            // A null cursor leaves the event without cattle; the cursor is closed in either case,
            // so no lookup cursor stays open.
            if (cattleCursor != null) {
                event.setCattle(cattleAdapter.buildModelInstance(cattleCursor));
            }
            CattleUtils.closeCursor(cattleCursor);
        }

        return event;
    }

    /**
     * Deletes every event whose cattle_id equals the given id in one statement; an id with no
     * events deletes nothing.
     */
    public void deleteAllForCattle(String cattleId) {
        mDb.delete(mTableName, "cattle_id = ?", new String[]{cattleId});
    }

    /**
     * Returns every event, newest first. Dates are compared as stored text, so the order is the
     * lexical order of the date strings.
     */
    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null,
                null, null,
                "date DESC"
        );
    }

    /**
     * Same as the no-argument form but limited to one animal's events.
     */
    public Cursor fetchAllRecords(String cattleId) {
        return mDb.query(mTableName, null, "cattle_id= ?",
                new String[]{cattleId}, null, null, "date DESC");
    }

    /**
     * Chooses one of four queries. A date range is applied only when both ends are present; if
     * either is missing the range is dropped entirely. For example type "TREATED" with only a
     * start date returns all TREATED events, and a blank type with both dates returns every type
     * in that range. BETWEEN includes both end dates.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate, String endDate) {
        if (CattleUtils.isBlankOrDot(type)) {
            if (!CattleUtils.isBlankOrDot(startDate)
                    && !CattleUtils.isBlankOrDot(endDate)) {
                return mDb.query(mTableName, null, "date BETWEEN ? AND ?",
                        new String[]{startDate, endDate}, null, null, "date DESC");
            } else
                return mDb.query(mTableName, null, null, null,
                        null, null,
                        "date DESC"
                );
        } else if (!CattleUtils.isBlankOrDot(startDate)
                && !CattleUtils.isBlankOrDot(endDate)) {
            return mDb.query(mTableName, null, "type = ? AND "
                            + "date BETWEEN ? AND ?",
                    new String[]{type, startDate, endDate}, null, null, "date DESC");
        } else {
            return mDb.query(mTableName, null, "type = ?",
                    new String[]{type}, null, null, "date DESC");
        }
    }

    /**
     * Free-text search across the event's text columns and the linked animal's name and tag. The
     * keyword must not be null, since toLowerCase is called on it. The LEFT JOIN keeps events with
     * no matching cattle row, whose cattle columns are then null and match nothing.
     */
    public Cursor fetchByFilter(String keyword, String startDate, String endDate) {

        String periodQuery = "";
        List<String> periodArgs = new ArrayList<>();
        // The range is added only when both dates are given, and its two arguments must come after
        // the thirteen keyword arguments because the range follows the keyword group in the SQL.
        if (!CattleUtils.isBlankOrDot(startDate)
                && !CattleUtils.isBlankOrDot(endDate)) {
            periodQuery += " AND e.date BETWEEN ? AND ? ";
            periodArgs.add(startDate);
            periodArgs.add(endDate);
        }
        // Only the e.type comparison uses this lower-cased copy. SQLite LIKE ignores case for
        // ASCII letters, so lower-casing does not narrow the match.
        String typeKeyword = keyword.toLowerCase();
        if (typeKeyword.contains("breeding")) {// a "breeding" search matches inseminated events by type
            typeKeyword = "INSEMINATED";
        }
        // For keyword "Jersey" every other placeholder gets "%Jersey%", a substring match anywhere
        // in the column. A keyword holding % or _ acts as a LIKE wildcard.
        String pattern = "%" + keyword + "%";
        String sql
                = "SELECT e.* FROM events e LEFT JOIN cattle c ON e.cattle_id = c.uid "
                + " WHERE (c.name"
                + " like ?"
                + " OR c.tag_no"
                + " like ?"
                + " OR e.semen"
                + " like ?"
                + " OR e.name_of_technician"
                + " like ?"
                + " OR e.diagnosis"
                + " like ?"
                + " OR e.symptoms"
                + " like ?"
                + " OR e.treated_by"
                + " like ?"
                + " OR e.vaccination"
                + " like ?"
                + " OR e.father_tag"
                + " like ?"
                + " OR e.weighed_result"
                + " like ?"
                + " OR e.type like ?"
                + " OR e.notes like ?"
                + " OR e.name like ? ) "
                + periodQuery
                + "ORDER BY e.date DESC";

        // Thirteen arguments for thirteen placeholders in SQL order: ten plain patterns, then the
        // type pattern in eleventh place for e.type, then two for notes and name. With keyword
        // "Breeding", the eleventh is "%INSEMINATED%" and the rest stay "%Breeding%". Reordering
        // the SQL or this list would bind values to the wrong columns.
        List<String> args = new ArrayList<>(Arrays.asList(pattern, pattern, pattern, pattern, pattern, pattern, pattern,
                pattern, pattern, pattern, "%" + typeKeyword + "%", pattern, pattern));
        args.addAll(periodArgs);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same search as the three-argument form, plus an exact type filter when the type is not
     * blank.
     */
    public Cursor fetchByFilter(String keyword, String startDate, String endDate, String type) {

        String periodQuery = "";
        String typeQuery = "";
        List<String> periodArgs = new ArrayList<>();
        List<String> typeArgs = new ArrayList<>();

        if (!CattleUtils.isBlankOrDot(startDate)
                && !CattleUtils.isBlankOrDot(endDate)) {
            periodQuery += " AND e.date BETWEEN ? AND ? ";
            periodArgs.add(startDate);
            periodArgs.add(endDate);
        }

        // The exact type test is ANDed with the keyword group, so with type "TREATED" a row whose
        // notes match the keyword but whose type is "WEIGHED" is excluded.
        if (!CattleUtils.isBlankOrDot(type)) {
            typeQuery += " AND e.type = ? ";
            typeArgs.add(type);
        }

        String typeKeyword = keyword.toLowerCase();
        if (typeKeyword.contains("breeding")) {// a "breeding" search matches inseminated events by type
            typeKeyword = "INSEMINATED";
        }
        String pattern = "%" + keyword + "%";

        String sql
                = "SELECT e.* FROM events e LEFT JOIN cattle c ON e.cattle_id = c.uid "
                + " WHERE (c.name"
                + " like ?"
                + " OR c.tag_no"
                + " like ?"
                + " OR e.semen"
                + " like ?"
                + " OR e.name_of_technician"
                + " like ?"
                + " OR e.diagnosis"
                + " like ?"
                + " OR e.symptoms"
                + " like ?"
                + " OR e.treated_by"
                + " like ?"
                + " OR e.vaccination"
                + " like ?"
                + " OR e.father_tag"
                + " like ?"
                + " OR e.weighed_result"
                + " like ?"
                + " OR e.type like ?"
                + " OR e.notes like ?"
                + " OR e.name like ? ) "
                + typeQuery
                + periodQuery
                + "ORDER BY e.date DESC";

        // Arguments follow the SQL order: thirteen keyword values, then the type value, then the
        // two dates. typeQuery comes before periodQuery in the SQL, so typeArgs must be added
        // before periodArgs.
        List<String> args = new ArrayList<>(Arrays.asList(pattern, pattern, pattern, pattern, pattern, pattern, pattern,
                pattern, pattern, pattern, "%" + typeKeyword + "%", pattern, pattern));
        args.addAll(typeArgs);
        args.addAll(periodArgs);

        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Returns null instead of running a query when cattleId is null, so callers must check for
     * null before use. Rows come newest first.
     */
    public Cursor getAllByCattle(String cattleId) {
        Cursor c = null;
        if (cattleId != null) {
            c = mDb.query(mTableName, null, "cattle_id = ?", new String[]{cattleId}, null, null,
                    "date DESC");
        }
        return c;
    }

    /**
     * Counts one animal's events of a given type inside an inclusive date range. All four
     * arguments are bound as strings, so none may be null. The count is taken from the cursor's
     * row count; zero rows gives 0, and the cursor is closed before returning.
     */
    public int getAllByCattleCount(String cattleId, String eventType, String startDate, String endDate) {
        Cursor c = mDb.query(mTableName, null, "cattle_id = ? AND "
                        + "type = ? AND date BETWEEN ? AND ? ",
                new String[]{cattleId, eventType, startDate, endDate}, null, null,
                "date DESC");

        int count = 0;

        if (c != null && c.moveToFirst()) {
            count = c.getCount();
        }

        CattleUtils.closeCursor(c);

        return count;
    }

    /**
     * Returns one animal's WEIGHED events oldest first, ascending unlike most queries here; a null
     * cattleId yields a null cursor.
     */
    public Cursor getAllWeighedByPig(String cattleId) {
        Cursor c = null;
        if (cattleId != null) {
            c = mDb.query(mTableName, null, "cattle_id = ? and type = ?",
                    new String[]{cattleId, EventType.WEIGHED.name()}, null, null,
                    "date ASC");
        }
        return c;
    }

    /**
     * Whether the range is used depends only on startDate: if it is null the range and both dates
     * are dropped, and otherwise endDate is bound as well. For example startDate "2020-01-01" with
     * endDate null makes bindString reject the null argument.
     */
    public Cursor getAllWeighedByPig(String cattleId, String startDate, String endDate) {
        Cursor c = null;
        if (cattleId != null) {
            c = mDb.query(mTableName, null, "cattle_id = ? and type = ? " +
                            (startDate == null ? " " : " and date between ? and ?"),
                    startDate == null
                            ? new String[]{cattleId, EventType.WEIGHED.name()}
                            : new String[]{cattleId, EventType.WEIGHED.name(), startDate, endDate},
                    null, null,
                    "date ASC");
        }
        return c;
    }

    /**
     * Returns one row with one column per listed type, each the number of events of that type;
     * OTHER is reported under the alias OTHERS. When no events match, SQLite's sum gives NULL
     * rather than 0 for every column. A null period1 counts the whole table and ignores period2.
     */
    public Cursor getCountByPeriod(String period1, String period2) {

        String query = ("select " +
                "sum(case when type = 'DRY_OFF' Then 1 else 0 end) as DRY_OFF, " +
                "sum(case when type = 'TREATED' Then 1 else 0 end) as TREATED, " +
                " sum(case when type = 'INSEMINATED' Then 1 else 0 end) as INSEMINATED, " +
                " sum(case when type = 'WEIGHED' Then 1 else 0 end) as WEIGHED, " +
                " sum(case when type = 'GIVES_BIRTH' Then 1 else 0 end) as GIVES_BIRTH, " +
                " sum(case when type = 'WEANED' Then 1 else 0 end) as WEANED, " +
                " sum(case when type = 'CASTRATED' Then 1 else 0 end) as CASTRATED, " +
                " sum(case when type = 'VACCINATED' Then 1 else 0 end) as VACCINATED, " +
                " sum(case when type = 'PREGNANT' Then 1 else 0 end) as PREGNANT, " +
                " sum(case when type = 'OTHER' Then 1 else 0 end) as OTHERS, " +
                " sum(case when type = 'ABORTED_PREGNANCY' Then 1 else 0 end) as ABORTED_PREGNANCY, " +
                " sum(case when type = 'DEWORMING' Then 1 else 0 end) as DEWORMING, " +
                " sum(case when type = 'HOOF_TRIMMING' Then 1 else 0 end) as HOOF_TRIMMING " +
                "from events " +
                (period1 == null ? " " : " where date between ? and ?")
        );

        // Passing null arguments is allowed by rawQuery when the SQL has no placeholders, which
        // holds only when period1 is null.
        return mDb.rawQuery(query, period1 == null ? null : new String[]{period1, period2});
    }

    /**
     * Counts distinct animals with at least one event of the type. The condition on cattle.status
     * drops events whose cattle row is missing or not 'active', even though the join is LEFT.
     * cattleId must not be null because equals is called on it; the value "default" means all
     * animals.
     */
    public int getDistinctCattleCountByTypeAndPeriod(String startDate, String endDate, String type, String cattleId) {
        String sql = "select count(distinct cattle_id) as total from events" +
                " left join cattle on events.cattle_id = cattle.uid"
                + " where type = ? and cattle.status= 'active'" +
                (cattleId.equals("default") ? "" : " AND cattle_id= ? ") +
                (startDate == null ? " " : " and date" +
                        " between ? and ?");

        // Arguments are appended in the same order as the optional SQL pieces: type, then the
        // cattle id unless it is "default", then both dates when startDate is present.
        List<String> args = new ArrayList<>();
        args.add(type);
        if (!cattleId.equals("default")) {
            args.add(cattleId);
        }
        if (startDate != null) {
            args.add(startDate);
            args.add(endDate);
        }

        Cursor c = mDb.rawQuery(sql, args.toArray(new String[0]));

        int count = 0;

        // An aggregate query returns one row even when nothing matches, in which case total is 0.
        if (c != null && c.moveToFirst()) {
            count = c.getInt(c.getColumnIndexOrThrow("total"));
        }

        CattleUtils.closeCursor(c);

        return count;
    }

    /**
     * Returns the distinct matching animals with their tag numbers under the same filters as the
     * count method, and the caller must close the cursor. The ORDER BY sorts tags beginning with a
     * digit first, numerically, then the rest case-insensitively. For example tags "10", "2",
     * "b1", "A5" come back as "2", "10", "A5", "b1", since CAST turns "10" and "2" into 10 and 2,
     * and both letter tags cast to 0 before the NOCASE tie-break.
     */
    public Cursor getDistinctCattleUidByTypeAndPeriod(String startDate, String endDate, String type, String cattleId) {
        String sql = "select distinct cattle_id, cattle.tag_no from events" +
                " left join cattle on events.cattle_id = cattle.uid"
                + " where type = ? and cattle.status= 'active'" +
                (cattleId.equals("default") ? "" : " AND cattle_id= ? ") +
                (startDate == null ? " " : " and date" +
                        " between ? and ?") +
                " order by  CASE\n" +
                "    WHEN tag_no GLOB '[0-9]*' THEN 0\n" +
                "    ELSE 1\n" +
                "END, CAST(tag_no AS INTEGER), tag_no COLLATE NOCASE ASC;";

        List<String> args = new ArrayList<>();
        args.add(type);
        if (!cattleId.equals("default")) {
            args.add(cattleId);
        }
        if (startDate != null) {
            args.add(startDate);
            args.add(endDate);
        }

        Cursor c = mDb.rawQuery(sql, args.toArray(new String[0]));

        return c;
    }

    /**
     * Returns a cursor already positioned on the event's row, or null when uid is null or no row
     * matches; an empty cursor is closed here, so a non-null result always has a current row.
     */
    public Cursor getEvent(String uid) {
        Cursor c = null;
        if (uid != null) {
            c = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c;
            }
            CattleUtils.closeCursor(c);
        }
        return null;
    }

    /**
     * Unlike the other range queries this one selects every column with raw SQL; a null period1
     * means all dates of that type.
     */
    public Cursor getEventsByTypeAndPeriod(String period1, String period2, String eventType) {
        String query =
                "select * from events " +
                        "where type = ? "
                        + (period1 == null ? " " : " and date between ? and ?");

        return mDb.rawQuery(query, period1 == null
                ? new String[]{eventType}
                : new String[]{eventType, period1, period2});
    }

    /**
     * Picks the single newest ABORTED_PREGNANCY event for the animal, by text order of date. The
     * returned cursor is already on its row, or null when there is none.
     */
    public Cursor getLatestAbortionRecord(String cattleId) {
        String sql = "select * " +
                " from events" +
                " where type = ? " +
                " and cattle_id = ? order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.ABORTED_PREGNANCY.name(), cattleId});

        if (c != null && c.moveToFirst()) {
            return c;
        }
        CattleUtils.closeCursor(c);
        return null;
    }

    /**
     * Returns just the date of the newest GIVES_BIRTH event, or null when the animal has none; the
     * cursor is always closed here.
     */
    public String getLatestBirthDate(String cattleId) {
        String sql = "select * " +
                " from events" +
                " where type = ? " +
                " and cattle_id = ? order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.GIVES_BIRTH.name(), cattleId});
        String date = null;
        if (c != null && c.moveToFirst()) {
            date = c.getString(c.getColumnIndexOrThrow("date"));
        }
        CattleUtils.closeCursor(c);
        return date;
    }

    /**
     * Same pattern as the abortion lookup, for the newest PREGNANT event.
     */
    public Cursor getLatestPregnancyRecord(String cattleId) {
        String sql = "select * " +
                " from events" +
                " where type = ? " +
                " and cattle_id = ? order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.PREGNANT.name(), cattleId});

        if (c != null && c.moveToFirst()) {
            return c;
        }
        CattleUtils.closeCursor(c);
        return null;
    }

    /**
     * Same pattern again, for the newest INSEMINATED event, which marks the latest service.
     */
    public Cursor getLatestServiceRecord(String cattleId) {

        String sql = "select * " +
                " from events" +
                " where type = ? " +
                " and cattle_id = ? order by date desc limit 1";

        Cursor c = mDb.rawQuery(sql, new String[]{EventType.INSEMINATED.name(), cattleId});

        if (c != null && c.moveToFirst()) {
            return c;
        }
        CattleUtils.closeCursor(c);
        return null;
    }

    /**
     * Lists each distinct non-empty event name in sorted order. IS NOT compares null-safely, so
     * NULL differs from '' and a NULL name still appears in the list.
     */
    public Cursor getNames() {
        String sql =
                "select distinct name" +
                        " from events " +
                        " where name is not '' order by " +
                        "name"
                ;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Distinct non-empty semen values in sorted order, with the same NULL handling as getNames.
     */
    public Cursor getSemen() {
        String sql =
                "select distinct semen" +
                        " from events " +
                        " where semen is not '' order by " +
                        "semen"
                ;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Distinct non-empty technician names in sorted order.
     */
    public Cursor getTechnicians() {
        String sql =
                "select distinct name_of_technician" +
                        " from events " +
                        " where name_of_technician is not '' order by " +
                        "name_of_technician"
                ;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Distinct non-empty treated_by values in sorted order.
     */
    public Cursor getTreatedBy() {
        String sql =
                "select distinct treated_by" +
                        " from events " +
                        " where treated_by is not '' order by " +
                        "treated_by"
                ;
        return mDb.rawQuery(sql, null);
    }

    /**
     * Distinct non-empty vaccination values in sorted order.
     */
    public Cursor getVaccines() {
        String sql =
                "select distinct vaccination" +
                        " from events " +
                        " where vaccination is not '' order by " +
                        "vaccination"
                ;
        return mDb.rawQuery(sql, null);
    }


    /**
     * Upserts records keyed by uid inside one transaction. An empty list commits nothing. If an
     * exception is thrown, it is printed and rethrown; the transaction is never marked
     * successful, so the whole batch rolls back.
     */
    public void insertOrUpdate(List<ReproductionRecord> events) {

        // The insert columns end with uid so that the nineteen positions match the update
        // statement below, where uid is the nineteenth value in the WHERE clause. This lets
        // setSyncBindings fill either statement the same way.
        SQLiteStatement statement = mDb.compileStatement("INSERT" + " INTO " + mTableName + " ("
                + "cattle_id, "
                + "date, "
                + "type, "
                + "notes, "
                + "semen, "
                + "name_of_technician, "
                + "symptoms, "
                + "diagnosis, "
                + "treated_by,  "
                + "vaccination, "
                + "calf_tag_no, "
                + "weighed_result,"
                + "name, "
                + "sync_status,"
                + "service_date, "
                + "delivery_date,"
                + "father_tag, "
                + "return_date, "
                + "uid ) VALUES ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        // The SET list must keep the same column order as the insert list above; only the uid
        // moves into the WHERE clause.
        SQLiteStatement updatestatement = mDb.compileStatement("UPDATE " + mTableName +
                " set "
                + "cattle_id=?, "
                + "date=?, "
                + "type=?, "
                + "notes=?, "
                + "semen=?, "
                + "name_of_technician=?,"
                + "symptoms=?, "
                + "diagnosis=?, "
                + "treated_by=?,"
                + "vaccination=?, "
                + "calf_tag_no=?, "
                + "weighed_result=?, "
                + "name=?, "
                + "sync_status=?,"
                + "service_date=?, "
                + "delivery_date=?, "
                + "father_tag=?, "
                + "return_date=?"
                + " where uid=?"
        );

        try {
            mDb.beginTransaction();
            for (ReproductionRecord event : events) {
                // Tries the update first; executeUpdateDelete reports the rows changed, and zero
                // means no row has this uid, so the same record is then inserted. A uid already
                // present is updated, never duplicated.
                if (setSyncBindings(updatestatement, event).executeUpdateDelete() == 0) {
                    setSyncBindings(statement, event).execute();
                }
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Ends the transaction in every case, committing only if setTransactionSuccessful was
            // reached. Both compiled statements are closed afterwards whether or not the batch
            // succeeded.
            mDb.endTransaction();
            statement.close();
            updatestatement.close();
        }

    }

    /**
     * Binds a CattleEvent in the constructor's column order, with weighed_result at 11,
     * sync_status at 12 and uid at 13. clearBindings first removes values left from a previous
     * row. Optional text fields become "" when null, because bindString rejects null.
     */
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, CattleEvent event) {
        statement.clearBindings();
        // The cattle id is the linked animal's uid, so an event must carry its cattle object to be
        // written.
        statement.bindString(1, event.getCattle() != null ? event.getCattle().getUid() : null);
        statement.bindString(2, event.getDate());
        statement.bindString(3, event.getType());
        statement.bindString(4, event.getNotes());
        statement.bindString(5, event.getSemen() != null ? event.getSemen() : "");
        statement.bindString(6, event.getNameOfTechnician() != null ? event.getNameOfTechnician() : "");
        statement.bindString(7, event.getSymptoms() != null ? event.getSymptoms() : "");
        statement.bindString(8, event.getDiagnosis() != null ? event.getDiagnosis() : "");
        statement.bindString(9, event.getTreatedBy() != null ? event.getTreatedBy() : "");
        statement.bindString(10, event.getVaccination() != null ? event.getVaccination() : "");
        // The weight is bound as a double, so no null check is needed; the primitive cannot be
        // null.
        statement.bindDouble(11, event.getWeighedResult());
        statement.bindString(12, event.getSyncStatus());
        statement.bindString(13, event.getUid());
        statement.bindString(14, event.getCalfTagNo() != null ? event.getCalfTagNo() : "");
        statement.bindString(15, event.getName() != null ? event.getName() : "");
        statement.bindString(16, event.getServiceDate() != null ? event.getServiceDate() : "");
        statement.bindString(17, event.getDeliveryDate() != null ? event.getDeliveryDate() : "");
        statement.bindString(18, event.getFatherTag() != null ? event.getFatherTag() : "");
        statement.bindString(19, event.getReturnDate() != null ? event.getReturnDate() : "");
        return statement;
    }

    /**
     * Binds a ReproductionRecord in insertOrUpdate's order rather than setBindings' order:
     * calf_tag_no at 11, weight at 12, and uid last at 19. Optional text fields become "" when
     * null.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement statement, ReproductionRecord event) {
        statement.clearBindings();
        statement.bindString(1, event.getCattleId());
        statement.bindString(2, event.getDate());
        statement.bindString(3, event.getType());
        statement.bindString(4, event.getNotes());
        statement.bindString(5, event.getSemen() != null ? event.getSemen() : "");
        statement.bindString(6, event.getNameOfTechnician() != null ? event.getNameOfTechnician() : "");
        statement.bindString(7, event.getSymptoms() != null ? event.getSymptoms() : "");
        statement.bindString(8, event.getDiagnosis() != null ? event.getDiagnosis() : "");
        statement.bindString(9, event.getTreatedBy() != null ? event.getTreatedBy() : "");
        statement.bindString(10, event.getVaccination() != null ? event.getVaccination() : "");
        statement.bindString(11, event.getCalfTagNo() != null ? event.getCalfTagNo() : "");
        statement.bindDouble(12, event.getWeighedResult());
        statement.bindString(13, event.getName() != null ? event.getName() : "");
        // Every record written through this path is stored as SYNCED, whatever the incoming record
        // holds, so these rows are not treated as pending changes.
        statement.bindString(14, SyncStatus.SYNCED.name());
        statement.bindString(15, event.getServiceDate() != null ? event.getServiceDate() : "");
        statement.bindString(16, event.getDeliveryDate() != null ? event.getDeliveryDate() : "");
        statement.bindString(17, event.getFatherTag() != null ? event.getFatherTag() : "");
        statement.bindString(18, event.getReturnDate() != null ? event.getReturnDate() : "");
        statement.bindString(19, event.getUid());
        return statement;
    }

}
