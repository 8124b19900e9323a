/*
 * Checks read straight from the system: the global ADB setting, which reads as 0 when unset;
 * whether su exists at three fixed paths; and the SIM state.
 */
package app.sweep.wallpaper

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.io.File

/**
 * Device states that put the app in pure mode.
 */
object DeviceChecks {
    @JvmStatic
    fun isAdbEnabled(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.ADB_ENABLED, 0) != 0

    @JvmStatic
    fun isRooted(): Boolean =
        listOf("/system/bin/su", "/system/xbin/su", "/sbin/su").any { File(it).exists() }

    @JvmStatic
    fun hasSimCard(context: Context): Boolean {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val state = telephony.simState
        // Only absent and unknown count as no SIM; locked or not-ready cards still return true.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN
    }
}
