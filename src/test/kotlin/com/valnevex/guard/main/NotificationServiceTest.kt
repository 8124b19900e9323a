/*
 * Follows the persistent notification from the splash screen's consent button into
 * NotificationForegroundService. The test renders the notification's RemoteViews to read the
 * texts, checks how TrackEvent posts change them, and checks where its two buttons lead through
 * MainActivity. The service is only reached through the intent the app itself starts, so the
 * consent step and the clock advance come first. A second test opens the weather page from a
 * notification-style intent and closes it.
 */
package com.valnevex.guard.main

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.guard.core.event.TrackEvent
import com.bird.phone.memory.R
import com.valnevex.guard.idle
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.service.NotificationForegroundService
import com.valnevex.guard.visibleTexts
import data.prefs.DeviceInfo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    /**
     * The same application instance records started services and activities, and both tests read
     * them back from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Past the privacy step the app starts the service; events refresh it; its buttons open speed and cool. */
    @Test
    fun notificationShowsMemoryStateAndItsButtonsOpenSpeedAndCool() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<View>(R.id.btn_agree).performClick()
        // 2500 ms lets the splash finish loading, and by then it must have started the service.
        idle(2500)
        val start = shadowOf(app).nextStartedService
        // The intent the app started is replayed into buildService, so the service sees the same
        // extras; startCommand passes flags 0 and start id 1.
        val service = Robolectric.buildService(NotificationForegroundService::class.java, start).create().startCommand(0, 1).get()
        assertEquals("常驻通知栏", app.getSystemService(NotificationManager::class.java).getNotificationChannel("wifiChannel").name)
        // Re-inflates the latest foreground notification on every call, so each check sees the
        // most recent update rather than the first one.
        fun shown() = shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals(listOf("内存占用正常", "手机状态良好", "加速", "降温"), visibleTexts(shown()))
        EventBus.getDefault().post(TrackEvent("boost_full", ""))
        // Only the first two texts are compared, because the button labels stay the same.
        assertEquals(listOf("内存已占用过多", "手机状态不佳，请优化"), visibleTexts(shown()).take(2))
        EventBus.getDefault().post(TrackEvent("boost_nomal", ""))
        assertEquals("内存占用正常", visibleTexts(shown())[0])
        DeviceInfo.setShown("speed", true)
        for ((button, screen) in listOf(R.id.ll_notify_boost to PhoneSpeedActivity::class.java, R.id.ll_notify_cool to PhoneIcerActivity::class.java)) {
            // Clicking a button on the inflated view sends its intent, which opens MainActivity;
            // that intent is then replayed so MainActivity can forward to the function screen.
            shown().findViewById<View>(button).performClick()
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun weatherFromTheNotificationShowsTheSummaryAndCloses() {
        // The page source and page name together select the weather page.
        val open = Intent(app, MainActivity::class.java).putExtra("page_source", "notification").putExtra("page_name", "notification_weather")
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val weather = Robolectric.buildActivity(WeatherDetailsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The page shows the summary stored by DeviceInfo as it stands.
        assertEquals(DeviceInfo.getSummary(), weather.findViewById<TextView>(R.id.opening_wray).text.toString())
        weather.findViewById<View>(R.id.close_router_black_activity).performClick()
        assertTrue(weather.isFinishing)
    }
}
