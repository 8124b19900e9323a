/*
 * Builds two Retrofit instances, one for the admin host and one for the tracking host, each with
 * its own OkHttpClient and a Gson converter. It exposes the AdminService and TrackingService
 * proxies they generate. All of this runs once in the static initializer when the class loads, so
 * every request from either service passes through TrackInterceptor and then the logging
 * interceptor.
 */
package net.jalvovia;

import app.logging.interceptor.HttpLogConfig;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import com.ihsanbal.logging.Level;
import com.valnevex.guard.http.bean.normal.TrackBean;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public static final @NotNull ApiClient INSTANCE = new ApiClient();
    public static final @NotNull String TRACKING_HOST = "tracking.appservice.example";
    public static final @NotNull String ADMIN_HOST = "admin.appservice.example";
    public static Retrofit adminRetrofit;
    public static Retrofit trackingRetrofit;

    public static final AdminService adminService;
    public static final TrackingService trackingService;

    /**
     * Called once per Retrofit instance, so the two services share no connection pool or
     * interceptor instances.
     */
    public final OkHttpClient createHttpClient() {
        // Level.NONE keeps the logger from printing request and response details.
        HttpLogConfig httpLogConfig = new HttpLogConfig.Builder()
                .setLevel(Level.NONE)
                .setMethodCount(4)
                .setTag("HttpManager")
                .setRequestTag("HttpManager")
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // TrackInterceptor is added first, so the logging interceptor sees the URL after the
        // tracking parameters are appended.
        builder.addInterceptor(new TrackInterceptor());
        builder.addInterceptor(httpLogConfig);

        // A connect, read or write stalled for 10 seconds fails the call with an IOException.
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);

        return builder.build();
    }

    public final void track(@NotNull TrackBean eventBean) {
        Intrinsics.checkNotNullParameter(eventBean, "eventBean");
    }

    static {
        // INSTANCE is declared above this block, so it is already set here. Each base URL ends in
        // '/' as Retrofit requires.
        adminRetrofit = new Retrofit.Builder()
                .client(INSTANCE.createHttpClient())
                .baseUrl("https://" + ADMIN_HOST + '/')
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        trackingRetrofit = new Retrofit.Builder()
                .client(INSTANCE.createHttpClient())
                .baseUrl("https://" + TRACKING_HOST + '/')
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        adminService = adminRetrofit.create(AdminService.class);
        trackingService = trackingRetrofit.create(TrackingService.class);
    }
}
