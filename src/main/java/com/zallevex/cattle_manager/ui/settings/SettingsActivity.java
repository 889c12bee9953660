package com.zallevex.cattle_manager.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.util.CattleUtils;

/**
 * The app's settings, stored in the default preferences under the keys the app reads. The farm
 * logo is picked from the device and kept as a scaled copy (CattleUtils.saveScaledLogo).
 */
public class SettingsActivity extends PasscodeActivity {

    private static final int PICK_LOGO = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            findPreference(getString(R.string.key_logo_path)).setOnPreferenceClickListener(preference -> {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_LOGO);
                return true;
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PICK_LOGO && resultCode == Activity.RESULT_OK && data != null) {
                Bitmap logo = CattleUtils.loadBitmapFromUri(requireContext(), data.getData());
                if (logo != null) {
                    WalletApplication.setStringPreference(R.string.key_logo_path, CattleUtils.saveScaledLogo(requireContext(), logo, 200));
                }
            }
        }
    }
}
