/*
 * Copies view references from an inflated milk row into the matching fields of an ItemViewHolder,
 * then clears them again on unbind. The constructor looks up each id under the source view, and
 * Utils fails the lookup when a view is missing or has the wrong type.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class MilkListFragment$MilkRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private MilkListFragment.MilkRecyclerAdapter.ItemViewHolder target;

  public MilkListFragment$MilkRecyclerAdapter$ItemViewHolder_ViewBinding(MilkListFragment.MilkRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.consumed = Utils.findRequiredViewAsType(source, R.id.consumed, "field 'consumed'", TextView.class);
    target.netMilk = Utils.findRequiredViewAsType(source, R.id.netMilk, "field 'netMilk'", TextView.class);
    target.optionsMenu = Utils.findRequiredViewAsType(source, R.id.options_menu, "field 'optionsMenu'", ImageView.class);
  }

  @Override
  public void unbind() {
    MilkListFragment.MilkRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first means unbind works only once: a second call finds null and throws.
    this.target = null;

    target.type = null;
    target.date = null;
    target.total = null;
    target.consumed = null;
    target.netMilk = null;
    target.optionsMenu = null;
  }
}
