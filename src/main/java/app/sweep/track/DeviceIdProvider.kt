package app.sweep.track

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import data.prefs.BaseStore
import java.net.NetworkInterface
import java.security.MessageDigest

/**
 * Device identifiers and the tracking switches that the privacy consent turns on. An identifier
 * that can't be read (no permission, no such interface) comes back as "".
 */
object DeviceIdProvider : BaseStore("device_id_provider") {
    private const val TRACKING_KEY = "初始化友盟"

    var isPushInitPending: Boolean
        get() = getStore().decodeBool("push_init_pending", false)
        set(value) {
            getStore().encode("push_init_pending", value)
        }

    fun getBoolean(key: String): Boolean = getStore().decodeBool(key, false)

    /** Consent given: tracking may start, and push is initialised on the next main screen. */
    fun setTrackingEnabled(enabled: Boolean) {
        getStore().encode(TRACKING_KEY, enabled)
        isPushInitPending = enabled
    }

    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getGdc(fingerprint: String): String =
        MessageDigest.getInstance("MD5").digest(fingerprint.toByteArray()).joinToString("") { "%02x".format(it) }

    fun getMacAddress(context: Context): String = try {
        val bytes = NetworkInterface.getByName("wlan0")?.hardwareAddress
        bytes?.joinToString(":") { "%02X".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
    } catch (e: Throwable) {
        ""
    }
}
