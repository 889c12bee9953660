package app.sync;

import com.google.gson.f_2;
import com.google.gson.g_2;

import fb.q_2;

import java.util.concurrent.TimeUnit;

import okhttp3.c0_2;

public class ApiClient {
    private q_2 retrofit;
    private static final String baseUrl = "https://herdapp.example/api/";
    private static ApiClient instance;
    private static f_2 gson = new g_2()
            .c()
            .b();
    /**
     * There is one ApiClient instance, so all calls share this one client and its durations of 60,
     * 120 and 120 seconds.
     */
    c0_2 httpClient = new c0_2.b_2()
            .b(60, TimeUnit.SECONDS)
            .c(120, TimeUnit.SECONDS)
            .d(120, TimeUnit.SECONDS)
            .a();
    private ApiClient() {
        retrofit = new q_2.b_2()
                .b(baseUrl)
                .a(gb.a_2.d(gson))
                .f(httpClient)
                .d();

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
        return retrofit.d(ApiService.class);
    }
}
