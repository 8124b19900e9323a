/*
 * Robolectric tests of WallSetActivity on a fixed 360x640 dp xhdpi screen with native graphics, so
 * the screenshots are real renderings of one size. The white and black swatches restyle the page
 * and move the swatch backgrounds. "Not now" and close start MainActivity and finish the activity.
 * The low-cost button opens the live wallpaper chooser for CWallpaperService; once that wallpaper
 * is set, a sticky TrackEvent is posted and WallpaperFlow gets both times stamped. With the
 * manufacturer set to OPPO, the activity stays open until the wallpaper is set and then relaunches
 * MainActivity with extras. The helpers open, setLiveWallpaper and assertMainStarted are shared
 * across the tests.
 */
package com.valnevex.guard.wallpaper

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import app.guard.core.event.TrackEvent
import com.bird.phone.memory.R
import com.valnevex.guard.idle
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.WallSetActivity
import com.valnevex.guard.screenshot
import core.common.util.view.WallpaperFlow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class WallSetActivityTest {

    /**
     * setup() takes the activity through create, start, resume and visible. The controller is
     * returned rather than the activity so that a test can pause and resume it later.
     */
    private fun open() = Robolectric.buildActivity(WallSetActivity::class.java).setup()

    /** The system chooser has set the app's live wallpaper. */
    private fun setLiveWallpaper(a: Activity) {
        // setWallpaperComponent needs this permission, so it is granted on the application before
        // the call.
        shadowOf(a.application).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT)
        WallpaperManager.getInstance(a).setWallpaperComponent(ComponentName(a, CWallpaperService::class.java))
    }

    /**
     * nextStartedActivity takes the intent off the shadow's queue, so a second call would check
     * the activity started after MainActivity, not MainActivity again.
     */
    private fun Activity.assertMainStarted() {
        assertEquals(MainActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        assertTrue(isFinishing)
    }

    @Test
    fun whiteAndBlackRestyleTheScreen() {
        val a = open().get()
        // The title bar's background is read as the page colour; after a swatch click it must be a
        // ColorDrawable or the cast fails.
        val page = a.findViewById<View>(R.id.id_title_bar)
        val title = a.findViewById<TextView>(R.id.tv_wall_set_title)
        screenshot(a.window.decorView, "wall_set_black")
        a.findViewById<View>(R.id.view_wall_set_white).performClick()
        screenshot(a.window.decorView, "wall_set_white")
        assertEquals(Color.WHITE, (page.background as ColorDrawable).color)
        // 0xFF333333 is a Long literal in Kotlin because it exceeds Int.MAX_VALUE; toInt wraps it
        // to the ARGB int -13421773 that TextView reports.
        assertEquals(0xFF333333.toInt(), title.currentTextColor)
        // The selected swatch loses its background and the other one gets one, so each click swaps
        // which swatch shows it.
        assertNull(a.findViewById<View>(R.id.view_wall_set_white).background)
        assertNotNull(a.findViewById<View>(R.id.view_wall_set_black).background)
        a.findViewById<View>(R.id.view_wall_set_black).performClick()
        assertEquals(Color.BLACK, (page.background as ColorDrawable).color)
        assertEquals(Color.WHITE, title.currentTextColor)
        assertNull(a.findViewById<View>(R.id.view_wall_set_black).background)
    }

    @Test
    fun notNowAndCloseGoToMain() {
        // A fresh activity per button, because the first click finishes the activity it was made
        // on.
        for (id in listOf(R.id.tv_wall_set_use_normal_cost, R.id.iv_wall_set_close)) {
            val a = open().get()
            a.findViewById<View>(id).performClick()
            a.assertMainStarted()
        }
    }

    @Test
    fun lowCostOpensTheChooserAndASetWallpaperIsAnnouncedToTheHomeTabs() {
        // A fresh default bus: home tabs that earlier tests left registered would take the sticky event.
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        val posts = ArrayList<TrackEvent>()
        // EventBus finds the handler through @Subscribe on this anonymous class. It is registered
        // before the activity opens so that the post made on success is delivered to it directly.
        val homeTab = object { @Subscribe fun on(e: TrackEvent) { posts += e } }
        EventBus.getDefault().register(homeTab)
        val c = open()
        val a = c.get()
        a.findViewById<View>(R.id.tv_wall_set_use_low_cost).performClick()
        // The chooser is started for a result; its own intent is fed back below as the result.
        val chooser = shadowOf(a).nextStartedActivityForResult
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.action)
        assertEquals(ComponentName(a, CWallpaperService::class.java),
            chooser.intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        // The wallpaper is set before the result arrives, so it is already in place when the
        // activity handles the result.
        setLiveWallpaper(a)
        Thread.sleep(150) // the user's time in the chooser: a resume within 100 ms is ignored
        // Pause, result, then resume repeats the order Android uses on return from a chooser:
        // onActivityResult runs before onResume.
        c.pause()
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        c.resume()
        EventBus.getDefault().unregister(homeTab)
        assertEquals(1, posts.size) // the result and the resume after it count one success
        // Sticky: the home tabs register only once MainActivity is up.
        assertTrue(EventBus.getDefault().removeStickyEvent(TrackEvent::class.java)!!.isEvent("set_wallpaper_success"))
        // startTime must be set (greater than zero) and endTime not earlier than it.
        assertTrue(WallpaperFlow.endTime >= WallpaperFlow.startTime && WallpaperFlow.startTime > 0)
        a.assertMainStarted()
    }

    @Test
    fun onHeytapTheRedirectWaitsForTheWallpaperThenRelaunchesMain() {
        // This selects the OPPO path; the chooser is checked below through nextStartedActivity
        // rather than as a result request.
        ShadowBuild.setManufacturer("OPPO")
        val a = open().get()
        a.findViewById<View>(R.id.tv_wall_set_use_low_cost).performClick()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(a).nextStartedActivity.action)
        idle(1500)
        // After idle(1500) with no wallpaper set, the activity must still be open and waiting.
        assertFalse(a.isFinishing)
        setLiveWallpaper(a)
        idle(500)
        // MainActivity is read from the application's shadow, not the activity's, because that is
        // where this launch is recorded.
        val main = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // Both extras default to false here, so a missing extra fails the test.
        assertTrue(main.getBooleanExtra("from_wallpaper", false) && main.getBooleanExtra("auto", false))
        assertTrue(a.isFinishing)
    }
}
