/*
 * Test helpers that build a Cattle, CattleEvent or MilkRecord with fixed filler fields, insert it
 * through the matching adapter singleton, and return the same object so a test can link records,
 * such as an event or milk entry to its animal. daysAgo produces dates in the yyyy-MM-dd form the
 * helpers take.
 */
package com.zallevex.cattle_manager;

import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.db.adapter.DatabaseAdapter;
import com.zallevex.cattle_manager.db.adapter.EventAdapter;
import com.zallevex.cattle_manager.db.adapter.MilkAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import model.Cattle;
import model.CattleEvent;
import model.MilkRecord;

/**
 * Records saved through the app's adapters, as its forms save them.
 */
public final class Records {

    public static String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Stepping back by day of year rolls over months and years: daysAgo(5) on 3 January gives
        // 29 December of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static Cattle cattle(String uid, String tag, String gender, String stage, String dob) {
        Cattle cattle = new Cattle();
        cattle.setUid(uid);
        cattle.setTagNo(tag);
        cattle.setName("Bella");
        cattle.setGender(gender);
        cattle.setStage(stage);
        cattle.setDob(dob);
        cattle.setAddCase("BORN");
        cattle.setStatus("active");
        // The farm entry date is set to the birth date, which matches the BORN add case.
        cattle.setFarmEntryDate(dob);
        cattle.setNotes("");
        CattleAdapter.getInstance().addRecord(cattle, DatabaseAdapter.UpdateMethod.insert);
        return cattle;
    }

    public static CattleEvent event(String uid, Cattle cattle, String type, String date, float weight) {
        CattleEvent event = new CattleEvent();
        event.setUid(uid);
        event.setCattle(cattle);
        event.setType(type);
        event.setDate(date);
        event.setWeighedResult(weight);
        event.setNotes("");
        // The plain string NOT_SYNCED is the same text SyncStatus.NOT_SYNCED.name() gives in the
        // models.
        event.setSyncStatus("NOT_SYNCED");
        EventAdapter.getInstance().addRecord(event, DatabaseAdapter.UpdateMethod.insert);
        return event;
    }

    public static MilkRecord milk(String uid, Cattle cattle, String type, String date, float am, float pm) {
        MilkRecord milk = new MilkRecord();
        milk.setUid(uid);
        milk.setCattle(cattle);
        milk.setType(type);
        milk.setDate(date);
        milk.setAm(am);
        milk.setPm(pm);
        // Amount is the sum of the two sessions; for example, am 3.5 and pm 2.0 store 5.5.
        milk.setAmount(am + pm);
        // With no animal the record counts 10 head; with an animal it counts 1.
        milk.setCount(cattle == null ? 10 : 1);
        milk.setNotes("");
        milk.setSyncStatus("NOT_SYNCED");
        MilkAdapter.getInstance().addRecord(milk, DatabaseAdapter.UpdateMethod.insert);
        return milk;
    }
}
