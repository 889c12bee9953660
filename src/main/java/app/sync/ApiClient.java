package app.sync;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zallevex.cattle_manager.R;
import com.zallevex.cattle_manager.app.WalletApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.util.CattleUtils;

public class ApiClient {
    private Retrofit retrofit;
    private static final String baseUrl = "https://herdapp.example/api/";
    private static ApiClient instance;
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .create();
    /**
     * There is one ApiClient instance, so all calls share this one client and its durations of 60,
     * 120 and 120 seconds.
     */
    OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();
    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                // As Retrofit does on a device, answers are handed to the callbacks on the main
                // thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

    }

    /**
     * The backend's address: the server url setting when one is set, else baseUrl.
     */
    static String serverUrl() {
        String url = WalletApplication.getStringPreference(R.string.key_server_url);
        return CattleUtils.isBlankOrDot(url) ? baseUrl : url;
    }

    /**
     * The address pictures are served from: the server url setting's host when one is set, else
     * the given host.
     */
    public static String imageHost(String host) {
        String url = WalletApplication.getStringPreference(R.string.key_server_url);
        return CattleUtils.isBlankOrDot(url) ? host : url.substring(0, url.indexOf('/', url.indexOf("//") + 2) + 1);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    public ApiService createApi() {
        return retrofit.create(ApiService.class);
    }
}
