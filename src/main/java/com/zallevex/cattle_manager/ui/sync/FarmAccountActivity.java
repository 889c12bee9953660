/*
 * Shows the stored farm account details with the last sync's time and error, and offers sync,
 * subscription and logout. When a token is stored, it also asks WalletSynchronizer to refresh the
 * account.
 */
package com.zallevex.cattle_manager.ui.sync;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.sync.WalletSynchronizer;

/**
 * The farm account as the last sync saved it (WalletSynchronizer.saveFarmPreferences), with the
 * last sync's time and error. Sync runs the two-way sync, which reopens this screen when done.
 */
public class FarmAccountActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_account);
        show(R.id.account_farm, WalletApplication.getFarmName());
        show(R.id.account_user, WalletApplication.getUserName());
        show(R.id.account_email, WalletApplication.getUserEmail());
        show(R.id.account_subscription, getString(R.string.label_subscription, WalletApplication.getSubscriptionStatus()));
        // No date before the first sync.
        String lastSync = WalletApplication.getLastRefreshDate();
        show(R.id.account_last_sync, lastSync == null ? "" : getString(R.string.label_last_sync, lastSync));
        show(R.id.account_sync_error, WalletApplication.getStringPreference(R.string.sync_error));
        // Each tap creates a new WalletSynchronizer with its own progress dialog.
        findViewById(R.id.sync_button).setOnClickListener(v -> new WalletSynchronizer(this, new ProgressDialog(this), true).start());
        findViewById(R.id.subscription_button).setOnClickListener(v -> startActivity(new Intent(this, SubscriptionActivity.class)));
        // Logout clears the session and opens login without the MENU extra, so login just closes
        // after success. It then finishes this screen so back does not return to it.
        findViewById(R.id.logout_button).setOnClickListener(v -> {
            WalletSynchronizer.clearSession(this, true);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
        // Without a token, as after logout, the stored values are shown as they are.
        if (WalletApplication.getAuthToken() != null) {
            WalletSynchronizer.refreshFarmAccount(this);
        }
    }

    /**
     * Each id passed must be a TextView in activity_farm_account.
     */
    private void show(int view, String text) {
        ((TextView) findViewById(view)).setText(text);
    }
}
