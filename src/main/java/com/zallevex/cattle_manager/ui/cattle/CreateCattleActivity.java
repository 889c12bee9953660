/*
 * Shows the animal form behind the passcode base activity. The title is for editing when the
 * intent carries "cattleUid" and for a new animal otherwise.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.os.Bundle;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts the animal form; the fragment reads "cattleUid" (edit) from this screen's intent.
 */
public class CreateCattleActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().hasExtra("cattleUid") ? R.string.title_activity_edit_cattle : R.string.title_activity_new_cattle);
        // After recreation the fragment manager restores the form itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new CreateCattleFragment()).commit();
        }
    }
}
