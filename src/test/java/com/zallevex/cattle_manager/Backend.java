package com.zallevex.cattle_manager;

import android.app.Activity;
import android.widget.EditText;

import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.ui.sync.SignupActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import app.sync.ApiClient;
import app.sync.SyncDataCollector;
import backend.FarmBackend;

/**
 * The backend stand-in, started once for the test run; each test gets it empty, and the app
 * pointed at it through the server url setting.
 */
public final class Backend {

    public static final FarmBackend server = new FarmBackend();
    private static String url;

    public static synchronized void connect() throws Exception {
        if (url == null) url = server.start(0);
        server.reset();
        WalletApplication.setStringPreference(R.string.key_server_url, url);
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // SyncDataCollector takes the adapters once per process; each test has a new application.
        for (Field adapter : SyncDataCollector.class.getDeclaredFields()) {
            if (Modifier.isStatic(adapter.getModifiers()) && adapter.getType().getName().endsWith("Adapter")) {
                adapter.setAccessible(true);
                adapter.set(null, adapter.getType().getMethod("getInstance").invoke(null));
            }
        }
    }

    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Screens.settle(1);
    }

    /**
     * Signs up through the app's sign-up screen, as a new user does.
     */
    public static void signUp(String email) {
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        fill(signup, R.id.user_name, "Ann");
        fill(signup, R.id.farm_name, "Hill Farm");
        fill(signup, R.id.email, email);
        fill(signup, R.id.password, "secret");
        signup.findViewById(R.id.signup_button).performClick();
        waitFor(() -> WalletApplication.getAuthToken() != null);
    }

    public static void fill(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }
}
