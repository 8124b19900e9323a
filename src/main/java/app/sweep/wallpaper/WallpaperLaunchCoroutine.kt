/*
 * Waits for a wallpaper to be set, then launches the given activity through a PendingIntent and
 * finishes the current one.
 */
package app.sweep.wallpaper

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.valnevex.guard.app.App
import core.common.util.view.WallpaperChecker
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

class WallpaperLaunchCoroutine(private val ref: Ref.IntRef, private val activityClass: Class<out Activity>, private val auto: Boolean,private val activity: Activity, ) {


    suspend fun run() {
        // Polls every 500 ms until ref reaches 60, so a counter starting at 0 waits about 30 s;
        // the caller owns ref, so a partly used count carries over.
        while (true) {
            if (!WallpaperChecker.isWallpaperSet(App.context)&&ref.element < 60) {
                ref.element++
                delay(500L)
                continue
            }
            break
        }
        // If the wallpaper is still unset after polling, nothing is launched and the activity
        // stays open.
        if (WallpaperChecker.isWallpaperSet(App.context)) {
            val intent =
                Intent(App.context, activityClass)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("from_wallpaper", true)
            intent.putExtra("auto", auto)
            val pendingIntent =
                PendingIntent.getActivity(
                    App.context,
                    10086,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            pendingIntent.send()
            activity.finish()
        }
    }
}
