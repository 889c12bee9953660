/*
 * Reads and writes the cattle table through the SQLiteDatabase held by DatabaseAdapter, turning
 * rows into Cattle models and models into bound statements. Local edits are bound by setBindings,
 * whose positions follow the column list given to the constructor. Server records of type
 * farm.records.Cattle go through insertOrUpdate, which reuses setSyncBindings for both an UPDATE
 * and an INSERT keyed by uid. Many queries treat the string "default" as meaning no filter for a
 * uid, breed or group, and several also include or exclude the row whose uid is 'default'. Methods
 * returning a Cursor leave closing it to the caller, while the count methods close their own.
 */
package com.zallevex.cattle_manager.db.adapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zallevex.cattle_manager.app.WalletApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import enums.SyncStatus;

import app.util.CattleUtils;

import model.Cattle;

import responses.CattleReference;


public class CattleAdapter extends DatabaseAdapter<Cattle> {

    public static final String TAG = "CattleAdapter";

    // Numeric tags first, ordered by their value, then the others alphabetically
    public static final String CATTLE_DEFAULT_ORDER =
            " CASE\n" +
                    "    WHEN tag_no GLOB '[0-9]*' THEN 0\n" +
                    "    ELSE 1\n" +
                    "END, CAST(tag_no AS INTEGER), tag_no COLLATE NOCASE ASC;";

    /**
     * Returns the shared adapter that WalletApplication holds rather than building a new one, so
     * every caller works on the same database handle.
     */
    public static CattleAdapter getInstance() {
        return WalletApplication.getCattleAdapter();
    }

    @Override
    public void addRecord(Cattle tag, UpdateMethod updateMethod) {
        super.addRecord(tag, updateMethod);
    }

    /**
     * The column names passed here set the binding positions that setBindings must follow: tag_no
     * is 1, name is 2, and so on up to sale_amount at 21.
     */
    public CattleAdapter(final SQLiteDatabase db) {
        super(db, "cattle", new String[]{
                "tag_no",
                "name",
                "dob",
                "gender",
                "add_case",
                "status",
                "mother_tag",
                "farm_entry_date",
                "breed_id",
                "stage",
                "status",
                "notes",
                "is_favorite",
                "uid",
                "second_stage",
                "father_tag",
                "delete_date",
                "delete_reason",
                "weight",
                "group_id",
                "sale_amount"
        });
    }

    /**
     * Positions match both statements in insertOrUpdate: the INSERT column list and the UPDATE set
     * list share the same order, and uid sits last at 22, where it is the UPDATE's where argument.
     * Nullable text fields become "" because bindString cannot take null. sync_status is always
     * written as SYNCED, since these rows come from the server.
     */
    protected SQLiteStatement setSyncBindings(SQLiteStatement stmt, farm.records.Cattle cattle) {
        stmt.clearBindings();
        stmt.bindString(1, cattle.getTagNo());
        stmt.bindString(2, CattleUtils.isBlankOrDot(cattle.getName()) ? "" : cattle.getName());
        stmt.bindString(3, cattle.getDob());
        stmt.bindString(4, cattle.getGender());
        stmt.bindDouble(5, cattle.getWeight());
        stmt.bindString(6, cattle.getAddCase() != null ? cattle.getAddCase() : "");
        stmt.bindString(7, cattle.getDeleteCase()!= null ? cattle.getDeleteCase() : "");
        stmt.bindString(8, cattle.getDeleteReason() != null ? cattle.getDeleteReason() : "");
        stmt.bindString(9, cattle.getDeleteDate() != null ? cattle.getDeleteDate() : "");
        stmt.bindString(10, cattle.getStatus());
        stmt.bindString(11, cattle.getMotherTag() != null ? cattle.getMotherTag() : "");
        stmt.bindString(12, cattle.getFatherTag() != null ? cattle.getFatherTag() : "");
        stmt.bindString(13, cattle.getFarmEntryDate() != null ? cattle.getFarmEntryDate() : "");
        stmt.bindString(14, cattle.getBreedId() != null ? cattle.getBreedId() : "");
        stmt.bindString(15, cattle.getStage());
        stmt.bindString(16, cattle.getSecondStage() != null ? cattle.getSecondStage() : "");
        stmt.bindString(17, cattle.getNotes() != null ? cattle.getNotes() : "");
        stmt.bindString(18, SyncStatus.SYNCED.name());
        stmt.bindString(19, cattle.getImage() != null ? cattle.getImage() : "");
        stmt.bindString(20, cattle.getGroupId() != null ? cattle.getGroupId() : "");
        stmt.bindDouble(21, cattle.getSaleAmount());
        stmt.bindString(22, cattle.getUid());
        return stmt;
    }

    @Override
    public Cursor fetchAllRecords() {
        // Returns every row, including the one whose uid is 'default', in the
        // numeric-then-alphabetical tag order.
        return mDb.query(mTableName, null, null, null, null, null,
                CATTLE_DEFAULT_ORDER);
    }

    /**
     * The filter is a raw where clause with no selection arguments, so any values must already be
     * inside the string.
     */
    public Cursor fetchAllRecords(String filter) {
        return mDb.query(mTableName, null, filter, null, null, null,
                CATTLE_DEFAULT_ORDER);
    }

    /**
     * Same as the filtered fetch, but the caller supplies the whole order clause instead of the
     * default tag order.
     */
    public Cursor fetchAllRecordsOrderByTag(String order, String filter) {
        return mDb.query(mTableName, null, filter, null, null, null,
                order);
    }

    /**
     * Joins active females to their INSEMINATED events. Arguments are collected in the same order
     * as the ? placeholders appear, so the SQL and the list must be changed together. The
     * projection holds only eight columns, so the cursor cannot be passed to buildModelInstance.
     */
    public Cursor getByInseminatedInPeriod(String startDate, String endDate, String uid, boolean isExpectedReturn) {

        String cSql = "select cattle.tag_no, cattle.uid, cattle.name, events.date, events.semen, events.name_of_technician," +
                " events.return_date, events.notes from cattle " +
                " inner join events on cattle.uid = events.cattle_id where " + "cattle.status =" + "'" + "active" + "' and cattle.gender ='" + "FEMALE" + "' and events.type = '" + "INSEMINATED" + "' "
                + "and events.date between ? and ? ";
        List<String> args = new ArrayList<>();
        args.add(startDate);
        args.add(endDate);

        // A uid of "default" means all cows. For any other uid one more placeholder is added, and
        // its argument follows the two dates.
        cSql = cSql + (uid.equals("default") ? "" : " AND cattle.uid = ? ")
                + " order by events.date COLLATE NOCASE DESC ";
        if (!uid.equals("default")) {
            args.add(uid);
        }

        // This branch rebuilds both the SQL and the argument list from scratch. The CASE has two
        // date ranges, so the list becomes start, end, start, end, then the uid if one was given.
        // For example, an event with an empty return_date matches when its date plus 20 days falls
        // between startDate and endDate. Cows already in a pregnant second stage are left out.
        if (isExpectedReturn) {
            // Without a return date, the return is expected 20 days after insemination
            cSql = "select cattle.tag_no, cattle.uid, cattle.name, events.date, events.semen, events.name_of_technician," +
                    " events.return_date, events.notes from cattle " +
                    " inner join events on cattle.uid = events.cattle_id where " + "cattle.status =" + "'" + "active" + "' and cattle.gender ='" + "FEMALE" + "' and events.type = '"
                    + "INSEMINATED"
                    + "' and case when return_date <> '' Then  events.return_date between "
                    + " ? and ?" + " else DATE(events.date,'+20 day') "
                    + " between ? and ? end ";
            args.clear();
            args.add(startDate);
            args.add(endDate);
            args.add(startDate);
            args.add(endDate);

            cSql = cSql + (uid.equals("default") ? "" : " AND cattle.uid = ? ")
                    + " AND cattle.second_stage not in ('pregnant', 'lactating_pregnant')";
            if (!uid.equals("default")) {
                args.add(uid);
            }
            cSql = cSql + " order by events.date COLLATE NOCASE DESC ";
        }

        return mDb.rawQuery(cSql, args.toArray(new String[0]));
    }

    public Cursor getForInseminationReport() {
        // AND binds tighter than OR, so the row with uid 'default' is returned whatever its
        // status, gender or stage. Its name 'Default' is shown as '----'.
        String cSql = "select _id, uid, case when name = 'Default' Then '----' else name end as name, tag_no from cattle where status =" + "'" + "active" + "' and gender ='" + "FEMALE" + "' "
                + "and stage in ('cow','heifer','weaner') OR uid ='default'" + " order by " + CATTLE_DEFAULT_ORDER;
        return mDb.rawQuery(cSql, null);
    }

    public Cursor getForMilkReport() {
        // Like the insemination list, but limited to stage 'cow'. The 'default' row is still added
        // through the OR.
        String cSql = "select _id, uid, case when name = 'Default' Then '----' else name end as name, tag_no from cattle where status =" + "'" + "active" + "' and gender ='" + "FEMALE" + "' "
                + "and stage = 'cow' OR uid ='default'" + " order by " + CATTLE_DEFAULT_ORDER;
        return mDb.rawQuery(cSql, null);
    }

    public Cursor getForWeightReport() {
        // Every active animal of any gender or stage, plus the 'default' row.
        String cSql = "select _id, uid, case when name = 'Default' Then '----' else name end as name, tag_no from cattle where status =" + "'" + "active" + "' OR uid ='default'" + " order by "
        + CATTLE_DEFAULT_ORDER;
        return mDb.rawQuery(cSql, null);
    }

    public Cursor getPregnant(String uid) {
        // A uid of "default" returns every pregnant active female and passes null as arguments,
        // since no placeholder is added. Any other uid adds one placeholder and one argument.
        String pregnSql = "select uid, tag_no, name from cattle "
                + " where status =" + "'" + "active" + "' and gender ='" + "FEMALE" + "' and second_stage in ('pregnant','lactating_pregnant') "
                + (uid.equals("default") ? "" : " AND uid = ? ") + " order by " + CATTLE_DEFAULT_ORDER;
        return mDb.rawQuery(pregnSql, uid.equals("default") ? null : new String[]{uid});
    }

    public Cursor getCattleChildren(String parentTag, String gender) {
        // Any gender other than "MALE", including null, searches mother_tag.
        String parentType = "MALE".equals(gender) ? "father_tag" : "mother_tag";
        // The tag is put into the SQL as a literal, so single quotes are doubled to keep it a
        // single string. For example, "O'Neil" becomes 'o''neil'. Both sides are lower-cased, so
        // the match ignores case.
        String selection = "lower(" + parentType + ") = '" + parentTag.toLowerCase().replace("'", "''") + "'";
        return mDb.query(mTableName, null, selection, null, null, null,
                CATTLE_DEFAULT_ORDER);
    }

    /**
     * Matches tag_no without regard to case. The result is either a cursor already moved to its
     * first row, which the caller must close, or null when the tag is null or no row matches. In
     * the null case the cursor is closed here.
     */
    public Cursor getCattleByTag(String tag) {
        Cursor mCursor = null;
        if (tag != null) {
            String selection = "tag_no" + " = ? COLLATE NOCASE";
            String[] selectionArgs = new String[]{tag};
            mCursor = mDb.query(mTableName, null,
                    selection, selectionArgs, null, null, null);
        }

        if (mCursor != null && mCursor.moveToFirst()) {
            return mCursor;
        }
        CattleUtils.closeCursor(mCursor);
        return null;
    }

    /**
     * Same contract as getCattleByTag but matches uid exactly: a cursor on the first row, or null
     * when the uid is null or not found.
     */
    public Cursor getCattle(String cattleUid) {
        Cursor mCursor = null;
        if (cattleUid != null) {
            String selection = "uid" + " = ?";
            String[] selectionArgs = new String[]{cattleUid};
            mCursor = mDb.query(mTableName, null,
                    selection, selectionArgs, null, null, null);
        }

        if (mCursor != null && mCursor.moveToFirst()) {
            return mCursor;
        }
        CattleUtils.closeCursor(mCursor);
        return null;
    }

    /**
     * Returns a single row of counts for archived animals. A null from skips the date filter and
     * passes no arguments; otherwise both from and to are bound. Under SQL NOT IN rules, a row
     * whose delete_case is NULL is not counted as others.
     */
    public Cursor getCountByArchive(String from, String to) {
        String cSql = "select " + "sum(case when delete_case = 'lost' Then 1 else 0 end) as lost, "
                + "sum(case when delete_case = 'dead' Then 1 else 0 end) as dead, "
                + " sum(case when delete_case = 'sold' Then 1 else 0 end) as sold, "
                + " sum(case when delete_case not in ('sold','dead','lost') Then 1 else 0 end) as others "
                + "from cattle where status ='archived' "
                + (from == null ? " " : " and delete_date between ? and ?" );
        return mDb.rawQuery(cSql, from == null ? null : new String[]{from, to});
    }

    /**
     * Returns one row of per-stage and per-gender counts over active animals. The value "default"
     * drops the breed or group filter, and "" drops the add_case filter.
     */
    public Cursor getCountByStage(String breedId, String groupId, String addCase) {
        String cSql = "select " + "sum(case when stage = 'bull' Then 1 else 0 end) as bull_count, "
                + "sum(case when stage = 'cow' Then 1 else 0 end) as cow_count, "
                + " sum(case when stage = 'heifer' Then 1 else 0 end) as heifer_count, "
                + " sum(case when stage = 'steer' Then 1 else 0 end) as steer_count, "
                + " sum(case when stage = 'weaner' Then 1 else 0 end) as weaner_count, "
                + " sum(case when stage = 'weaner' and gender = 'MALE' Then 1 else 0 end) as male_weaner_count, "
                + " sum(case when stage = 'weaner' and gender = 'FEMALE' Then 1 else 0 end) as female_weaner_count, "
                + " sum(case when stage = 'calf' Then 1 else 0 end) as calf_count, "
                + " sum(case when stage = 'calf' and gender = 'MALE' Then 1 else 0 end) as male_calf_count, "
                + " sum(case when stage = 'calf' and gender = 'FEMALE' Then 1 else 0 end) as female_calf_count, "
                + " sum(case when gender = 'MALE' Then 1 else 0 end) as male_count, "
                + " sum(case when gender = 'FEMALE' Then 1 else 0 end) as female_count, "
                + " sum(case when second_stage = 'non_lactating' Then 1 else 0 end) as non_lactating_count, "
                + " sum(case when second_stage = 'lactating' Then 1 else 0 end) as lactating_count, "
                + " sum(case when second_stage = 'pregnant' Then 1 else 0 end) as pregnant_count, "
                + " sum(case when second_stage = 'lactating_pregnant' Then 1 else 0 end) as lactating_pregnant_count "
                + "from cattle where status ='active' "
                + (breedId.equals("default") ? "" : " AND breed_id = ? ")
                + (groupId.equals("default") ? "" : " AND group_id = ? ")
                + (addCase.equals("") ? "" :
                "OTHER".equals(addCase) ? " AND add_case not in ('BORN','PURCHASED')" : " AND add_case = ? ");

        // Arguments must be added in the same order as the placeholders above: breed, then group,
        // then add_case. For example, breedId "default", groupId "g1" and addCase "BORN" give the
        // list ["g1", "BORN"].
        List<String> args = new ArrayList<>();
        if (!breedId.equals("default")) {
            args.add(breedId);
        }
        if (!groupId.equals("default")) {
            args.add(groupId);
        }
        if (!addCase.equals("") && !"OTHER".equals(addCase)) {
            args.add(addCase);
        }

        return mDb.rawQuery(cSql, args.toArray(new String[0]));
    }

    /**
     * Without dates it returns every archived row in no set order. The descending delete_date
     * order is only added together with the date range.
     */
    public Cursor getArchivedByPeriod(String from, String to) {
        String cSql = "select * from cattle where status ='archived' "
                + (from == null ? " " : " and delete_date between ? and ? order by delete_date desc");
        return mDb.rawQuery(cSql, from == null ? null : new String[]{from, to});
    }

    /**
     * Counts the active animals with this breed. moveToFirst guards the empty case, which leaves
     * the result at 0.
     */
    public int getCountByBreed(String breedId) {
        int result = 0;
        Cursor mCursor = mDb.query(mTableName, null,
                "breed_id" + " = ?" + " AND " + "status" + " = ?", new String[]{breedId, "active"}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            result =  mCursor.getCount();
        }

        CattleUtils.closeCursor(mCursor);
        return result;
    }

    @Override
    public void deleteBulk(List<CattleReference> tags) {
        // The statement is compiled once and rebound for each reference.
        SQLiteStatement stmt = mDb.compileStatement("DELETE FROM " + mTableName + " where uid=?");
        try {
            mDb.beginTransaction();
            for (CattleReference cattleReference : tags) {
                // Events, milk and income rows for the animal are deleted before the animal
                // itself, inside the same transaction.
                EventAdapter.getInstance().deleteAllForCattle(cattleReference.getUid());
                MilkAdapter.getInstance().deleteAllForCattle(cattleReference.getUid());
                IncomeAdapter.getInstance().deleteAllForCattle(cattleReference.getUid());
                setDeleteBindings(stmt, cattleReference).execute();
            }

            mDb.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
            stmt.close();
        }
    }

    @Override
    public Cattle buildModelInstance(Cursor c) {
        Cattle cattle = new Cattle();
        String tagNo = c.getString(c.getColumnIndexOrThrow("tag_no"));
        String name = c.getString(c.getColumnIndexOrThrow("name"));
        String dob = c.getString(c.getColumnIndexOrThrow("dob"));
        String gender = c.getString(c.getColumnIndexOrThrow("gender"));
        String addCase = c.getString(c.getColumnIndexOrThrow("add_case"));
        String deleteCase = c.getString(c.getColumnIndexOrThrow("delete_case"));
        String deleteDate = c.getString(c.getColumnIndexOrThrow("delete_date"));
        String deleteReason = c.getString(c.getColumnIndexOrThrow("delete_reason"));
        String status = c.getString(c.getColumnIndexOrThrow("status"));
        String motherTag = c.getString(c.getColumnIndexOrThrow("mother_tag"));
        String fatherTag = c.getString(c.getColumnIndexOrThrow("father_tag"));
        String farmEntryDate = c.getString(c.getColumnIndexOrThrow("farm_entry_date"));
        String breedId = c.getString(c.getColumnIndexOrThrow("breed_id"));
        String stage = c.getString(c.getColumnIndexOrThrow("stage"));
        String image = c.getString(c.getColumnIndexOrThrow("image"));
        String syncStatus = c.getString(c.getColumnIndexOrThrow("sync_status"));
        String uid = c.getString(c.getColumnIndexOrThrow("uid"));
        String notes = c.getString(c.getColumnIndexOrThrow("notes"));
        String secondStage = c.getString(c.getColumnIndexOrThrow("second_stage"));
        int favorite = c.getInt(c.getColumnIndexOrThrow("is_favorite"));
        float weight = c.getFloat(c.getColumnIndexOrThrow("weight"));
        String groupId = c.getString(c.getColumnIndexOrThrow("group_id"));
        double saleAmount = c.getDouble(c.getColumnIndexOrThrow("sale_amount"));

        cattle.setTagNo(tagNo);
        cattle.setName(name);
        cattle.setDob(dob);
        cattle.setGender(gender);
        cattle.setWeight(weight);
        cattle.setAddCase(addCase);
        cattle.setDeleteCase(deleteCase);
        cattle.setDeleteDate(deleteDate);
        cattle.setDeleteReason(deleteReason);
        cattle.setStatus(status);
        cattle.setFarmEntryDate(farmEntryDate);
        cattle.setStage(stage);
        cattle.setSecondStage(secondStage);
        cattle.setImage(image);
        cattle.setSyncStatus(syncStatus);
        cattle.setUid(uid);
        cattle.setNotes(notes);
        cattle.setFavorite(favorite);
        cattle.setMotherTag(motherTag);
        cattle.setFatherTag(fatherTag);
        cattle.setSaleAmount(saleAmount);

        // breed_id is not stored on the model directly. The breed is loaded as a full object
        // through BreedAdapter, and only when the id is neither blank nor a dot. A breed that is
        // not found leaves the breed null.
        if (!CattleUtils.isBlankOrDot(breedId)) {
            BreedAdapter breedAdapter = BreedAdapter.getInstance();
            Cursor mCursor = breedAdapter.getBreed(breedId);
            if (mCursor != null) {
                cattle.setBreed(breedAdapter.buildModelInstance(mCursor));
            }
            CattleUtils.closeCursor(mCursor);
        }

        // The group is resolved the same way through GroupAdapter, and its cursor is closed
        // whether or not a row came back.
        if (!CattleUtils.isBlankOrDot(groupId)) {
            GroupAdapter groupAdapter = GroupAdapter.getInstance();
            Cursor mCursorGroup = groupAdapter.getGroup(groupId);
            if (mCursorGroup != null) {
                cattle.setGroup(groupAdapter.buildModelInstance(mCursorGroup));
            }
            CattleUtils.closeCursor(mCursorGroup);
        }
        return cattle;
    }

    @Override
    protected SQLiteStatement setBindings(SQLiteStatement stmt, Cattle cattle) {
        stmt.clearBindings();

        stmt.bindString(1, cattle.getTagNo());
        stmt.bindString(2, CattleUtils.isBlankOrDot(cattle.getName()) ? "" : cattle.getName());
        stmt.bindString(3, cattle.getDob());
        stmt.bindString(4, cattle.getGender());
        stmt.bindString(5, cattle.getAddCase());
        stmt.bindString(6, cattle.getStatus());
        stmt.bindString(7, cattle.getMotherTag() != null ? cattle.getMotherTag() : "");
        stmt.bindString(8, cattle.getFarmEntryDate());
        stmt.bindString(9, cattle.getBreed() != null ? cattle.getBreed().getUid(): "");
        stmt.bindString(10, cattle.getStage());
        stmt.bindString(11, cattle.getStatus());
        stmt.bindString(12, cattle.getNotes());
        stmt.bindLong(13, cattle.getFavorite());
        stmt.bindString(14, cattle.getUid());
        stmt.bindString(15, cattle.getSecondStage() != null ? cattle.getSecondStage(): "");
        stmt.bindString(16, cattle.getFatherTag() != null ? cattle.getFatherTag(): "");
        stmt.bindString(17, cattle.getDeleteDate() != null ? cattle.getDeleteDate(): "");
        stmt.bindString(18, cattle.getDeleteReason() != null ? cattle.getDeleteReason(): "");
        stmt.bindDouble(19, cattle.getWeight());
        stmt.bindString(20, cattle.getGroup() != null ? cattle.getGroup().getUid(): "");
        stmt.bindDouble(21, cattle.getSaleAmount());
        return stmt;
    }

    /**
     * Active, real animals that have a birth date and are not yet in an adult stage, sorted by tag
     * text.
     */
    public Cursor getRecordsForStageUpdate() {
        return mDb.query(mTableName, null, "stage" + " not in ('cow','heifer','bull','steer')"
                + " and dob <> ''"
                + " AND " + "uid" + " <> 'default' AND " + "status" + " = 'active'", null, null, null, "tag_no" + " ASC");
    }

    /**
     * dob is compared as text against the given value, and rows with an empty dob are excluded.
     * Results come oldest birth date first.
     */
    public Cursor getCalvesToWean(String dob) {
        String cSql = "select tag_no,uid,dob from cattle where status ='active' "
                + " and stage = 'calf' "
                + " and dob <= ? and dob <> ''" + " order by dob";

        return mDb.rawQuery(cSql, new String[]{dob});
    }

    /**
     * With "default", every active animal except the 'default' row is counted. With a real uid the
     * result is 0 or 1.
     */
    public int getTotalActive(String uid) {
        int result = 0;
        Cursor mCursor = "default".equals(uid) ?
                mDb.query(mTableName, null, "status" + " = ?" + " and " + "uid" + " <> 'default'", new String[]{"active"}, null, null, null)
                :
                mDb.query(mTableName, null, "uid" + " = ?" + " AND " + "status" + " = ?" + " and " + "uid" + " <> 'default'", new String[]{uid, "active"}, null, null,
                        null);
        if (mCursor != null && mCursor.moveToFirst()) {
            result =  mCursor.getCount();
        }

        CattleUtils.closeCursor(mCursor);
        return result;
    }

    /**
     * Uses the same filter rules as getCountByStage, but builds the SQL and its arguments step by
     * step, so each clause and its argument stay next to each other. The 'default' row is always
     * excluded.
     */
    public Cursor fetchForPdf(String breedId, String groupId, String addCase) {

        String query =
                "select * from cattle where status ='active' and uid <> 'default'";

        List<String> args = new ArrayList<>();

        query =
                query + (breedId.equals("default") ? "" : " AND breed_id = ? ");
        if (!breedId.equals("default")) {
            args.add(breedId);
        }

        query =
                query + (groupId.equals("default") ? "" : " AND group_id = ? ");
        if (!groupId.equals("default")) {
            args.add(groupId);
        }

        query =
                query + (addCase.equals("") ? "" :
                        "OTHER".equals(addCase) ? " AND add_case not in ('BORN','PURCHASED')" : " AND add_case = ? ");
        if (!addCase.equals("") && !"OTHER".equals(addCase)) {
            args.add(addCase);
        }

        query = query + " order by " + CATTLE_DEFAULT_ORDER;

        return mDb.rawQuery(query, args.toArray(new String[0]));
    }

    /**
     * Counts every row except the 'default' one, whatever its status.
     */
    public int getTotalCount() {
        int result = 0;
        Cursor mCursor = mDb.query(mTableName, null, "uid" + " <> 'default'", null, null, null, null);

        if (mCursor != null && mCursor.moveToFirst()) {
            result = mCursor.getCount();
        }

        CattleUtils.closeCursor(mCursor);
        return result;
    }

    /**
     * With "default" it counts every active row, with no check on uid. Otherwise it counts the
     * active animals in that group.
     */
    public int getCountByGroup(String groupId) {
        int result = 0;
        Cursor mCursor = "default".equals(groupId) ?
                mDb.query(mTableName, null, "status" + " = ?", new String[]{"active"}, null, null, null)
                :
                mDb.query(mTableName, null, "group_id" + " = ?" + " AND " + "status" + " = ?", new String[]{groupId, "active"}, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            result =  mCursor.getCount();
        }

        CattleUtils.closeCursor(mCursor);
        return result;
    }

    /**
     * Applies the caller's values to every row with this breed_id, so the caller decides what the
     * breed is reset to.
     */
    public void resetCattleBreed(String id, ContentValues contentValues)
    {
        String where = "breed_id" + "=?";
        mDb.update(mTableName, contentValues, where, new String[]{String.valueOf(id)});
    }

    /**
     * Same as resetCattleBreed, but for every row whose group_id matches.
     */
    public void resetCattleGroup(String id, ContentValues contentValues)
    {
        String where = "group_id" + "=?";
        mDb.update(mTableName, contentValues, where, new String[]{String.valueOf(id)});
    }

    /**
     * Applies a server batch inside one transaction, so either every record is written or none is.
     */
    public void insertOrUpdate(List<farm.records.Cattle> cattleList) {
        String INSERT_CATTLE_SQL = "INSERT INTO " + mTableName + " (tag_no, name, dob, gender, weight, add_case, delete_case, delete_reason, delete_date," +
                "  status, mother_tag, father_tag, farm_entry_date, breed_id, stage, second_stage, notes, sync_status, image, group_id, sale_amount, uid ) VALUES " +
                "(?,?, ? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String UPDATE_CATTLE_SQL = "UPDATE " + mTableName +  " set tag_no=?, name=?, dob=?, gender=?, weight=?, add_case=?," +
                "delete_case=?, delete_reason=?, delete_date=?," +
                "status=?, mother_tag=?, father_tag=?," +
                "farm_entry_date=?, breed_id=?, stage=?, second_stage=?, notes=?, sync_status=?, image=?, " +
                "group_id=?, sale_amount=? where uid=?";
        SQLiteStatement insert = mDb.compileStatement(INSERT_CATTLE_SQL);
        SQLiteStatement update = mDb.compileStatement(UPDATE_CATTLE_SQL);
        try {
            mDb.beginTransaction();
            for (farm.records.Cattle cattle : cattleList) {
                try {
                    // Holding the adapter's lock keeps the update-then-insert pair for one record
                    // from interleaving with another thread using this same adapter. The two
                    // statements are shared across the loop and rebound each time.
                    synchronized (this) {
                        // Update by uid first, insert when no row matched
                        if (setSyncBindings(update, cattle).executeUpdateDelete() == 0) {
                            setSyncBindings(insert, cattle).execute();
                        }
                    }
                } catch (SQLiteConstraintException e) {
                    String message = "UNIQUE constraint failed for tag_no: " + cattle.getTagNo()  + "============, name : " + cattle.getName()
                            + "===========, uid: " + cattle.getUid() + "========, Farm: " + WalletApplication.getFarmName();
                    FirebaseCrashlytics.getInstance().log(message);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(message));
                    throw e;
                }
            }
            mDb.setTransactionSuccessful();
        } finally {
            // Closing both compiled statements after the transaction ends releases them whether
            // the loop finished or threw.
            mDb.endTransaction();
            insert.close();
            update.close();
        }
    }
}
