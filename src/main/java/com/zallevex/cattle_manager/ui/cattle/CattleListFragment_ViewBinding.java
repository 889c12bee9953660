/*
 * Fills the view fields of a CattleListFragment from its inflated layout and clears them again on
 * unbind; one binding serves one fragment for one bind and unbind cycle.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;
import com.zallevex.cattle_manager.util.CustomSearchableSpinner;

public class CattleListFragment_ViewBinding implements Unbinder {
  private CattleListFragment target;

  public CattleListFragment_ViewBinding(CattleListFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type,
    // so the layout must contain all four views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    target.breedSpinner = Utils.findRequiredViewAsType(source, R.id.breedSpinner, "field 'breedSpinner'", CustomSearchableSpinner.class);
    target.groupSpinner = Utils.findRequiredViewAsType(source, R.id.groupSpinner, "field 'groupSpinner'", CustomSearchableSpinner.class);
  }

  @Override
  public void unbind() {
    CattleListFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.breedSpinner = null;
    target.groupSpinner = null;
  }
}
