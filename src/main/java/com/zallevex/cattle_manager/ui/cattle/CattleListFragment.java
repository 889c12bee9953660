/*
 * Shows the herd in a list filtered by two searchable spinners, one for breed and one for group,
 * and reports a tapped animal's uid to the host. onCreateView binds the views and sets up the
 * recycler adapter. It then fills both spinners from their tables, sorted by name, and starts each
 * on its "default" entry. Any spinner selection, and every onResume, calls reload, which builds a
 * WHERE clause from both selections and swaps a fresh cattle cursor into CattleRecyclerAdapter.
 * The host Context must implement StringCallback; onAttach captures it.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.BreedAdapter;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.GroupAdapter;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import adapters.CursorRecyclerAdapter;
import app.report2.StringCallback;
import app.util.CattleUtils;
import enums.ListType;

/**
 * The herd, filtered by breed and group. A tap on an animal goes to the host's
 * StringCallback.onResult with its uid.
 */
public class CattleListFragment extends Fragment {

    /**
     * These view fields stay null until ButterKnife.bind runs in onCreateView.
     */
    EmptyRecyclerView mRecyclerView;
    TextView mEmptyTextView;
    CustomSearchableSpinner breedSpinner;
    CustomSearchableSpinner groupSpinner;

    /**
     * Spinner keys in insertion order, filled by fillFilter. fillFilter and reload treat a key's
     * place in this order as its spinner position.
     */
    private final LinkedHashMap<String, String> breeds = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> groups = new LinkedHashMap<>();
    private StringCallback listener;
    private CattleRecyclerAdapter adapter;

    public static CattleListFragment newInstance() {
        return new CattleListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement StringCallback.
        listener = (StringCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cattle_list, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CattleRecyclerAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEmptyView(mEmptyTextView);
        fillFilter(breeds, breedSpinner, BreedAdapter.getInstance().fetchAllRecords(null, null, "name"), R.string.select_breed, ListType.BREEDS);
        fillFilter(groups, groupSpinner, GroupAdapter.getInstance().fetchAllRecords(null, null, "name"), R.string.select_group, ListType.GROUPS);
        return view;
    }

    private void fillFilter(LinkedHashMap<String, String> map, CustomSearchableSpinner spinner, Cursor cursor, int title, ListType type) {
        CattleUtils.fillFilterSpinner(map, new ArrayList<>(), spinner, cursor, getString(title), getContext(), type.name(), true);
        // Finds the "default" entry by its place among the map keys. For example, keys default,
        // b1, b2 give position 0.
        spinner.setSelection(new ArrayList<>(map.keySet()).indexOf("default"));
        // A change on either spinner reloads the list using both selections.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up animals that were added or edited on other screens.
        reload();
    }

    /**
     * Every animal but the placeholder row, of the chosen breed and group ("default" = all).
     */
    void reload() {
        String breed = CattleUtils.getSelectedKey(breeds, breedSpinner);
        String group = CattleUtils.getSelectedKey(groups, groupSpinner);
        String where = "uid <> 'default'";
        List<String> args = new ArrayList<>();
        // A null or "default" key adds no condition. For example, breed "b1" with group "default"
        // gives "uid <> 'default' AND breed_id = ?" with args ["b1"]. The placeholders bind in the
        // order they are added, so the breed value always comes before the group value.
        if (breed != null && !"default".equals(breed)) {
            where += " AND breed_id = ?";
            args.add(breed);
        }
        if (group != null && !"default".equals(group)) {
            where += " AND group_id = ?";
            args.add(group);
        }
        // With no filters the args array is empty, which matches a WHERE clause that has no
        // placeholders.
        adapter.swapCursor(CattleAdapter.getInstance().fetchAllRecords(where, args.toArray(new String[0]), CattleAdapter.CATTLE_DEFAULT_ORDER));
    }

    class CattleRecyclerAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

        CattleRecyclerAdapter() {
            // The adapter starts with no cursor; the first reload supplies one.
            super(null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the inflated card.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_child, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            // The uid is copied to a local now because the click lambdas run later, when the
            // cursor may sit on another row.
            String uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
            ((TextView) holder.itemView.findViewById(R.id.primary_text)).setText(cursor.getString(cursor.getColumnIndexOrThrow("tag_no")));
            ((TextView) holder.itemView.findViewById(R.id.secondary_text)).setText(cursor.getString(cursor.getColumnIndexOrThrow("name"))
                    + " - " + cursor.getString(cursor.getColumnIndexOrThrow("stage")) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("status")));
            holder.itemView.setOnClickListener(v -> listener.onResult(uid));
            // The whole card and its goToAnimal button both report the same uid.
            holder.itemView.findViewById(R.id.goToAnimal).setOnClickListener(v -> listener.onResult(uid));
        }
    }
}
