/*
 * Covers the cattle screens: creating and editing an animal, filtering the list, the limit on
 * adding, menu actions on the detail screen, PDF printing and tab colors. Animals are seeded with
 * the Records helper and read back through the CattleAdapter singleton. Screens are built with
 * Robolectric and driven through their fields, menu items and the latest dialog. A menu choice is
 * made first and then confirmed with Screens.confirm, and read returns null when no row exists,
 * which the delete test checks.
 */
package com.zallevex.cattle_manager.ui.cattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.IncomeAdapter;
import com.zallevex.cattle_manager.ui.events.CreateEventActivity;
import com.zallevex.cattle_manager.ui.transactions.TransactionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import model.Cattle;

@RunWith(RobolectricTestRunner.class)
public class CattleTest {

    private final CattleAdapter cattleAdapter = CattleAdapter.getInstance();

    @Before
    public void setUp() {
        WalletApplication.timestamp = 0;
    }

    /**
     * Returns null when getCattle gives no cursor, so a deleted uid can be checked without
     * building a model.
     */
    private Cattle read(String uid) {
        Cursor cursor = cattleAdapter.getCattle(uid);
        return cursor == null ? null : cattleAdapter.buildModelInstance(cursor);
    }

    /**
     * Opens the detail screen for one animal by passing its uid in the "cattleUid" extra, the same
     * extra the tests expect on intents the screen starts.
     */
    private ShowCattleActivity show(String uid) {
        return Robolectric.buildActivity(ShowCattleActivity.class, new Intent().putExtra("cattleUid", uid)).setup().get();
    }

    @Test
    public void newAnimalNeedsATagThenIsSaved() {
        CreateCattleActivity activity = Robolectric.buildActivity(CreateCattleActivity.class).setup().get();
        CreateCattleFragment form = (CreateCattleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Only the birth date is filled in, so the first save must put the required message on the
        // tag field and store no row.
        form.dob.setText("2022-04-01");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(activity.getString(R.string.required_message), form.tagNoLayout.getError());
        assertEquals(0, cattleAdapter.getTotalCount());
        form.tagNo.setText("A12");
        form.name.setText("Bella");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Cursor saved = cattleAdapter.getCattleByTag("A12");
        assertEquals("Bella", saved.getString(saved.getColumnIndexOrThrow("name")));
        assertEquals("2022-04-01", saved.getString(saved.getColumnIndexOrThrow("dob")));
        // A successful save also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editChangesTheAnimal() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        // Passing an existing uid opens the form in edit mode with the stored tag already filled
        // in.
        CreateCattleActivity activity = Robolectric.buildActivity(CreateCattleActivity.class, new Intent().putExtra("cattleUid", "c1")).setup().get();
        CreateCattleFragment form = (CreateCattleFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("A12", form.tagNo.getText().toString());
        form.name.setText("Daisy");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals("Daisy", read("c1").getName());
    }

    @Test
    public void listIsFilteredByBreedAndOpensTheAnimal() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.cattle("c2", "B7", "MALE", "bull", "2019-03-01");
        // Only c2's breed_id is set to jersey, so selecting "Jersey" must leave one row, and
        // opening that row must carry c2.
        ContentValues jersey = new ContentValues();
        jersey.put("breed_id", "jersey");
        cattleAdapter.updateRecord("c2", jersey);
        CattleListActivity activity = Robolectric.buildActivity(CattleListActivity.class).setup().get();
        CattleListFragment list = (CattleListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(2, list.mRecyclerView.getAdapter().getItemCount());
        for (int i = 0; i < list.breedSpinner.getCount(); i++) {
            if ("Jersey".equals(list.breedSpinner.getItemAtPosition(i))) list.breedSpinner.setSelection(i);
        }
        // The spinner's selection is handled through the main looper, so the looper is idled
        // before the rows are counted again.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.mRecyclerView.getAdapter().getItemCount());
        Screens.row(list.mRecyclerView, 0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowCattleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c2", opened.getStringExtra("cattleUid"));
    }

    @Test
    public void addButtonStopsAtTheFreeLimit() {
        // Twenty-five cows are seeded, and at that count the add button must start no activity and
        // show a dialog instead.
        for (int i = 0; i < 25; i++) Records.cattle("c" + i, "T" + i, "FEMALE", "cow", "2020-01-05");
        CattleListActivity activity = Robolectric.buildActivity(CattleListActivity.class).setup().get();
        activity.findViewById(R.id.fab_new_farm_item).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void menuOpensEditAndNewEvent() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        ShowCattleActivity activity = show("c1");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        assertEquals(CreateCattleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_event));
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("c1", event.getStringExtra("cattleUid"));
    }

    /**
     * Opens the dialog behind a menu item and selects the first spinner entry whose text equals
     * choice. If no entry matches, the spinner keeps its current selection.
     */
    private void chooseInDialog(int itemId, ShowCattleActivity activity, String choice) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        Spinner spinner = Screens.views(Screens.dialogView(), Spinner.class).get(0);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(choice)) spinner.setSelection(i);
        }
    }

    @Test
    public void stageAndStatusChange() {
        Records.cattle("c1", "A12", "FEMALE", "heifer", "2020-01-05");
        ShowCattleActivity activity = show("c1");
        // The display names "Cow" and "Lactating" are chosen, and the stored stage and second
        // stage are expected in lower case.
        chooseInDialog(R.id.action_change_stage, activity, "Cow");
        Screens.confirm();
        assertEquals("cow", read("c1").getStage());
        chooseInDialog(R.id.action_change_status, show("c1"), "Lactating");
        Screens.confirm();
        assertEquals("lactating", read("c1").getSecondStage());
    }

    @Test
    public void soldAnimalIsArchivedWithItsIncomeThenUnarchived() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        ShowCattleActivity activity = show("c1");
        chooseInDialog(R.id.action_remove_from_dairy, activity, "Sold");
        // The looper is idled after "Sold" is chosen so that the sale fields are in place before
        // the EditTexts are collected. Index 1 takes the date and index 2 the price.
        ShadowLooper.idleMainLooper();
        List<EditText> fields = Screens.views(Screens.dialogView(), EditText.class);
        fields.get(1).setText("2024-05-01");
        fields.get(2).setText("850");
        Screens.confirm();
        Cattle sold = read("c1");
        assertEquals("archived", sold.getStatus());
        assertEquals("sold", sold.getArchiveReason());
        // The price of 850 must be saved as the only income in this test. Unarchiving then sets
        // the status back to active.
        assertEquals(850, IncomeAdapter.getInstance().getIncomeTotal(null, null), 0);
        show("c1").onOptionsItemSelected(new RoboMenuItem(R.id.action_unarchive));
        Screens.confirm();
        assertEquals("active", read("c1").getStatus());
    }

    @Test
    public void deleteRemovesTheAnimal() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        show("c1").onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_cattle));
        Screens.confirm();
        assertNull(read("c1"));
    }

    @Test
    public void detailsAndWeightPdfsArePrinted() throws Exception {
        MediaStoreFiles.install();
        Cattle cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.event("w1", cow, "WEIGHED", "2024-03-01", 400);
        // Ads are disabled before the detail screen opens and its print items are used.
        WalletApplication.setAdsDisabled(true);
        ShowCattleActivity activity = show("c1");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.print_pdf));
        assertTrue(MediaStoreFiles.lastPdfText().contains("General Details"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.weight_tracker));
        // Each print writes a new PDF, so after the second item lastPdfText holds the weight
        // report.
        assertTrue(MediaStoreFiles.lastPdfText().contains("Weight Records"));
        assertEquals("application/pdf", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void eventsTabListsTheAnimalsEvents() {
        Cattle cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.event("e1", cow, "WEIGHED", "2024-03-01", 400);
        ShowCattleActivity activity = show("c1");
        // Tab index 1 lists the animal's events, and the looper is idled so that the page exists
        // before its recycler view is looked up.
        activity.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.findViewById(R.id.item_recycler_view));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.item_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void selectedTabTitlesAndTheNoOffspringTextShow() {
        Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
        Records.cattle("b1", "B7", "MALE", "bull", "2020-01-05");
        ShowCattleActivity cow = show("c1");
        Screens.settle();
        for (Activity screen : new Activity[]{cow, show("b1"), Robolectric.buildActivity(TransactionsActivity.class).setup().get()}) {
            TabLayout tabs = screen.findViewById(R.id.tab_layout);
            // On each screen with tabs, the selected tab's text color must differ from the tab
            // layout's background.
            assertNotEquals(Screens.background(tabs), tabs.getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        }
        TextView empty = cow.findViewById(R.id.empty_view);
        // The cow has no calf recorded with her as mother, so the empty view must be shown, and
        // its text color must differ from its background.
        assertTrue(empty.isShown());
        assertNotEquals(Screens.background(empty), empty.getCurrentTextColor());
    }
}
