/*
 * A PasscodeActivity that hosts CattleListFragment in fragment_container under a toolbar with an
 * up button, plus a floating button for adding an animal. onResult receives an animal uid through
 * StringCallback and opens its detail screen only if CattleAdapter finds that animal. The add
 * button checks the account state, the herd size and the web subscription before opening either
 * the signup screen or the create form.
 */
package com.zallevex.cattle_manager.ui.cattle;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;
import com.zallevex.cattle_manager.ui.sync.SignupActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.report2.StringCallback;
import app.util.CattleUtils;

public class CattleListActivity extends PasscodeActivity implements StringCallback {

    ExtendedFloatingActionButton newItemButton;

    @Override
    public void onResult(String cattleUid) {
        // The cursor only proves the animal exists; it is closed before the details screen, which
        // receives just the uid, is started.
        Cursor c = CattleAdapter.getInstance().getCattle(cattleUid);
        if (c == null) {
            CattleUtils.showWarnToast(getString(R.string.cattle_doesnt_exist));
        } else {
            Intent intent = new Intent(this, ShowCattleActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cattleUid", cattleUid);
            CattleUtils.closeCursor(c);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_item_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(2131230908);

        newItemButton = (ExtendedFloatingActionButton) findViewById(R.id.fab_new_farm_item);
        newItemButton.setOnClickListener(this::onNewCattleClicked);
        showCattleList();
    }

    private void onNewCattleClicked(View view) {
        Intent intent;
        // Checks run in order and the first match wins: an email present together with a uid that
        // isBlankOrDot accepts blocks adding with a warning to sync first.
        if (!CattleUtils.isBlankOrDot(WalletApplication.getUserEmail()) && CattleUtils.isBlankOrDot(WalletApplication.getUserUid())) {
            CattleUtils.showWarnToast(getString(R.string.sync_before_adding_animals));
        } else if (WalletApplication.getTotalCattleCount() >= 25 && !WalletApplication.isSubscriptionWebActive()) {
            WalletApplication.showUnlimitedCattleDialog(this);
        } else {
            // With an active subscription but no email the user is sent to sign up first;
            // otherwise the create form opens.
            if (WalletApplication.isSubscriptionWebActive() && CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())) {
                intent = new Intent(this, SignupActivity.class);
            } else {
                intent = new Intent(this, CreateCattleActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
        }
    }

    private void showCattleList() {
        Fragment farmItemsListFragment = CattleListFragment.newInstance();
        // replace drops any fragment already in the container, so repeated calls leave a single
        // list; the commit runs asynchronously.
        replaceFragment(farmItemsListFragment);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.fragment_container, fragment);
        fragmentManager.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.global_actions, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes the screen with RESULT_CANCELED, so a caller waiting for a
                // result sees it as cancelled.
                setResult(Activity.RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
