package shared.core.module.util

import android.app.Activity
import android.view.WindowManager

object WindowUtils {
    /** Lets the window paint the status bar colour that StatusBarHelper sets. */
    fun setup(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }
}
