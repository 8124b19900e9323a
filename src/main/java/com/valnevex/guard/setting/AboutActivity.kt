/*
 * Shows the about screen: a back button, the version label made from App.app.versionName with a
 * "v" prefix, and two text links. Each link opens SimpleWebActivity with a page address and a
 * string-resource title passed as the "url" and "title" extras.
 */
package com.valnevex.guard.setting

import core.common.base.ui.BaseActivity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bird.phone.memory.R
import com.valnevex.guard.app.App

class AboutActivity: BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.btn_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_privacy).setOnClickListener(this)
        findViewById<View>(R.id.tv_user_term).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_version_name).text = "v${App.app.versionName}"
    }

    /**
     * The two link branches differ only in the address and the title resource. Each tap starts a
     * new SimpleWebActivity on top of this screen, which stays in the back stack.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.tv_privacy -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/privacy_policy.html")
                intent.putExtra("title", getString(R.string.privacy_policy))
                startActivity(intent)
            }
            R.id.tv_user_term -> {
                val intent = Intent(this, SimpleWebActivity::class.java)
                intent.putExtra("url", "https://legal.example/terms_of_use.html")
                intent.putExtra("title", getString(R.string.user_term))
                startActivity(intent)
            }
        }
    }
}
