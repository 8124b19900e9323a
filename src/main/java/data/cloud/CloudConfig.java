/*
 * Reads server-supplied configuration strings from the MMKV store "cloud_config". It parses the
 * "home" entry into a HomeConfig with Gson, and a parse failure becomes a tracking event and a
 * null result instead of an exception.
 */
package data.cloud;

import app.tracking.UmengEventManager;

import data.prefs.BaseStore;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.valnevex.guard.http.bean.cloud.HomeConfig;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CloudConfig extends BaseStore {
    public static final @NotNull CloudConfig INSTANCE = new CloudConfig();
    public static final @NotNull String TAG = "CloudConfig";

    public CloudConfig() {
        super("cloud_config");
    }

    public final @Nullable HomeConfig getHomeConfig() {
        HomeConfig homeConfig;
        try {
            // Gson returns null for an empty string, so a missing "home" key gives null without
            // reaching the catch block.
            homeConfig = new Gson().fromJson(getCloudValue("home"), HomeConfig.class);
        } catch (Exception e) {
            // The raw value is read again so the event can carry the JSON that failed to parse. A
            // null is sent as "".
            String homeJson = getCloudValue("home");
            if (homeJson == null) {
                homeJson = "";
            }
            UmengEventManager.INSTANCE.track("cloud_json_error", new Pair<>("getHomeConfig", homeJson));
            homeConfig = null;
        }
        return homeConfig;
    }

    public final @Nullable String getCloudValue(@NotNull String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A missing key reads as the empty-string default.
        return getStore().decodeString(key, "");
    }
}
