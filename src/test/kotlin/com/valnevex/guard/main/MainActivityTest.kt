/*
 * Checks MainActivity: its pager's four fragments and tab views, the status bar colour each tab
 * sets, deep-link intents that must not start a screen, the back-press exit panel, and how
 * CloudConfig parses its "home" value. The tab test sets the device memory before the scan runs,
 * because the Needle page's colour comes from that scan's result. The intent test keeps one
 * controller and delivers each intent to the running activity, so nextStartedActivity reflects
 * only that delivery.
 */
package com.valnevex.guard.main

import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.battery.home.launchMain
import app.sweep.process.ScanManager
import com.bird.phone.memory.R
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.idle
import com.valnevex.guard.screenshot
import data.cloud.CloudConfig
import data.prefs.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics and a fixed 360x640dp xhdpi screen make views draw real pixels, so status bar
 * colours and the screenshots are actually rendered.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {

    /** Four pages with their tabs; each page paints the status bar its colour, Needle the one its off-screen scan chose (screenshots in target/screenshots). */
    @Test
    fun tabsSwitchTheFourHomePagesAndTheirStatusBarColours() {
        val main = launchMain()
        // Memory in use: the scan behind the Home page chooses orange, not the bar's starting blue.
        shadowOf(main.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 1L shl 31; availMem = 1L shl 30 })
        // The scan is started only after the memory info is set, so it sees the 50% use rather
        // than the default values.
        ScanManager.getInstance().startScan()
        val pager = main.findViewById<ViewPager>(R.id.vp).adapter as FragmentPagerAdapter
        // getItem builds the fragment for each index; only the class names are compared, so the
        // order of the four pages is what is tested.
        assertEquals(listOf("HomeFragment", "BatteryHomeFragment", "NeedleFragment", "MasterFragment"), (0..3).map { pager.getItem(it).javaClass.simpleName })
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // Three tabs share the same label, so the checks rely on the index, and the icon test only
        // requires a background to be set.
        val titles = listOf("清理", "电池", "清理", "清理")
        // Index 2 expects orange because of the memory set above.
        val colours = listOf("#C2ECFF", "#1382FF", "#FF7831", "#FFFFFF")
        for (i in 0..3) {
            val tab = tabs.getTabAt(i)!!
            assertEquals(titles[i], tab.customView!!.findViewById<TextView>(R.id.tv_tab_name).text)
            assertTrue(tab.customView!!.findViewById<View>(R.id.tv_tab_icon).background != null)
            tab.select()
            // Lets the selected page apply its colour before the status bar is read.
            idle()
            assertEquals(Color.parseColor(colours[i]), main.window.statusBarColor)
            screenshot(main.window.decorView, "main_tab$i")
        }
    }

    @Test
    fun onlyNotificationIntentsForTheirPagesOpenAScreen() {
        DeviceInfo.setShown("speed", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        assertNull(shadowOf(main).nextStartedActivity)
        // Covers three cases: a notification naming another page, a non-notification source, and a
        // missing page name; none of them may start an activity.
        for ((source, name) in listOf("notification" to "clean", "home" to "speed", "notification" to null)) {
            // newIntent hands the intent to the running activity as a new intent rather than
            // creating a new instance.
            controller.newIntent(Intent().putExtra("page_source", source).putExtra("page_name", name))
            assertNull(shadowOf(main).nextStartedActivity)
        }
    }

    @Test
    fun backShowsTheExitPanelWhereStayHidesItAndQuitFinishes() {
        val main = launchMain()
        val panel = main.findViewById<View>(R.id.layout_bye_bye)
        // The first back press only shows the panel and does not finish.
        main.onBackPressed()
        assertEquals(View.VISIBLE, panel.visibility)
        main.findViewById<View>(R.id.tv_dialog_stay).performClick()
        assertEquals(View.GONE, panel.visibility)
        // After stay hides the panel, back must show it again for quit to be reachable.
        main.onBackPressed()
        main.findViewById<View>(R.id.tv_dialog_quit).performClick()
        assertTrue(main.isFinishing)
    }

    /** What checkTabAd reads on tab switches: the cloud "home" value, parsed by Gson; bad JSON gives none. */
    @Test
    fun homeConfigIsParsedFromTheCloudHomeValue() {
        val cloud = CloudConfig.INSTANCE
        // All three fields are JSON strings and stay strings after parsing.
        cloud.store.encode("home", """{"config":{"tab_ad_show":"1","first":"3600","time":"600"}}""")
        val config = cloud.homeConfig!!.config!!
        assertEquals(listOf("1", "3600", "600"), listOf(config.tab_ad_show, config.first, config.time))
        // homeConfig is read from the store on each access, so re-encoding the key changes the
        // next read; malformed JSON yields null instead of throwing.
        cloud.store.encode("home", "{config")
        assertNull(cloud.homeConfig)
    }
}
