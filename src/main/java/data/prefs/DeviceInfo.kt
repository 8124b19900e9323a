package data.prefs

import android.os.Build
import app.sweep.wallpaper.SizeFormatter
import app.sweep.wallpaper.StorageStats

/**
 * Device-side records: the launch count, stored timestamps and, per function key ("speed",
 * "clean", "cool", "battery", "virus", "video", "wechat"), when the function last ran and whether
 * it has been shown.
 */
object DeviceInfo : BaseStore("device_info") {

    var appLaunchCount: Int
        get() = store.decodeInt("app_launch_count", 0)
        set(value) {
            store.encode("app_launch_count", value)
        }

    fun getTimestamp(key: String): Long = store.decodeLong("timestamp_$key", 0L)

    fun getLastTime(key: String): Long = store.decodeLong("last_time_$key", 0L)

    fun getLastCleanTime(key: String): Long = getLastTime(key)

    fun getLastShownTime(key: String): Long = getLastTime(key)

    fun setLastTime(key: String, time: Long) {
        store.encode("last_time_$key", time)
    }

    fun isShown(key: String): Boolean = store.decodeBool("shown_$key", false)

    fun isClicked(key: String): Boolean = isShown(key)

    fun setShown(key: String, shown: Boolean) {
        store.encode("shown_$key", shown)
    }

    fun getDeviceFingerprint(): String = Build.FINGERPRINT ?: ""

    fun getSummary(): String {
        val total = StorageStats.getTotal()
        return "手机型号：${Build.BRAND} ${Build.MODEL}\n" +
                "系统版本：Android ${Build.VERSION.RELEASE}\n" +
                "存储空间：${SizeFormatter.format(total - StorageStats.getAvailable())}/${SizeFormatter.format(total)}\n" +
                "启动次数：$appLaunchCount"
    }
}
