/*
 * Drives the event screens under Robolectric by building CreateEventActivity for cattle "c1",
 * filling the form fields, saving through the options menu and reading the stored rows back
 * through EventAdapter and CattleAdapter. Before each test, setUp resets
 * WalletApplication.timestamp and inserts cow A12. Most create tests go through form(type), and
 * the stored event is read back with latest(type). The list tests seed events, build
 * EventListActivity, drive its filter menu items, search query and PDF printing, and read the
 * printed text through MediaStoreFiles.
 */
package com.zallevex.cattle_manager.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;

import com.zallevex.cattle_manager.MediaStoreFiles;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.MassEventAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import farm.records.VaccinationRecord;
import model.Cattle;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    /**
     * Cow A12 with uid "c1", created fresh in setUp and used as the owner of the events seeded by
     * the edit and list tests.
     */
    private Cattle cow;

    @Before
    public void setUp() {
        // The static timestamp is reset so each test starts from the same value whatever ran
        // before it.
        WalletApplication.timestamp = 0;
        cow = Records.cattle("c1", "A12", "FEMALE", "cow", "2020-01-05");
    }

    /**
     * The type argument is a position in the eventType spinner, not an event constant: the tests
     * use 3 for insemination, 4 for weighing and 5 for birth, as their assertions show.
     */
    private CreateEventFragment form(int type) {
        CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class, new Intent().putExtra("cattleUid", "c1")).setup().get();
        // The create form is the first fragment that the activity's fragment manager holds.
        CreateEventFragment form = (CreateEventFragment) activity.getSupportFragmentManager().getFragments().get(0);
        form.eventType.setSelection(type);
        Screens.settle();
        return form;
    }

    /**
     * Filters only by event type, with an empty query and no date bounds, and moves to the first
     * row before returning. With no matching row, moveToFirst returns false and any read on the
     * cursor fails.
     */
    private static Cursor latest(String type) {
        Cursor cursor = EventAdapter.getInstance().fetchByFilter("", null, null, type);
        cursor.moveToFirst();
        return cursor;
    }

    @Test
    public void inseminationGetsItsReturnDate() {
        CreateEventFragment form = form(3);
        // With a zero-based month, 2024, 2, 1 is 2024-03-01, so the asserted return date
        // 2024-03-22 lies 21 days after the insemination.
        Screens.pickDate(form.date, 2024, 2, 1);
        form.semen.setText("Bull 7");
        form.nameOfTechnician.setText("Ann");
        // Saving goes through the same menu handler that the toolbar's save item reaches.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Cursor event = latest("INSEMINATED");
        assertEquals("Bull 7", event.getString(event.getColumnIndexOrThrow("semen")));
        assertEquals("2024-03-22", event.getString(event.getColumnIndexOrThrow("return_date")));
    }

    @Test
    public void weighingSetsTheAnimalsWeight() {
        CreateEventFragment form = form(4);
        form.date.setText("2024-03-01");
        form.weighedResult.setText("420");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        Cursor cattle = CattleAdapter.getInstance().getCattle("c1");
        // The weighing must update the cattle row itself: its weight column becomes 420. Delta 0
        // demands an exact float match.
        assertEquals(420, cattle.getFloat(cattle.getColumnIndexOrThrow("weight")), 0);
    }

    @Test
    public void existingEventIsEdited() {
        Records.event("e1", cow, "WEIGHED", "2024-03-01", 400);
        CreateEventActivity activity = Robolectric.buildActivity(CreateEventActivity.class,
                new Intent().putExtra("cattleUid", "c1").putExtra("eventUid", "e1")).setup().get();
        CreateEventFragment form = (CreateEventFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Screens.layout(activity.getWindow().getDecorView());
        Screens.settle();
        // The stored weight of 400 is loaded into the form as the text "400.0" when an eventUid
        // extra is passed.
        assertEquals("400.0", form.weighedResult.getText().toString());
        form.weighedResult.setText("430");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        // The first WEIGHED row must now carry the edited 430 in weighed_result.
        assertEquals(430, latest("WEIGHED").getFloat(latest("WEIGHED").getColumnIndexOrThrow("weighed_result")), 0);
    }

    @Test
    public void eventWithoutDateIsRefused() {
        CreateEventFragment form = form(4);
        form.weighedResult.setText("420");
        // No date was set, so the save must be refused with the title_fill_required toast and must
        // write no WEIGHED event.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(form.getString(R.string.title_fill_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, EventAdapter.getInstance().fetchByFilter("", null, null, "WEIGHED").getCount());
    }

    @Test
    public void birthRegistersBothCalves() {
        CreateEventFragment form = form(5);
        form.date.setText("2024-03-01");
        String[] tags = {"K1", "K2"};
        for (int i = 0; i < 2; i++) {
            // The add button must be visible before each click. Each click adds one calf row to
            // parentLinearLayout.
            assertTrue(form.addFieldButton.isShown());
            form.addFieldButton.performClick();
            Screens.settle(1);
        }
        Screens.layout(form.getView());
        for (int i = 0; i < 2; i++) {
            // Both rows are given the same tag, tags[0], so that the first save is refused and no
            // calf K1 is created. Gender positions 1 and 2 differ per row.
            form.parentLinearLayout.getChildAt(i).<EditText>findViewById(R.id.name).setText(tags[0]);
            form.parentLinearLayout.getChildAt(i).<Spinner>findViewById(R.id.gender).setSelection(i + 1);
        }
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertNull(CattleAdapter.getInstance().getCattleByTag(tags[0]));
        // Renaming the second row to K2 makes the tags distinct, and the second save then creates
        // both calves.
        form.parentLinearLayout.getChildAt(1).<EditText>findViewById(R.id.name).setText(tags[1]);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        for (String tag : tags) {
            Cursor calf = CattleAdapter.getInstance().getCattleByTag(tag);
            assertEquals("A12", calf.getString(calf.getColumnIndexOrThrow("mother_tag")));
        }
        // The birth event joins the calf tags with a trailing comma after each tag, giving
        // "K1,K2,".
        assertEquals("K1,K2,", latest("GIVES_BIRTH").getString(latest("GIVES_BIRTH").getColumnIndexOrThrow("calf_tag_no")));
    }

    @Test
    public void listFiltersSearchesAndPrints() throws Exception {
        MediaStoreFiles.install();
        WalletApplication.setAdsDisabled(true);
        String today = Records.daysAgo(0);
        Records.event("e1", cow, "WEIGHED", today, 400);
        Records.event("e2", cow, "TREATED", today, 0);
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        Screens.settle();
        GeneralEventsFragment list = (GeneralEventsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Both events dated today are listed. The weighed filter then leaves 1, and the all filter
        // plus the query "A12" (the tag of the cow owning both events) brings back 2.
        assertEquals(2, list.adapter.getItemCount());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.weighed));
        Screens.settle();
        assertEquals(1, list.adapter.getItemCount());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.all));
        list.onQueryTextChange("A12");
        Screens.settle();
        assertEquals(2, list.adapter.getItemCount());
        list.onQueryTextChange("nothing like it");
        Screens.settle();
        assertEquals(0, list.adapter.getItemCount());
        // Clearing the query before printing makes the PDF cover the unfiltered list, which must
        // mention "Weighed".
        list.onQueryTextChange("");
        list.printPdf();
        assertTrue(MediaStoreFiles.lastPdfText().contains("Weighed"));
    }

    @Test
    public void massEventFromSyncIsListedAndPrinted() throws Exception {
        MediaStoreFiles.install();
        WalletApplication.setAdsDisabled(true);
        // A mass vaccination event is built with an empty name and notes and stored through
        // MassEventAdapter.insertOrUpdate rather than through the create form.
        VaccinationRecord record = new VaccinationRecord();
        record.setUid("m1");
        record.setDate(Records.daysAgo(0));
        record.setType("VACCINATION");
        record.setVaccination("Anthrax");
        record.setName("");
        record.setNotes("");
        MassEventAdapter.getInstance().insertOrUpdate(Collections.singletonList(record));
        EventListActivity activity = Robolectric.buildActivity(EventListActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Screens.settle();
        // After the pager moves to page 1, the mass events list is the second fragment held by the
        // activity.
        MassEventsFragment list = (MassEventsFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, list.adapter.getItemCount());
        list.printPdf();
        assertTrue(MediaStoreFiles.lastPdfText().contains("Anthrax"));
    }
}
