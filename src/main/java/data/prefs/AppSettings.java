/*
 * Typed getters and setters over the MMKV store "base_config", each bound to one fixed key.
 * Missing values fall back per key: 0 for counts and timestamps, "" for most strings, the literal
 * "null" for track plan and channel, a fixed version string for the virus library, and true for
 * the first-start flag. TrackInterceptor reads several of these on each request and writes the
 * rebuilt URL back through setRequestHeader.
 */
package data.prefs;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppSettings extends BaseStore {
    public static final @NotNull AppSettings INSTANCE = new AppSettings();

    public AppSettings() {
        // These settings live in the shared "base_config" store.
        super("base_config");
    }

    public final int getInstallDays() {
        return getStore().decodeInt("install_days", 0);
    }

    public final @Nullable String getAdConfig() {
        return getStore().decodeString("adconfig", "");
    }

    public final long getInstallTime() {
        return getStore().decodeLong("app_install_time", 0L);
    }

    public final int getLaunchMode() {
        return getStore().decodeInt("app_launch_mode", 0);
    }

    public final @NotNull String getTrackPlan() {
        // The one-argument decode returns null for a missing key. That null becomes the
        // four-character string "null", so the query parameter always has a text value.
        String value = getStore().decodeString("app_track_plan");
        return value == null ? "null" : value;
    }

    public final @NotNull String getTrackChannel() {
        String value = getStore().decodeString("app_track_channel");
        return value == null ? "null" : value;
    }

    public final @Nullable String getCloudConfig() {
        return getStore().decodeString("cloudconfig", "");
    }

    public final @NotNull String getDeviceId() {
        String value = getStore().decodeString("device_id");
        // Returns "" when no device id has been stored; this class never creates one.
        return value == null ? "" : value;
    }

    public final long getLastCleanProcessTime() {
        return getStore().decodeLong("last_clean_process_time", 0L);
    }

    public final @Nullable String getRequestHeader() {
        return getStore().decodeString("requestheader", "");
    }

    public final long getUnlockRiskTime() {
        return getStore().decodeLong("unlock_risk_time", 0L);
    }

    public final @Nullable String getTrackRequestBody() {
        return getStore().decodeString("trackrequestbody", "");
    }

    public final long getShowWifiRiskTime() {
        return getStore().decodeLong("show_wifi_risk_time", 0L);
    }

    public final @NotNull String getVirusLibVersion() {
        String value = getStore().decodeString("virus_lib_version");
        // When the key is missing, a fixed version string is returned instead of null.
        return value == null ? "20210813.4892" : value;
    }

    public final boolean isAcceptPrivacyProtocol() {
        return getStore().decodeBool("is_accept_privacy_protocol_and_terms", false);
    }

    public final boolean isQdDev() {
        // Reads through MMKV's SharedPreferences-style getBoolean rather than decodeBool. A
        // missing key gives false.
        return getStore().getBoolean("is_qd_dev", false);
    }

    public final boolean isAppFirstStart() {
        // Defaults to true, so a fresh install counts as a first start until
        // setAppFirstStart(false) is stored.
        return getStore().decodeBool("is_app_first_start", true);
    }

    public final void setAcceptPrivacyProtocol(boolean value) {
        getStore().encode("is_accept_privacy_protocol_and_terms", value);
    }

    public final void setShowWifiRiskTime(long time) {
        getStore().encode("show_wifi_risk_time", time);
    }

    public final void setLastCleanProcessTime(long time) {
        getStore().encode("last_clean_process_time", time);
    }

    public final void setAppFirstStart(boolean firstStart) {
        getStore().encode("is_app_first_start", firstStart);
    }

    public final void setRequestHeader(@Nullable String header) {
        // TrackInterceptor calls this with the full URL of each outgoing request, so only the most
        // recent URL is kept.
        getStore().encode("requestheader", header);
    }

    public final void setUnlockRiskTime(long time) {
        getStore().encode("unlock_risk_time", time);
    }

    public final void setVirusLibVersion(@NotNull String value) {
        // A null argument throws before anything is written.
        Intrinsics.checkNotNullParameter(value, "value");
        getStore().encode("virus_lib_version", value);
    }

}
