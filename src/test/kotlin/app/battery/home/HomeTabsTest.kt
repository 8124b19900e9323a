/*
 * Robolectric tests of the main screen's four tabs, each opened by index through launchMain: 0
 * home, 1 battery, 2 needle, 3 master. Each test first sets system state through shadows (StatFs
 * blocks, ActivityManager memory, a sticky battery broadcast, granted storage) and DeviceInfo
 * records. It then checks the page's texts, visibilities or status bar colour and drives
 * ScanManager scans or EventBus events. It ends by clicking every entry through opens, which
 * checks the started screen and its page_source extra. All helpers work on the same Robolectric
 * application.
 */
package app.battery.home

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.cleaner.module.sweep.listener.SweepListener
import app.guard.core.event.TrackEvent
import app.main.authdialog.AuthPermissionDialog
import app.sweep.process.ScanManager
import com.airbnb.lottie.LottieAnimationView
import com.bird.phone.memory.R
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.idle
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.*
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.wx.ui.WxCleanActivity
import data.prefs.DeviceInfo
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

/**
 * A getter, not a stored value, so each use reads the application Robolectric made for the running
 * test.
 */
private val app get() = RuntimeEnvironment.getApplication()

/** Opens the main screen on a tab, as after the speed page was once shown. */
fun launchMain(tab: Int = 0): MainActivity {
    DeviceInfo.setShown("speed", true)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    // The tab index picks the page: the tests pair 0 with HomeFragment, 1 with
    // BatteryHomeFragment, 2 with NeedleFragment and 3 with MasterFragment.
    main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
    // Runs the main looper so work queued by the tab change is done before the page is read.
    idle()
    return main
}

/**
 * A shadow grant: later permission checks see both storage permissions as granted, with no system
 * dialog.
 */
private fun grantStorage() = shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

/** The memory the scan finds: total minus free. */
private fun memory(total: Long, free: Long) = shadowOf(app.getSystemService(ActivityManager::class.java))
    .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = total; availMem = free })

/**
 * single() fails the test unless exactly one fragment of type T is attached, and requireView()
 * fails unless that fragment has a view.
 */
private inline fun <reified T : Fragment> MainActivity.page() = supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()

/**
 * Null when no AuthPermissionDialog is attached, which is how the tests see that a tap closed it.
 */
private fun MainActivity.dialog() = supportFragmentManager.fragments.filterIsInstance<AuthPermissionDialog>().singleOrNull()

/**
 * nextStartedActivity takes the intent off the shadow's queue, so each click is checked only
 * against the activity it started; a click that starts nothing gives null and the test fails on
 * component.
 */
private fun Activity.opens(root: View, vararg entries: Pair<Int, Class<*>>) = entries.forEach { (id, screen) ->
    root.findViewById<View>(id).performClick()
    val started = shadowOf(this).nextStartedActivity
    assertEquals(screen.name, started.component!!.className)
    assertEquals("home", started.getStringExtra("page_source"))
}

/**
 * Text of a TextView under this view, as a String for assertEquals.
 */
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {

    @Test
    fun homeShowsStorageAsksForStorageThenScansAndOpensEntries() {
        // A data partition of 2^20 blocks with 2^18 free and available; at ShadowStatFs's
        // 4096-byte block size that is 4 GB total and 1 GB available, so 3 GB used, shown as
        // 3GB/4GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 18, 1 shl 18)
        val main = launchMain(0)
        val home = main.page<HomeFragment>()
        assertEquals("空间使用 3GB/4GB", home.text(R.id.tv_device_storage))
        // Without storage permission these three entries open the permission dialog instead of a
        // screen; the !! fails if none appears, and its close button must remove it.
        for (entry in listOf(R.id.btn_speed, R.id.btn_wechat, R.id.btn_video)) {
            home.findViewById<View>(entry).performClick(); idle()
            main.dialog()!!.requireView().findViewById<View>(R.id.iv_auth_close).performClick(); idle()
            assertNull(main.dialog())
        }
        // The clean animation also asks first; its permission button closes the dialog and makes
        // the activity request the two storage permissions checked below.
        home.findViewById<View>(R.id.lottie_clean_anim).performClick(); idle()
        main.dialog()!!.requireView().findViewById<View>(R.id.tv_auth_permission).performClick(); idle()
        assertNull(main.dialog())
        var scanned = false
        // Registered after the request and before the grant; only onScanCompleted matters here,
        // and it sets scanned.
        ScanManager.getInstance().addListener(object : SweepListener {
            override fun onScanPath(path: String) {}
            override fun onScanProgress(progress: Float) {}
            override fun onCategorySizeChanged(category: ScanCategory, size: Long) {}
            override fun onCategoryCompleted(category: ScanCategory, size: Long) {}
            override fun onScanTotalSize(size: Long) {}
            override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) { scanned = true }
        })
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        grantStorage()
        // Robolectric does not deliver permission results, so the callback is called by hand; 0 is
        // PackageManager.PERMISSION_GRANTED for both.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, 0))
        // The listener must have seen a completed scan by the time the result callback returns.
        assertTrue(scanned)
        // With storage granted, each entry now opens its screen, tagged with page_source home.
        main.opens(home, R.id.btn_speed to PhoneSpeedActivity::class.java, R.id.btn_wechat to WxCleanActivity::class.java,
            R.id.btn_cool to PhoneIcerActivity::class.java, R.id.btn_battery to PhoneBatteryActivity::class.java,
            R.id.btn_virus to PhoneCovinActivity::class.java, R.id.btn_video to VideoCleanActivity::class.java,
            R.id.btn_setting to SettingActivity::class.java, R.id.lottie_clean_anim to PhoneJunkActivity::class.java)
    }

    @Test
    fun batteryShowsTheStickyBatteryStateAndFollowsThePlug() {
        // Sticky, so the battery page can read it on start; voltage is in millivolts and
        // temperature in tenths of a degree, so 4123 shows as 4.12V and 312 as 31 ℃.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("voltage", 4123).putExtra("temperature", 312))
        grantStorage()
        val main = launchMain(1)
        val battery = main.page<BatteryHomeFragment>()
        assertEquals("57", battery.text(R.id.tv_power_count))
        assertEquals("当前电压：4.12V  电池温度：31 ℃", battery.text(R.id.tv_battery_state))
        val anim = battery.findViewById<LottieAnimationView>(R.id.anim_battery_home)
        // Robolectric never shows the window, and runs a started animation to its end at once.
        anim.drawable.setVisible(true, false)
        // Plugging in runs the charging animation, which under Robolectric ends at once at
        // progress 1.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED)); idle()
        assertEquals(1f, anim.progress)
        // Unplugged, the progress falls back to the level scaled by 0.82: 0.57 × 0.82 ≈ 0.467,
        // within 0.01.
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED)); idle()
        assertEquals(0.57f * 0.82f, anim.progress, 0.01f)
        main.opens(battery, R.id.btn_setting to SettingActivity::class.java, R.id.btn_battery to PhoneBatteryActivity::class.java,
            R.id.btn_phone_speed to PhoneSpeedActivity::class.java, R.id.btn_video_clean to VideoCleanActivity::class.java,
            R.id.btn_wechat_clean to WxCleanActivity::class.java, R.id.btn_virus to PhoneCovinActivity::class.java,
            R.id.btn_phone_clean to PhoneJunkActivity::class.java, R.id.btn_phone_cool to PhoneIcerActivity::class.java)
    }

    @Test
    fun needleShowsScanStateOnPageAndStatusBarAndBadgesTheNextFunction() {
        // Speed ran just now and video is marked shown; in this state only the third guide label
        // is visible.
        DeviceInfo.setLastTime("speed", System.currentTimeMillis())
        DeviceInfo.setShown("video", true)
        grantStorage()
        val main = launchMain(2)
        val needle = main.page<NeedleFragment>()
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE, View.VISIBLE), listOf(R.id.tv_needle_guide_1, R.id.tv_needle_guide_2, R.id.tv_needle_guide_3).map { needle.findViewById<View>(it).visibility })
        // Each state is checked both on the page text and on the window's status bar colour.
        fun shows(status: Int, bar: String) {
            assertEquals(main.getString(status), needle.text(R.id.tv_needle_device_status))
            assertEquals(Color.parseColor(bar), main.window.statusBarColor)
        }
        // A total of 1 GB with 1 GB free leaves nothing in use, so the scan reads as very new,
        // with a blue #3675FF bar.
        memory(1L shl 30, 1L shl 30)
        ScanManager.getInstance().startScan()
        shows(R.string.needle_very_new, "#3675FF")
        // A total of 2 GB with 1 GB free puts 1 GB in use, which turns the page to not new and the
        // bar to orange #FF7831.
        memory(1L shl 31, 1L shl 30)
        ScanManager.getInstance().startScan()
        shows(R.string.needle_not_new, "#FF7831")
        // A clean_complete event restores the very-new state without a rescan.
        EventBus.getDefault().post(TrackEvent("clean_complete", ""))
        shows(R.string.needle_very_new, "#3675FF")
        main.opens(needle, R.id.ll_container_1 to PhoneSpeedActivity::class.java, R.id.ll_container_2 to VideoCleanActivity::class.java,
            R.id.ll_container_3 to WxCleanActivity::class.java, R.id.ll_container_4 to PhoneCovinActivity::class.java,
            R.id.ll_container_5 to PhoneIcerActivity::class.java, R.id.ll_container_6 to PhoneBatteryActivity::class.java,
            R.id.iv_main_setting to SettingActivity::class.java, R.id.tv_needle_main_btn to PhoneJunkActivity::class.java)
    }

    @Test
    fun masterShowsTheScanTotalOrCompleteAndMarksTheNextFunction() {
        // Only wechat is marked shown; with that, the clean and virus animations show, and the
        // wechat and cool ones are gone.
        DeviceInfo.setShown("wechat", true)
        grantStorage()
        val main = launchMain(3)
        val master = main.page<MasterFragment>()
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE), listOf(R.id.lav_entry_clean, R.id.lav_entry_wechat, R.id.lav_entry_virus, R.id.lav_entry_cool).map { master.findViewById<View>(it).visibility })
        // 1 GB total with 10 MB less free puts 10 MB in use; the memory item is 0.7 to 1.3 times
        // that, so 7 to 13 in MB.
        memory(1L shl 30, (1L shl 30) - (10L shl 20))
        ScanManager.getInstance().startScan()
        assertEquals("MB", master.text(R.id.tv_main_size_unit))
        assertTrue(master.text(R.id.tv_main_size).toDouble() in 7.0..13.0)
        // With junk found, the complete label stays hidden.
        assertEquals(View.INVISIBLE, master.findViewById<View>(R.id.tv_complete).visibility)
        // Nothing in use: the scan finds no junk, so the complete label shows and the size hides.
        memory(1L shl 30, 1L shl 30)
        ScanManager.getInstance().startScan()
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(R.id.tv_complete, R.id.tv_main_size).map { master.findViewById<View>(it).visibility })
        main.opens(master, R.id.iv_main_setting to SettingActivity::class.java, R.id.tv_clean to PhoneJunkActivity::class.java,
            R.id.iv_speed to PhoneSpeedActivity::class.java, R.id.iv_video to VideoCleanActivity::class.java,
            R.id.view_wechat to WxCleanActivity::class.java, R.id.view_virus to PhoneCovinActivity::class.java,
            R.id.view_temperature to PhoneIcerActivity::class.java, R.id.view_battery to PhoneBatteryActivity::class.java)
    }
}
