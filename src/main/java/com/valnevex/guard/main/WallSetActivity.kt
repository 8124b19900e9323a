/*
 * Shows a wallpaper choice on the way to MainActivity. Every exit runs through onBackPressed,
 * which opens MainActivity and finishes. The white and black panels only restyle the screen. The
 * low-cost option starts a wallpaper-setting flow through WallpaperChecker, marks its start with
 * WallpaperFlow and arms awaitingWallpaperResult and lastOpenTime. The next qualifying onResume
 * then marks the end, checks whether a wallpaper is now set, tracks the outcome, posts a sticky
 * TrackEvent on success and leaves. onActivityResult records a request-code-20000 success only
 * when onResume is not waiting for one.
 */
package com.valnevex.guard.main

import core.common.base.ui.BaseActivity
import data.prefs.AppSettings.INSTANCE as AppSettings
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.guard.core.event.TrackEvent
import core.common.util.view.WallpaperChecker
import app.guard.core.util.StatusBarHelper
import core.common.util.view.WallpaperFlow
import org.greenrobot.eventbus.EventBus

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bird.phone.memory.R

class WallSetActivity : BaseActivity(), View.OnClickListener {
    /**
     * Wall-clock millis when the wallpaper flow was started; 0 means it was never started. It is
     * never reset afterwards.
     */
    private var lastOpenTime : Long = 0
    /**
     * True from the start of the wallpaper flow until onResume consumes the result.
     */
    private var awaitingWallpaperResult : Boolean = false
    /**
     * Set once by onResume and never cleared, so each instance handles at most one awaited result.
     */
    private var wallpaperResultHandled : Boolean = false

    override fun onCreate (    savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wall_set)
        // The screen opens with the same black status bar that the black panel sets.
        StatusBarHelper.setStatusBarColor(this@WallSetActivity, Color.parseColor("#000000"), false)
        initViews()
    }


    private fun initViews () {
        findViewById<ImageView>(R.id.iv_wall_set_close).setOnClickListener(this@WallSetActivity)
        findViewById<TextView>(R.id.tv_wall_set_use_normal_cost).setOnClickListener(this@WallSetActivity)
        findViewById<TextView>(R.id.tv_wall_set_use_low_cost).setOnClickListener(this@WallSetActivity)
        findViewById<ConstraintLayout>(R.id.view_wall_set_white).setOnClickListener(this@WallSetActivity)
        findViewById<ConstraintLayout>(R.id.view_wall_set_black).setOnClickListener(this@WallSetActivity)
    }


    override fun onClick(v : View?) {
        when (v?.id) {
            // The black and white branches mirror each other view for view; any view restyled in
            // one must also be restyled in the other, or switching back and forth leaves stale
            // colors.
            R.id.view_wall_set_black -> {
                StatusBarHelper.setStatusBarColor(this@WallSetActivity, Color.parseColor("#000000"), false)
                findViewById<ConstraintLayout>(R.id.id_title_bar).background = resources.getDrawable(R.color.black)
                findViewById<TextView>(R.id.tv_wall_set_title).setTextColor(resources.getColor(R.color.white))
                findViewById<ImageView>(R.id.iv_wall_set_close).background = resources.getDrawable(R.mipmap.bg_wall_set_close)
                findViewById<ConstraintLayout>(R.id.view_wall_set_white).background = resources.getDrawable(R.drawable.bg_wall_set_select)
                findViewById<ConstraintLayout>(R.id.view_wall_set_black).background = null
                findViewById<TextView>(R.id.tv_wall_set_white).setTextColor(resources.getColor(R.color.color_1083F9))
                findViewById<TextView>(R.id.tv_wall_set_white_desc).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(R.id.tv_wall_set_black).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.tv_wall_set_black_desc).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(R.id.tv_wall_set_black_low_desc).setTextColor(resources.getColor(R.color.color_CCFFFFFF))
                findViewById<TextView>(R.id.tv_wall_set_use_normal_cost).setTextColor(resources.getColor(R.color.white))
            }
            R.id.view_wall_set_white -> {
                StatusBarHelper.setStatusBarColor(this@WallSetActivity, Color.parseColor("#FFFFFF"), true)
                findViewById<ConstraintLayout>(R.id.id_title_bar).background = resources.getDrawable(R.color.white)
                findViewById<TextView>(R.id.tv_wall_set_title).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<ImageView>(R.id.iv_wall_set_close).background = resources.getDrawable(R.mipmap.bg_wall_set_close_white)
                findViewById<ConstraintLayout>(R.id.view_wall_set_white).background = null
                findViewById<ConstraintLayout>(R.id.view_wall_set_black).background = resources.getDrawable(R.drawable.bg_wall_set_select)
                findViewById<TextView>(R.id.tv_wall_set_white).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_wall_set_white_desc).setTextColor(resources.getColor(R.color.color_1083F9))
                findViewById<TextView>(R.id.tv_wall_set_black).setTextColor(resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_wall_set_black_desc).setTextColor(resources.getColor(R.color.color_666666))
                findViewById<TextView>(R.id.tv_wall_set_black_low_desc).setTextColor(resources.getColor(R.color.color_666666))
                findViewById<TextView>(R.id.tv_wall_set_use_normal_cost).setTextColor(resources.getColor(R.color.color_999999))
            }
            R.id.tv_wall_set_use_normal_cost -> {
                // The normal option and the close icon leave through onBackPressed, which goes to
                // MainActivity.
                onBackPressed()
            }
            R.id.iv_wall_set_close -> {
                onBackPressed()
            }
            R.id.tv_wall_set_use_low_cost -> {
                // When checkAndRedirect reports that it started the flow, the return skips the
                // fallback and onBackPressed, so the screen stays open until onResume handles the
                // result. The tracking below is repeated in the fallback branch, and both copies
                // must be kept in step.
                if (WallpaperChecker.checkAndRedirect(this@WallSetActivity, MainActivity::class.java)) {
                    WallpaperFlow.markSetStart(this@WallSetActivity)
                    lastOpenTime = System.currentTimeMillis()
                    awaitingWallpaperResult = true
                    if (AppSettings.isAppFirstStart()) {
                        UmengEventManager.track("wallpaper", "show" to "newuser_guide")
                        UmengEventManager.track("new_install", "wallpaper" to "show")
                    } else {
                        UmengEventManager.track("wallpaper", "show" to "app_open_guide")
                    }
                    return
                }
                // The fallback asks with request code 20000, the same code onActivityResult
                // checks.
                if (WallpaperChecker.requestSetWallpaper(this@WallSetActivity, 20000)) {
                    WallpaperFlow.markSetStart(this@WallSetActivity)
                    awaitingWallpaperResult = true
                    lastOpenTime = System.currentTimeMillis()
                    if (AppSettings.isAppFirstStart()) {
                        UmengEventManager.track("wallpaper", "show" to "newuser_guide")
                        UmengEventManager.track("new_install", "wallpaper" to "show")
                    } else {
                        UmengEventManager.track("wallpaper", "show" to "app_open_guide")
                    }
                    return
                }
                // Neither path started a flow, so the user goes straight on to MainActivity.
                onBackPressed()
            }
        }
    }


    override fun onResume () {
        super.onResume()
        // A resume right after starting the wallpaper flow is ignored
        if (lastOpenTime != 0L && System.currentTimeMillis() - lastOpenTime < 100) {
            logStep()
            return
        }
        // Both flags are updated before any tracking, so a later resume cannot count the same
        // result twice.
        if (awaitingWallpaperResult == true && wallpaperResultHandled == false) {
            WallpaperFlow.markSetEnd(this@WallSetActivity)
            wallpaperResultHandled = true
            awaitingWallpaperResult = false
            // If no wallpaper is set, nothing is tracked, but the screen still leaves for
            // MainActivity.
            if (WallpaperChecker.isWallpaperSet(this@WallSetActivity)) {
                if (AppSettings.isAppFirstStart()) {
                    UmengEventManager.track("wallpaper", "set" to "newuser_guide")
                    UmengEventManager.track("new_install", "wallpaper" to "succ")
                } else {
                    UmengEventManager.track("wallpaper", "set" to "app_open_guide")
                }
                // A sticky post is kept by EventBus and delivered to subscribers that register
                // later, not only to those present now.
                EventBus.getDefault().postSticky(TrackEvent("set_wallpaper_success", "set_wallpaper_success"))
            }
            onBackPressed()
        }
    }


    override fun onBackPressed () {
        // super is not called; back always leads to MainActivity rather than to whatever was
        // beneath this screen.
        startActivity(Intent(this@WallSetActivity, MainActivity::class.java))
        finish()
    }


    override fun onActivityResult(requestCode : Int, resultCode : Int, intent : Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only results for request code 20000 count, only if the wallpaper is now actually set,
        // and only if onResume is not awaiting it: onResume records an awaited result itself.
        if (requestCode == 20000 && !awaitingWallpaperResult && WallpaperChecker.isWallpaperSet(this@WallSetActivity)) {
            // On return, Android calls onActivityResult before onResume, so a result for a flow
            // started here arrives while awaitingWallpaperResult is still true and is left to
            // onResume, which keeps one success from being tracked twice.
            if (AppSettings.isAppFirstStart()) {
                UmengEventManager.track("wallpaper", "set" to "newuser_guide")
                UmengEventManager.track("new_install", "wallpaper" to "succ")
            } else {
                UmengEventManager.track("wallpaper", "set" to "app_open_guide")
            }
            EventBus.getDefault().postSticky(TrackEvent("set_wallpaper_success", "set_wallpaper_success"))
        }
    }


}
