package core.common.util.view

import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.sweep.wallpaper.RomInfo
import app.sweep.wallpaper.WallpaperLaunchCoroutine
import com.valnevex.guard.wallpaper.CWallpaperService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Whether the app's live wallpaper is the current one, and the ways to ask the system to set it.
 */
object WallpaperChecker {

    fun isWallpaperSet(context: Context): Boolean {
        val info = WallpaperManager.getInstance(context).wallpaperInfo ?: return false
        return info.packageName == context.packageName && info.serviceName == CWallpaperService::class.java.name
    }

    private fun chooserIntent(context: Context): Intent =
        Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
            WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
            ComponentName(context, CWallpaperService::class.java)
        )

    /**
     * Heytap ROMs return no result from the chooser: there the chooser is opened directly and
     * WallpaperLaunchCoroutine relaunches target once the wallpaper is set. True when that ran.
     */
    fun checkAndRedirect(activity: Activity, target: Class<out Activity>): Boolean {
        if (!RomInfo.isHeytap() || isWallpaperSet(activity)) return false
        activity.startActivity(chooserIntent(activity))
        GlobalScope.launch(Dispatchers.Main) {
            WallpaperLaunchCoroutine(Ref.IntRef(), target, true, activity).run()
        }
        return true
    }

    /** Opens the live-wallpaper chooser for CWallpaperService; false when it is set or can't open. */
    fun requestSetWallpaper(activity: Activity, requestCode: Int): Boolean {
        if (isWallpaperSet(activity)) return false
        return try {
            activity.startActivityForResult(chooserIntent(activity), requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
