/*
 * Drives each function screen through a full run and then through ResultActivity, the page it
 * hands off to. For each row of the table, the test builds the screen and moves the clock past its
 * animation. It then checks the status text, that the screen finished, the "type" extra on the
 * started intent, the TrackEvent keys posted on EventBus, and the last-run time stored by
 * DeviceInfo. Each screen's second run relies on the time its first run stored, so the first and
 * recent statuses must stay in that order. The second test opens ResultActivity directly; which
 * card it offers depends on which keys have run earlier in that same test.
 */
package com.valnevex.guard.function

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.guard.core.event.TrackEvent
import app.guard.core.util.FunctionTagProvider
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieTask
import com.bird.phone.memory.R
import com.valnevex.guard.idle
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneCleanActivity
import com.valnevex.guard.main.function.PhoneCovinActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.screenshot
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.visibleTexts
import com.valnevex.guard.wx.ui.WxCleanActivity
import data.prefs.DeviceInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FunctionScreensTest {
    /**
     * key is passed to FunctionTagProvider, expected as the "type" extra, and used as the
     * DeviceInfo time key; first and recent are substrings expected in tv_status_desc; event is
     * the only TrackEvent key a run may post, and null means none.
     */
    private data class S(val cls: Class<out Activity>, val key: String, val title: Int, val first: String, val recent: String, val event: String? = null)
    /**
     * Filled by onEvent and cleared before each run, so each comparison sees only that run's
     * posts.
     */
    private val events = ArrayList<String>()

    /**
     * EventBus finds this public annotated method once the test instance is registered, and
     * delivers every posted TrackEvent to it.
     */
    @Subscribe
    fun onEvent(e: TrackEvent) { events += e.key }

    /**
     * findViewById gives a platform type here, so a missing id ends the test with a
     * NullPointerException rather than returning an empty string.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Each screen from its texts through its animation to its status and result page; run again within
     * 15 minutes it shows its "recent" status.
     */
    @Test
    fun eachScreenRunsToItsResultThenShowsRecent() {
        // With frames paused, Lottie advances only when idle moves the clock, so the fixed steps
        // below decide how far each animation gets.
        ShadowChoreographer.setPaused(true) // the animation runs with the clock
        // Loading the composition inline is what lets isAnimating already be true right after
        // setup() and a 500 ms step.
        LottieTask.EXECUTOR = Executor(Runnable::run) // animations load before the clock moves
        EventBus.getDefault().register(this)
        // screen, key, title, status shown on a first run, status shown within 15 minutes, event
        val screens = listOf(
            S(PhoneSpeedActivity::class.java, "speed", R.string.function_phone_speed, "手机快如飞", "快去体验更多功能", "boost_nomal"),
            S(PhoneIcerActivity::class.java, "cool", R.string.function_cool, "个发热问题", "请继续保持"),
            S(PhoneBatteryActivity::class.java, "battery", R.string.function_battery, "个后台耗电应用", "手机已处于最佳状态"),
            S(PhoneCleanActivity::class.java, "clean", R.string.function_clean, "每天清理2次", "快去体验更多功能", "clean_complete"),
            S(PhoneCovinActivity::class.java, "virus", R.string.function_virus, "手机已处于安全状态", "手机已处于安全状态"),
            S(VideoCleanActivity::class.java, "video", R.string.function_video, "个视频缓存文件", "快去体验更多功能"),
            S(WxCleanActivity::class.java, "wechat", R.string.function_wechat, "个聊天缓存文件", "快去体验更多功能"),
        )
        // Destructuring follows S's declared component order, so reordering its fields silently
        // swaps these names.
        for ((cls, key, title, first, recent, event) in screens) {
            // The first run stores the key's time; the second run, a few seconds of clock later,
            // falls inside the 15-minute window and must show the recent text.
            for (status in listOf(first, recent)) {
                events.clear()
                // setup() takes the activity through create, start, resume and visible, so the
                // animation can start without extra calls.
                val screen = Robolectric.buildActivity(cls).setup().get()
                // After 500 ms the status panel must still be hidden and the animation still
                // running, so every screen's animation has to last longer than this step.
                idle(500)
                val shown = visibleTexts(screen.window.decorView)
                val titleText = screen.getString(title)
                // containsAll ignores order and extra texts: every tag for the key and the title
                // must appear somewhere among the visible texts.
                assertTrue(shown.containsAll(listOf(titleText) + FunctionTagProvider().getTags(key)))
                assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_function_status).visibility)
                val lottie = screen.findViewById<LottieAnimationView>(R.id.lav_function)
                assertTrue(lottie.isAnimating)
                if (key == "speed" && status == first) screenshot(screen.window.decorView, "function_speed")
                // 8000 ms must cover the animation plus any delay before the status shows and the
                // result page starts; the key plus status message names the failing row.
                idle(8000)
                assertTrue(key + status, text(screen, R.id.tv_status_desc).contains(status))
                assertTrue(screen.isFinishing)
                // nextStartedActivity removes the intent from the shadow's queue, so each run
                // reads only its own.
                val next = shadowOf(screen).nextStartedActivity
                assertEquals(key, next.getStringExtra("type"))
                // listOfNotNull turns a null event into an empty list, so screens without an event
                // must post no TrackEvent at all during the run.
                assertEquals(listOfNotNull(event), events)
                val result = Robolectric.buildActivity(ResultActivity::class.java, next).setup().get()
                assertEquals(titleText, text(result, R.id.tv_title))
                // "desc" is optional; when the screen sends it, the result line must repeat the
                // screen's status text.
                if (next.hasExtra("desc")) assertEquals(text(screen, R.id.tv_status_desc), text(result, R.id.tv_result))
                // The time is compared with the real clock, not Robolectric's, so it only has to
                // fall within the last minute.
                assertTrue(System.currentTimeMillis() - DeviceInfo.getLastTime(key) < 60_000)
            }
        }
        EventBus.getDefault().unregister(this)
    }

    /** The result page: texts from type and value, a card for a function not run lately that opens it; back, arrow and title close. */
    @Test
    fun resultPageCardAndClose() {
        // Builds ResultActivity from an explicit intent; value defaults to 0 when a test needs
        // only the type.
        fun open(type: String, value: Long = 0) = Robolectric.buildActivity(ResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("type", type).putExtra("value", value)).setup().get()
        val speed = open("speed")
        screenshot(speed.window.decorView, "result")
        // For "speed", the card suggests junk cleaning, and clicking it below starts
        // PhoneJunkActivity.
        assertEquals(listOf("手机加速", "手机已处于最佳状态", "释放运行内存，手机更流畅", "垃圾清理"),
            listOf(R.id.tv_title, R.id.tv_result, R.id.tv_desc, R.id.tv_card_title).map { text(speed, it) })
        speed.findViewById<View>(R.id.cl_card).performClick()
        assertEquals(PhoneJunkActivity::class.java.name, shadowOf(speed).nextStartedActivity.component!!.className)
        assertTrue(speed.isFinishing)

        // Worked example: value 2048 is shown as "2KB", that is 2048 / 1024.
        val clean = open("clean", 2048) // speed has run now, so the card skips it
        assertEquals(listOf("2KB已清理", "手机降温"), listOf(R.id.tv_result, R.id.tv_card_title).map { text(clean, it) })
        clean.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(clean.isFinishing)
        // Tapping the title closes the page just as the back arrow and system back do.
        open("cool").apply { findViewById<View>(R.id.tv_title).performClick(); assertTrue(isFinishing) }
        open("battery").apply { onBackPressed(); assertTrue(isFinishing) }

        // Speed, clean, cool and battery were opened above, and these three are marked as just
        // run, so no function is left to suggest and the card is gone.
        for (key in listOf("virus", "video", "wechat")) DeviceInfo.setLastTime(key, System.currentTimeMillis())
        assertEquals(View.GONE, open("speed").findViewById<View>(R.id.cl_card).visibility)
    }
}
