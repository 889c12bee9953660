/*
 * Reads and writes the expenses table. Single rows become Expense models, with the category looked
 * up by uid. The query methods build raw SQL for the list filter, per-category and per-name
 * totals, period totals and line-chart series. Sync downloads upsert farm.records.Expense items
 * through the same setBindings used for local inserts and mark them SYNCED. Period rules differ:
 * fetchByFilter needs both dates, while sheet filters once either date is given.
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

import model.Expense;

/**
 * Adapter for "expenses", the twin of IncomeAdapter: type CATEGORY (with expense_category_id) or
 * OTHER (named by name).
 */
public class ExpenseAdapter extends DatabaseAdapter<Expense> {

    public ExpenseAdapter(SQLiteDatabase db) {
        // This order is the parameter order setBindings uses, 1 to 10; uid is listed last here, so
        // the base class appends nothing.
        super(db, "expenses", new String[]{"type", "name", "amount", "quantity", "date", "notes",
                "receipt_no", "expense_category_id", "sync_status", "uid"});
    }

    public static ExpenseAdapter getInstance() {
        return WalletApplication.getExpenseAdapter();
    }

    @Override
    public Expense buildModelInstance(Cursor cursor) {
        Expense expense = new Expense();
        expense.setUid(cursor.getString(cursor.getColumnIndexOrThrow("uid")));
        expense.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        expense.setItemName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        expense.setAmount(cursor.getDouble(cursor.getColumnIndexOrThrow("amount")));
        expense.setQuantity(cursor.getFloat(cursor.getColumnIndexOrThrow("quantity")));
        expense.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
        expense.setNotes(cursor.getString(cursor.getColumnIndexOrThrow("notes")));
        expense.setReceiptNo(cursor.getString(cursor.getColumnIndexOrThrow("receipt_no")));
        expense.setSyncStatus(cursor.getString(cursor.getColumnIndexOrThrow("sync_status")));
        // A blank or dot category id means there is no category; otherwise the category row is
        // read and its cursor closed, and the category stays null when no row has that uid.
        String categoryId = cursor.getString(cursor.getColumnIndexOrThrow("expense_category_id"));
        if (!CattleUtils.isBlankOrDot(categoryId)) {
            ExpenseCategoryAdapter categoryAdapter = ExpenseCategoryAdapter.getInstance();
            Cursor category = categoryAdapter.getExpenseCategory(categoryId);
            if (category != null) {
                expense.setCategory(categoryAdapter.buildModelInstance(category));
            }
            CattleUtils.closeCursor(category);
        }
        return expense;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement statement, Expense e) {
        statement.clearBindings();
        statement.bindString(1, e.getType());
        // Optional text fields are stored as empty strings because bindString rejects null; type,
        // date, sync status and uid have no fallback and must be set.
        statement.bindString(2, e.getItemName() != null ? e.getItemName() : "");
        statement.bindDouble(3, e.getAmount());
        statement.bindDouble(4, e.getQuantity());
        statement.bindString(5, e.getDate());
        statement.bindString(6, e.getNotes() != null ? e.getNotes() : "");
        statement.bindString(7, e.getReceiptNo() != null ? e.getReceiptNo() : "");
        // An expense without a category stores an empty expense_category_id.
        statement.bindString(8, e.getCategory() != null ? e.getCategory().getUid() : "");
        statement.bindString(9, e.getSyncStatus());
        statement.bindString(10, e.getUid());
        return statement;
    }

    /**
     * A blank type means any type; the period applies only when both ends are given.
     */
    public Cursor fetchAllRecordsByTypeAndPeriod(String type, String from, String to) {
        // Passes null as the search text, so only the type and period filters apply.
        return fetchByFilter(null, from, to, type);
    }

    /**
     * A null filter matches every row; otherwise the text is searched in the category name, type,
     * name, amount, receipt and notes.
     */
    public Cursor fetchByFilter(String filter, String startDate, String endDate, String type) {
        List<String> args = new ArrayList<>();
        // WHERE 1=1 lets each optional condition be appended with AND; the LEFT JOIN keeps
        // expenses without a matching category, so the search can still match them on their own
        // columns.
        String sql = "SELECT e.* FROM expenses e LEFT JOIN expense_categories c ON e.expense_category_id = c.uid WHERE 1=1";
        if (filter != null) {
            sql += " AND (c.name like ? OR e.type like ? OR e.name like ? OR e.amount like ? OR e.receipt_no like ? OR e.notes like ?)";
            // There is one argument per LIKE placeholder, the same pattern six times; a filter of
            // "feed" binds "%feed%" to each one.
            for (int i = 0; i < 6; i++) {
                args.add("%" + filter + "%");
            }
        }
        if (!CattleUtils.isBlankOrDot(type)) {
            sql += " AND e.type = ?";
            args.add(type);
        }
        // Both dates are needed here; with only one of them the period is ignored.
        if (!CattleUtils.isBlankOrDot(startDate) && !CattleUtils.isBlankOrDot(endDate)) {
            sql += " AND e.date BETWEEN ? AND ?";
            args.add(startDate);
            args.add(endDate);
        }
        return mDb.rawQuery(sql + " ORDER BY e.date DESC", args.toArray(new String[0]));
    }

    /**
     * One row per category of the CATEGORY expenses: category_id, total, quantity.
     */
    public Cursor fetchCategoryExpenseSheet(String startDate, String endDate) {
        // Only CATEGORY rows are summed, grouped by category id, and the quantity is summed next
        // to the amount.
        return sheet("SELECT SUM(amount) AS total, expense_category_id AS category_id, SUM(quantity) AS quantity FROM expenses WHERE type = 'CATEGORY'",
                " GROUP BY category_id", startDate, endDate);
    }

    /**
     * One row per name of the OTHER expenses: name, total.
     */
    public Cursor fetchOtherIExpensesSheet(String startDate, String endDate) {
        // Only OTHER rows are summed, grouped by the free-text name, so names that differ in any
        // way form separate rows.
        return sheet("SELECT SUM(amount) AS total, name FROM expenses WHERE type = 'OTHER'", " GROUP BY name", startDate, endDate);
    }

    public Cursor fetchExpensesByPeriod(String startDate, String endDate) {
        return sheet("SELECT * FROM expenses WHERE 1=1", " ORDER BY date DESC", startDate, endDate);
    }

    public double getExpenseTotal(String startDate, String endDate) {
        // An aggregate without GROUP BY always returns one row, so moveToFirst succeeds even when
        // no expense falls in the period.
        try (Cursor c = sheet("SELECT SUM(amount) AS total FROM expenses WHERE 1=1", "", startDate, endDate)) {
            return c.moveToFirst() ? c.getDouble(0) : 0;
        }
    }

    /**
     * Adds the period to a query when it has a start or an end, as IncomeAdapter does.
     */
    private Cursor sheet(String query, String tail, String startDate, String endDate) {
        // When either end is given, both ends are bound as text to BETWEEN; tail, a GROUP BY or
        // ORDER BY clause, is appended after the condition because SQL needs it after WHERE.
        if (startDate != null || endDate != null) {
            return mDb.rawQuery(query + " AND date BETWEEN ? AND ?" + tail, new String[]{String.valueOf(startDate), String.valueOf(endDate)});
        }
        return mDb.rawQuery(query + tail, null);
    }

    /**
     * The twins of IncomeAdapter.getIncomesLineChart*: one row (month_a, total) per day, month
     * or year label of the period, total NULL where nothing was spent.
     */
    public Cursor getExpensesLineChartDaily(String startDate, String endDate) {
        // The %m-%d pattern turns each expense date into month-day, which is then matched against
        // CattleUtils' day labels.
        return lineChart(CattleUtils.listDayLabels(startDate, endDate), "%m-%d", startDate, endDate);
    }

    public Cursor getExpensesLineChartMonthly(String startDate, String endDate) {
        return lineChart(CattleUtils.listMonthLabels(startDate, endDate), "%Y-%m", startDate, endDate);
    }

    public Cursor getExpensesLineChartYearly(String startDate, String endDate) {
        return lineChart(CattleUtils.listYearLabels(startDate, endDate), "%Y", startDate, endDate);
    }

    /**
     * Builds a derived table of the labels and left-joins the expenses whose date, formatted with
     * the given strftime pattern, equals a label. Three labels, for example, give (select ? as
     * month union select ? as month union select ? as month). Arguments follow the placeholder
     * order: all labels first, then the format, then the start and end dates.
     */
    private Cursor lineChart(List<String> labels, String format, String startDate, String endDate) {
        StringBuilder labelSql = new StringBuilder();
        List<String> args = new ArrayList<>(labels);
        for (int i = 0; i < labels.size(); i++) {
            labelSql.append(i == 0 ? "(" : " union ").append("select ? as month");
        }
        args.add(format);
        args.add(startDate);
        args.add(endDate);
        return mDb.rawQuery("SELECT t.month as month_a, SUM(e.amount) AS total FROM " + labelSql + ") as t"
                + " LEFT JOIN expenses e on t.month = strftime(?, e.date) AND e.date BETWEEN ? AND ? group by t.month", args.toArray(new String[0]));
    }

    /**
     * Upsert by uid from sync; rows are stored as SYNCED.
     */
    public void insertOrUpdate(List<farm.records.Expense> expenses) {
        // Both statements are compiled once and reused for every item; the UPDATE lists its
        // columns in setBindings order, so the tenth binding, the uid, lands in the where clause.
        SQLiteStatement update = mDb.compileStatement("UPDATE " + mTableName
                + " set type=?, name=?, amount=?, quantity=?, date=?, notes=?, receipt_no=?, expense_category_id=?, sync_status=? where uid=?");
        SQLiteStatement insert = mDb.compileStatement("INSERT INTO " + mTableName
                + " (type, name, amount, quantity, date, notes, receipt_no, expense_category_id, sync_status, uid) VALUES (?,?,?,?,?,?,?,?,?,?)");
        try {
            mDb.beginTransaction();
            for (farm.records.Expense item : expenses) {
                // When the update changes no row, the uid is new on this device, so the insert
                // runs with a freshly built model from the same item.
                if (setBindings(update, toModel(item)).executeUpdateDelete() == 0) {
                    setBindings(insert, toModel(item)).execute();
                }
            }
            // All items are committed together; an exception on any item skips
            // setTransactionSuccessful, so endTransaction rolls back the whole batch.
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
            // Closed in finally, so the compiled statements are released even when an item throws.
            update.close();
            insert.close();
        }
    }

    private static Expense toModel(farm.records.Expense item) {
        Expense expense = new Expense();
        expense.setUid(item.getUid());
        expense.setType(item.getType());
        expense.setItemName(item.getName());
        expense.setAmount(item.getAmount());
        expense.setQuantity(item.getQuantity());
        expense.setDate(item.getDate());
        expense.setNotes(item.getNotes());
        expense.setReceiptNo(item.getReceiptNo());
        // Downloaded rows are always stored as SYNCED, so the next upload pass does not send them
        // back.
        expense.setSyncStatus(SyncStatus.SYNCED.name());
        model.ExpenseCategoryModel category = new model.ExpenseCategoryModel();
        category.setUid(item.getExpenseCategoryId());
        // A null category id from the server gives no category, which setBindings stores as an
        // empty string.
        expense.setCategory(item.getExpenseCategoryId() != null ? category : null);
        return expense;
    }
}
