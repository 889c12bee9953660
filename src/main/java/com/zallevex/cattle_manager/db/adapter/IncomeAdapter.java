/*
 * Stores and queries income rows in the SQLite table "incomes", passing the table name and an
 * ordered column list to the shared DatabaseAdapter base. Read methods return open Cursors that
 * the caller must close. buildModelInstance turns one cursor row into an Income and fetches the
 * linked category and cattle through their own adapters. Report queries filter on the type values
 * MILK, CATTLE, CATEGORY and OTHER and on inclusive date bounds, and the chart queries join a list
 * of period labels against incomes. insertOrUpdate applies MilkIncome records in one transaction,
 * updating by uid and inserting when no row matched.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.zallevex.cattle_manager.app.WalletApplication;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import models.Income;

import farm.records.MilkIncome;

import app.util.CattleUtils;

public class IncomeAdapter extends DatabaseAdapter<Income> {
    private static final String TAG = "Income Adapter";

    public IncomeAdapter(SQLiteDatabase database) {
        // The order of these 13 column names is the order of the bind indices in setBindings:
        // amount is index 1, date is 2, and so on up to milk_cost_per_unit at 13.
        super(database, "incomes",
                new String[]{"amount", "date", "notes",
                        "type", "receipt_no", "income_category_id",
                        "sync_status", "name", "uid", "milk_quantity",
                        "cattle_id", "quantity", "milk_cost_per_unit"
                });
    }

    public static IncomeAdapter getInstance() {
        return WalletApplication.getIncomeAdapter();
    }


    @Override
    public void addRecord(Income record, UpdateMethod updateMethod) {
        super.addRecord(record, updateMethod);
    }

    @Override
    public Income buildModelInstance(Cursor cursor) {
        // Every column is read by name with getColumnIndexOrThrow, so a cursor lacking any of them
        // throws IllegalArgumentException instead of yielding a partial Income; the aggregate
        // sheet cursors cannot be passed here.
        String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount"));
        float milkQuantity = cursor.getFloat(cursor.getColumnIndexOrThrow("milk_quantity"));
        String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        String date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String notes = cursor.getString(cursor.getColumnIndexOrThrow("notes"));
        String receiptNo = cursor.getString(cursor.getColumnIndexOrThrow("receipt_no"));
        String expenseCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("income_category_id"));
        String cattleId = cursor.getString(cursor.getColumnIndexOrThrow("cattle_id"));
        float quantity = cursor.getFloat(cursor.getColumnIndexOrThrow("quantity"));
        double milkCostPerUnit = cursor.getDouble(cursor.getColumnIndexOrThrow("milk_cost_per_unit"));
        String syncStatus = cursor.getString(cursor.getColumnIndexOrThrow("sync_status"));

        Income income = new Income();
        income.setType(type);
        income.setAmount(amount);
        income.setMilkQuantity(milkQuantity);
        income.setName(name);
        income.setDate(date);
        income.setNotes(notes);
        income.setReceiptNo(receiptNo);
        income.setSyncStatus(syncStatus);
        income.setQuantity(quantity);
        income.setMilkCostPerUnit(milkCostPerUnit);

        // The category is looked up only for a non-blank id. getIncomeCategory returns a cursor
        // already moved to its first row, or null when no category has that uid, in which case the
        // income is left without a category.
        if (!CattleUtils.isBlankOrDot(expenseCategoryId)) {
            IncomeCategoryAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
            Cursor expCategoryCursor = incomeCategoryAdapter.getIncomeCategory(expenseCategoryId);
            if (expCategoryCursor != null) {
                income.setIncomeCategory(incomeCategoryAdapter.buildModelInstance(expCategoryCursor));
            }
            CattleUtils.closeCursor(expCategoryCursor);
        }

        // The same lookup is done for the linked cattle through CattleAdapter, so each row built
        // here can cost up to two extra queries. The cursor is closed straight after the model is
        // built.
        if (!CattleUtils.isBlankOrDot(cattleId)) {
            CattleAdapter cattleAdapter = CattleAdapter.getInstance();
            Cursor cursor1 = cattleAdapter.getCattle(cattleId);
            if (cursor1 != null) {
                income.setCattle(cattleAdapter.buildModelInstance(cursor1));
            }
            CattleUtils.closeCursor(cursor1);
        }

        return income;
    }

    /**
     * Supplies the two BETWEEN bounds in order. String.valueOf turns a null bound into the text
     * "null", so a call with only one bound compares dates against that text.
     */
    private static String[] periodArgs(String startDate, String endDate) {
        return new String[]{String.valueOf(startDate), String.valueOf(endDate)};
    }

    /**
     * Removes every income linked to the given category uid; IncomeCategoryAdapter.deleteBulk
     * calls this before it deletes the category row.
     */
    public void deleteAllForCategory(String expenseCategoryId) {
        String where = "income_category_id = ?";
        mDb.delete(mTableName, where, new String[]{String.valueOf(expenseCategoryId)});
    }

    public void deleteAllForCattle(String cattleId) {
        String where = "cattle_id = ?";
        mDb.delete(mTableName, where, new String[]{String.valueOf(cattleId)});
    }

    /**
     * Any non-null bound selects the ranged delete, and BETWEEN includes both bounds. Only when
     * both bounds are null is the whole table emptied.
     */
    public void deleteRecords(String startDate, String endDate) {
        if (startDate != null || endDate != null) {
            String query = "DELETE FROM incomes"
                    + " WHERE date BETWEEN ? AND ?";
            mDb.execSQL(query, periodArgs(startDate, endDate));
        } else {
            mDb.execSQL("DELETE FROM incomes");
        }
    }

    /**
     * Returns all columns of every income, newest date first, using the same query as
     * fetchAllRecords().
     */
    public Cursor fetchAllIncomes() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    @Override
    public Cursor fetchAllRecords() {
        return mDb.query(mTableName, null, null, null, null, null, "date DESC");
    }

    public Cursor fetchAllRecords(String order) {
        return mDb.query(mTableName, null, null, null, null, null, order);
    }

    /**
     * where is raw SQL with no bound arguments, so any values must already be written into the
     * string.
     */
    public Cursor fetchAllRecords(String order, String where) {
        return mDb.query(mTableName, null, where, null, null, null, order);
    }

    /**
     * Chooses one of four queries. Type is filtered only when it is not blank or dot, and the
     * period only when both from and to are present. For example, type MILK with from set and to
     * blank applies only type = MILK and ignores the period.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String from, String to) {
        if (CattleUtils.isBlankOrDot(type)) {
            if (!CattleUtils.isBlankOrDot(from) && !CattleUtils.isBlankOrDot(to)) {
                String where = "date BETWEEN ? AND ?";
                return mDb.query(mTableName, null, where, new String[]{from, to}, null, null, "date DESC");
            } else {
                return fetchAllRecords();
            }
        } else {
            if (!CattleUtils.isBlankOrDot(from) && !CattleUtils.isBlankOrDot(to)) {
                String where = "type = ? AND date BETWEEN ? AND ?";
                return mDb.query(mTableName, null, where, new String[]{type, from, to}, null, null, "date DESC");
            } else {
                String where = "type = ?";
                return mDb.query(mTableName, null, where, new String[]{type}, null, null, "date DESC");
            }
        }
    }

    /**
     * Searches nine text fields for the filter as a substring, optionally narrowed by exact type
     * and by an inclusive period. Arguments must follow placeholder order: the nine patterns
     * first, then the type, then the two bounds. With a type and both dates set that is 12
     * arguments; with neither it is 9.
     */
    public Cursor fetchByFilter(String filter, String startDate, String endDate, String type) {
        String pattern = "%" + filter + "%";
        List<String> args = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            args.add(pattern);
        }
        boolean hasType = !CattleUtils.isBlankOrDot(type);
        // The period counts only when both bounds are set; one blank bound drops the date clause
        // entirely.
        boolean hasPeriod = !(CattleUtils.isBlankOrDot(startDate) || CattleUtils.isBlankOrDot(endDate));
        if (hasType) {
            args.add(type);
        }
        if (hasPeriod) {
            args.add(startDate);
            args.add(endDate);
        }

        // The LEFT JOINs keep incomes that have no category or cattle. Their c.name and ct
        // comparisons are NULL, so those rows can still match on the income's own fields.
        String sql = "SELECT i.* FROM incomes i"
                + " LEFT JOIN income_categories c"
                + " ON i.income_category_id = c.uid"
                + " LEFT JOIN cattle ct"
                + " ON i.cattle_id = ct.uid"
                + "  WHERE (c.name like ?"
                + " OR i.type like ?"
                + " OR i.name like ?"
                + " OR i.amount like ?"
                + " OR i.milk_quantity like ?"
                + " OR i.receipt_no like ?"
                + " OR i.notes like ?"
                + " OR ct.name like ?"
                + " OR ct.tag_no like ?) "

                + (hasType ? " AND i.type = ? " : "")
                + (hasPeriod ? " AND i.date BETWEEN ? AND ? " : "")

                + "ORDER BY i.date DESC";
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Totals amount and quantity for each category id over CATEGORY incomes, giving one row per
     * category id. The ranged branch returns at once, while the unbounded query falls through to
     * the final rawQuery with no arguments.
     */
    public Cursor fetchCategoryIncomesSheet(String startDate, String endDate) {
        String query;
        if (startDate != null || endDate != null) {
            query = "SELECT SUM (i.amount) AS total, "
                    + "i.income_category_id AS category_id, "
                    + " SUM (i.quantity) AS quantity "
                    + " FROM incomes i "
                    + " WHERE i.date BETWEEN ? AND ?"
                    + " AND type = 'CATEGORY' "
                    + " GROUP BY category_id";
            return mDb.rawQuery(query, periodArgs(startDate, endDate));
        } else { //Get all records
            query = "SELECT SUM (i.amount) AS total, "
                    + "i.income_category_id AS category_id, "
                    + " SUM (i.quantity) AS quantity "
                    + " FROM incomes i "
                    + " WHERE type = 'CATEGORY' "
                    + " GROUP BY category_id";
        }
        return mDb.rawQuery(query, null);
    }

    /**
     * Unlike the other sheets this does not aggregate. It yields one row per CATTLE income, with
     * its amount as total plus the cattle name and tag_no, which are NULL when cattle_id matches
     * no cattle row.
     */
    public Cursor fetchCattleIncomesSheet(String startDate, String endDate) {
        String query;
        if (startDate != null || endDate != null) {
            query = "SELECT amount AS total, "
                    + "cattle.name, "
                    + "cattle.tag_no "
                    + " FROM incomes i "
                    + " LEFT JOIN cattle ON i.cattle_id = cattle.uid"
                    + " WHERE i.date BETWEEN ? AND ?"
                    + " AND type = 'CATTLE'";
            return mDb.rawQuery(query, periodArgs(startDate, endDate));
        } else { //Get all records
            query = "SELECT amount AS total, "
                    + "cattle.name, "
                    + "cattle.tag_no "
                    + " FROM incomes i "
                    + " LEFT JOIN cattle ON i.cattle_id = cattle.uid"
                    + " WHERE type = 'CATTLE'";
        }
        return mDb.rawQuery(query, null);
    }

    /**
     * Returns full income rows, newest first, either within the inclusive bounds or, when both
     * bounds are null, all of them.
     */
    public Cursor fetchIncomeByPeriod(String startDate, String endDate) {
        String sql = "SELECT * "
                + " FROM incomes i ";

        if (startDate != null || endDate != null) {
            sql = sql + " WHERE i.date BETWEEN ? AND ? "
                    + " ORDER BY date desc";
            return mDb.rawQuery(sql, periodArgs(startDate, endDate));
        } else { // Get all records
            sql = sql + " ORDER BY date desc";
        }
        return mDb.rawQuery(sql, null);
    }

    /**
     * A null order defaults to newest date first. where and whereArgs go straight to
     * SQLiteDatabase.query, so whereArgs must supply one value for each ? in where.
     */
    public Cursor fetchIncomes(String where, String[] whereArgs, String order) {
        if (order == null) {
            order = "date DESC";
        }
        Log.v(LOG_TAG, "Fetching all incomes from db where " + where + " order by " + order);
        return mDb.query("incomes", null, where, whereArgs, null, null, order);
    }

    /**
     * Matches the filter as a substring of the income name, its notes or its category name, newest
     * created_at first. The three identical arguments fill the three placeholders.
     */
    public Cursor fetchIncomesFilter(String filter) {
        String pattern = "%" + filter + "%";

        String sql = "SELECT e.* FROM incomes e"
                + " LEFT JOIN income_categories p"
                + " ON e.income_category_id = p.uid"
                + " WHERE e.name like ?"
                + " OR e.notes like ?"
                + " OR p.name like ?"
                + " ORDER BY e.created_at DESC";

        return mDb.rawQuery(sql, new String[]{pattern, pattern, pattern});
    }

    /**
     * Aggregates all matching MILK incomes into a single row holding the money total and the
     * milk_quantity total; with no matching rows both sums are NULL.
     */
    public Cursor fetchMilkIncomesSheet(String startDate, String endDate) {
        String query;
        if (startDate != null || endDate != null) {
            query = "SELECT SUM (i.amount) AS total, "
                    + "sum(i.milk_quantity) as milk_total " //Include milk totals
                    + " FROM incomes i "
                    + " WHERE i.date BETWEEN ? AND ?"
                    + " AND type = 'MILK'";
            return mDb.rawQuery(query, periodArgs(startDate, endDate));
        } else { //Get all records
            query = "SELECT SUM (i.amount) AS total, "
                    + "sum(i.milk_quantity) as milk_total " //Include milk totals
                    + " FROM incomes i "
                    + " WHERE type = 'MILK'";
        }
        return mDb.rawQuery(query, null);
    }

    /**
     * Sums OTHER incomes per free-text name, so incomes sharing exactly the same name collapse
     * into one row.
     */
    public Cursor fetchOtherIncomesSheet(String startDate, String endDate) {
        String query;
        if (startDate != null || endDate != null) {
            query = "SELECT SUM (i.amount) AS total, "
                    + "i.name AS name "
                    + " FROM incomes i "
                    + " WHERE i.date BETWEEN ? AND ?"
                    + " AND type = 'OTHER' "
                    + " GROUP BY name";
            return mDb.rawQuery(query, periodArgs(startDate, endDate));
        } else { //Get all records
            query = "SELECT SUM (i.amount) AS total, "
                    + "i.name AS name "
                    + " FROM incomes i "
                    + " WHERE type = 'OTHER' "
                    + " GROUP BY name";
        }
        return mDb.rawQuery(query, null);
    }

    /**
     * Returns a cursor already on the first matching row, or null when uid is null or nothing
     * matched. In the null case the cursor has already been closed here; otherwise the caller owns
     * it.
     */
    public Cursor getIncome(String uid) {
        if (uid != null) {
            String where = "uid = ?";
            String[] whereArgs = new String[]{uid};
            Cursor c = mDb.query(mTableName, null, where, whereArgs, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c;
            }
            CattleUtils.closeCursor(c);
        }
        return null;
    }

    /**
     * Same contract as getIncome, but one cattle can have several incomes, so the returned cursor
     * may hold more rows after the first one it is positioned on.
     */
    public Cursor getIncomeForCattle(String cattleId) {
        if (cattleId != null) {
            String where = "cattle_id = ?";
            String[] whereArgs = new String[]{cattleId};
            Cursor c = mDb.query(mTableName, null, where, whereArgs, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c;
            }
            CattleUtils.closeCursor(c);
        }
        return null;
    }

    /**
     * @return Total amount of incomes
     */
    public double getIncomeTotal(String startDate, String endDate) {
        // SUM without GROUP BY always produces exactly one row, so moveToFirst succeeds even when
        // no income matched; in that case the row's total is NULL.
        String sql;
        String[] args = null;
        if (startDate != null || endDate != null) {
            sql = "SELECT SUM(amount) AS total"
                    + " FROM incomes"
                    + " WHERE date BETWEEN ? AND ?";
            args = periodArgs(startDate, endDate);
        } else { // Get total amount of all incomes
            sql = "SELECT SUM(amount) AS total"
                    + " FROM incomes";
        }
        Cursor c = mDb.rawQuery(sql, args);
        if (c.moveToFirst()) {
            double total = c.getDouble(c.getColumnIndexOrThrow("total"));
            CattleUtils.closeCursor(c);
            return total;
        } else {
            return 0;
        }
    }

    /**
     * Builds an inline table of day labels as a chain of "select ? as month" parts joined by
     * union, one placeholder per label. Incomes are LEFT JOINed onto it, so a day with no incomes
     * still yields a row with a NULL total. Labels must have the month-day form that
     * strftime('%m-%d') produces. The two period bounds are added after the labels because their
     * placeholders follow the label table in the SQL; with three labels, args holds five values.
     */
    public Cursor getIncomesLineChartDaily(String startDate, String endDate) {
        List<String> labelList = CattleUtils.listDayLabels(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder labelSql = new StringBuilder("(");
        for (int i = 0; i < labelList.size(); i++) {
            // The closing parenthesis and alias t are appended only after the last label, so at
            // least one label is needed for valid SQL. union also drops duplicate labels.
            labelSql.append("select ? as month  ").append(i == labelList.size() - 1 ? ") as t " : " union ");
            args.add(String.valueOf(labelList.get(i)));
        }
        args.add(String.valueOf(startDate));
        args.add(String.valueOf(endDate));
        String sql = "SELECT t.month as month_a, SUM(e.amount) AS total "
                + " FROM " + labelSql.toString()
                + " LEFT JOIN incomes e "
                + " on t.month= strftime('%m-%d',e.date) AND e.date BETWEEN ? AND ? "
                + " group by t.month";
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same construction as the daily chart, but labels are matched against the year-month form of
     * strftime('%Y-%m'); month_a carries the label back.
     */
    public Cursor getIncomesLineChartMonthly(String startDate, String endDate) {
        List<String> labelList = CattleUtils.listMonthLabels(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder labelSql = new StringBuilder("(");
        for (int i = 0; i < labelList.size(); i++) {
            labelSql.append("select ? as month  ").append(i == labelList.size() - 1 ? ") as t " : " union ");
            args.add(String.valueOf(labelList.get(i)));
        }
        args.add(String.valueOf(startDate));
        args.add(String.valueOf(endDate));
        String sql = "SELECT t.month as month_a, SUM(e.amount) AS total "
                + " FROM " + labelSql.toString()
                + " LEFT JOIN incomes e "
                + " on t.month= strftime('%Y-%m',e.date) AND e.date BETWEEN ? AND ? "
                + " group by t.month";
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Same construction again, with labels matched against the four-digit year from
     * strftime('%Y').
     */
    public Cursor getIncomesLineChartYearly(String startDate, String endDate) {
        List<String> labelList = CattleUtils.listYearLabels(startDate, endDate);
        List<String> args = new ArrayList<>();
        StringBuilder labelSql = new StringBuilder("(");
        for (int i = 0; i < labelList.size(); i++) {
            labelSql.append("select ? as month  ").append(i == labelList.size() - 1 ? ") as t " : " union ");
            args.add(String.valueOf(labelList.get(i)));
        }
        args.add(String.valueOf(startDate));
        args.add(String.valueOf(endDate));
        String sql = "SELECT t.month as month_a, SUM(e.amount) AS total "
                + " FROM " + labelSql.toString()
                + " LEFT JOIN incomes e "
                + " on t.month= strftime('%Y',e.date) AND e.date BETWEEN ? AND ? "
                + " group by t.month";
        return mDb.rawQuery(sql, args.toArray(new String[0]));
    }

    /**
     * Applies milk income records in one transaction. Each item first runs the UPDATE by uid, and
     * only when that changed zero rows is the same data inserted. Both statements take 13 values
     * with uid last, so setSyncBindings can fill either one.
     */
    public void insertOrUpdate(List<MilkIncome> milkSales) {
        SQLiteStatement insertStatement = mDb.compileStatement("INSERT INTO "
                + mTableName
                + " (type, name, amount, milk_quantity, notes, date, receipt_no, income_category_id, sync_status, cattle_id, quantity, milk_cost_per_unit, uid ) VALUES (?, ?, ?, ?,?,?,?,?,?,?,?,?,? )");

        SQLiteStatement updateStatement = mDb.compileStatement("UPDATE "
                + mTableName
                + " set type=?, name=?, amount=?, milk_quantity=?, notes=?, date=?, receipt_no=?, income_category_id=?, sync_status=?, cattle_id=?, quantity=?, milk_cost_per_unit=?"
                + " where uid=?");

        try {
            mDb.beginTransaction();
            for (MilkIncome item : milkSales) {
                updateStatement = setSyncBindings(updateStatement, item);

                if (updateStatement.executeUpdateDelete() == 0) {
                    insertStatement = setSyncBindings(insertStatement, item);
                    insertStatement.execute();
                }
            }
            // Any exception skips this, so endTransaction rolls back the whole batch. The
            // exception is printed and rethrown.
            mDb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // endTransaction runs on every path and commits only if setTransactionSuccessful was
            // reached; both compiled statements are released here as well.
            mDb.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Income e) {
        statement.clearBindings();
        statement.bindDouble(1, e.getAmount());
        statement.bindString(2, e.getDate());
        statement.bindString(3, e.getNotes());
        statement.bindString(4, e.getType());
        statement.bindString(5, e.getReceiptNo());
        statement.bindString(6, e.getIncomeCategory() != null ? e.getIncomeCategory().getUid() : "");
        statement.bindString(7, e.getSyncStatus());
        if (e.getName() != null) {
            statement.bindString(8, e.getName());
        } else {
            statement.bindString(8, "");
        }
        statement.bindString(9, e.getUid());
        statement.bindDouble(10, e.getMilkQuantity());
        statement.bindString(11, e.getCattle() != null ? e.getCattle().getUid() : "");
        statement.bindDouble(12, e.getQuantity());
        statement.bindDouble(13, e.getMilkCostPerUnit());
        return statement;
    }


    /**
     * This order matches the INSERT column list and also the UPDATE SET list followed by where
     * uid, so index 13 is uid in both statements. sync_status is always written as SYNCED,
     * whatever the record itself holds.
     */
    SQLiteStatement setSyncBindings(SQLiteStatement statement, MilkIncome e) {
        statement.clearBindings();
        statement.bindString(1, e.getType());
        statement.bindString(2, e.getName() != null ? e.getName() : "");
        statement.bindDouble(3, e.getAmount());
        statement.bindDouble(4, e.getMilkQuantity());
        statement.bindString(5, e.getNotes());
        statement.bindString(6, e.getDate());
        statement.bindString(7, e.getReceiptNo());
        statement.bindString(8, e.getIncomeCategoryId() != null ? e.getIncomeCategoryId() : "");
        statement.bindString(9, SyncStatus.SYNCED.name());
        statement.bindString(10, e.getCattleId() != null ? e.getCattleId() : "");
        statement.bindDouble(11, e.getQuantity());
        statement.bindDouble(12, e.getMilkCostPerUnit());
        statement.bindString(13, e.getUid());
        return statement;
    }

    /**
     * Returns true when any income of the category has a sync_status other than NOT_SYNCED; one
     * matching row is enough. The cursor is closed on both paths.
     */
    public boolean someRecordsNotNewForCategory(String categoryId) {
        String where = "sync_status <> ? AND income_category_id = ? ";
        String[] whereArgs = new String[]{SyncStatus.NOT_SYNCED.name(), categoryId};
        Cursor c = mDb.query(mTableName, null, where, whereArgs, null, null, null);
        if (c != null && c.moveToFirst()) {
            CattleUtils.closeCursor(c);
            return true;
        }
        CattleUtils.closeCursor(c);
        return false;
    }

}
