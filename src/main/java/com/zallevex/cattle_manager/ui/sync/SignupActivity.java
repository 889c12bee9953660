/*
 * Takes a user name, farm name, email and password, and once all four are filled sends them to the
 * backend's signup call. The request goes to ApiCallback together with a new progress dialog and
 * the logging-in title. On success the returned session is saved under the typed email, and the
 * farm account screen replaces this one. On failure the server's message is shown as a warning
 * toast.
 */
package com.zallevex.cattle_manager.ui.sync;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.util.CattleUtils;
import responses.LoginResponse;

/**
 * Creates a farm account on the web backend, logs in to it and opens the farm account screen.
 */
public class SignupActivity extends PasscodeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        findViewById(R.id.signup_button).setOnClickListener(v -> {
            // When LoginActivity.filled returns false for these four fields, the click stops here
            // and no request is sent.
            if (!LoginActivity.filled(this, R.id.user_name, R.id.farm_name, R.id.email, R.id.password)) return;
            ApiClient.getInstance().createApi()
                    .signup(text(R.id.user_name), text(R.id.farm_name), text(R.id.email), text(R.id.password))
                    .enqueue(new ApiCallback<LoginResponse>(this, new ProgressDialog(this), getString(R.string.title_logging_in)) {
                        @Override
                        public void onSuccess(LoginResponse session) {
                            // The email is read from the field again at response time, so it is
                            // the trimmed text as it stands then, which may differ from the text
                            // that was sent if the field was edited in between.
                            LoginActivity.saveSession(SignupActivity.this, session, text(R.id.email));
                            startActivity(new Intent(SignupActivity.this, FarmAccountActivity.class));
                            // finish takes the signup screen off the back stack, so Back from the
                            // farm account screen does not return here.
                            finish();
                        }

                        @Override
                        public void onError(String message) {
                            CattleUtils.showWarnToast(message);
                        }
                    });
        });
    }

    private String text(int field) {
        // Returns the trimmed text of the EditText with this id; a view of another type would fail
        // the cast.
        return ((EditText) findViewById(field)).getText().toString().trim();
    }
}
