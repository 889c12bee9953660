/*
 * When an adapter is set, replaces the spinner's popup with an AlertDialog holding a search field
 * above a ListView. On each click, the item texts are copied from the adapter with String.valueOf.
 * A parallel list of positions maps each shown row back to its adapter index, which is what
 * setSelection receives. The dialog title is whatever setTitle stored, possibly null.
 */
package com.zallevex.cattle_manager.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose list opens in a dialog with a search field: typing narrows the items, and a tap
 * selects the item at its position in the full list.
 */
public class CustomSearchableSpinner extends AppCompatSpinner {

    /**
     * Dialog title; null until setTitle is called.
     */
    private String title;

    public CustomSearchableSpinner(Context context) {
        super(context);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            // Without an adapter, the normal spinner behaviour runs.
            return super.performClick();
        }
        List<String> items = new ArrayList<>();
        // shownPositions.get(row) is the adapter position of that row in the filtered list; it
        // starts as 0 to n-1.
        List<Integer> shownPositions = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
            shownPositions.add(i);
        }
        Context context = getContext();
        // The ArrayAdapter gets a copy, because its clear and add below change the list it holds,
        // and items must stay complete for the next filtering.
        ArrayAdapter<String> shown = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>(items));
        EditText search = new EditText(context);
        search.setHint(android.R.string.search_go);
        ListView list = new ListView(context);
        list.setAdapter(shown);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(layout)
                .setNegativeButton(android.R.string.cancel, null).create();
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change rebuilds both lists from the full items, matching by substring
                // with case ignored. For example, with "Angus", "Hereford" and "Brangus", the text
                // "gus" shows two rows that map to positions 0 and 2. An empty text matches every
                // item.
                shown.clear();
                shownPositions.clear();
                for (int i = 0; i < items.size(); i++) {
                    String item = items.get(i);
                    if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                        shown.add(item);
                        shownPositions.add(i);
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position counts rows in the filtered list, so it is translated through
            // shownPositions before selecting.
            setSelection(shownPositions.get(position));
            dialog.dismiss();
        });
        dialog.show();
        // Returning true reports the click as handled without calling the superclass, so the
        // built-in popup does not open.
        return true;
    }
}
