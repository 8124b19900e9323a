/*
 * Persists one on/off flag in the "pure_mode" MMKV store. Setting the flag first applies the
 * change through PureModeController and then records it.
 */
package data.prefs;

import app.sweep.wallpaper.PureModeController;

import com.valnevex.guard.app.App;

import org.jetbrains.annotations.NotNull;

public final class PureModePrefs extends BaseStore {
    public static final @NotNull PureModePrefs INSTANCE = new PureModePrefs();
    public static final @NotNull String ACTIVE_KEY = "active";

    public PureModePrefs() {
        super("pure_mode");
    }

    public final boolean isAvailable() {
        return true;
    }

    public final boolean isActive() {
        // A missing key reads as false, so the mode starts inactive.
        return getStore().decodeBool(ACTIVE_KEY);
    }

    public final void setActive(boolean active) {
        PureModeController.Toggle.toggle(App.Companion.getContext(), active);
        // Stored after the toggle call, so the flag is not saved if the toggle throws.
        getStore().encode(ACTIVE_KEY, active);
    }
}
