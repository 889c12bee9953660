/*
 * Checks the insight tables of InsightActivity against a herd that setUp seeds: pregnant cow P1
 * with a delivery date 14 days ahead, non-lactating cow S1 inseminated 15 days ago, and male calf
 * K1 born 220 days ago. The pregnancy table is tested without a subscription. The heat, weaning
 * and breeding tables must show the you_need_an_account text until
 * WalletApplication.setSubscriptionWebActive(true) is called, after which a newly opened activity
 * lists the expected animal. text flattens a table's TextViews into one string for contains
 * checks.
 */
package com.zallevex.cattle_manager.ui.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.Records;
import com.zallevex.cattle_manager.Screens;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.ui.cattle.ShowCattleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.Cattle;
import model.CattleEvent;

@RunWith(RobolectricTestRunner.class)
public class InsightTest {

    @Before
    public void setUp() {
        WalletApplication.timestamp = 0;
        // P1 is marked pregnant through a direct second_stage update, in addition to the PREGNANT
        // event added below.
        Cattle due = Records.cattle("p1", "P1", "FEMALE", "cow", "2019-01-05");
        ContentValues pregnant = new ContentValues();
        pregnant.put("second_stage", "pregnant");
        CattleAdapter.getInstance().updateRecord("p1", pregnant);
        // The event is built by hand so that a delivery date can be set, and it is stored with
        // addRecord using UpdateMethod.insert.
        CattleEvent pregnancy = new CattleEvent();
        pregnancy.setCattle(due);
        pregnancy.setType("PREGNANT");
        pregnancy.setDate(Records.daysAgo(100));
        // A negative day count gives a date ahead of today. The pregnancy table is expected to
        // show "13 days" for this cow.
        pregnancy.setDeliveryDate(Records.daysAgo(-14));
        pregnancy.setNotes("");
        EventAdapter.getInstance().addRecord(pregnancy, DatabaseAdapter.UpdateMethod.insert);
        Cattle served = Records.cattle("s1", "S1", "FEMALE", "cow", "2019-01-05");
        // S1 is inseminated 15 days ago and then set to non_lactating. The heat and breeding
        // tables are expected to list it.
        Records.event("e1", served, "INSEMINATED", Records.daysAgo(15), 0);
        ContentValues dry = new ContentValues();
        dry.put("second_stage", "non_lactating");
        CattleAdapter.getInstance().updateRecord("s1", dry);
        // K1 is a male calf born 220 days ago, and the weaning table is expected to list it.
        Records.cattle("k1", "K1", "MALE", "calf", Records.daysAgo(220));
    }

    private InsightActivity open() {
        InsightActivity activity = Robolectric.buildActivity(InsightActivity.class).setup().get();
        Screens.settle();
        return activity;
    }

    private static String text(TableLayout table) {
        StringBuilder text = new StringBuilder();
        // Each TextView's text is followed by a space, so neighbouring cells never run together in
        // the contains checks.
        for (TextView view : Screens.views(table, TextView.class)) text.append(view.getText()).append(' ');
        return text.toString();
    }

    @Test
    public void pregnancyTableListsTheDueCowAndOpensIt() {
        InsightActivity activity = open();
        String table = text(activity.tableRecordsContainer);
        assertTrue(table, table.contains("P1") && table.contains("13 days"));
        // Clicking the table child at index 1 must start ShowCattleActivity.
        // getNextStartedActivity returns the intent that Robolectric recorded.
        activity.tableRecordsContainer.getChildAt(1).performClick();
        assertEquals(ShowCattleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heatTableNeedsTheSubscription() {
        // Every open() builds a new activity, so the subscription flag that is set between two
        // calls is read by the second build.
        String you = open().getString(R.string.you_need_an_account);
        assertTrue(text(open().tableRecordsHeatContainer).contains(you));
        WalletApplication.setSubscriptionWebActive(true);
        assertTrue(text(open().tableRecordsHeatContainer).contains("S1"));
    }

    @Test
    public void weaningTableNeedsTheSubscription() {
        String you = open().getString(R.string.you_need_an_account);
        assertTrue(text(open().tableRecordsWeaningContainer).contains(you));
        WalletApplication.setSubscriptionWebActive(true);
        assertTrue(text(open().tableRecordsWeaningContainer).contains("K1"));
    }

    @Test
    public void breedingTableNeedsTheSubscription() {
        String you = open().getString(R.string.you_need_an_account);
        assertTrue(text(open().tableRecordsBreedingContainer).contains(you));
        WalletApplication.setSubscriptionWebActive(true);
        assertTrue(text(open().tableRecordsBreedingContainer).contains("S1"));
    }
}
