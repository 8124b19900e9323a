/*
 * Runs the virus-scan screen over BaseFunctionActivity with a fixed 5000 ms duration and fixed
 * texts. It keeps no timing state, so every run shows the same status pair, opens ResultActivity
 * with type "virus" and value 0, and then finishes.
 */
package com.valnevex.guard.main.function

import app.guard.core.ui.base.BaseFunctionActivity
import app.guard.core.util.FunctionTagProvider
import app.guard.core.util.StatusBarHelper
import com.bird.phone.memory.R
import com.valnevex.guard.result.ResultActivity
import android.content.Intent
import android.graphics.Color

class PhoneCovinActivity : BaseFunctionActivity() {
    override fun getLottieImagePath() = "fun_virus_lottie/image"
    override fun getLottieDataPath() = "fun_virus_lottie/data.json"



    override fun getDuration(): Long = 5000L

    override fun getDescription(): String = resources.getString(R.string.function_virus_describe)

    override fun getTagList() = FunctionTagProvider().getTags("virus")

    override fun getFunctionTitle(): String = resources.getString(R.string.function_virus)

    override fun getStatusPair(): Pair<String, String> = "手机保护中" to "手机已处于安全状态"

    override fun openResult() {
        Intent(this, ResultActivity::class.java).apply {
            putExtra("type", "virus")
            // Always 0L, with no "desc" extra, whatever happened during the run.
            putExtra("value", 0L)
            startActivity(this)
        }
        // Calling finish after startActivity removes this screen, so backing out of the result
        // does not return here.
        finish()
    }

    override fun applyStatusBarColor() {
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#8B90FF"), true)
    }
}
