/*
 * Settings screen that registers itself as the click listener for the back button and two rows. It
 * routes each click by view id: back, the about screen or the feedback screen. Other ids are
 * ignored.
 */
package com.valnevex.guard.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bird.phone.memory.R
import core.common.base.ui.BaseActivity

class SettingActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.ll_setting_about).setOnClickListener(this)
        findViewById<View>(R.id.ll_setting_feedback).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.ll_setting_about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.ll_setting_feedback -> startActivity(Intent(this, FeedBackActivity::class.java))
        }
    }
}
