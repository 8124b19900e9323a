package app.sweep.listener

import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

/**
 * What one sweeper reports while it scans; progress comes in steps that add up to 100 per sweeper.
 */
interface Listener {
    fun onStart(category: ScanCategory)
    fun onProgress(progress: Float)
    fun onFinish(category: ScanCategory, items: List<ScanItem>, sizes: List<Long>)
}
