/*
 * Runs the app's main screen: four fragment pages in a ViewPager with a custom tab bar, a status
 * bar colour that follows the visible page, routing of notification launches to detail screens,
 * and an in-layout exit confirmation. onCreate records first-start events, starts pending push
 * setup, then builds views and pages and routes the launch intent. Page changes feed two paths:
 * onPageScrolled runs the tab-switch ad gate, and onPageSelected reports tab events and recolours
 * the status bar. onSpeedStatusChanged and onPageSelected share statusBarBlue, so the
 * NeedleFragment colour survives switching away and back.
 */
package com.valnevex.guard.main

import core.common.base.ui.BaseMvpActivity
import data.prefs.AppSettings.INSTANCE as AppSettings
import data.prefs.DeviceInfo
import data.prefs.PureModePrefs.INSTANCE as PureModePrefs
import data.cloud.CloudConfig.INSTANCE as CloudConfig
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.main.MainPresenter
import app.main.MainView
import app.battery.home.BatteryHomeFragment
import app.battery.home.MasterFragment
import app.battery.home.HomeFragment
import app.battery.home.NeedleFragment
import app.junk.clean.model.SpeedStatusListener
import app.sweep.track.DeviceIdProvider
import shared.core.module.util.ProcessUtils
import app.guard.core.util.StatusBarHelper
import core.common.util.view.WallpaperChecker
import shared.core.module.util.WindowUtils
import shared.core.module.util.res.DrawableUtils

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bird.phone.memory.R
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.app.App
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity

class MainActivity : BaseMvpActivity<MainPresenter>(), MainView, SpeedStatusListener {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var guideAnchor: View
    /**
     * -1 means no page has been seen yet, which lets onPageScrolled skip the ad check on its very
     * first callback.
     */
    private var currentPage = -1
    /**
     * Set once every gate in checkTabAd passes and never cleared here, so that check succeeds at
     * most once per activity instance.
     */
    private var isTabAdShown = false

    private val fragmentList = ArrayList<Fragment>()

    /**
     * Starts as true (blue) and is read by onPageSelected whenever NeedleFragment becomes the
     * current page.
     */
    private var statusBarBlue = true
    override fun onSpeedStatusChanged(isBlue: Boolean) {
        statusBarBlue = isBlue
        // The colour is applied only while NeedleFragment is on screen; otherwise it is just
        // stored. viewPager must already be assigned by initViews, or this lateinit read throws.
        if (fragmentList[viewPager.currentItem] !is NeedleFragment) return
        if(isBlue) StatusBarHelper.setStatusBarColor(this, Color.parseColor("#3675FF"), true)
        else StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FF7831"), true)

    }
    private val presenter: MainPresenter = MainPresenter(this)
    fun setupExtras(){}
    /**
     * 处理从通知栏进入的页面跳转
     */
    private fun handleIntent(intent: Intent?) {
        // Missing extras fall back to a value that matches no branch below, so a plain launch
        // opens nothing extra.
        val source = intent?.getStringExtra("page_source") ?: "无"
        val name = intent?.getStringExtra("page_name") ?: "无"
        logCheck()
        // Only the notification source is routed; an unknown page_name falls through silently.
        // Each target receives page_source "notification" in turn.
        if (source == "notification") {
            when (name) {
                "notification_weather" -> startActivity(Intent(this, WeatherDetailsActivity::class.java).apply {
                    putExtra("page_source", "notification")
                })
                "cool" -> startActivity(Intent(this, PhoneIcerActivity::class.java).apply {
                    putExtra("page_source", "notification")
                })
                "speed" ->  startActivity(Intent(this, PhoneSpeedActivity::class.java).apply {
                    putExtra("page_source", "notification")
                })

            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.setup(this)
        setContentView(R.layout.activity_main)
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#C2ECFF"), true)


        // Runs once: the flag is cleared after the install event, so later starts skip both
        // reports.
        if (AppSettings.isAppFirstStart) {
            if (WallpaperChecker.isWallpaperSet(this)) {
                UmengEventManager.track("wallpaper", "set" to "newuser_guide")
            }
            UmengEventManager.track("new_install", "mainpage" to "succ")
            AppSettings.isAppFirstStart = false
        }
        // The flag is cleared before the call, so each pending request leads to one initPushSdk
        // call from here.
        if (DeviceIdProvider.isPushInitPending) {
            DeviceIdProvider.isPushInitPending = false
            App.app.initPushSdk()
        }


        // initViews must run first because setupViewPager uses its lateinit fields; handleIntent
        // runs last so the pager exists behind any screen it opens.
        initViews()
        setupViewPager()
        handleIntent(intent)
        setupExtras()
    }

    private fun initViews() {
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.vp)

    }

    private fun setupViewPager() {
        // Insertion order fixes the positions: 0 Home, 1 Battery, 2 Needle, 3 Master. The event
        // positions in onPageSelected and the tab order depend on it.
        fragmentList.add(HomeFragment())
        fragmentList.add(BatteryHomeFragment())
        fragmentList.add(NeedleFragment())
        fragmentList.add(MasterFragment())
        // Only the visible fragment reaches the resumed state; the adapter hands back the same
        // instances held in fragmentList.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = fragmentList.size
            override fun getItem(position: Int) = fragmentList[position]
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fires many times per drag, so the check runs only when the reported position
                // differs from the last one. Example: first callback with position 0 just stores
                // 0; a later callback with position 1 runs logCheck and checkTabAd, then stores 1.
                if (currentPage != position && currentPage != -1) {
                    logCheck()
                    checkTabAd()
                }
                currentPage = position
            }

            override fun onPageSelected(position: Int) {
                // Reported once per switch here: onPageScrolled fires on every frame of a drag.
                if (position == 2) {
                    UmengEventManager.track("video_tab")
                }
                if (position == 1) {
                    UmengEventManager.track("feed_tab")
                }
                val fragment = fragmentList[position]
                // NeedleFragment takes the colour last chosen through onSpeedStatusChanged. The
                // other page types use fixed colours.
                if(fragment is NeedleFragment) {
                    if(statusBarBlue) StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#3675FF"), true)
                    else StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#FF7831"), true)
                }else if(fragment is BatteryHomeFragment){
                    StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#1382FF"), true)
                }else if(fragment is HomeFragment){
                    StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#C2ECFF"), true)

                }else {
                    StatusBarHelper.setStatusBarColor(this@MainActivity, Color.parseColor("#FFFFFF"), true)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })

        tabLayout.setupWithViewPager(viewPager)
        // Keeps up to two pages on each side of the current one alive, so with four pages most
        // stay loaded.
        viewPager.offscreenPageLimit = 2

        for ((index, fragment) in fragmentList.withIndex()) {
            // setupWithViewPager created one tab per adapter page, so each index here has a tab to
            // receive its custom view.
            tabLayout.getTabAt(index)?.customView = createTabView(fragment)
        }

        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        guideAnchor = findViewById<View>(R.id.tv_guide_anchor)
    }

    private fun createTabView(fragment: Fragment): View {
        val root = LayoutInflater.from(this).inflate(R.layout.main_tablayout_item, null)
        val tvTitle = root.findViewById<TextView>(R.id.tv_tab_name)
        val tvIcon = root.findViewById<ImageView>(R.id.tv_tab_icon)
        when(fragment) {
            is HomeFragment, is NeedleFragment, is MasterFragment -> {
                tvTitle.text = getString(R.string.app_clean)
                tvIcon.background = DrawableUtils.getDrawable(R.drawable.main_tab_clean)
            }
            is BatteryHomeFragment ->{
                tvTitle.text = "电池"
                tvIcon.background = DrawableUtils.getDrawable(R.drawable.main_tab_battery)
            }
            else -> {
                tvTitle.text = getString(R.string.video_main_tab)
                tvIcon.background = DrawableUtils.getDrawable(R.drawable.main_tab_video)
            }
        }
        return root
    }


    //检查切换 tab 广告的展示条件
    private fun checkTabAd() {
        // Gates run in order: pure mode or a non-main process, cloud switch "0", install age, time
        // since the last "tab_switch_ad" timestamp, then the shown flag. A missing config yields 0
        // thresholds, so both time gates pass.
        if (PureModePrefs.isAvailable ||!ProcessUtils.isMainProcess(App.app)) return
        val config = CloudConfig.homeConfig?.config
        if(config?.tab_ad_show == "0") return

        val firstSplitTime = config?.first?.toLong() ?: 0L
        logCheck()
        // Example: first = "3600" and install 10 minutes ago gives 600000 ms < 3600000 ms, so it
        // returns.
        if (System.currentTimeMillis() - AppSettings.getInstallTime() < firstSplitTime * 1000) {
            return
        }

        val abInterval = config?.time?.toLong() ?: 0L
        logCheck()
        val adDeviceInfoTime = DeviceInfo.getTimestamp("tab_switch_ad")
        if (System.currentTimeMillis() - adDeviceInfoTime < abInterval * 1000) {
            return
        }

        if (isTabAdShown) {
            logCheck()
            return
        }
        // Records that the gate passed; nothing is displayed from this method.
        isTabAdShown = true

    }


    override fun onBackPressed() {
        // super is never called, so back alone never closes the screen; only the quit button
        // finishes it.
        showExitDialog()
    }

    private fun showExitDialog() {
        val exitView = findViewById<View>(R.id.layout_bye_bye)
        // Extra back presses while the overlay is showing change nothing.
        if(exitView.visibility==View.VISIBLE)return
        exitView.visibility = View.VISIBLE

        // The empty listener consumes taps on the overlay so they do not reach the pages beneath.
        exitView.setOnClickListener { }
        findViewById<View>(R.id.tv_dialog_stay).setOnClickListener {
            exitView.visibility = View.GONE
        }
        findViewById<View>(R.id.tv_dialog_quit).setOnClickListener {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When an existing instance receives a new intent, the same notification routing runs
        // again.
        handleIntent(intent)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
