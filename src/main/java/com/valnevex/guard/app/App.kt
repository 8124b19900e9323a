/*
 * Sets up the application, doing most startup work only in the app's main process. onCreate stores
 * the version and channel for every process, then the main process alone initializes MMKV,
 * increments a launch counter, reports a "keep_active_times" event, and starts statistics and
 * screen metrics. Channels come from the UMENG_CHANNEL manifest meta-data, and getHumeChannel
 * prefers the HumeSDK channel when it has one. The SdkBootstrap callbacks pass this app to the
 * callback Holder to attach and start it.
 */
package com.valnevex.guard.app

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import androidx.multidex.MultiDex
import app.base.BaseApplication
import app.sweep.track.DeviceIdProvider
import app.sweep.wallpaper.RomInfo
import app.sweep.wallpaper.ScreenMetrics
import app.tracking.ModeResolver.INSTANCE as ModeResolver
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import com.bytedance.hume.readapk.HumeSDK
import com.heytap.msp.push.HeytapPushManager
import com.tencent.mmkv.MMKV
import data.prefs.DeviceInfo
import data.prefs.PureModePrefs.INSTANCE as PureModePrefs
import data.prefs.SdkBootstrap

class App : BaseApplication(), SdkBootstrap.Callback {

    companion object {
        val app: App get() = BaseApplication.instance as App
        val context: Context get() = app.applicationContext
    }

    val appName: String = "HighApp"

    fun getUmengChannel(): String {
        val appInfo: ApplicationInfo = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        // Gives an empty string when the UMENG_CHANNEL key is absent.
        return appInfo.metaData.getString("UMENG_CHANNEL") ?: ""
    }

    override fun onCreate() {
        super.onCreate()
        appVersion = versionName
        appChannel = getUmengChannel()
        val processName = findProcessName(Process.myPid())
        // 仅在主进程中初始化
        if (processName.isNullOrBlank() || !processName.equals(packageName, false)) {
            return
        }
        MMKV.initialize(this)
        DeviceInfo.appLaunchCount++
        val params = hashMapOf<String, Any>()
        params["active"] = "1"
        // The event is tagged "cloak" when PureModePrefs reports available and "normal" otherwise,
        // with the reason taken from ModeResolver.
        params["apptype"] = if (PureModePrefs.isAvailable()) "cloak" else "normal"
        params["reason"] = ModeResolver.resolve()
        UmengEventManager.report("keep_active_times", params)
        initStatistics()
        ScreenMetrics.init(this)
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    fun findProcessName(pid: Int): String? {
        val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list gives null, which makes onCreate treat the process as not the main
        // one.
        val appProcessList = am.runningAppProcesses ?: return null
        for (appProcess in appProcessList) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    fun getHumeChannel(): String {
        // Falls back to the Umeng channel when HumeSDK gives null or an empty string.
        return if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
            app.getUmengChannel()
        } else {
            HumeSDK.getChannel(context)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after the base context is attached, so it comes before onCreate.
        MultiDex.install(this)
    }

    /**
     * 是否为内部渠道（inner / outer / dev）
     */
    fun isInternalChannel(): Boolean {
        // Exact, case-sensitive matches, with the meta-data read once per comparison.
        return (getUmengChannel() == "inner"
                || getUmengChannel() == "outer"
                || getUmengChannel() == "dev")
    }

    /** 初始化推送 */
    fun initPushSdk() {
        // Push setup runs only when this stored flag is true, and only Heytap ROMs then get push
        // initialized.
        if (!DeviceIdProvider.getBoolean("初始化友盟")) {
            return
        }
        if (RomInfo.isHeytap()) {
            HeytapPushManager.init(this, true)
        }
    }

    /** 产品初始化 */
    fun initStatistics() {
        SdkBootstrap.Stats.init(versionCode, versionName, this)
    }

    override fun onUpgrade(oldVersionCode: Int, oldVersionName: String) {

    }

    override fun onInit() {
        SdkBootstrap.Callback.Holder.attach(this)
    }

    override fun onStart() {
        SdkBootstrap.Callback.Holder.start(this)
    }
}
