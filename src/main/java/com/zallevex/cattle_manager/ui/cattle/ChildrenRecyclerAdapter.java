/*
 * Shows an animal's children in a RecyclerView: the row cursor supplies only each child's uid, and
 * every bind looks the child up again through CattleAdapter to fill the tag, the name and a
 * gender-coloured button. Tapping the row or the button opens ShowCattleActivity for that child.
 * The public activity field must be set before rows are bound, because both colour lookup and
 * navigation use it.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;

import adapters.CursorRecyclerAdapter;

import app.util.CattleUtils;

import model.Cattle;

public class ChildrenRecyclerAdapter extends CursorRecyclerAdapter<ChildrenRecyclerAdapter.ItemViewHolder> {


    public boolean selectionEnabled = false;
    public Activity activity;
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();


    public ChildrenRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }


    private void onTagClicked(Cattle cattle, View view) {
        openCattleDetails(cattle.getUid());
    }

    private void onGoToAnimalClicked(Cattle cattle, View view) {
        openCattleDetails(cattle.getUid());
    }

    private void openCattleDetails(String cattleUid){
        Intent intent = new Intent(activity, ShowCattleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("cattleUid", cattleUid);
        activity.startActivity(intent);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, Cursor cursor) {
        String childUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));

        Cursor c  = cattleAdapter.getCattle(childUid);

        if(c != null){
            Cattle child = cattleAdapter.buildModelInstance(c);
            // Visibility is reset to VISIBLE because holders are recycled, and this one may have
            // been hidden earlier for a missing child.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            viewHolder.tag.setText(child.getTagNo());
            viewHolder.name.setText(child.getName());

            // Listeners are set again on every bind, so a recycled holder opens the child it now
            // shows and not an earlier one.
            viewHolder.itemView.setOnClickListener(v -> {
                onTagClicked(child, v);
            });

            viewHolder.goToAnimal.setOnClickListener(v -> {
                onGoToAnimalClicked(child, v);
            });

            // Only the exact string MALE gets the primary dark colour; any other value, null
            // included, gets gold.
            if ("MALE".equals(child.getGender())) {
                viewHolder.goToAnimal.setColorFilter(ContextCompat.getColor(activity, R.color.theme_primary_dark), PorterDuff.Mode.SRC_IN);
            } else {
                viewHolder.goToAnimal.setColorFilter(ContextCompat.getColor(activity, R.color.account_gold), PorterDuff.Mode.SRC_IN);
            }

            // The lookup cursor is closed once the Cattle is built; the listeners use the Cattle
            // object, not the cursor.
            CattleUtils.closeCursor(c);
        }else{
            viewHolder.itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View cardView = inflater.inflate(R.layout.cardview_child, parent, false);
        return new ItemViewHolder(cardView);
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.goToAnimal)
        ImageButton goToAnimal;
        @BindView(R.id.primary_text)
        TextView tag;
        @BindView(R.id.secondary_text)
        TextView name;


        public ItemViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the three @BindView fields by id through the matching
            // _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
