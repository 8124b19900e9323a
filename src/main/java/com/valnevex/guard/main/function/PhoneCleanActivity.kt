/*
 * Runs the junk-clean screen over BaseFunctionActivity and reports the Long "junk_size" extra from
 * the launching intent as the cleaned amount. onStart sets recentlyCleaned from the stored "clean"
 * time, and when it is true the status texts and result ignore the size and report 0. openResult
 * posts a "clean_complete" TrackEvent on the default EventBus before opening ResultActivity. A
 * back press only closes the screen when the launcher sent "can_exit".
 */
package com.valnevex.guard.main.function

import app.guard.core.event.TrackEvent
import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.sweep.wallpaper.SizeFormatter
import app.guard.core.util.StatusBarHelper
import com.bird.phone.memory.R
import com.valnevex.guard.result.ResultActivity
import data.prefs.DeviceInfo
import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.graphics.Color

class PhoneCleanActivity : BaseFunctionActivity() {




    override fun getDuration(): Long = 4500L


    override fun getDescription(): String = resources.getString(R.string.function_clean_describe)


    override fun getTagList() = FunctionTagProvider().getTags("clean")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_clean)

    override fun getStatusPair(): Pair<String, String> {
        return if (recentlyCleaned) {
            "手机很干净" to "快去体验更多功能"
        } else {
            // A missing extra gives 0, which is then formatted by SizeFormatter.
            val size = intent.getLongExtra("junk_size", 0)
            "${SizeFormatter.format(size)}已清理" to "每天清理2次，释放手机空间"
        }
    }

    var recentlyCleaned = false

    override fun openResult() {
        // Posted on every completion, recent or not, before the result screen starts.
        EventBus.getDefault().post(TrackEvent("clean_complete", "clean_complete"))
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "clean")
            if (recentlyCleaned) putExtra("value", 0L)
            else putExtra("value", intent.getLongExtra("junk_size", 0))
            startActivity(this)
        }
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#000000"), true)
    }

    override fun getLottieImagePath() = "fun_clean_lottie/image"
    override fun getLottieDataPath() = "fun_clean_lottie/data.json"

    // 重写onBackPressed方法，只有来自可以退出的页面时才允许退出
    override fun onBackPressed() {
        // super is never called, so unless "can_exit" is true the press is ignored and the screen
        // stays.
        val fromSource = intent.getBooleanExtra("can_exit", false)
        if (fromSource) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        val lastTime = DeviceInfo.getLastCleanTime("clean")
        val currentTime = System.currentTimeMillis()
        // Recomputed on each start against a 900000 ms (15 minute) window.
        recentlyCleaned = (currentTime - lastTime) <= 15 * 60 * 1000

    }
}
