/*
 * Links a child row's holder to the views of its card: primary_text holds the tag, secondary_text
 * the name, and goToAnimal the navigation button.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

public class ChildrenRecyclerAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChildrenRecyclerAdapter.ItemViewHolder target;

  public ChildrenRecyclerAdapter$ItemViewHolder_ViewBinding(ChildrenRecyclerAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // The holder constructor runs this through ButterKnife.bind, so a card layout missing any of
    // these ids fails when the row is created.
    target.tag = Utils.findRequiredViewAsType(source, R.id.primary_text, "field 'tag'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.secondary_text, "field 'name'", TextView.class);
    target.goToAnimal = Utils.findRequiredViewAsType(source, R.id.goToAnimal, "field 'goToAnimal'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ChildrenRecyclerAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind hit the check above and throw.
    this.target = null;

    target.tag = null;
    target.name = null;
    target.goToAnimal = null;
  }
}
