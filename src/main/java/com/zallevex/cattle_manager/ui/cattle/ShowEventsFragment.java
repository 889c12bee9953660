/*
 * Lists one animal's events in an EmptyRecyclerView. onCreateView builds an EventsRecyclerAdapter
 * with no cursor yet, and every onResume fills it from EventAdapter using the cattleUid extra of
 * the host activity's intent. The fragment is also the adapter's reload listener, so deleting a
 * row triggers the same reload.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.events.EventsRecyclerAdapter;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

/**
 * The "Events" tab of the animal screen: the events of the animal whose "cattleUid" is in the
 * host's intent, newest first.
 */
public class ShowEventsFragment extends Fragment implements EventsRecyclerAdapter.EventType {

    private EventsRecyclerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_cattle_events, container, false);
        EmptyRecyclerView recyclerView = view.findViewById(R.id.item_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with a null cursor, so rows appear only once onResume swaps in a query result.
        adapter = new EventsRecyclerAdapter(null, this);
        adapter.activity = getActivity();
        // True skips the per-row cattle lookup that would put the animal's tag in front of each
        // row's notes.
        adapter.singleAnimalView = true;
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView((TextView) view.findViewById(R.id.empty_view));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up events saved in CreateEventActivity once this screen
        // is shown again.
        reloadEvents();
    }

    @Override
    public void reloadEvents() {
        // getStringExtra gives null when the host intent has no cattleUid, and that null goes
        // straight to getAllByCattle.
        adapter.swapCursor(EventAdapter.getInstance().getAllByCattle(requireActivity().getIntent().getStringExtra("cattleUid")));
    }
}
