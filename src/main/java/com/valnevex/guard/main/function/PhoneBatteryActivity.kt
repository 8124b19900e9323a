/*
 * Runs the battery-saving screen on top of BaseFunctionActivity, supplying its animation assets,
 * duration, texts, status bar colour and result launch through overrides. onStart sets
 * recentlyOptimized from the stored "battery" time, and that flag decides both the status texts
 * and the extras sent to ResultActivity. When the run is not recent, getStatusPair draws a random
 * count into disabledAppCount, which openResult later puts into the "desc" extra.
 */
package com.valnevex.guard.main.function

import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.guard.core.util.StatusBarHelper
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import com.bird.phone.memory.R
import com.valnevex.guard.result.ResultActivity
import data.prefs.DeviceInfo
import android.content.Intent
import android.graphics.Color
import kotlin.random.Random

class PhoneBatteryActivity : BaseFunctionActivity() {
    var recentlyOptimized = false
    var disabledAppCount = 0

    override fun getLottieImagePath() = "fun_battery_lottie/image"
    override fun getLottieDataPath() = "fun_battery_lottie/data.json"




    /**
     * Draws a new length on each call, from 5000 to 8000 ms inclusive.
     */
    override fun getDuration(): Long = (5000L..8000L).random()


    override fun getDescription(): String = resources.getString(R.string.function_battery_describe)


    override fun getTagList() = FunctionTagProvider().getTags("battery")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_battery)

    override fun getStatusPair(): Pair<String, String> {
        return if (recentlyOptimized) {
            "省电保护中" to "手机已处于最佳状态"
        } else {
            // The upper bound of nextInt is exclusive, so the count is 5 to 14; openResult reuses
            // this stored value and sends 0 if this branch never ran.
            disabledAppCount = Random.nextInt(5, 15)
            "省电保护中" to "已关闭${disabledAppCount}个后台耗电应用"
        }
    }

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "battery")
            // The two checks exclude each other: a recent run sends only "value" 0, any other run
            // only "desc".
            if (recentlyOptimized) putExtra("value", 0L)
            if (!recentlyOptimized) putExtra("desc", "已关闭${disabledAppCount}个后台耗电应用")
            startActivity(this)
        }
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun onStart() {
        super.onStart()
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventManager.pageView("battery", pageSource)
        // 检测是否在15分钟内优化过
        val lastTime = DeviceInfo.getLastCleanTime("battery")
        val currentTime = System.currentTimeMillis()
        // The window is 15 minutes, 900000 ms; a last time 10 minutes ago gives a gap of 600000,
        // so the flag is true.
        recentlyOptimized = (currentTime - lastTime) <= 15 * 60 * 1000
    }
}
