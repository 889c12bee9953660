/*
 * Fills ShowCattleActivity's cattleHead, tabLayout and viewPager fields from an inflated view tree
 * by id and type, and clears them on unbind. unbind may be called once at most.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.view.View;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.cattle_manager.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Links ShowCattleActivity's view fields to the views of its layout.
 */
public class ShowCattleActivity_ViewBinding implements Unbinder {
  private ShowCattleActivity target;

  public ShowCattleActivity_ViewBinding(ShowCattleActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException when the id is missing or the view
    // has the wrong class. The quoted text names the field in that message.
    target.cattleHead = Utils.findRequiredViewAsType(source, R.id.cattleHead, "field 'cattleHead'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ShowCattleActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cattleHead = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
