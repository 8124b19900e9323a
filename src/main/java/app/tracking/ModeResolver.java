/*
 * Maps the current device and preference state to a single mode label.
 */
package app.tracking;

import app.sweep.wallpaper.DeviceChecks;
import data.prefs.AppSettings;
import data.prefs.PureModePrefs;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class ModeResolver {
    @NotNull
    public static final ModeResolver INSTANCE = new ModeResolver();

    @NotNull
    public final String resolve() {
        PureModePrefs pureModePrefs = PureModePrefs.INSTANCE;
        // The conditions are checked in this order and the first match wins. For example, with
        // pure mode available but not active, ADB enabled and the device rooted, the result is
        // "pure_adb", because the root check is never reached.
        return !pureModePrefs.isAvailable() ? "pure_disable" : pureModePrefs.isActive() ? "pure_config" : DeviceChecks.isAdbEnabled(App.Companion.getContext()) ? "pure_adb" : DeviceChecks.isRooted() ? "pure_root" : !DeviceChecks.hasSimCard(App.Companion.getContext()) ? "pure_sim" : AppSettings.INSTANCE.isQdDev() ? "pure_black_dev" : "pure_other";
    }
}
