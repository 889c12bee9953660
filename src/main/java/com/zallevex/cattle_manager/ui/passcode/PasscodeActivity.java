package com.zallevex.cattle_manager.ui.passcode;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;

import app.util.CattleUtils;

/**
 * Base of the app's screens. While the passcode is on in settings and not yet entered in this run
 * of the app (WalletApplication.timestamp holds when it was), each screen asks for it before it
 * can be used; a wrong one is refused and asked again, cancel leaves the app.
 */
public class PasscodeActivity extends AppCompatActivity {

    private AlertDialog passcodeDialog;

    @Override
    protected void onResume() {
        super.onResume();
        if (WalletApplication.isPasscodeEnabled() && WalletApplication.timestamp == 0
                && (passcodeDialog == null || !passcodeDialog.isShowing())) {
            askPasscode();
        }
    }

    private void askPasscode() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passcodeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_enter_passcode)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, (dialog, which) -> checkPasscode(input.getText().toString()))
                .setNegativeButton(R.string.cancel, (dialog, which) -> finishAffinity())
                .show();
    }

    private void checkPasscode(String entered) {
        String passcode = WalletApplication.getStringPreference(R.string.key_passcode);
        if (entered.equals(passcode == null ? "" : passcode)) {
            WalletApplication.timestamp = System.currentTimeMillis();
        } else {
            CattleUtils.showWarnToast(getString(R.string.wrong_passcode));
            askPasscode();
        }
    }
}
