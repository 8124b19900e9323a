package app.sweep.memory

import android.app.ActivityManager
import android.content.Context

/**
 * The device's memory figures: getSize is the total memory, getTotal the memory still free.
 */
object ProcessCleanState {
    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    fun getSize(context: Context): Long = memoryInfo(context).totalMem

    fun getTotal(context: Context): Long = memoryInfo(context).availMem
}
