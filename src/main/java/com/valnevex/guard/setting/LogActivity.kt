/*
 * Shows a diagnostics screen with device, build, channel, version and identifier values, each
 * written into a labelled TextView in onCreate. Rows in the layout handled by onClick print the
 * stored request parameters, or the cloud and ad configuration along with the reason pure mode
 * applies. A text toggle flips the persisted pure-mode flag and recolours itself to match.
 */
package com.valnevex.guard.setting

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import data.prefs.AppSettings.INSTANCE as AppSettings
import data.prefs.PureModePrefs.INSTANCE as PureModePrefs
import app.sweep.track.DeviceIdProvider
import app.sweep.wallpaper.DeviceChecks

import com.bird.phone.memory.R
import com.bird.phone.memory.R as GuardR
import com.valnevex.guard.app.App

class LogActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log)
        // The labels are fixed text, with each value appended as read once at creation; none of
        // them refresh while the screen is open.
        findViewById<TextView>(GuardR.id.tv_sdk).text = "手机系统：${Build.VERSION.SDK_INT}"
        findViewById<TextView>(GuardR.id.tv_model).text = "手机型号：${Build.BRAND}-${Build.MODEL}"
        findViewById<TextView>(GuardR.id.tv_channel).text =
            "渠道号：${App.app.getUmengChannel()}"
        findViewById<TextView>(GuardR.id.tv_version).text =
            "APP版本：${App.app.versionName}"
        findViewById<TextView>(GuardR.id.tv_tduid).text = "l_id：${AppSettings.deviceId}"
        findViewById<TextView>(GuardR.id.tv_android_id).text = "android_id: ${
            DeviceIdProvider.getAndroidId(
                App.context
            )
        }"
        findViewById<TextView>(GuardR.id.tv_mac).text = "MAC: ${DeviceIdProvider.getMacAddress(this)}"
        findViewById<TextView>(GuardR.id.tv_imei).text =
            "IMEI: ${DeviceIdProvider.getImei(App.app)}"
        findViewById<LinearLayout>(GuardR.id.ll_server)
            .setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_custom_id).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_api_request).setOnClickListener(this)
        findViewById<LinearLayout>(GuardR.id.ll_api_log).setOnClickListener(this)
        // Black means pure mode is active and grey means it is not; the same mapping is used in
        // onClick when the flag is toggled.
        if (PureModePrefs.isActive) {
            findViewById<TextView>(GuardR.id.tv_pure).setTextColor(resources.getColor(R.color.black))
        } else {
            findViewById<TextView>(GuardR.id.tv_pure).setTextColor(resources.getColor(R.color.color_999999))
        }
        findViewById<TextView>(GuardR.id.tv_pure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Clicks on ll_server and ll_custom_id are registered in onCreate but match no branch
        // here, so they do nothing.
        if (id == R.id.ll_api_request) {
            findViewById<TextView>(GuardR.id.tv_log).text =
                "公共参数：" + AppSettings.requestHeader + "\n\n track_body：" + AppSettings.trackRequestBody + "\n\n "
        } else if (id == R.id.ll_api_log) {
            // The reason stays empty unless pure mode is available. When it is, the first matching
            // condition in the chain below supplies the text and later ones are not checked. If
            // none matches, only the prefix is shown.
            var why = ""
            if (PureModePrefs.isAvailable) {
                why = "why： "
                if (PureModePrefs.isActive) {
                    why += "云控配置为纯净模式"
                } else if (DeviceChecks.isAdbEnabled(App.context)) {
                    why += "开发者模式开启"
                } else if (DeviceChecks.isRooted()) {
                    why += "root 设备"
                } else if (!DeviceChecks.hasSimCard(App.context)) {
                    why += "No Sim"
                } else if (AppSettings.isQdDev) {
                    why += "黑名单设备"
                }
            }
            findViewById<TextView>(GuardR.id.tv_log).text =
                "云控：" + AppSettings.cloudConfig + "\n\n 广告：" + AppSettings.adConfig + "\n\n 纯净：" + PureModePrefs.isAvailable + "\n\n " + why + "\n\n }"
        } else if (id == R.id.tv_pure) {
            // The stored flag is written first, then the colour is updated, so the label matches
            // the value that was just saved.
            if (PureModePrefs.isActive) {
                PureModePrefs.setActive(false)
                findViewById<TextView>(GuardR.id.tv_pure).setTextColor(resources.getColor(R.color.color_999999))
            } else {
                PureModePrefs.setActive(true)
                findViewById<TextView>(GuardR.id.tv_pure).setTextColor(resources.getColor(R.color.black))
            }
        }
    }
}
