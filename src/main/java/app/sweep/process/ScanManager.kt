/*
 * Singleton that implements the sweepers' Listener and fans each report out to the registered
 * SweepListeners. startScan resets all state and starts the sweepers with itself as their
 * listener. onFinish stores each category's items, and when the last sweeper finishes it marks the
 * scan complete and delivers the map.
 */
package app.sweep.process

import app.cleaner.module.sweep.listener.SweepListener
import app.sweep.listener.Listener
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

/**
 * The one scan manager: once storage access is granted it runs the sweepers, keeps what they
 * found per category and reports to its listeners; a listener added after the scan is done gets
 * the kept results at once.
 */
class ScanManager private constructor() : Listener {
    private val listeners = ArrayList<SweepListener>()
    private val resultMap = HashMap<ScanCategory, ArrayList<ScanItem>>()
    private var sweepers: List<BaseSweeper> = emptyList()
    private var finished = 0
    private var progress = 0f
    private var totalSize = 0L
    private var scanning = false
    private var complete = false

    fun addListener(listener: SweepListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        // This is checked apart from the contains test, so re-adding a listener after completion
        // delivers the map again.
        if (complete) listener.onScanCompleted(resultMap)
    }

    fun removeListener(listener: SweepListener) {
        listeners.remove(listener)
    }

    fun isScanning(): Boolean = scanning

    fun isComplete(): Boolean = complete

    fun needScan(): Boolean = !scanning && !complete

    fun getResultMap(): HashMap<ScanCategory, ArrayList<ScanItem>> = resultMap

    fun startScan() {
        if (scanning) return
        scanning = true
        complete = false
        // getResultMap hands out this same map, so callers that hold it see it emptied when a new
        // scan starts.
        resultMap.clear()
        finished = 0
        progress = 0f
        totalSize = 0L
        sweepers = listOf(ProcessSweeper(App.context))
        sweepers.forEach { it.scan(this) }
    }

    override fun onStart(category: ScanCategory) {
        listeners.toList().forEach { it.onScanPath(category.title) }
    }

    override fun onProgress(progress: Float) {
        // Each sweeper's steps add up to 100, so dividing by the sweeper count keeps the total at
        // 100; with two sweepers, a step of 20 adds 10.
        this.progress += progress / sweepers.size
        listeners.toList().forEach { it.onScanProgress(this.progress) }
    }

    override fun onFinish(category: ScanCategory, items: List<ScanItem>, sizes: List<Long>) {
        resultMap[category] = ArrayList(items)
        val size = sizes.sum()
        totalSize += size
        // The listeners are copied first, so one that removes itself during a callback doesn't
        // break the loop.
        listeners.toList().forEach {
            it.onCategorySizeChanged(category, size)
            it.onCategoryCompleted(category, size)
            it.onScanTotalSize(totalSize)
        }
        // The scan completes only when the count of onFinish calls reaches the number of sweepers
        // started, which is one here.
        if (++finished == sweepers.size) {
            scanning = false
            complete = true
            listeners.toList().forEach { it.onScanCompleted(resultMap) }
        }
    }

    companion object {
        private val instance = ScanManager()

        @JvmStatic
        fun getInstance(): ScanManager = instance
    }
}
