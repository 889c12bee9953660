/*
 * Builds a screen from a toolbar, a ViewPager of exactly two fragments and a TabLayout bound to
 * that pager. Subclasses supply the title and, for each position, the fragment, the tab title and
 * the menu resource. Changing page invalidates the options menu, so onCreateOptionsMenu inflates
 * the new tab's menu. Subclasses may use pager only after super.onCreate returns.
 */
package com.zallevex.cattle_manager.ui.util;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * A screen of two lists as tabs. The menu is the shown tab's (search, filters, periods, print),
 * which only that tab's fragment handles, and permission answers go to it too.
 */
public abstract class TabsActivity extends PasscodeActivity {

    /**
     * Set in onCreate and null before it.
     */
    protected ViewPager pager;

    protected abstract int getTitleResId();

    protected abstract Fragment createTab(int position);

    protected abstract int getTabTitle(int position);

    protected abstract int getTabMenu(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only because the toolbar was installed just above.
        // onOptionsItemSelected handles the home arrow by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getTitleResId());
        pager = findViewById(R.id.pager);
        // FragmentPagerAdapter keeps its fragments in the fragment manager and calls getItem only
        // for a position with no stored fragment. After recreation, the restored tabs are reused
        // and createTab is not called for them.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(getTabTitle(position));
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Without this, the menu would stay the one inflated for the tab shown first.
                invalidateOptionsMenu();
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getTabMenu(pager.getCurrentItem()), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected Fragment currentTab() {
        // Relies on FragmentPagerAdapter's tag form "android:switcher:<pager view id>:<position>".
        // It returns null while the current page's fragment has not been added.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded only to the shown tab. If currentTab returns null, this call
        // throws a NullPointerException.
        currentTab().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
