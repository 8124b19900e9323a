/*
 * Holds the screen's pixel size. Both fields read 0 until init copies them from the given
 * context's display metrics.
 */
package app.sweep.wallpaper

import android.content.Context

/**
 * Screen size in pixels, filled by init.
 */
object ScreenMetrics {
    @JvmField
    var screenWidth = 0

    @JvmField
    var screenHeight = 0

    fun init(context: Context) {
        val metrics = context.resources.displayMetrics
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }
}
