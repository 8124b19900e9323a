/*
 * Covers the splash screen's privacy consent. The tests check what the first screen shows and what
 * agreeing does: it stores consent, swaps the privacy panel for the loading panel, fills the bar
 * and moves on to the wallpaper guide. Declining swaps between the two hint panels and, on quit,
 * finishes without storing consent or starting anything. Consent lives in AppSettings, and the
 * next screen, or the lack of one, is read from the shadow's started-activity queue.
 */
package com.valnevex.guard.main

import android.view.View
import android.widget.ProgressBar
import com.bird.phone.memory.R
import com.valnevex.guard.app.App
import com.valnevex.guard.idle
import com.valnevex.guard.screenshot
import com.valnevex.guard.visibleTexts
import data.prefs.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashActivityTest {

    /** The start: the manifest's Application, then the launcher activity; prints and saves the first screen. */
    @Test
    fun startsToSplash() {
        // The application class comes from the manifest, so this confirms that App was set up
        // before any activity.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val root = splash.window.decorView
        val texts = visibleTexts(root)
        println("First screen (SplashActivity):\n  " + texts.joinToString("\n  "))
        println("Screenshot: " + screenshot(root, "splash").absolutePath)
        // With no stored consent, the privacy panel is what the user sees first.
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.privacy_show).visibility)
        assertTrue(texts.any { it.contains("隐私政策") })
    }

    @Test
    fun agreeingRunsTheLoadingBarThenLeavesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<View>(R.id.btn_agree).performClick()
        // Consent is written on the click itself, before any loading time passes.
        assertTrue(AppSettings.INSTANCE.isAcceptPrivacyProtocol())
        assertEquals(View.GONE, splash.findViewById<View>(R.id.privacy_show).visibility)
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.id_splash_loading).visibility)
        // 2500 ms is enough for the bar to reach its maximum and for the splash to leave.
        idle(2500)
        val bar = splash.findViewById<ProgressBar>(R.id.id_progress)
        assertEquals(bar.max, bar.progress)
        assertTrue(splash.isFinishing)
        // A first start without the live wallpaper goes through the wallpaper guide to the main screen.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WallSetActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun disagreeSwapsPanelsAndQuitLeavesWithoutConsent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Disagree swaps in the second hint, stay brings back the first, and a second disagree
        // leads to quit.
        splash.findViewById<View>(R.id.btn_disagree).performClick()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.id_tv_privacy_hint_02).visibility)
        splash.findViewById<View>(R.id.btn_stay).performClick()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.id_tv_privacy_hint_01).visibility)
        splash.findViewById<View>(R.id.btn_disagree).performClick()
        splash.findViewById<View>(R.id.btn_quit).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AppSettings.INSTANCE.isAcceptPrivacyProtocol())
        // Quitting starts nothing, so the app never gets past the splash without consent.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }
}
