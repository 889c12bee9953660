/*
 * Stores and queries herd-wide mass events, such as vaccinations or hoof trimming, in the
 * mass_events table. Cursor-returning queries filter by type, date period and free-text match, and
 * buildModelInstance turns the current cursor row into a MassEvent. insertOrUpdate merges incoming
 * VaccinationRecord batches by uid inside one transaction and marks each row SYNCED. Local writes
 * fill statements through setBindings, and sync writes go through setSyncBindings.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import app.util.CattleUtils;

import model.MassEvent;

import farm.records.VaccinationRecord;

public class MassEventAdapter extends DatabaseAdapter<MassEvent> {

    public static final String TAG = "CattleAdapter";

    public MassEventAdapter(SQLiteDatabase db) {
        // setBindings binds positions 1 to 7 in the same order as this column list, so the two
        // must be changed together.
        super(db, "mass_events", new String[]{
                "date",
                "type",
                "notes",
                "vaccination",
                "sync_status",
                "uid",
                "name"
        });
    }

    public static MassEventAdapter getInstance() {
        // Returns the application-wide adapter held by WalletApplication, not a new instance.
        return WalletApplication.getMassEventAdapter();
    }

    @Override
    public void addRecord(MassEvent vaccinationRecord, UpdateMethod updateMethod) {
        super.addRecord(vaccinationRecord, updateMethod);
    }

    @Override
    public MassEvent buildModelInstance(Cursor cursor) {

        // Reads only the row the cursor is currently on, so the caller must position it first;
        // getColumnIndexOrThrow fails if the cursor lacks any of these seven columns.
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String vaccination = cursor.getString(cursor.getColumnIndexOrThrow("vaccination"));
        String sync_status = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

        MassEvent vaccinationRecord = new MassEvent();

        vaccinationRecord.setDate(date);
        vaccinationRecord.setType(type);
        vaccinationRecord.setName(name);
        vaccinationRecord.setNotes(notes);
        vaccinationRecord.setSyncStatus(sync_status);
        vaccinationRecord.setUid(uid);
        vaccinationRecord.setVaccination(vaccination);

        return vaccinationRecord;
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    /**
     * Each of the four branches sorts newest first.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String startDate, String endDate) {
        if (CattleUtils.isBlankOrDot(type)) {
            // The period applies only when both bounds are present. A single bound, such as a
            // start date with a blank end, is ignored and every event of the type is returned.
            if (!CattleUtils.isBlankOrDot(startDate) && !CattleUtils.isBlankOrDot(endDate)) {
                // BETWEEN includes both ends, so start 2023-01-01 and end 2023-01-31 also match
                // events dated exactly on those days.
                return mDb.query(mTableName, null, "date BETWEEN ? AND ?",
                        new String[]{String.valueOf(startDate), String.valueOf(endDate)}, null, null, "date DESC");
            } else {
                return mDb.query(mTableName, null, null, null, null, null, "date DESC");
            }
        } else {
            if (!CattleUtils.isBlankOrDot(startDate) && !CattleUtils.isBlankOrDot(endDate)) {
                return mDb.query(mTableName, null, "type = ? AND date BETWEEN ? AND ?",
                        new String[]{String.valueOf(type), String.valueOf(startDate), String.valueOf(endDate)}, null, null, "date DESC");
            } else {
                return mDb.query(mTableName, null, "type = ?", new String[]{String.valueOf(type)}, null, null, "date DESC");
            }
        }
    }

    public Cursor fetchByFilter(String filter, String startPeriod, String endPeriod) {
        // A period narrows the text search only when both bounds are non-blank.
        boolean byPeriod = !CattleUtils.isBlankOrDot(startPeriod) && !CattleUtils.isBlankOrDot(endPeriod);
        String query = "SELECT e.* FROM mass_events e " +
                " WHERE (e.vaccination like ? OR e.type like ? OR e.notes like ? OR e.name like ? ) " +
                (byPeriod ? " AND e.date BETWEEN ? AND ? " : "") +
                "ORDER BY e.date DESC";
        // The pattern matches the filter anywhere in a field: "flu" matches a vaccination named
        // "Influenza". A null filter becomes "%null%" through string concatenation.
        String pattern = "%" + filter + "%";
        // Argument order must follow the placeholders: four text patterns first, then the two
        // dates.
        String[] args = byPeriod
                ? new String[]{pattern, pattern, pattern, pattern, String.valueOf(startPeriod), String.valueOf(endPeriod)}
                : new String[]{pattern, pattern, pattern, pattern};
        return mDb.rawQuery(query, args);
    }

    public Cursor fetchByFilterAndType(String filter, String type, String startDate, String endDate) {
        boolean byPeriod = !CattleUtils.isBlankOrDot(startDate) && !CattleUtils.isBlankOrDot(endDate);
        String prefix = byPeriod ? " AND e.date BETWEEN ? AND ? " : "";
        // A given type narrows the text search with an exact match, on top of the LIKE on the type
        // column.
        boolean byType = !CattleUtils.isBlankOrDot(type);
        String query = "SELECT e.* FROM mass_events e " +
                " WHERE (e.vaccination like ? OR e.type like ? OR e.notes like ? OR e.name like ? ) " +
                (byType ? " AND e.type = ? " : "") +
                prefix +
                "ORDER BY e.date DESC";

        String pattern = "%" + filter + "%";
        // Arguments are appended in the same order the optional clauses were added to the query:
        // patterns, then type, then dates.
        List<String> args = new ArrayList<>();
        args.add(pattern);
        args.add(pattern);
        args.add(pattern);
        args.add(pattern);
        if (byType) {
            args.add(String.valueOf(type));
        }
        if (byPeriod) {
            args.add(String.valueOf(startDate));
            args.add(String.valueOf(endDate));
        }

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Counts events of each type, limited to the given period unless periodStart is null.
     */
    public Cursor getCountByPeriod(String periodStart, String periodEnd) {

        // Produces a single row with one column per known type. The OTHER type is reported under
        // the column name OTHERS. SUM over no matching rows yields NULL rather than 0.
        String sql = "select " +
                "sum(case when type = 'VACCINATION' Then 1 else 0 end) as VACCINATION, " +
                "sum(case when type = 'HERD_SPRAYING' Then 1 else 0 end) as HERD_SPRAYING, " +
                " sum(case when type = 'DEWORMING' Then 1 else 0 end) as DEWORMING, " +
                " sum(case when type = 'TREATMENT' Then 1 else 0 end) as TREATMENT, " +
                " sum(case when type = 'HOOF_TRIMMING' Then 1 else 0 end) as HOOF_TRIMMING, " +
                " sum(case when type = 'TAGGING' Then 1 else 0 end) as TAGGING, " +
                " sum(case when type = 'OTHER' Then 1 else 0 end) as OTHERS from mass_events " +
                (periodStart == null ? " " : " where date between ? and ?");
        // Only periodStart decides whether the period applies; a null periodEnd with a non-null
        // start is bound as the text "null".
        String[] args = periodStart == null ? null : new String[]{periodStart, String.valueOf(periodEnd)};
        return mDb.rawQuery(sql, args);
    }

    /**
     * Fetches mass events in the given period, or all of them when periodStart is null.
     */
    public Cursor getEventsByPeriod(String periodStart, String periodEnd) {
        // A null periodStart drops the WHERE clause, returning every event newest first.
        String sql = "select * from mass_events " +
                (periodStart == null ? " " : " where date between ? and ?")
                + " order by date desc";
        String[] args = periodStart == null ? null : new String[]{periodStart, String.valueOf(periodEnd)};

        return mDb.rawQuery(sql, args);
    }

    /**
     * Fetches mass events of the given type, limited to the period unless periodStart is null.
     */
    public Cursor getEventsByTypeAndPeriod(String periodStart, String periodEnd, String type) {
        // No ORDER BY is given, so the row order is whatever SQLite returns.
        String sql = "select * from mass_events where type =? " +
                (periodStart == null ? " " : " and date between ? and ?");
        String[] args = periodStart == null
                ? new String[]{String.valueOf(type)}
                : new String[]{String.valueOf(type), periodStart, String.valueOf(periodEnd)};

        return mDb.rawQuery(sql, args);
    }

    /**
     * Returns a cursor already moved to the first row with this uid, which the caller must close.
     * Returns null when uid is null or nothing matches; the empty cursor is closed first.
     */
    public Cursor getMassEvent(String uid) {
        Cursor cursor = null;

        if (uid != null) {
            cursor = mDb.query(mTableName, null, "uid = ?", new String[]{uid}, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
              return cursor;
            }
            CattleUtils.closeCursor(cursor);

        }

       return null;
    }

    public Cursor getOtherNames() {
        // Null names are stored as empty strings by the bindings, and this filter leaves them out
        // of the list.
        return mDb.rawQuery("select distinct name from mass_events  where name is not '' order by name", null);
    }

    public Cursor getVaccines() {
        // Like getOtherNames, skips events stored with an empty vaccination.
        return mDb.rawQuery("select distinct vaccination from mass_events  where vaccination is not '' order by vaccination", null);
    }

    /**
     * Runs every record in one transaction. Any exception is printed and rethrown, so the
     * transaction is never marked successful, endTransaction rolls back every row in the batch,
     * and the caller sees the failure.
     */
    public void insertOrUpdate(List<VaccinationRecord> massEvents) {
        // Both statements are compiled once and reused for every record, with bindings cleared
        // before each use.
        SQLiteStatement stmt = mDb.compileStatement(
                "INSERT INTO "
                        + mTableName
                        + " (date, type, notes,  vaccination, name, sync_status, uid ) VALUES ( ?,?,?,?,?,?,?)"
        );

        // The placeholder order matches the insert's column list, with uid last, so
        // setSyncBindings can fill either statement.
        SQLiteStatement updateStmt = mDb.compileStatement(
                "UPDATE "
                        + mTableName
                        + " set date=?, type=?, notes=?,vaccination=?, name=?,sync_status=? where uid=?");

        try {
            mDb.beginTransaction();
            // If the batch holds the same uid twice, the first record inserts the row and the
            // second updates it, because both run in the same transaction.
            for (VaccinationRecord vaccinationRecord : massEvents) {
                int rows = setSyncBindings(updateStmt, vaccinationRecord).executeUpdateDelete();

                // Insert only when no existing row was updated
                if (rows == 0) {
                    // Inserts only when the update touched no row, so each uid ends up as at most
                    // one row from this method.
                    setSyncBindings(stmt, vaccinationRecord).execute();
                }
            }
            // Reached only if every record succeeded; otherwise endTransaction discards the whole
            // batch.
            mDb.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            mDb.endTransaction();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement stmt, MassEvent vaccinationRecord) {
        // bindString fails on null, so date, type, notes, sync status and uid must be set;
        // vaccination and name fall back to empty strings.
        stmt.clearBindings();
        stmt.bindString(1, vaccinationRecord.getDate());
        stmt.bindString(2, vaccinationRecord.getType());
        stmt.bindString(3, vaccinationRecord.getNotes());
        stmt.bindString(4, vaccinationRecord.getVaccination() != null ? vaccinationRecord.getVaccination() : "");
        stmt.bindString(5, vaccinationRecord.getSyncStatus());
        stmt.bindString(6, vaccinationRecord.getUid());
        stmt.bindString(7, vaccinationRecord.getName() != null ? vaccinationRecord.getName() : "");

        return stmt;
    }

    /**
     * Binds in the order date, type, notes, vaccination, name, sync status, uid, which differs
     * from setBindings. The record's own sync status is ignored.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement stmt, VaccinationRecord vaccinationRecord) {
        stmt.clearBindings();
        stmt.bindString(1, vaccinationRecord.getDate());
        stmt.bindString(2, vaccinationRecord.getType());
        stmt.bindString(3, vaccinationRecord.getNotes());

        stmt.bindString(4, vaccinationRecord.getVaccination() != null ? vaccinationRecord.getVaccination() : "");
        stmt.bindString(5, vaccinationRecord.getName() != null ? vaccinationRecord.getName() : "");
        // Every merged row is marked SYNCED, since the data arrived from a sync.
        stmt.bindString(6, SyncStatus.SYNCED.name());
        stmt.bindString(7, vaccinationRecord.getUid());

        return stmt;
    }

}
