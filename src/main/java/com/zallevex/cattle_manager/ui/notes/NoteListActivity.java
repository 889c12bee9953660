/*
 * Lists notes from TipAdapter in a ListView through a SimpleCursorAdapter. Its cursor is swapped
 * on each search keystroke and after a save, and set to null on destroy. A tap re-reads the note
 * by uid and shows it in a dialog. The add button opens a dialog of two text fields, and saving it
 * inserts a Tip with a fresh uid and the current date.
 */
package com.zallevex.cattle_manager.ui.notes;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.TipAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.util.CattleUtils;
import model.TimeUtils;
import models.Tip;

/**
 * The farm's notes: newest first, searched by title and text, opened with a tap and added with
 * the button.
 */
public class NoteListActivity extends PasscodeActivity {

    private final TipAdapter tipAdapter = TipAdapter.getInstance();
    private SimpleCursorAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        // Maps title to text1 and message to text2. Like any CursorAdapter, it needs an _id column
        // in the cursor; flags 0 turn off automatic requery.
        listAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, tipAdapter.fetchAllRecords("date DESC"),
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView list = findViewById(R.id.note_list);
        list.setAdapter(listAdapter);
        // getItem returns the list's cursor moved to that row.
        list.setOnItemClickListener((parent, view, position, id) -> showNote((Cursor) listAdapter.getItem(position)));
        ((SearchView) findViewById(R.id.note_search)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // changeCursor closes the previous cursor, so each keystroke leaves only the
                // newest filter result open.
                listAdapter.changeCursor(tipAdapter.fetchNotesFilter(text));
                return true;
            }
        });
        findViewById(R.id.add_note).setOnClickListener(v -> showAddNote());
    }

    @Override
    protected void onDestroy() {
        // Passing null closes whatever cursor the list holds last.
        listAdapter.changeCursor(null);
        super.onDestroy();
    }

    private void showNote(Cursor row) {
        // Re-reads the note by uid instead of from the clicked row, and closes that cursor as soon
        // as the Tip is built.
        Cursor cursor = tipAdapter.getTip(row.getString(row.getColumnIndexOrThrow("uid")));
        Tip tip = tipAdapter.buildModelInstance(cursor);
        CattleUtils.closeCursor(cursor);
        new AlertDialog.Builder(this).setTitle(tip.getTitle()).setMessage(tip.getDate() + "\n\n" + tip.getMessage())
                .setPositiveButton(R.string.okay, null).show();
    }

    private void showAddNote() {
        EditText title = new EditText(this);
        title.setHint(R.string.label_title);
        EditText message = new EditText(this);
        message.setHint(R.string.label_note);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(message);
        new AlertDialog.Builder(this).setTitle(R.string.add_note).setView(layout)
                .setPositiveButton(R.string.save, (dialog, which) -> saveNote(title.getText().toString(), message.getText().toString()))
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void saveNote(String title, String message) {
        // A title that isBlankOrDot stops the save with a warning toast; an empty message is
        // accepted.
        if (CattleUtils.isBlankOrDot(title)) {
            CattleUtils.showWarnToast(getString(R.string.title_fill_required));
            return;
        }
        Tip tip = new Tip();
        tip.setUid(TimeUtils.generateUid());
        tip.setTitle(title);
        tip.setMessage(message);
        // The list's date DESC order compares these stored strings.
        tip.setDate(CattleUtils.formatIsoDate(new java.util.Date()));
        tipAdapter.addRecord(tip, DatabaseAdapter.UpdateMethod.insert);
        // Reloading the full list here drops any filter from the search text.
        listAdapter.changeCursor(tipAdapter.fetchAllRecords("date DESC"));
    }
}
