/*
 * Feeds TabsActivity's per-position hooks for two tabs: position 0 gets the individual events
 * fragment, title and menu, and every other position gets the herd events ones.
 */
package com.zallevex.cattle_manager.ui.events;

import androidx.fragment.app.Fragment;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.util.TabsActivity;

/**
 * The events: individual events and herd events as tabs.
 */
public class EventListActivity extends TabsActivity {

    @Override
    protected int getTitleResId() {
        return R.string.home_events;
    }

    @Override
    protected Fragment createTab(int position) {
        // Returns a new fragment on each call; for example, position 1 yields MassEventsFragment.
        return position == 0 ? new GeneralEventsFragment() : new MassEventsFragment();
    }

    @Override
    protected int getTabTitle(int position) {
        return position == 0 ? R.string.tab_individual_events : R.string.tab_mass_events;
    }

    @Override
    protected int getTabMenu(int position) {
        return position == 0 ? R.menu.events_actions : R.menu.mass_events_actions;
    }
}
