/*
 * Shows the DeviceInfo summary under a blue status bar, logs a page view tagged with the caller's
 * page_source extra, and closes when the close row is tapped.
 */
package com.valnevex.guard.main

import data.prefs.DeviceInfo
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.guard.core.util.StatusBarHelper

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bird.phone.memory.R

class WeatherDetailsActivity : AppCompatActivity() {

    override fun onCreate (    savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_details)
        // A missing intent or extra becomes an empty string, so pageView always gets a non-null
        // source.
        val source : String = intent?.getStringExtra("page_source") ?: ""
        UmengEventManager.pageView("weather_edt", source)
        findViewById<TextView>(R.id.opening_wray).text = DeviceInfo.getSummary()
        StatusBarHelper.setStatusBarColor(this@WeatherDetailsActivity, Color.parseColor("#3489FF"), true)
        findViewById<LinearLayout>(R.id.close_router_black_activity).setOnClickListener { finish() }
    }


}
