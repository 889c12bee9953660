/*
 * On construction, sets ExpenseFragment's recycler and empty-text fields from the given root view,
 * failing if either view is missing or of another type. unbind nulls both fields so the fragment
 * no longer holds the views.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

import com.zallevex.cattle_manager.ui.util.widget.EmptyRecyclerView;

/**
 * Links ExpenseFragment's view fields to the views of its layout.
 */
public class ExpenseFragment_ViewBinding implements Unbinder {
  private ExpenseFragment target;

  public ExpenseFragment_ViewBinding(ExpenseFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpenseFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
