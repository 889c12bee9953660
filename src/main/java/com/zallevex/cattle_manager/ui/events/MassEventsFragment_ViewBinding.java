/*
 * Binds MassEventsFragment's list and empty-text fields to views in an inflated layout, and clears
 * them again. unbind may run once; a second call throws IllegalStateException.
 */
package com.zallevex.cattle_manager.ui.events;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

public class MassEventsFragment_ViewBinding implements Unbinder {
  private MassEventsFragment target;

  public MassEventsFragment_ViewBinding(MassEventsFragment target, View source) {
    this.target = target;

    // Both lookups fail when the id is missing or the view has another type; the quoted field name
    // appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MassEventsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
