/*
 * Reads the manufacturer and display strings from Build. The static checks compare the lowercased
 * manufacturer with fixed names, and getRomName reports one group name for three of them or the
 * manufacturer itself otherwise.
 */
package app.sweep.wallpaper;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's ROM, told from the manufacturer: OPPO, realme and OnePlus run Heytap's ColorOS.
 */
public final class RomInfo {
    private static final RomInfo INSTANCE = new RomInfo();

    public static RomInfo getInstance() {
        return INSTANCE;
    }

    private static String manufacturer() {
        // Locale.ROOT keeps lowercasing independent of the device language, and a null
        // manufacturer becomes "" so that equals never sees null.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    public static boolean isOppo() {
        return manufacturer().equals("oppo");
    }

    public static boolean isHeytap() {
        String m = manufacturer();
        return m.equals("oppo") || m.equals("realme") || m.equals("oneplus");
    }

    public String getRomName() {
        return isHeytap() ? "coloros" : manufacturer();
    }

    public String getRomVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
