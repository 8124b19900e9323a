/*
 * Tests of app start-up and of what it stores: the launch count, the statistics version and
 * upgrade calls, Heytap push consent, the order of pure-mode reasons and the cloud home config.
 * Robolectric runs App.onCreate before each test, and the launch count of 1 and the stored version
 * 1 / 1.0.0 rely on that. The tests read the stores directly by their MMKV IDs to check what the
 * objects wrote.
 */
package com.valnevex.guard.app

import android.provider.Settings
import android.view.View
import android.telephony.TelephonyManager
import app.sweep.track.DeviceIdProvider
import app.sweep.wallpaper.ScreenMetrics
import app.tracking.ModeResolver
import com.bird.phone.memory.R
import com.heytap.msp.push.HeytapPushManager
import com.tencent.mmkv.MMKV
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.SplashActivity
import data.cloud.CloudConfig
import data.prefs.DeviceInfo
import data.prefs.PureModePrefs
import data.prefs.SdkBootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app get() = App.app

    /** App.onCreate as Android runs it, then a second start of the app on the same stores. */
    @Test
    fun startInitialisesStoresStatisticsAndScreen() {
        // One launch from the onCreate that Robolectric ran; the holder must hold the app itself
        // and have been started with it.
        assertEquals(1, DeviceInfo.appLaunchCount)
        assertTrue(SdkBootstrap.Callback.Holder.callback === app && SdkBootstrap.Callback.Holder.started)
        assertEquals(app.resources.displayMetrics.widthPixels, ScreenMetrics.screenWidth)
        assertEquals(app.versionCode, MMKV.mmkvWithID("sdk_stats", 2).decodeInt("version_code", 0))
        // A second onCreate on the same stores adds one launch.
        app.onCreate()
        assertEquals(2, MMKV.mmkvWithID("device_info", 2).decodeInt("app_launch_count", 0))
    }

    @Test
    fun upgradeIsReportedOnlyFromAnOlderStoredVersion() {
        val calls = mutableListOf<String>()
        val callback = object : SdkBootstrap.Callback {
            override fun onUpgrade(oldVersionCode: Int, oldVersionName: String) { calls += "upgrade $oldVersionCode $oldVersionName" }
            override fun onInit() { calls += "init" }
            override fun onStart() { calls += "start" }
        }
        // App.onCreate stored 1 / 1.0.0; the same version and a downgrade are no upgrade.
        SdkBootstrap.Stats.init(1, "1.0.0", callback)
        // Stored 1, new 3: 1 is in 1 until 3, so upgrade 1 1.0.0 comes before init and start.
        SdkBootstrap.Stats.init(3, "1.3", callback)
        // Stored 3, new 2: 3 is outside 1 until 2, so there is no upgrade, yet 2 / 1.2 is stored.
        SdkBootstrap.Stats.init(2, "1.2", callback)
        // Stored 2, new 5: upgrade 2 1.2, with the name read before the new one overwrites it.
        SdkBootstrap.Stats.init(5, "1.5", callback)
        assertEquals(listOf("init", "start", "upgrade 1 1.0.0", "init", "start", "init", "start", "upgrade 2 1.2", "init", "start"), calls)
    }

    /** The splash's consent sets the push flag; the main screen then starts Heytap push on an OPPO phone. */
    @Test
    fun consentStartsHeytapPushOnTheMainScreen() {
        // Cleared so that only push started in this test counts.
        HeytapPushManager.initialized = false
        ShadowBuild.setManufacturer("OPPO")
        // Agreeing on the splash sets the consent flag that the main screen checks.
        Robolectric.buildActivity(SplashActivity::class.java).setup().get().findViewById<View>(R.id.btn_agree).performClick()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(HeytapPushManager.initialized)
    }

    @Test
    fun noPushWithoutConsentOrOffHeytap() {
        HeytapPushManager.initialized = false
        ShadowBuild.setManufacturer("OPPO")
        // OPPO but no consent yet, so no push.
        app.initPushSdk()
        DeviceIdProvider.setTrackingEnabled(true)
        ShadowBuild.setManufacturer("Google")
        // Consent is now given, but the maker is not a Heytap one, so still no push.
        app.initPushSdk()
        assertFalse(HeytapPushManager.initialized)
    }

    @Test
    fun modeReasonsComeInTheirOrder() {
        // Each step removes the reason that won before, so the results show the order in which
        // ModeResolver checks them: config, ADB, SIM, the base_config flag, then other.
        val resolver = ModeResolver.INSTANCE
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        PureModePrefs.INSTANCE.setActive(true)
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 1)
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT)
        MMKV.mmkvWithID("base_config", 2).encode("is_qd_dev", true)
        assertEquals("pure_config", resolver.resolve())
        // A fresh PureModePrefs reads the same stored flag as INSTANCE.
        assertTrue(PureModePrefs().isActive)
        PureModePrefs.INSTANCE.setActive(false)
        assertEquals("pure_adb", resolver.resolve())
        Settings.Global.putInt(app.contentResolver, Settings.Global.ADB_ENABLED, 0)
        assertEquals("pure_sim", resolver.resolve())
        telephony.setSimState(TelephonyManager.SIM_STATE_READY)
        assertEquals("pure_black_dev", resolver.resolve())
        MMKV.mmkvWithID("base_config", 2).encode("is_qd_dev", false)
        assertEquals("pure_other", resolver.resolve())
    }

    @Test
    fun homeConfigParsesStoredJsonAndTurnsBadJsonIntoNull() {
        val cloud = MMKV.mmkvWithID("cloud_config", 2)
        // Nothing stored yet gives null.
        assertNull(CloudConfig.INSTANCE.homeConfig)
        cloud.encode("home", """{"config":{"tab_ad_show":"1","first":"3600","time":"600"}}""")
        // A new CloudConfig parses the stored JSON; the values stay strings.
        assertEquals("3600", CloudConfig().homeConfig!!.config!!.first)
        // Malformed JSON gives null instead of an exception.
        cloud.encode("home", "{config:")
        assertNull(CloudConfig.INSTANCE.homeConfig)
    }
}
