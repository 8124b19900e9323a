/*
 * Starts or stops NotificationForegroundService: an active toggle stops the service, and an
 * inactive one starts it.
 */
package app.sweep.wallpaper

import android.content.Context
import android.content.Intent
import com.valnevex.guard.main.service.NotificationForegroundService

/**
 * Pure mode runs without the resident notification.
 */
object PureModeController {
    object Toggle {
        @JvmStatic
        fun toggle(context: Context, active: Boolean) {
            val intent = Intent(context, NotificationForegroundService::class.java)
            if (active) context.stopService(intent) else context.startService(intent)
        }
    }
}
