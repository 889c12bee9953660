package com.zallevex.cattle_manager.ui.events;

import android.os.Bundle;

import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts the event form for the animal in "cattleUid"; "eventUid" opens that event to edit.
 */
public class CreateEventActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CreateEventFragment fragment = CreateEventFragment.newInstance();
            fragment.eventUid = getIntent().getStringExtra("eventUid");
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
