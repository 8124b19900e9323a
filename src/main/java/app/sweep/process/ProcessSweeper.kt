/*
 * Builds one process-memory scan item and kills background processes for the items the user
 * checks. scan reports start and progress, adds the item, then finishScan sorts and delivers the
 * results. sweep stamps the clean time in AppSettings, and addMemoryItem reads that time to leave
 * the item out for five minutes afterwards.
 */
package app.sweep.process

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import app.sweep.listener.Listener
import app.sweep.memory.MemoryStats
import data.prefs.AppSettings.INSTANCE as AppSettings
import com.bird.phone.memory.R
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.Random

class ProcessSweeper(var context: Context) :
    BaseSweeper(ScanCategory.CATEGORY_PROCESS) {

    companion object {
        /**
         * Shared by every instance and picked only once per process, so repeated scans reuse the
         * same scale; -1 marks it as not yet picked.
         */
        private var mScale = -1f
    }

    /**
     * Package names, ending with this app's own package, which is read from App.context when the
     * sweeper is constructed.
     */
    val mProcessProtectList = arrayOf(
        "com.huawei.android.launcher",
        "com.android.systemui",
        "com.android.phone",
        "com.android.contacts",
        "com.android.bluetooth",
        "com.android.incallui",
        "com.android.providers.telephony",
        "com.android.server.telecom",
        "com.android.providers.applications",
        "com.android.providers.drm",
        "com.android.defcontainer",
        "com.android.vending",
        "com.android.settings",
        "com.android.gallery3d",
        "com.mediatek.voicecommand",
        "com.android.mms",
        "com.mediatek.bluetooth",
        "com.google.android.googlequicksearchbox",
        "com.google.android.gms",
        "com.android.vending",
        "com.sonyericsson.home",
        App.context.packageName,
    )

    private val mActivityManager by lazy {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    override fun scan(listener: Listener) {
        super.scan(listener)
        listener.onStart(category)
        listener.onProgress(75.0f)
        addMemoryItem()
        finishScan()
    }

    /**
     * 添加内存项
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMemoryItem() {
        // 距上次清理不足五分钟时不添加
        if (System.currentTimeMillis() - AppSettings.lastCleanProcessTime < 300000) {
            return
        }
        // Used memory is total minus available, both as reported by MemoryStats.
        val count =
            (MemoryStats.getTotal(context) - MemoryStats.getAvailable(context)).toFloat()
        val scanItem = ScanItem()

        if (mScale < 0f) {
            // nextInt(7) yields 0 to 6, so the scale runs from 0.7 to 1.3 in steps of 0.1; for
            // example, 2,000,000,000 used with a scale of 0.9 gives a size of 1,800,000,000.
            mScale = (7 + Random().nextInt(7)) / 10f
        }
        scanItem.setSize((count * mScale).toLong())
        scanItem.setName("应用已使用内存")
        scanItem.setIcon(context.getDrawable(R.mipmap.icon_process_clean))
        scanItem.setCategory(ScanCategory.CATEGORY_PROCESS)
        items.add(scanItem)
    }

    fun getActivityManager(): ActivityManager {
        return mActivityManager
    }

    @SuppressLint("MissingPermission")
    fun killProcess(scanItem: ScanItem) {
        getActivityManager()
            .killBackgroundProcesses(scanItem.getPackageName())
    }

    fun finishScan() {
        // Only the call that flips started from false to true delivers results; any later call
        // does nothing while it stays true.
        if (started.compareAndSet(false, true)) {
            if (items.size > 1) {
                // Sorted ascending by size, so the listener gets the smallest item first, and the
                // size list passed next follows the same order.
                items.sortBy { it.getSize() }
            }
            callbackListener()?.onFinish(
                category,
                items,
                ArrayList(items.map { it.getSize() })
            )

            callbackListener()?.onProgress(25.0F)
        }
    }

    override fun sweep(
        scanItems: ArrayList<ScanItem>,
        callback: (() -> Unit)?
    ) {
        val thisTime = System.currentTimeMillis()
        // The time is stamped before any kill, so addMemoryItem skips the item for the next 300000
        // ms even if a kill call throws.
        AppSettings.lastCleanProcessTime =
            thisTime
        val iterator = scanItems.iterator()
        while (iterator.hasNext()) {
            val scanItem = iterator.next()
            if (scanItem.isChecked()) {
                killProcess(scanItem)
                // Removing through the iterator changes the caller's list without a
                // ConcurrentModificationException; unchecked items stay in it.
                iterator.remove()
            }
        }
        callback?.invoke()
    }
}
