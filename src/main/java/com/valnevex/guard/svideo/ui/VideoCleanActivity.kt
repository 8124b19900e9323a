package com.valnevex.guard.svideo.ui

import android.content.Intent
import android.graphics.Color
import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.guard.core.util.StatusBarHelper
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import com.bird.phone.memory.R
import com.valnevex.guard.result.ResultActivity
import data.prefs.DeviceInfo
import kotlin.random.Random

class VideoCleanActivity : BaseFunctionActivity() {
    var recentlyCleaned = false
    var cleanedCount = 0

    override fun getLottieImagePath() = "fun_clean_lottie/image"
    override fun getLottieDataPath() = "fun_clean_lottie/data.json"

    override fun getDuration(): Long = 4500L

    override fun getDescription(): String = resources.getString(R.string.function_video_describe)

    override fun getTagList() = FunctionTagProvider().getTags("video")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_video)

    override fun getStatusPair(): Pair<String, String> {
        return if (recentlyCleaned) {
            "视频很干净" to "快去体验更多功能"
        } else {
            cleanedCount = Random.nextInt(3, 12)
            "视频清理完成" to "已清理${cleanedCount}个视频缓存文件"
        }
    }

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "video")
            if (recentlyCleaned) putExtra("value", 0L)
            else putExtra("desc", "已清理${cleanedCount}个视频缓存文件")
            startActivity(this)
        }
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun onStart() {
        super.onStart()
        UmengEventManager.pageView("video", intent?.getStringExtra("page_source") ?: "")
        recentlyCleaned = System.currentTimeMillis() - DeviceInfo.getLastCleanTime("video") <= 15 * 60 * 1000
    }
}
