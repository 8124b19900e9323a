/*
 * Checks the settings area: SettingActivity's links and back arrow, AboutActivity's version and
 * its two legal links into SimpleWebActivity, the clickable spans in the splash privacy text, and
 * LogActivity's device lines, panels and pure-mode switch. Each navigation is read from the
 * shadow's started-activity queue and, where the target page matters, replayed into that activity.
 * Pure mode is tied to NotificationForegroundService: turning it on stops the service and turning
 * it off starts it again, as the recorded service intents show.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bird.phone.memory.R
import com.valnevex.guard.main.SplashActivity
import com.valnevex.guard.main.service.NotificationForegroundService
import data.prefs.AppSettings
import data.prefs.PureModePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    /**
     * Assumes an explicit intent; an implicit one has no component, and the !! fails.
     */
    private fun Intent.target() = component!!.className

    @Test
    fun settingOpensAboutAndFeedbackAndBackCloses() {
        val home = Intent().putExtra("page_source", "home")
        // SettingActivity is opened with a home page source, as it is when opened from within the
        // app.
        val s = Robolectric.buildActivity(SettingActivity::class.java, home).setup().get()
        s.findViewById<View>(R.id.ll_setting_about).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(s).nextStartedActivity.target())
        s.findViewById<View>(R.id.ll_setting_feedback).performClick()
        assertEquals(FeedBackActivity::class.java.name, shadowOf(s).nextStartedActivity.target())
        s.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(s.isFinishing)
    }

    @Test
    fun aboutShowsVersionAndOpensPrivacyAndTermsInTheWebScreen() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("v1.0.0", a.findViewById<TextView>(R.id.tv_version_name).text.toString())
        a.findViewById<View>(R.id.tv_user_term).performClick()
        // The terms page address travels as the "url" extra.
        assertEquals("https://legal.example/terms_of_use.html", shadowOf(a).nextStartedActivity.getStringExtra("url"))
        a.findViewById<View>(R.id.tv_privacy).performClick()
        val page = shadowOf(a).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, page.target())
        // SimpleWebActivity takes its title and the address it loads from the extras that
        // AboutActivity set.
        val web = Robolectric.buildActivity(SimpleWebActivity::class.java, page).setup().get()
        assertEquals("隐私政策", web.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("https://legal.example/privacy_policy.html",
            shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun splashPrivacyLinksOpenTheWebScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val text = splash.findViewById<TextView>(R.id.id_tv_privacy_description)
        // Collects every ClickableSpan over the whole privacy text.
        val links = (text.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        val titles = links.map {
            // Calling onClick directly does what a tap on the link would do, which is start the
            // web screen.
            it.onClick(text)
            shadowOf(splash).nextStartedActivity.also { i -> assertEquals(SimpleWebActivity::class.java.name, i.target()) }
                .getStringExtra("title")
        }
        assertEquals(listOf("用户协议", "隐私政策"), titles)
    }

    @Test
    fun logShowsTheDeviceLinesAndPanelsAndSwitchesPureMode() {
        // Set before the activity is created, so the channel line and the common-parameters panel
        // both show it.
        AppSettings.INSTANCE.requestHeader = "{ch=default}"
        var log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        fun text(id: Int) = log.findViewById<TextView>(id).text.toString()
        val lines = listOf(R.id.tv_sdk, R.id.tv_model, R.id.tv_channel, R.id.tv_version, R.id.tv_tduid,
            R.id.tv_android_id, R.id.tv_mac, R.id.tv_imei).map { text(it) }
        // The channel line shows the ch value from the header, here default.
        assertEquals(listOf("手机系统：35", "渠道号：default", "APP版本：1.0.0"), listOf(lines[0], lines[2], lines[3]))
        assertEquals("IMEI: ", lines[7]) // no phone permission: empty, no crash
        // The API request panel starts with the same header as its common parameters.
        log.findViewById<View>(R.id.ll_api_request).performClick()
        assertTrue(text(R.id.tv_log).startsWith("公共参数：{ch=default}"))
        val app = shadowOf(log.application)
        val pure = log.findViewById<TextView>(R.id.tv_pure)
        // The first tap turns pure mode on, stops the notification service and colours the label
        // black.
        pure.performClick()
        assertTrue(PureModePrefs.INSTANCE.isActive)
        assertEquals(NotificationForegroundService::class.java.name, app.nextStoppedService.component!!.className)
        assertEquals(log.getColor(R.color.black), pure.currentTextColor)
        log.findViewById<View>(R.id.ll_api_log).performClick()
        // The log panel reports the pure state together with the reason text.
        assertTrue(text(R.id.tv_log).contains("纯净：true\n\n why： 云控配置为纯净模式"))
        // A fresh LogActivity reads the state on creation, so the next tap turns pure mode off,
        // starts the service again and greys the label.
        log = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        log.findViewById<TextView>(R.id.tv_pure).performClick()
        assertEquals(false, PureModePrefs.INSTANCE.isActive)
        assertEquals(NotificationForegroundService::class.java.name, app.nextStartedService.component!!.className)
        assertEquals(log.getColor(R.color.color_999999), log.findViewById<TextView>(R.id.tv_pure).currentTextColor)
    }
}
