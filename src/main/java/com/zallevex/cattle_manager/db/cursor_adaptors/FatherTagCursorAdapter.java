/*
 * Supplies suggestions for a father-tag auto-complete field: rows are cattle of gender MALE in
 * stage bull, shown and inserted by their tag_no, and fetched through CattleAdapter each time the
 * typed text changes.
 */
package com.zallevex.cattle_manager.db.cursor_adaptors;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.zallevex.cattle_manager.db.adapter.CattleAdapter;

import enums.Gender;

public class FatherTagCursorAdapter extends SimpleCursorAdapter {
    CattleAdapter cattleAdapter;

    public FatherTagCursorAdapter(Context context, int layout,
                                  Cursor c) {
        super(context, layout, c,
                new String[]{"name", "tag_no"},
                new int[]{android.R.id.text1}, 0);
        cattleAdapter = CattleAdapter.getInstance();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameTextView = view.findViewById(android.R.id.text1);
        nameTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        String name = cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
        nameTextView.setText(name);
    }

    @Override
    public String convertToString(Cursor cursor) {
        // Choosing a suggestion puts its tag_no, not its name, into the text field.
        return cursor.getString(cursor.getColumnIndexOrThrow("tag_no"));
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        if (getFilterQueryProvider() != null)
            return getFilterQueryProvider()
                    .runQuery(constraint);
        else if (constraint != null) {
            // Typed text is matched anywhere in tag_no; single quotes are doubled so they stay
            // inside the SQL string literal, for example O'1 becomes O''1.
            String filter = "tag_no LIKE '%" + constraint.toString().replaceAll("'", "''") + "%'" + " AND gender = '" + Gender.MALE.name() + "'" + " AND stage = 'bull'";
            return cattleAdapter.fetchAllRecords(filter, null, null);
        } else {
            // With no typed text all bulls are listed, with tags that start with a digit first in
            // numeric order and then the rest ignoring case: 10, 9, b1, A2 sort as 9, 10, A2, b1,
            // because non-numeric tags cast to 0 and tie.
            String ageAndAlphaOrderClause = " CASE\n" +
                    "    WHEN tag_no GLOB '[0-9]*' THEN 0\n" +
                    "    ELSE 1\n" +
                    "END, CAST(tag_no AS INTEGER), tag_no COLLATE NOCASE ASC;";
            return cattleAdapter.fetchAllRecordsOrderByTag(ageAndAlphaOrderClause, "gender = '" + Gender.MALE.name() + "'"
                    + " AND stage = 'bull'");
        }
    }
}
