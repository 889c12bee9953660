/*
 * Shows the static FAQ layout after PasscodeActivity's onCreate has run; it loads no data and
 * keeps no state.
 */
package com.zallevex.cattle_manager.ui.faqs;

import android.os.Bundle;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * Help: questions and answers on using the app.
 */
public class FaqsActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
    }
}
