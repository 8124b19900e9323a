package core.common.util.view

import android.app.Activity

/**
 * When the last trip to the system's wallpaper chooser started and ended.
 */
object WallpaperFlow {
    var startTime = 0L
    var endTime = 0L

    fun markSetStart(activity: Activity) {
        startTime = System.currentTimeMillis()
    }

    fun markSetEnd(activity: Activity) {
        endTime = System.currentTimeMillis()
    }
}
