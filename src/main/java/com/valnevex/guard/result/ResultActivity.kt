/*
 * Shows the result screen as the view half of an MVP pair with ResultPresenter. onCreate sets the
 * layout and a blue status bar, then hands the launching Intent to the presenter. The presenter
 * fills the screen back through setResultTexts and showResultCard. Taps on the back arrow or the
 * title close the screen, and the two ad-close ids hide and empty the ad container.
 */
package com.valnevex.guard.result

import core.common.base.ui.BaseMvpActivity
import core.common.feature.result.ResultPresenter
import core.common.feature.result.ResultView

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bird.phone.memory.R
import com.heytap.msp.push.HeytapPushManager
import com.bird.phone.memory.R.id

import data.prefs.PureModePrefs.INSTANCE as PureModePrefs
import app.sweep.wallpaper.RomInfo
import app.guard.core.util.StatusBarHelper

class ResultActivity : BaseMvpActivity<ResultPresenter?>(), ResultView, View.OnClickListener {

    /**
     * 当前界面业务逻辑处理P层
     */
    private val presenter: ResultPresenter = ResultPresenter(this)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result)
        StatusBarHelper.setStatusBarColor(this@ResultActivity, Color.parseColor("#1382FF"), true)
        initPresenter()
        onSetupEmpty()
        // Requests notification permission through HeytapPushManager only when
        // PureModePrefs.isAvailable() is false and RomInfo reports an Oppo ROM.
        if (!PureModePrefs.isAvailable()
            && RomInfo.isOppo()) {
            HeytapPushManager.requestNotificationPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Calls finish instead of super, so back always closes this screen directly.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun onSetupEmpty() {

    }

    override fun getPresenter(): ResultPresenter {
        return presenter
    }

    /**
     * 初始化P层
     */
    private fun initPresenter() {
        // parseIntent is called first, then initData with the same intent, and click listeners are
        // bound only after both.
        presenter.parseIntent(intent)
        presenter.initData(this@ResultActivity, intent)
        bindClickListeners()
    }

    /**
     * 点击事件
     *
     * @param v
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back, R.id.tv_title -> onBackPressed()
            // The two ad-close ids act the same way: they hide the container and remove its child
            // views.
            R.id.iv_ad_close -> {
                findViewById<FrameLayout>(id.fl_ad_container).visibility = View.GONE
                findViewById<FrameLayout>(id.fl_ad_container).removeAllViews()
            }
            R.id.iv_ad_close_express -> {
                findViewById<FrameLayout>(id.fl_ad_container).visibility = View.GONE
                findViewById<FrameLayout>(id.fl_ad_container).removeAllViews()
            }
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(id.iv_back).setOnClickListener(this)
        findViewById<TextView>(id.tv_title).setOnClickListener(this)
    }

    override fun setResultTexts(title: String, content: String, desc: String) {
        findViewById<TextView>(id.tv_title).text = title
        findViewById<TextView>(id.tv_result).text = content
        findViewById<TextView>(id.tv_desc).text = desc
    }

    /**
     * When isShow is false, only the card's visibility changes. When it is true, tapping the card
     * starts mIntent and then finishes this screen.
     */
    override fun showResultCard(isShow: Boolean, iv: Int, title: String, desc: String, mIntent: Intent?) {
        if (isShow) {
            findViewById<ConstraintLayout>(id.cl_card).visibility = View.VISIBLE
            findViewById<ImageView>(id.iv_card).setImageResource(iv)
            findViewById<TextView>(id.tv_card_title).text = title
            findViewById<TextView>(id.tv_card_desc).text = desc
            findViewById<ConstraintLayout>(id.cl_card).setOnClickListener {
                startActivity(mIntent)
                finish()
            }
        } else {
            findViewById<ConstraintLayout>(id.cl_card).visibility = View.GONE
        }
    }
}
