package app.sweep.wallpaper

import android.os.Environment
import android.os.StatFs

/**
 * Total and free bytes of the device's data storage.
 */
object StorageStats {
    fun getTotal(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    fun getAvailable(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
}
