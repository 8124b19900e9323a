package com.heytap.msp.push;

import android.content.Context;

/**
 * Stand-in for Heytap's push service (OPPO ROMs). Not rebuilt: it records that it was initialised
 * and that notification permission was asked for, and registers nothing.
 */
public final class HeytapPushManager {
    public static boolean initialized;
    public static boolean notificationPermissionRequested;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    public static void requestNotificationPermission() {
        notificationPermissionRequested = true;
    }
}
