/*
 * Puts CreateIncomeFragment in place of the whole content and passes it the "incomeUid" extra as
 * incomeId; without the extra, incomeId is null.
 */
package com.zallevex.cattle_manager.ui.transactions;

import android.os.Bundle;

import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

/**
 * Hosts the income form; "incomeUid" opens that income to edit.
 */
public class CreateIncomeActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // earlier form, and replacing it again would discard that restored state.
        if (savedInstanceState == null) {
            CreateIncomeFragment fragment = CreateIncomeFragment.newInstance();
            fragment.incomeId = getIntent().getStringExtra("incomeUid");
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
