/*
 * Runs the phone-speed screen over BaseFunctionActivity. onCreate marks "speed" as shown in
 * DeviceInfo. Each onStart logs a page view and sets recentlyBoosted from the stored "speed" time,
 * and that flag chooses the status texts. openResult posts a "boost_nomal" TrackEvent, opens
 * ResultActivity with type "speed" and finishes. Back presses are swallowed, so the back button
 * never leaves this screen.
 */
package com.valnevex.guard.main.function

import app.guard.core.event.TrackEvent
import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.guard.core.util.StatusBarHelper
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import com.bird.phone.memory.R
import com.valnevex.guard.result.ResultActivity
import data.prefs.DeviceInfo
import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

class PhoneSpeedActivity : BaseFunctionActivity() {
    var recentlyBoosted = false
    override fun getLottieImagePath() = "fun_speed_lottie/image"
    override fun getLottieDataPath() = "fun_speed_lottie/data.json"



    override fun getDuration(): Long = 5000L

    override fun getDescription(): String =
        resources.getString(R.string.function_phone_speed_describe)

    override fun getTagList() = FunctionTagProvider().getTags("speed")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_phone_speed)

    override fun getStatusPair(): Pair<String, String> {
        // Only the texts change with the flag; no count is generated here, so openResult never
        // sends a "desc" extra.
        return if (recentlyBoosted) {
            "手机速度已达最优" to "快去体验更多功能"
        } else {
            "内存已优化" to "手机快如飞"
        }
    }

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "speed")
            // When the run is not recent, no "value" extra is added at all.
            if (recentlyBoosted) putExtra("value", 0L)
            // Posted on every run, recent or not, before startActivity.
            EventBus.getDefault().post(TrackEvent("boost_nomal", "boost_nomal"))
            startActivity(this)
        }
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    // 禁用手机返回按钮
    override fun onBackPressed() {
        // 不执行任何操作，屏蔽返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置加速标志
        DeviceInfo.setShown("speed", true)
    }

    override fun onStart() {
        super.onStart()
        // A null intent and a missing extra both log an empty source.
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventManager.pageView("speed", pageSource)
        // 检测是否在15分钟内加速过
        val lastTime = DeviceInfo.getLastCleanTime("speed")
        val currentTime = System.currentTimeMillis()
        // Recomputed on every start, so calls to getStatusPair after a later return see the flag
        // turn false once the 900000 ms window has passed.
        recentlyBoosted = (currentTime - lastTime) <= 15 * 60 * 1000

    }
}
