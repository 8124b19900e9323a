/*
 * Template for the function screens. Subclasses supply texts, tags, animation assets, a delay and
 * a result step, and onCreate fills the layout and starts a looping animation. A main-thread
 * handler runs showStatus once the delay has passed. showStatus stops the animation, shows
 * getStatusPair() in the status block and calls openResult(). Because the status pair is read only
 * at that point, subclass state set in onStart is already in place.
 */
package app.guard.core.ui.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bird.phone.memory.R
import core.common.base.ui.BaseActivity

/**
 * The screen every function runs on: title, description and tags, then the function's animation
 * for getDuration() ms, then its status and its result page.
 */
abstract class BaseFunctionActivity : BaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One Runnable instance is kept so that onDestroy can remove exactly the callback that was
     * posted.
     */
    private val finishRun = Runnable { showStatus() }

    abstract fun getLottieImagePath(): String
    abstract fun getLottieDataPath(): String
    abstract fun getDuration(): Long
    abstract fun getDescription(): String
    abstract fun getTagList(): List<String>
    abstract fun getFunctionTitle(): String
    abstract fun getStatusPair(): Pair<String, String>
    abstract fun openResult()
    abstract fun applyStatusBarColor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_function)
        applyStatusBarColor()
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tv_function_title).text = getFunctionTitle()
        findViewById<TextView>(R.id.tv_function_desc).text = getDescription()
        val tags = findViewById<LinearLayout>(R.id.ll_function_tags)
        for (tag in getTagList()) {
            tags.addView(TextView(this).apply {
                text = tag
                // setPadding takes pixels, not dp, so tag spacing changes with screen density.
                setPadding(16, 4, 16, 4)
            })
        }
        val lottie = findViewById<LottieAnimationView>(R.id.lav_function)
        lottie.imageAssetsFolder = getLottieImagePath()
        lottie.setAnimation(getLottieDataPath())
        // The animation loops until showStatus cancels it, so the screen's timing comes from
        // getDuration() and not from the asset's length.
        lottie.repeatCount = LottieDrawable.INFINITE
        lottie.playAnimation()
        // For example, a getDuration() of 4500 shows the status 4.5 seconds after onCreate, unless
        // the activity is destroyed first.
        handler.postDelayed(finishRun, getDuration())
    }

    private fun showStatus() {
        findViewById<LottieAnimationView>(R.id.lav_function).cancelAnimation()
        val status = getStatusPair()
        findViewById<TextView>(R.id.tv_status_title).text = status.first
        findViewById<TextView>(R.id.tv_status_desc).text = status.second
        findViewById<View>(R.id.ll_function_status).visibility = View.VISIBLE
        openResult()
    }

    override fun onDestroy() {
        // Without this, a screen left before the delay would still run showStatus and openResult,
        // starting the result page from a destroyed activity.
        handler.removeCallbacks(finishRun)
        super.onDestroy()
    }
}
