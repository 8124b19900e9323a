/*
 * Base for the cache-clean screens. It picks one of two outcomes from the time of the last clean
 * and carries that outcome to ResultActivity. onStart decides recentlyCleaned. When the base
 * activity's delay ends, getStatusPair builds the status texts and openResult passes the same
 * outcome on as extras.
 */
package com.valnevex.guard.main.function

import android.content.Intent
import android.graphics.Color
import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.guard.core.util.StatusBarHelper
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import com.valnevex.guard.result.ResultActivity
import data.prefs.DeviceInfo
import kotlin.random.Random

/**
 * The video and WeChat cache screens: one flow, told apart by the function key, their title and
 * description texts, the name shown in the status lines and the kind of cache file counted.
 */
abstract class CacheCleanActivity(
    private val key: String,
    private val titleId: Int,
    private val describeId: Int,
    private val name: String,
    private val fileKind: String
) : BaseFunctionActivity() {
    var recentlyCleaned = false
    var cleanedCount = 0

    override fun getLottieImagePath() = "fun_clean_lottie/image"
    override fun getLottieDataPath() = "fun_clean_lottie/data.json"

    override fun getDuration(): Long = 4500L

    override fun getDescription(): String = resources.getString(describeId)

    override fun getTagList() = FunctionTagProvider().getTags(key)

    override fun getFunctionTitle(): String = resources.getString(titleId)

    override fun getStatusPair(): Pair<String, String> {
        return if (recentlyCleaned) {
            "${name}很干净" to "快去体验更多功能"
        } else {
            // nextInt(3, 12) excludes 12, so the count runs from 3 to 11. It is stored so that
            // openResult repeats the number shown, which works because showStatus calls
            // getStatusPair first.
            cleanedCount = Random.nextInt(3, 12)
            "${name}清理完成" to "已清理${cleanedCount}个${fileKind}缓存文件"
        }
    }

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", key)
            // A value of 0 with no desc makes ResultPresenter fall back to its best-state text.
            if (recentlyCleaned) putExtra("value", 0L)
            else putExtra("desc", "已清理${cleanedCount}个${fileKind}缓存文件")
            startActivity(this)
        }
        // Finishing here means pressing back on the result page doesn't return to this screen.
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }

    override fun onStart() {
        super.onStart()
        UmengEventManager.pageView(key, intent?.getStringExtra("page_source") ?: "")
        // 15 * 60 * 1000 is 900000 ms, so a clean 10 minutes ago (600000 ms) counts as recent,
        // while one 20 minutes ago doesn't.
        recentlyCleaned = System.currentTimeMillis() - DeviceInfo.getLastCleanTime(key) <= 15 * 60 * 1000
    }
}
