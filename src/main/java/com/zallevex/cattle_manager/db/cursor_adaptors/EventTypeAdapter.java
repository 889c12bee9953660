/*
 * Spinner adapter over EventType values whose drop-down list hides the positions given in
 * hidingItemIndex, while the closed spinner still draws its selected item through the normal
 * getView.
 */
package com.zallevex.cattle_manager.db.cursor_adaptors;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import enums.EventType;

public class EventTypeAdapter extends ArrayAdapter<EventType> {

    private ArrayList<Integer> hidingItemIndex;

    public EventTypeAdapter(Context context, int textViewResourceId, EventType[] objects, ArrayList<Integer> hidingItemIndex) {
        super(context, textViewResourceId, objects);
        this.hidingItemIndex = hidingItemIndex;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (hidingItemIndex.contains(position)) {
            TextView tv = new TextView(getContext());
            view = tv;
            view.setVisibility(View.GONE);
            tv.setHeight(0);
        } else {
            // Passing null instead of convertView makes super build a new row, so a recycled
            // zero-height placeholder is never reused as a visible item.
            view = super.getDropDownView(position, null, parent);
        }
        return view;
    }
}
