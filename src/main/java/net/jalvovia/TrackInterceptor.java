/*
 * OkHttp interceptor that rewrites each request URL by appending query parameters taken from the
 * application, stored settings, device identifiers and build properties, then sends the rewritten
 * request on. Before sending, it stores the rewritten URL through AppSettings.setRequestHeader,
 * overwriting the previous value on every call.
 */
package net.jalvovia;

import data.prefs.AppSettings;
import data.prefs.DeviceInfo;

import app.sweep.track.DeviceIdProvider;
import app.sweep.wallpaper.RomInfo;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Build;

import com.valnevex.guard.app.App;

import java.io.IOException;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/** Adds app, device and tracking parameters to every outgoing request URL. */
public final class TrackInterceptor implements Interceptor {
    @Override
    public @NotNull Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();

        // newBuilder keeps the existing query, and addQueryParameter appends rather than replaces.
        // A request that already has a parameter with the same name ends up carrying both values.
        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        // Values are percent-encoded by the builder. Brand and model are lowercased with
        // Locale.ROOT so the device locale cannot change them. t and apmd send stored ints as
        // decimal text (0 when unset), and cst is "2" when isQdDev is true, otherwise "1".
        urlBuilder
                .addQueryParameter("channel", App.Companion.getApp().getUmengChannel())
                .addQueryParameter("pkg", App.Companion.getApp().getPackageName())
                .addQueryParameter("app_ver", App.Companion.getApp().getVersionName())
                .addQueryParameter("l_id", AppSettings.INSTANCE.getDeviceId())
                .addQueryParameter("an_id", DeviceIdProvider.INSTANCE.getAndroidId(App.Companion.getContext()))
                .addQueryParameter("os_ver", Build.VERSION.RELEASE)
                .addQueryParameter("rom", RomInfo.getInstance().getRomName())
                .addQueryParameter("rom_ver", RomInfo.getInstance().getRomVersion())
                .addQueryParameter("brand", Build.BRAND.toLowerCase(Locale.ROOT))
                .addQueryParameter("model", Build.MODEL.toLowerCase(Locale.ROOT))
                .addQueryParameter("tt_hume_id", App.Companion.getApp().getHumeChannel())
                .addQueryParameter("e_c", "1")
                .addQueryParameter("track_channel", AppSettings.INSTANCE.getTrackChannel())
                .addQueryParameter("track_plan", AppSettings.INSTANCE.getTrackPlan())
                .addQueryParameter("gdc", DeviceIdProvider.INSTANCE.getGdc(DeviceInfo.INSTANCE.getDeviceFingerprint()))
                .addQueryParameter("t", String.valueOf(AppSettings.INSTANCE.getInstallDays()))
                .addQueryParameter("apmd", String.valueOf(AppSettings.INSTANCE.getLaunchMode()))
                .addQueryParameter("cst", AppSettings.INSTANCE.isQdDev() ? "2" : "1");

        HttpUrl newUrl = urlBuilder.build();

        // This write happens before proceed, so the URL is stored even if the network call then
        // fails.
        AppSettings.INSTANCE.setRequestHeader(newUrl.toString());

        Request newRequest = request.newBuilder()
                .url(newUrl)
                .build();
        // Only the rewritten request is passed on to the rest of the chain; the original request
        // is discarded.
        return chain.proceed(newRequest);
    }
}
