/*
 * Hosts the preference screen in a fragment that replaces the activity's content. The fragment
 * loads the preferences layout and starts an image picker for the logo, storing the scaled copy's
 * path when a picture comes back. It fills the currency list from the commodities the app holds
 * and limits the numeric fields and the passcode to digit input.
 */
package com.zallevex.cattle_manager.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.CattleUtils;

/**
 * The app's settings, stored in the default preferences under the keys the app reads. The farm
 * logo is picked from the device and kept as a scaled copy (CattleUtils.saveScaledLogo).
 */
public class SettingsActivity extends PasscodeActivity {

    /**
     * Request code that ties the picker started from the logo preference to the result handled in
     * onActivityResult.
     */
    private static final int PICK_LOGO = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace puts the fragment directly into the activity's content view, with no layout of
        // its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            findPreference(getString(R.string.key_logo_path)).setOnPreferenceClickListener(preference -> {
                // Started from the fragment, so the result comes back to the fragment's
                // onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_LOGO);
                return true;
            });
            // The currency is one of the codes the app holds, and a choice also updates the
            // Money and Commodity defaults.
            List<String> codes = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Try-with-resources closes the cursor even if reading a column throws.
            try (Cursor cursor = WalletApplication.getCommoditiesAdapter().fetchAllRecords(null, null, "mnemonic")) {
                while (cursor.moveToNext()) {
                    codes.add(cursor.getString(cursor.getColumnIndexOrThrow("mnemonic")));
                    // The entry and value lists grow together, so index i of each refers to the
                    // same commodity; a label reads like "USD - US Dollar".
                    names.add(codes.get(codes.size() - 1) + " - " + cursor.getString(cursor.getColumnIndexOrThrow("fullname")));
                }
            }
            ListPreference currency = findPreference(getString(R.string.key_default_currency));
            currency.setEntries(names.toArray(new String[0]));
            currency.setEntryValues(codes.toArray(new String[0]));
            // Returning true lets the preference also store the chosen code.
            currency.setOnPreferenceChangeListener((preference, code) -> {
                WalletApplication.setCurrency((String) code);
                return true;
            });
            // The app reads these as numbers, and the passcode prompt takes digits only.
            numberInput(R.string.key_gestation_period, InputType.TYPE_CLASS_NUMBER);
            numberInput(R.string.key_heat_cycle, InputType.TYPE_CLASS_NUMBER);
            numberInput(R.string.key_wean, InputType.TYPE_CLASS_NUMBER);
            numberInput(R.string.key_cost_per_litre, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Same input type as the passcode prompt in PasscodeActivity, so a passcode set here
            // can be typed there.
            numberInput(R.string.key_passcode, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        /**
         * Applies the input type each time the preference's dialog binds its EditText; the key
         * must name an EditTextPreference, or the cast fails.
         */
        private void numberInput(int key, int inputType) {
            ((EditTextPreference) findPreference(getString(key))).setOnBindEditTextListener(editText -> editText.setInputType(inputType));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled pick, or one without data, leaves the stored path unchanged.
            if (requestCode == PICK_LOGO && resultCode == Activity.RESULT_OK && data != null) {
                Bitmap logo = CattleUtils.loadBitmapFromUri(requireContext(), data.getData());
                // A picture that could not be loaded is ignored.
                if (logo != null) {
                    WalletApplication.setStringPreference(R.string.key_logo_path, CattleUtils.saveScaledLogo(requireContext(), logo, 200));
                }
            }
        }
    }
}
