/*
 * Stores, reads and aggregates milk records in the "milk" table through the shared DatabaseAdapter
 * base, which is given the table name and column list at construction. Single records are bound
 * through setBindings, and synced batches are upserted by uid in one transaction through
 * insertOrUpdate and setSyncBindings. buildModelInstance turns a row into a MilkRecord and
 * resolves the linked cattle through CattleAdapter. Report queries build SQL from optional pieces:
 * a null start date drops the date range, and the cattle id "default" or an empty type drops that
 * filter. The periodArgs and labelArgs helpers add the bind arguments in the same order as the
 * placeholders.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.MilkRecord;
import enums.SyncStatus;
import app.util.CattleUtils;

public class MilkAdapter extends DatabaseAdapter<MilkRecord> {
    public static final String TAG = "MilkAdapter";
    public MilkAdapter(SQLiteDatabase database){
        // The column order here sets the parameter indexes used by setBindings, so the two must
        // change together.
        super(database, "milk", new String[]{
                "cattle_id",
                "date",
                "type",
                "amount",
                "sync_status",
                "uid",
                "consumed",
                "count",
                "am",
                "noon",
                "pm",
                "notes"

        });

    }
    public static MilkAdapter getInstance() {
        return WalletApplication.getMilkAdapter();
    }
    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, MilkRecord record) {
        statement.clearBindings();
        statement.bindString(1, record.getCattle() != null ? record.getCattle().getUid() : "");
        statement.bindString(2, record.getDate());
        statement.bindString(3, record.getType());
        statement.bindDouble(4, record.getAmount());
        statement.bindString(5, record.getSyncStatus());
        statement.bindString(6, record.getUid());
        statement.bindDouble(7, record.getConsumed());
        statement.bindLong(8, record.getCount());
        statement.bindDouble(9, record.getAm());
        statement.bindDouble(10, record.getNoon());
        statement.bindDouble(11, record.getPm());
        statement.bindString(12, record.getNotes());
        return statement;
    }

    @Override
    public void addRecord(MilkRecord record, UpdateMethod method) {
        super.addRecord(record, method);
    }

    @Override
    public MilkRecord buildModelInstance(Cursor cursor) {
        // Reads each column by name, so the cursor must come from a query that selects all columns
        // of the table; otherwise getColumnIndexOrThrow throws.
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        float amount = cursor.getFloat(cursor.getColumnIndexOrThrow("amount"));
        float consumed = cursor.getFloat(cursor.getColumnIndexOrThrow("consumed"));
        int count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
        String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        float am = cursor.getFloat(cursor.getColumnIndexOrThrow("am"));
        float noon = cursor.getFloat(cursor.getColumnIndexOrThrow("noon"));
        float pm = cursor.getFloat(cursor.getColumnIndexOrThrow("pm"));

        MilkRecord record = new MilkRecord();
        record.setDate(date);
        record.setUid(uid);
        record.setType(type);
        record.setAmount(amount);
        record.setConsumed(consumed);
        record.setCount(count);
        record.setAm(am);
        record.setNoon(noon);
        record.setPm(pm);
        record.setSyncStatus(syncStatus);
        record.setNotes(notes);

        // Loads the linked animal only for a non-blank id. The nested cursor is closed here
        // whether or not it was null, and the record keeps no cattle when the lookup returns null.
        if(!CattleUtils.isBlankOrDot(cattleId)){
            CattleAdapter cattleAdapter = CattleAdapter.getInstance();
            Cursor cattle = cattleAdapter.getCattle(cattleId);
            if (cattle != null){
                record.setCattle(cattleAdapter.buildModelInstance(cattle));
            }
            CattleUtils.closeCursor(cattle);
        }

        return record;
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }
    /**
     * Filters on the cattle_id column, newest date first.
     */
    public Cursor fetchAllRecords(String cattleId) {
        return mDb.query(mTableName, null, "cattle_id= ?", new String[]{cattleId}, null, null, "date DESC");
    }
    /**
     * Picks one of four queries. A blank type drops the type filter, and the date range is applied
     * only when both ends are non-blank. If only one end is given, the range is ignored entirely.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String start, String end){
        if (CattleUtils.isBlankOrDot(type)){
            if (CattleUtils.isBlankOrDot(start) || CattleUtils.isBlankOrDot(end)){
                return mDb.query(mTableName, null, null, null, null, null, "date DESC");
            }
            return mDb.query(mTableName, null, "date BETWEEN ? AND ?", new String[]{start, end}, null, null, "date DESC");
        }else {
            if (CattleUtils.isBlankOrDot(start) || CattleUtils.isBlankOrDot(end)){
                return mDb.query(mTableName, null, "type = ?", new String[]{type}, null, null, "date DESC");
            }
            return mDb.query(mTableName, null, "type = ? AND date BETWEEN ? AND ?", new String[]{type, start, end}, null, null, "date DESC");
        }

    }
    /**
     * Each of the nine search columns gets its own "%text%" argument, so "ab" matches any value
     * containing "ab". Arguments are added in placeholder order: the nine patterns, then the type
     * if present, then start and end.
     */
    public Cursor fetchByFilter(String stockName, String start, String end, String type){
        String dateClause = "";
        String sql;
        List<String> dateArgs = new ArrayList<>();
        if (!CattleUtils.isBlankOrDot(start) && !CattleUtils.isBlankOrDot(end)){
            dateClause = " AND m.date BETWEEN ? AND ? ";
            dateArgs.add(start);
            dateArgs.add(end);
        }

        // the search text is matched against each of these nine columns
        String commonClause =  "c.name like ? OR " +
                "c.tag_no like ? OR " +
                "m.am like ? OR " +
                "m.noon like ? OR " +
                "m.pm like ? OR " +
                "m.amount like ? OR " +
                "m.consumed like ? OR " +
                "m.type like ? OR " +
                "m.date like ? ";
        List<String> args = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            args.add("%" + stockName + "%");
        }

        // The LEFT JOIN keeps milk rows that have no matching cattle. For those rows the c.name
        // and c.tag_no tests are NULL, and only the m columns can match.
        if (CattleUtils.isBlankOrDot(type)){
           sql = "SELECT m.* FROM milk m " +
                    "LEFT JOIN cattle c ON m.cattle_id = c.uid " +
                    " WHERE (" + commonClause + ") " + dateClause + "ORDER BY m.date DESC";

        }else {
            sql = "SELECT m.* FROM milk m " +
                    "LEFT JOIN cattle c ON m.cattle_id = c.uid " +
                    " WHERE (" + commonClause +") " +
                    " AND m.type = ? " +  dateClause + "ORDER BY m.date DESC";
            args.add(type);

        }
        args.addAll(dateArgs);
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }
    /**
     * Upsert keyed on uid. The UPDATE runs first, and the INSERT runs only when no row had that
     * uid. Everything runs in one transaction. If any record throws, the exception is printed and
     * rethrown, setTransactionSuccessful is skipped, and every change in the batch is rolled
     * back.
     */
    public void insertOrUpdate(List<farm.records.MilkRecord> records){
        // Both statements list uid last, with the other columns in the same order, so
        // setSyncBindings can fill either one.
        SQLiteStatement insertStatement = mDb.compileStatement("INSERT INTO " + mTableName + " (cattle_id, date, type, amount, consumed, count, sync_status, am, noon, pm, notes, uid ) VALUES (?,?,?,?, ? ,?,?,?,?,?,?,?)");
        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE " + mTableName + " set cattle_id=?, date=?, type=?, amount=?, consumed=?, count=?, sync_status=?, am=?, noon=?, pm=?, notes=? where uid=?");

        try {
            mDb.beginTransaction();
            for (farm.records.MilkRecord record : records){
                // executeUpdateDelete returns the number of rows changed. A result of 0 means no
                // row had this uid yet, so the same bindings are reused for the insert.
                int result = setSyncBindings(updateStatement, record).executeUpdateDelete();
                if (result == 0){
                    setSyncBindings(insertStatement, record).execute();
                }

            }
            mDb.setTransactionSuccessful();
        } catch (Exception exception){
            exception.printStackTrace();
            throw exception;
        } finally {
            // Runs on both success and failure. Without setTransactionSuccessful the batch rolls
            // back, and both compiled statements are released in either case.
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }

    }

    /**
     * Follows the insertOrUpdate column order with uid at index 12. sync_status is always SYNCED,
     * whatever the incoming record holds.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement statement, farm.records.MilkRecord record) {
        statement.clearBindings();
        statement.bindString(1, record.getCattleId());
        statement.bindString(2, record.getDate());
        statement.bindString(3, record.getType());
        statement.bindDouble(4, record.getAmount());
        statement.bindDouble(5, record.getConsumed());
        statement.bindLong(6, record.getCount());
        statement.bindString(7, SyncStatus.SYNCED.name());
        statement.bindDouble(8, record.getAm());
        statement.bindDouble(9, record.getNoon());
        statement.bindDouble(10, record.getPm());
        statement.bindString(11, record.getNotes());
        statement.bindString(12, record.getUid());
        return statement;
    }
    /**
     * Fills the eight parameters of the createDummyRecords insert. The values are fixed except for
     * a fresh random uid at index 8, so every row gets a distinct uid.
     */
    protected SQLiteStatement setSyncDummyBindings(SQLiteStatement statement) {
        statement.clearBindings();
        statement.bindString(1, "");
        statement.bindString(2, "2020-02-20");
        statement.bindString(3, "FARM");
        statement.bindDouble(4, 100);
        statement.bindDouble(5, 50);
        statement.bindLong(6, 5);
        statement.bindString(7, SyncStatus.NOT_SYNCED.name());
        statement.bindString(8, UUID.randomUUID().toString());
        return statement;
    }
    /**
     * Deletes every milk row whose cattle_id equals the given id.
     */
    public void deleteAllForCattle(String cattleId){

        mDb.delete(mTableName, "cattle_id= ?", new String[]{cattleId});
    }

    /**
     * Adds both dates only when startDate is non-null, then the optional filter. This matches
     * queries that add "date between ? and ?" before the optional cattle or type clause.
     */
    private static String[] periodArgs(String startDate, String endDate, String filter) {
        List<String> args = new ArrayList<>();
        if (startDate != null) {
            args.add(startDate);
            args.add(endDate);
        }
        if (filter != null) {
            args.add(filter);
        }
        return args.toArray(new String[0]);
    }

    /**
     * cattleId must be non-null, because equals is called on it. With a null start date and
     * "default", no WHERE is added and the args are empty. With a range and cattle "c1", the tail
     * is " where date between ? and ? AND cattle_id= ?" with args {start, end, "c1"}.
     */
    public Cursor getTotalAndConsumedMilk(String startDate, String endDate, String cattleId) {
        String sql = "select sum(amount) as total_produce, sum(consumed) as total_consumed,  sum(am) as total_am,  sum(noon) as total_noon,  sum(pm) as total_pm from milk " +
                (startDate == null ? " ": " where date between ? and ?")+ (startDate == null ? ( cattleId.equals("default") ? "" : " WHERE cattle_id= ? ") : (cattleId.equals("default") ? "" : " AND cattle_id= ? "));
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, cattleId.equals("default") ? null : cattleId));
    }
    /**
     * Uses the same clause and argument rules as getTotalAndConsumedMilk, but returns the matching
     * rows, newest date first.
     */
    public Cursor getByMilkPeriod(String startDate, String endDate, String cattleId) {
        String sql = "select * from milk " +
                (startDate == null ? " ": " where date between ? and ?")+
                (startDate == null ? ( cattleId.equals("default") ? "" : " WHERE cattle_id= ? ") : (cattleId.equals("default") ? "" : " AND cattle_id= ? "))
                +" order by date DESC";
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, cattleId.equals("default") ? null : cattleId));
    }
    /**
     * The filter is on type, and an empty string turns it off. A null type throws, because equals
     * is called on it.
     */
    public Cursor getByMilkPeriodAndType(String startDate, String endDate, String type) {
        String sql = "select * from milk " +
                (startDate == null ? " ": " where date between ? and ?")+
                (startDate == null ? ( type.equals("") ? "" : " WHERE type= ? ") : (type.equals("") ? "" : " AND type= ? "))
                +" order by date DESC";
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, type.equals("") ? null : type));
    }
    /**
     * Only INDIVIDUAL rows count, summed per cattle_id with the highest producer first. With a
     * null start date, the clause becomes " where  type='INDIVIDUAL'" and no arguments are bound.
     */
    public Cursor getProductionByCow(String startDate, String endDate) {
        String sql = "select sum(amount) as total_produce, sum(am) as total_am, sum(noon) as total_noon, sum(pm) as total_pm,sum(consumed) as total_consumed,  cattle_id from milk " + (startDate == null ? " where " : " where date between ? and ? and ") + " type='INDIVIDUAL'" +" group by cattle_id order by total_produce desc";
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, null));
    }

    /**
     * Returns at most one row: the cattle_id with the smallest summed amount among INDIVIDUAL
     * rows, optionally limited to one animal.
     */
    public Cursor getLeastProductiveCow(String startDate, String endDate, String cattleId) {
        String sql = "select sum(amount) as total_produce, cattle_id from milk " + (startDate == null ? " where " : " where date between ? and ? and ") + " type='INDIVIDUAL'" + (cattleId.equals("default") ? "" : " AND cattle_id= ? ") +" group by cattle_id order by total_produce asc limit 1";
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, cattleId.equals("default") ? null : cattleId));
    }

    /**
     * Mirrors getLeastProductiveCow, but sorts in descending order, so the single row returned is
     * the largest total.
     */
    public Cursor getMostProductiveCow(String startDate, String endDate, String cattleId) {
        String sql = "select sum(amount) as total_produce, cattle_id from milk " + (startDate == null ? " where " : " where date between ? and ? and ") + " type='INDIVIDUAL'" + (cattleId.equals("default") ? "" : " AND cattle_id= ? ") +" group by cattle_id order by total_produce desc limit 1";
        return mDb.rawQuery(sql, periodArgs(startDate, endDate, cattleId.equals("default") ? null : cattleId));
    }

    /**
     * Inserts 50000 rows with one compiled statement inside a single transaction. A failure on any
     * row rolls back all of them.
     */
    public void createDummyRecords() {
         String sql = "INSERT INTO "+ mTableName + " (cattle_id, date, type, amount, consumed, count, sync_status, uid ) VALUES ( ? ,?,?,?,?,?,?,?)";
         SQLiteStatement statement = mDb.compileStatement(sql);
         int loop = 50000;
        try {
            mDb.beginTransaction();
            for (int i=0; i<loop; i++){
                setSyncDummyBindings(statement).execute();
            }
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            statement.close();
        }

    }

    /**
     * Matches the argument against the uid column of milk. It returns a cursor already moved to
     * its first row, or null when nothing matches; a non-null cursor is the caller's to close.
     */
    public Cursor getMilk(String cattleId) {
        Cursor cursor = mDb.query(mTableName, null, "uid = ?", new String[]{cattleId}, null, null, null);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            CattleUtils.closeCursor(cursor);
            return null;
        }
        return cursor;
    }



    /**
     * Puts the labels first, then start and end, then the cattle id unless it is "default". This
     * matches the placeholders in the label queries below: one per union select, then the BETWEEN
     * pair, then the cattle_id test.
     */
    private static String[] labelArgs(List<String> labels, String startDate, String endDate, String cattleId) {
        List<String> args = new ArrayList<>(labels);
        args.add(startDate);
        args.add(endDate);
        if (!cattleId.equals("default")) {
            args.add(cattleId);
        }
        return args.toArray(new String[0]);
    }

    /**
     * At least one label is needed, because the loop closes the parenthesis only on its last pass.
     * With two labels L1 and L2 it builds "(select ? as month union select ? as month ) as t". The
     * LEFT JOIN keeps a row for each label, so a month with no milk has NULL sums.
     */
    public Cursor getMilkRecords(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listMonthLabels(startDate, endDate);
        // derived table with one row per period label, so empty periods still show up
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a, SUM(amount) as total_produce, SUM(consumed) as total_consumed, SUM(am) as total_am, SUM(noon) as total_noon, SUM(pm) as total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%Y-%m', date) AND date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " ) + " group by t.month";

        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }
    /**
     * Uses the same shape as getMilkRecords, but labels are matched to strftime('%m-%d', date), so
     * they must be in month-day form.
     */
    public Cursor getDailyMilkRecords(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listDayLabels(startDate, endDate);
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a, SUM(amount) as total_produce, SUM(consumed) as total_consumed, SUM(am) as total_am, SUM(noon) as total_noon, SUM(pm) as total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%m-%d', date) AND date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " ) + " group by t.month";

        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }

    /**
     * Uses the daily labels and '%m-%d' matching. It returns one total column plus the am, noon
     * and pm sums, and has no consumed sum.
     */
    public Cursor getMilkLineChartDaily(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listDayLabels(startDate, endDate);
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a, SUM(e.amount) AS total, SUM(e.am) AS total_am, SUM(e.noon) AS total_noon, SUM(e.pm) AS total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " e  on t.month= strftime('%m-%d',e.date) AND e.date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " )
                + " group by t.month";

        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }
    /**
     * This is the monthly form of the line-chart query, matching labels to strftime('%Y-%m',
     * e.date).
     */
    public Cursor getMilkLineChartMonthly(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listMonthLabels(startDate, endDate);
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a,SUM(e.amount) AS total, SUM(e.am) AS total_am, SUM(e.noon) AS total_noon, SUM(e.pm) AS total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " e  on t.month= strftime('%Y-%m',e.date) AND e.date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " )
                + " group by t.month";

        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }
    /**
     * This is the yearly form, matching labels to strftime('%Y', e.date). The result column is
     * still named month_a.
     */
    public Cursor getMilkLineChartYearly(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listYearLabels(startDate, endDate);
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a, SUM(e.amount) AS total, SUM(e.am) AS total_am, SUM(e.noon) AS total_noon, SUM(e.pm) AS total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " e  on t.month= strftime('%Y',e.date) AND e.date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " )
                + " group by t.month";

        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }


    /**
     * Yearly counterpart of getMilkRecords, including total_produce and total_consumed.
     */
    public Cursor getMilkRecordsYearly(String startDate, String endDate, String cattleId) {
        List<String> arr = CattleUtils.listYearLabels(startDate, endDate);
        String qry = "(";
        for (int i = 0; i < arr.size(); i++) {
            qry += "select ? as month  " + (i == arr.size() - 1 ? ") as t " : " union ");
        }
        String sql = "SELECT t.month as month_a, SUM(amount) as total_produce, SUM(consumed) as total_consumed, SUM(am) as total_am, SUM(noon) as total_noon, SUM(pm) as total_pm  FROM " + qry +
                " LEFT JOIN " + mTableName + " on t.month= strftime('%Y', date) AND date BETWEEN ? AND ? "+(cattleId.equals("default") ? "" : " AND cattle_id= ? " ) + " group by t.month";
        return mDb.rawQuery(sql, labelArgs(arr, startDate, endDate, cattleId));
    }

    /**
     * If the type equals the localized individual-milk string, it checks for any row for that
     * cattle on that date, whatever its type. Any other type checks for a FARM row on that date,
     * whatever its cattle. It returns true when at least one row exists.
     */
    public boolean milkRecordExistsByDateAndType(String cattleUid, String date, String type, Context context) {

        System.out.println("CattleUid==============" + cattleUid + ", Date: ==================" + date + ", Type: ========" + type);
        Cursor cursor;
        if (context.getString(R.string.individual_milk).equals(type)) {
            cursor = mDb.query(mTableName, null, "cattle_id = ? AND date = ? ", new String[]{cattleUid, date}, null, null, null);
        } else {
            cursor = mDb.query(mTableName, null, "type = ? AND date = ? ", new String[]{"FARM", date}, null, null, null);
        }
        if (cursor == null) {
            return false;
        } else if (!cursor.moveToFirst()) {
            CattleUtils.closeCursor(cursor);
            return false;
        }

        CattleUtils.closeCursor(cursor);
        return true;
    }
    /**
     * format is pasted into the SQL unquoted, so it must already be a quoted SQL string literal
     * such as "'%Y-%m'". The result counts distinct formatted periods in the range, and returns 1
     * instead of 0 when no row falls in it.
     */
    public int getDurationCount(String startDate, String endDate, String format) {
        String sql = "select strftime(" + format + ", date) as monthd FROM milk WHERE date BETWEEN ? AND ?  group by monthd";
        System.out.println(sql);
        Cursor cursor = mDb.rawQuery(sql, new String[]{startDate, endDate});
        if (cursor.moveToFirst()){
            int total = cursor.getCount();
            CattleUtils.closeCursor(cursor);
            return total;
        }else {
            CattleUtils.closeCursor(cursor);
            return 1;
        }
    }
}
