/*
 * Hosts MilkListFragment under its own toolbar, with a floating button that starts
 * CreateMilkActivity with no extras. Through StringCallback it receives a milk uid and opens the
 * same activity with that uid. It also passes permission results on to the fragment in the
 * container.
 */
package com.zallevex.cattle_manager.ui.milk;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.report2.StringCallback;

/**
 * The milk records; the button opens the milk form for a new record.
 */
public class MilkListActivity extends PasscodeActivity implements StringCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_item_list);
        setSupportActionBar(findViewById(R.id.toolbar));
        ExtendedFloatingActionButton newRecord = findViewById(R.id.fab_new_farm_item);
        newRecord.setText(R.string.title_activity_new_milk);
        newRecord.setOnClickListener(v -> startActivity(new Intent(this, CreateMilkActivity.class)));
        // Runs only on first creation, so after recreation the restored fragment stays in place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, MilkListFragment.newInstance()).commit();
        }
    }

    /**
     * Opens the milk record with this uid to edit it.
     */
    @Override
    public void onResult(String milkUid) {
        startActivity(new Intent(this, CreateMilkActivity.class).putExtra("milkUid", milkUid));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results arrive at the activity; forwarding them gives the fragment in fragment_container
        // the same request code, permissions and grants.
        getSupportFragmentManager().findFragmentById(R.id.fragment_container).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
