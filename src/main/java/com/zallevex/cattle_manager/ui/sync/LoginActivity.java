package com.zallevex.cattle_manager.ui.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.util.CattleUtils;
import responses.LoginResponse;

/**
 * Logs in to the farm account. Opened from the drawer ("MENU" extra) it goes on to the farm
 * account screen; opened after a logout or from the account dialog it just closes.
 */
public class LoginActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViewById(R.id.signup_button).setOnClickListener(v -> startActivity(new Intent(this, SignupActivity.class)));
        findViewById(R.id.login_button).setOnClickListener(v -> {
            if (!filled(this, R.id.email, R.id.password)) return;
            ApiClient.getInstance().createApi()
                    .login(text(R.id.email), text(R.id.password))
                    .enqueue(new ApiCallback<LoginResponse>(this, new ProgressDialog(this), getString(R.string.title_logging_in)) {
                        @Override
                        public void onSuccess(LoginResponse session) {
                            saveSession(LoginActivity.this, session, text(R.id.email));
                            if (getIntent().hasExtra("MENU")) {
                                startActivity(new Intent(LoginActivity.this, FarmAccountActivity.class));
                            }
                            finish();
                        }

                        @Override
                        public void onError(String message) {
                            CattleUtils.showWarnToast(message);
                        }
                    });
        });
    }

    String text(int field) {
        return ((EditText) findViewById(field)).getText().toString().trim();
    }

    /**
     * Marks each empty field Required and asks to fill them, as the app's forms do; true when
     * every field is filled.
     */
    static boolean filled(Activity activity, int... fields) {
        boolean filled = true;
        for (int field : fields) {
            EditText input = activity.findViewById(field);
            boolean empty = CattleUtils.isBlankOrDot(input.getText().toString().trim());
            input.setError(empty ? activity.getString(R.string.required_message) : null);
            filled &= !empty;
        }
        if (!filled) CattleUtils.showWarnToast(activity.getString(R.string.title_fill_required));
        return filled;
    }

    /**
     * Keeps the session that WalletApplication reads: the token, the user's uid and email, and
     * whether the user owns the farm.
     */
    static void saveSession(Context context, LoginResponse session, String email) {
        WalletApplication.setStringPreference(R.string.key_token, session.getToken());
        WalletApplication.setStringPreference(R.string.key_user_uid, session.getUserUid());
        WalletApplication.setStringPreference(R.string.key_user_email, email);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_is_super_user), session.isSuperUser()).apply();
    }
}
