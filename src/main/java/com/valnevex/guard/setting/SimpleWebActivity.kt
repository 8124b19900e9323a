/*
 * Shows a web page: a missing title extra shows empty, and a missing url loads about:blank.
 */
package com.valnevex.guard.setting

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.bird.phone.memory.R
import core.common.base.ui.BaseActivity

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
class SimpleWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_web)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title") ?: ""
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        web.webViewClient = WebViewClient()
        web.loadUrl(intent.getStringExtra("url") ?: "about:blank")
    }
}
