/*
 * Robolectric checks of three views, each placed in a plain Activity. ShimmerLayout must paint its
 * centre but not its corner after 1.5 s. GuideLayout must step to the next controller on a short
 * tap, ignore a drag, and empty itself on the last page. RiskAdapter must show each row's three
 * texts in order and stamp the wifi and unlock risk times in AppSettings.
 */
package com.valnevex.guard.widget

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.guide.core.model.page.GuideController
import app.main.risklist.RiskAdapter
import app.main.risklist.RiskItem
import com.app.hubert.guide.core.GuideLayout
import com.valnevex.guard.idle
import com.valnevex.guard.visibleTexts
import data.prefs.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shimmerDrawsItsRippleOnceShown() {
        // On a black background, any non-black pixel can only come from the shimmer's own drawing.
        val shimmer = ShimmerLayout(activity).apply { setBackgroundColor(Color.BLACK) }
        activity.setContentView(shimmer, LayoutParams(200, 200))
        idle(1500)
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        shimmer.draw(Canvas(bitmap))
        assertNotEquals(Color.BLACK, bitmap.getPixel(100, 100))
        // The corner stays black, so the ripple does not fill the whole 200x200 view.
        assertEquals(Color.BLACK, bitmap.getPixel(0, 0))
    }

    /**
     * Both events carry event time 0, so only the move dx tells a tap from a drag: compared with
     * touchSlop, dx = 1 is a tap and 2 × touchSlop is a drag.
     */
    private fun GuideLayout.tap(dx: Float) {
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50f + dx, 50f, 0))
        idle()
    }

    /** A short tap moves to the next page, a drag does not; a tap on the last page ends the guide. */
    @Test
    fun guideTapMovesToTheNextPageOrEnds() {
        // Each controller is built with the page after it; null marks the last page.
        val last = GuideController(null)
        val first = GuideController(last)
        val guide = GuideLayout(activity, first)
        activity.setContentView(guide)
        guide.tap(guide.touchSlop * 2f)
        assertSame(first, guide.guideController)
        guide.tap(1f)
        assertSame(last, guide.guideController)
        // A child is added so that the end of the guide shows up as the layout emptying to zero
        // children.
        guide.addView(View(activity))
        guide.tap(1f)
        assertEquals(0, guide.childCount)
    }

    @Test
    fun riskRowsShowTheirTextsAndRecordWifiAndUnlockTimes() {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = RiskAdapter(listOf(RiskItem("WiFi风险", "连接的网络不安全", "去处理", 2), RiskItem("锁屏风险", "未设置锁屏密码", "去设置", 3)))
        activity.setContentView(list)
        idle()
        // visibleTexts must list title, description and button for each row, with rows in adapter
        // order.
        assertEquals(listOf("WiFi风险", "连接的网络不安全", "去处理", "锁屏风险", "未设置锁屏密码", "去设置"), visibleTexts(list))
        assertTrue(AppSettings().showWifiRiskTime > 0 && AppSettings().unlockRiskTime > 0)
    }
}
