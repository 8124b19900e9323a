/*
 * Runs the splash screen as a queue of steps: privacy consent first, then a loading progress
 * animation, then the hand-off to the next screen. onCreate fills splashStepList and calls
 * nextStep, which removes and runs the head step. A step that needs nothing calls nextStep again
 * at once; the privacy dialog and the animation resume the queue later, from the agree click and
 * the animation-end callback. When the queue is empty, startMainActivity starts the foreground
 * service unless pure mode is active, opens WallSetActivity or MainActivity, and finishes the
 * splash.
 */
package com.valnevex.guard.main

import core.common.base.ui.BaseActivity
import data.prefs.AppSettings.INSTANCE as AppSettings
import data.prefs.PureModePrefs.INSTANCE as PureModePrefs
import app.activity.ActivityTracker.INSTANCE as ActivityTracker
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.sweep.track.DeviceIdProvider

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bird.phone.memory.R
import com.valnevex.guard.setting.SimpleWebActivity
import com.valnevex.guard.main.service.NotificationForegroundService
import core.common.util.view.WallpaperChecker

class SplashActivity : BaseActivity(), View.OnClickListener {
    /**
     * Pending step names, consumed from index 0 by nextStep, so the order they are added is the
     * order they run; once empty, the next nextStep call leaves the splash.
     */
    private val splashStepList : ArrayList<String> = ArrayList()
    companion object {
        const val STEP_SPLASH_LOADING : String = "step_splash_loading"
        const val STEP_PRIVACY_DESCRIPTION : String = "step_privacy_description"
    }

    override fun onCreate (    savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setLogTag("SplashLog")
        // Privacy goes first so the loading animation and the hand-off only happen after consent
        // or a skip; swapping the two would play the animation before the dialog.
        splashStepList.addAll(listOf(STEP_PRIVACY_DESCRIPTION, STEP_SPLASH_LOADING))
        nextStep()
    }


    override fun onResume () {
        super.onResume()
    }


    override fun onPause () {
        super.onPause()
    }


    fun playLoadingAnimation () {
        logStep()
        // Animates the bar's progress property from its current value up to its max over 2000 ms,
        // so a bar at 0 with max 100 counts 0 to 100 once.
        val animator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.id_progress), "progress", findViewById<ProgressBar>(R.id.id_progress).progress, findViewById<ProgressBar>(R.id.id_progress).max)
        if (animator != null) {
            animator.setDuration(2000)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animator : Animator?) {
                    super.onAnimationCancel(animator)
                }


                override fun onAnimationEnd(animator : Animator?) {
                    super.onAnimationEnd(animator)
                    // Only this callback advances the queue; Animator.cancel also calls
                    // onAnimationEnd after onAnimationCancel, so a cancelled animation still moves
                    // on.
                    findViewById<LinearLayout>(R.id.id_splash_loading).visibility = View.GONE
                    nextStep()
                }


                override fun onAnimationStart(animator : Animator?) {
                    super.onAnimationStart(animator)
                }
            })
            // The loading panel is shown just before start so the filling bar is visible, and
            // hidden again in onAnimationEnd.
            findViewById<LinearLayout>(R.id.id_splash_loading).visibility = View.VISIBLE
            animator.start()
        }


    }


    // Runs the pending splash steps one after another, then opens the main screen
    fun nextStep () {
        if (splashStepList.isEmpty()) {
            logStep()
            startMainActivity()
            return
        }
        // The step is removed before it is handled, so it runs only once even though nextStep is
        // re-entered from callbacks and from itself.
        val step : String = splashStepList.removeAt(0)
        if (step == STEP_PRIVACY_DESCRIPTION) {
            if (!showPrivacyIfNeeded()) {
                // No dialog was needed, so the queue moves straight on; with two steps this
                // recursion is at most two calls deep.
                nextStep()
            }
        } else if (STEP_SPLASH_LOADING == step) {
            // A name matching neither constant does nothing and nextStep is not called again, so
            // the queue stops there.
            playLoadingAnimation()
        }
    }


    // Returns true when the privacy dialog is shown and the step has to wait for the user
    fun showPrivacyIfNeeded () : Boolean {
        // The checks run in a fixed order. Already accepted or not a first start skips the dialog.
        // Pure mode shows it even on a special channel. A special channel alone records acceptance
        // without asking. Example: first start, not accepted, pure mode unavailable, special
        // channel: acceptance is saved and false is returned, so the next launch exits at the
        // first check.
        if (AppSettings.isAcceptPrivacyProtocol()) {
            logStep()
            return false
        }
        if (!AppSettings.isAppFirstStart()) {
            logStep()
            return false
        }
        if (PureModePrefs.isAvailable()) {
            logStep()
            showPrivacyDialog()
            return true
        }
        if (ActivityTracker.isSpecialChannel()) {
            logStep()
            AppSettings.setAcceptPrivacyProtocol(true)
            return false
        }
        showPrivacyDialog()
        return true
    }


    fun startMainActivity () {
        // The animation callback or the agree click can arrive after the activity is destroyed; no
        // service or activity is started from a dead one.
        if (isDestroyed) {
            return
        }
        logStep()
        if (!PureModePrefs.isActive()) startService(Intent(this, NotificationForegroundService::class.java))
        // WallSetActivity opens only on a first start with no wallpaper set according to
        // WallpaperChecker; a first start with the wallpaper already set goes to MainActivity.
        startActivity(Intent(this, if (AppSettings.isAppFirstStart() && !WallpaperChecker.isWallpaperSet(this)) WallSetActivity::class.java else MainActivity::class.java))
        // Finishing removes the splash, so back from the next screen does not return here.
        finish()
    }


    private fun showPrivacyDialog () {
        val span  = SpannableString(getString(R.string.text_privacy_hint))
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget : View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/terms_of_use.html")
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
                logStep()
            }
        }, span.indexOf("用户协议"), span.indexOf(("用户协议")) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget : View) {
                val intent = Intent(this@SplashActivity, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/privacy_policy.html")
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
                logStep()
            }
        }, span.indexOf(("隐私政策")), span.indexOf(("隐私政策")) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@SplashActivity, R.color.color_676DFF)), span.indexOf(("用户协议")), span.indexOf(("用户协议")) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@SplashActivity, R.color.color_676DFF)), span.indexOf(("隐私政策")), span.indexOf(("隐私政策")) + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the two links would not open.
        findViewById<TextView>(R.id.id_tv_privacy_description).setMovementMethod(LinkMovementMethod.getInstance())
        findViewById<TextView>(R.id.id_tv_privacy_description).text = span
        findViewById<TextView>(R.id.id_title_welcome).setText(getString(R.string.welcome_title, getString(R.string.app_name)))
        findViewById<TextView>(R.id.btn_agree).setOnClickListener(this@SplashActivity)
        findViewById<TextView>(R.id.btn_disagree).setOnClickListener(this@SplashActivity)
        findViewById<TextView>(R.id.btn_stay).setOnClickListener(this@SplashActivity)
        findViewById<TextView>(R.id.btn_quit).setOnClickListener(this@SplashActivity)
        // The dialog stays on screen and the queue waits; only the agree button calls nextStep
        // again.
        findViewById<View>(R.id.privacy_show).visibility = View.VISIBLE
        UmengEventManager.track("new_install", "private" to "show")
        logStep()
    }


    override fun onClick(v : View?) {
        when (v?.id) {
            R.id.btn_agree -> {
                // Acceptance is saved before nextStep, so a later launch skips the dialog even if
                // the app is closed during the loading animation.
                AppSettings.setAcceptPrivacyProtocol(true)
                findViewById<View>(R.id.privacy_show).visibility = View.GONE
                nextStep()
                DeviceIdProvider.setTrackingEnabled(true)
            }
            R.id.btn_disagree -> {
                // Disagree and stay only swap the two hint panels; neither advances the queue nor
                // saves acceptance.
                findViewById<ConstraintLayout>(R.id.id_tv_privacy_hint_01).visibility = View.GONE
                findViewById<LinearLayout>(R.id.id_tv_privacy_hint_02).visibility = View.VISIBLE
            }
            R.id.btn_stay -> {
                findViewById<ConstraintLayout>(R.id.id_tv_privacy_hint_01).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.id_tv_privacy_hint_02).visibility = View.GONE
            }
            R.id.btn_quit -> {
                // Quitting finishes without draining the queue, so neither the foreground service
                // nor the next screen is started.
                finish()
            }
        }
    }


}
