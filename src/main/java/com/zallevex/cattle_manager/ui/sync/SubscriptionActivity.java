/*
 * Shows the monthly and yearly prices from WalletApplication and starts the store's billing flow
 * from either buy button. A toast warns when the store rejects the launch. The BillingClient is
 * built in onCreate, and its purchases listener closes the screen on every purchase update.
 */
package com.zallevex.cattle_manager.ui.sync;

import android.os.Bundle;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.util.CattleUtils;

/**
 * The subscription prices, and buying one through the store (the drawer's billing client records
 * a purchase once the store reports it).
 */
public class SubscriptionActivity extends PasscodeActivity {

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        ((TextView) findViewById(R.id.price_monthly)).setText(WalletApplication.getMonthlyPrice());
        ((TextView) findViewById(R.id.price_yearly)).setText(WalletApplication.getYearlyPrice());
        // The listener ignores both the result code and the purchase list, so a cancelled or
        // failed flow also closes this screen.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((result, purchases) -> finish()).build();
        findViewById(R.id.buy_monthly).setOnClickListener(v -> buy());
        findViewById(R.id.buy_yearly).setOnClickListener(v -> buy());
    }

    private void buy() {
        // Any launch response other than OK shows the store-unavailable toast. A launch that
        // returns OK reports its outcome later through the listener set in onCreate.
        if (billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().build()).getResponseCode() != BillingClient.BillingResponseCode.OK) {
            CattleUtils.showWarnToast(getString(R.string.store_unavailable));
        }
    }
}
