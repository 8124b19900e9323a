package app.sweep.memory

import android.app.ActivityManager
import android.content.Context

/**
 * The device's memory figures: getTotal is the total memory, getAvailable the memory still free.
 */
object MemoryStats {
    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    fun getTotal(context: Context): Long = memoryInfo(context).totalMem

    fun getAvailable(context: Context): Long = memoryInfo(context).availMem
}
