/*
 * Builds the home screen on BaseDrawerActivity. Each home_* button gets a click listener that
 * starts its screen with a plain Intent. The account button checks the stored user email to choose
 * between the account dialog and the drawer's web item. The two overrides below supply the base
 * class with the layout and title.
 */
package com.zallevex.cattle_manager.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.cattle.CattleListActivity;
import com.zallevex.cattle_manager.ui.common.BaseDrawerActivity;
import com.zallevex.cattle_manager.ui.events.EventListActivity;
import com.zallevex.cattle_manager.ui.insights.InsightActivity;
import com.zallevex.cattle_manager.ui.milk.MilkListActivity;
import com.zallevex.cattle_manager.ui.reports.ReportActivity;
import com.zallevex.cattle_manager.ui.transactions.TransactionsActivity;

import app.util.CattleUtils;

/**
 * The launcher: the drawer, and a button for each of the app's screens.
 */
public class HomeActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because this class never sets a content view itself, and the findViewById
        // calls below need one.
        super.onCreate(savedInstanceState);
        open(R.id.home_cattle, CattleListActivity.class);
        open(R.id.home_milk, MilkListActivity.class);
        open(R.id.home_events, EventListActivity.class);
        open(R.id.home_transactions, TransactionsActivity.class);
        open(R.id.home_reports, ReportActivity.class);
        open(R.id.home_insights, InsightActivity.class);
        // No one logged in: the account dialog offers to log in or to create a farm account.
        findViewById(R.id.home_account).setOnClickListener(v -> {
            if (CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) showAccountDialog();
            else onDrawerItemSelected(R.id.nav_item_web);
        });
    }

    /**
     * findViewById returns null for an id that is not in activity_home, and setOnClickListener
     * would then throw.
     */
    private void open(int buttonId, Class<?> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    public int getTitleResId() {
        return R.string.app_name;
    }
}
