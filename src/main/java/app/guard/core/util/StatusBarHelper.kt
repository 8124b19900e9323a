package app.guard.core.util

import android.app.Activity
import android.view.View

object StatusBarHelper {
    /**
     * Paints the status bar; darkText asks for dark icons on a light colour.
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int, darkText: Boolean) {
        val window = activity.window
        window.statusBarColor = color
        val flags = window.decorView.systemUiVisibility
        window.decorView.systemUiVisibility =
            if (darkText) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
