/*
 * Tests milk recording through CreateMilkActivity and the milk list. record opens an empty-intent
 * form, chooses a milk type position, picks 2024-03-01, fills am, pm and consumed, and saves
 * through menu_save. count asks MilkAdapter for every record of one type with no period bounds.
 * The tests check that the stored amount is am plus pm, that a second record of one type on an
 * already used date is refused with an "already exists" toast, and that the list filters by type,
 * shows row totals, prints and deletes.
 */
package com.zallevex.cattle_manager.ui.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import model.Cattle;

@RunWith(RobolectricTestRunner.class)
public class MilkTest {

    /**
     * One MilkAdapter reference per test object, obtained through getInstance.
     */
    private final MilkAdapter milkAdapter = MilkAdapter.getInstance();

    @Before
    public void setUp() {
        WalletApplication.timestamp = 0;
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
    }

    private CreateMilkFragment form(Intent intent) {
        CreateMilkActivity activity = Robolectric.buildActivity(CreateMilkActivity.class, intent).setup().get();
        Screens.layout(activity.getWindow().getDecorView());
        Screens.settle();
        return (CreateMilkFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Milk type position 1 saves a FARM record and position 2 an INDIVIDUAL record, as the counts
     * in the first test show. Consumed is always 1.
     */
    private void record(int type, String am, String pm) {
        CreateMilkFragment form = form(new Intent());
        form.milkType.setSelection(type);
        Screens.settle();
        Screens.pickDate(form.date, 2024, 2, 1);
        form.am.setText(am);
        form.pm.setText(pm);
        form.consumed.setText("1");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
    }

    private int count(String type) {
        // Try-with-resources closes the cursor once its count has been read.
        try (Cursor cursor = milkAdapter.fetchAllRecordsByTypeAndPeriod(type, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void farmAndIndividualMilkingsAreSavedOncePerDate() {
        // The FARM record's stored amount is 40 + 30 = 70.
        record(1, "40", "30");
        record(2, "4", "3");
        assertEquals(1, count("FARM"));
        assertEquals(1, count("INDIVIDUAL"));
        try (Cursor farm = milkAdapter.fetchAllRecordsByTypeAndPeriod("FARM", null, null)) {
            farm.moveToFirst();
            assertEquals(70, farm.getFloat(farm.getColumnIndexOrThrow("amount")), 0);
        }
        // A second FARM record on the same date is refused: the FARM count stays 1 and the toast
        // says the record already exists.
        record(1, "10", "10");
        assertEquals(1, count("FARM"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
    }

    @Test
    public void listShowsTotalsFiltersPrintsAndDeletes() throws Exception {
        // m1 is a FARM record with no cattle, and m2 an INDIVIDUAL record for B7 with 4 and 3.
        // Both are dated yesterday.
        Records.milk("m1", null, "FARM", Records.daysAgo(1), 40, 30);
        Records.milk("m2", Records.cattle("c2", "B7", "FEMALE", "cow", "2020-01-05"), "INDIVIDUAL", Records.daysAgo(1), 4, 3);
        MilkListActivity activity = Robolectric.buildActivity(MilkListActivity.class).setup().get();
        Screens.settle();
        MilkListFragment list = (MilkListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, list.mRecyclerView.getAdapter().getItemCount());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.individual));
        Screens.settle();
        assertEquals(1, list.mRecyclerView.getAdapter().getItemCount());
        MilkListFragment.MilkRecyclerAdapter.ItemViewHolder row = (MilkListFragment.MilkRecyclerAdapter.ItemViewHolder) Screens.row(list.mRecyclerView, 0);
        // The row total for m2 is 4 + 3, shown as "7" with no decimals.
        assertEquals("7", ((TextView) row.total).getText().toString());
        MediaStoreFiles.install();
        WalletApplication.setAdsDisabled(true);
        list.onOptionsItemSelected(new RoboMenuItem(R.id.print_pdf));
        assertTrue(MediaStoreFiles.lastPdfText().contains("Milk Records"));
        // Deleting from the row's context menu needs the confirmation dialog to be accepted before
        // getMilk returns null for m2.
        row.onMenuItemClick(new RoboMenuItem(R.id.context_menu_delete));
        Screens.confirm();
        assertNull(milkAdapter.getMilk("m2"));
    }

    @Test
    public void individualMilkingIsEdited() {
        Cattle cow = Records.cattle("c2", "B7", "FEMALE", "cow", "2020-01-05");
        // m0 occupies 2024-02-29, the day before m1, so moving m1 onto that date must clash.
        Records.milk("m0", cow, "INDIVIDUAL", "2024-02-29", 5, 5);
        Records.milk("m1", cow, "INDIVIDUAL", "2024-03-01", 4, 3);
        CreateMilkFragment form = form(new Intent().putExtra("milkUid", "m1"));
        assertEquals("4.0", form.am.getText().toString());
        form.am.setText("6");
        // With a zero-based month, 2024, 1, 29 is 2024-02-29, the date of m0, so the save is
        // refused.
        Screens.pickDate(form.date, 2024, 1, 29);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already exists"));
        // Back on its own date 2024-03-01 the save succeeds, since a record does not clash with
        // itself. The amount becomes 6 + 3 = 9.
        Screens.pickDate(form.date, 2024, 2, 1);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Cursor milk = milkAdapter.getMilk("m1");
        assertEquals(9, milk.getFloat(milk.getColumnIndexOrThrow("amount")), 0);
    }
}
