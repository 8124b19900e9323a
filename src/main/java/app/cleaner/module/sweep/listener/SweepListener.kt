/*
 * Callbacks that ScanManager fans out to screens: the category title and progress while scanning,
 * a category's size when it finishes, the running total, and finally the whole result map.
 */
package app.cleaner.module.sweep.listener

import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem

/**
 * What the scan manager reports to the screens.
 */
interface SweepListener {
    fun onScanPath(path: String)
    fun onScanProgress(progress: Float)
    fun onCategorySizeChanged(category: ScanCategory, size: Long)
    fun onCategoryCompleted(category: ScanCategory, size: Long)
    fun onScanTotalSize(size: Long)
    fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>)
}
