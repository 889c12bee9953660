/*
 * Supplies the two tabs of a pager: position 0 builds ShowDetailsFragment under the title
 * "Details", and position 1 builds ShowEventsFragment under "Events". getCount, getPageTitle and
 * getItem must agree on these positions. Any other position gets a null title.
 */
package app.report2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zallevex.cattle_manager.ui.cattle.ShowDetailsFragment;
import com.zallevex.cattle_manager.ui.cattle.ShowEventsFragment;

import java.util.Objects;

public class CattlePagerAdapter extends FragmentPagerAdapter {

    public CattlePagerAdapter(FragmentManager fm) {

        super(fm);
    }
    @Override
    public int getCount() {

        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return position == 0 ? "Details" : position == 1 ? "Events" : null;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;
        // Any position other than 0 or 1 leaves fragment null, so requireNonNull throws
        // NullPointerException.
        if(position == 0) return new ShowDetailsFragment();
        else if(position == 1) fragment = new ShowEventsFragment();
        return Objects.requireNonNull(fragment);
    }
}
