/*
 * Presenter for the result page, used in two steps. parseIntent reads and records the function
 * type, then initData fills the texts and the recommendation card. Both steps use per-function
 * times in DeviceInfo. The functions list ties each key to its strings and screen, and its order
 * is the order recommendations are tried in.
 */
package core.common.feature.result

import android.app.Activity
import android.content.Intent
import app.base.presenter.BasePresenter
import app.sweep.wallpaper.SizeFormatter
import com.bird.phone.memory.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneCovinActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity
import data.prefs.DeviceInfo

/**
 * Result page of a function: the type extra names the function, value (bytes) or desc tell what it
 * did. Opening the page records that the function ran; the card recommends a function that has not
 * run in the last 15 minutes.
 */
class ResultPresenter(view: ResultView) : BasePresenter<ResultView>(view) {
    private class Function(val key: String, val title: Int, val describe: Int, val screen: Class<out Activity>)

    private val functions = listOf(
        Function("speed", R.string.function_phone_speed, R.string.function_phone_speed_describe, PhoneSpeedActivity::class.java),
        Function("clean", R.string.function_clean, R.string.function_clean_describe, PhoneJunkActivity::class.java),
        Function("cool", R.string.function_cool, R.string.function_cool_describe, PhoneIcerActivity::class.java),
        Function("battery", R.string.function_battery, R.string.function_battery_describe, PhoneBatteryActivity::class.java),
        Function("virus", R.string.function_virus, R.string.function_virus_describe, PhoneCovinActivity::class.java),
        Function("video", R.string.function_video, R.string.function_video_describe, VideoCleanActivity::class.java),
        Function("wechat", R.string.function_wechat, R.string.function_wechat_describe, WxCleanActivity::class.java),
    )
    var type = ""

    /**
     * This must run before initData, which looks up the current function by type.
     */
    fun parseIntent(intent: Intent) {
        type = intent.getStringExtra("type") ?: ""
        // An empty type records nothing, and initData then shows an empty title and description.
        if (type.isNotEmpty()) {
            DeviceInfo.setLastTime(type, System.currentTimeMillis())
            DeviceInfo.setShown(type, true)
        }
    }

    fun initData(activity: Activity, intent: Intent) {
        val current = functions.firstOrNull { it.key == type }
        val value = intent.getLongExtra("value", 0L)
        // desc wins over value. Otherwise a positive value is formatted, so 1536 becomes
        // "1.5KB已清理", and a value of 0 or a missing value gives the best-state text.
        val content = when {
            intent.hasExtra("desc") -> intent.getStringExtra("desc") ?: ""
            value > 0 -> "${SizeFormatter.format(value)}已清理"
            else -> "手机已处于最佳状态"
        }
        mView.setResultTexts(
            current?.let { activity.getString(it.title) } ?: "",
            content,
            current?.let { activity.getString(it.describe) } ?: ""
        )
        val now = System.currentTimeMillis()
        // Picks the first listed function, other than the current one, whose last run was more
        // than 900000 ms ago.
        val next = functions.firstOrNull { it.key != type && now - DeviceInfo.getLastTime(it.key) > 15 * 60 * 1000 }
        if (next == null) {
            // If every other function ran within the last 15 minutes, the card is hidden with
            // empty arguments.
            mView.showResultCard(false, 0, "", "", null)
            return
        }
        // The "result" page_source lets the opened screen report where it came from, as
        // CacheCleanActivity does in onStart.
        val open = Intent(activity, next.screen).putExtra("page_source", "result")
        mView.showResultCard(true, R.mipmap.wallpaper_fun_icon, activity.getString(next.title), activity.getString(next.describe), open)
    }
}
