/*
 * Runs the cooling screen over BaseFunctionActivity. onStart logs a "cool" page view with the
 * launching "page_source" extra and sets recentlyCooled from the stored "cool" time. If the run is
 * not recent, getStatusPair draws a random issue count into optimizedIssueCount and openResult
 * forwards it as the "desc" extra; otherwise the result gets "value" 0.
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

class PhoneIcerActivity : BaseFunctionActivity() {
    var recentlyCooled = false
    var optimizedIssueCount = 0

    override fun getLottieImagePath() = "fun_temperature_lottie/image"
    override fun getLottieDataPath() = "fun_temperature_lottie/data.json"



    override fun getDuration(): Long = 4500L

    override fun getDescription(): String = resources.getString(R.string.function_cool_describe)

    override fun getTagList() = FunctionTagProvider().getTags("cool")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_cool)

    override fun getStatusPair(): Pair<String, String> {
        return if (recentlyCooled) {
            "当前手机状态良好" to "请继续保持"
        } else {
            // Gives 5 to 19 because the upper bound is exclusive; openResult reads 0 if
            // getStatusPair never ran.
            optimizedIssueCount = Random.nextInt(5, 20)
            "降温已完成" to "已优化${optimizedIssueCount}个发热问题"
        }
    }

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "cool")
            if (recentlyCooled) putExtra("value", 0L)
            // Only one of the two extras is ever added, chosen by the same flag that chose the
            // status texts.
            if (!recentlyCooled) putExtra("desc", "已优化${optimizedIssueCount}个发热问题")
            startActivity(this)
        }
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun onStart() {
        super.onStart()
        // A null intent and a missing extra both become an empty source string.
        val pageSource = intent?.getStringExtra("page_source") ?: ""
        UmengEventManager.pageView("cool", pageSource)
        // 检测是否在15分钟内降温过
        val lastTime = DeviceInfo.getLastCleanTime("cool")
        val currentTime = System.currentTimeMillis()
        // Any gap up to 900000 ms counts as recent; if the clock moved back so lastTime lies
        // ahead, the negative gap is also below the limit and gives true.
        recentlyCooled = (currentTime - lastTime) <= 15 * 60 * 1000


    }
}
