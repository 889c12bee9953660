/*
 * Puts a CreateMilkFragment into the activity's content area on first creation and hands it the
 * milkUid extra, which is null when the intent has none.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.os.Bundle;

import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts the milk form; "milkUid" opens that record to edit.
 */
public class CreateMilkActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            CreateMilkFragment fragment = CreateMilkFragment.newInstance();
            fragment.milkId = getIntent().getStringExtra("milkUid");
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
