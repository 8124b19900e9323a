package app.sweep.process

import app.sweep.listener.Listener
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Scans one category into items and reports to the listener given to scan; sweep cleans items.
 */
abstract class BaseSweeper(val category: ScanCategory) {
    val items = ArrayList<ScanItem>()
    val started = AtomicBoolean(false)
    private var listener: Listener? = null

    open fun scan(listener: Listener) {
        this.listener = listener
    }

    fun callbackListener(): Listener? = listener

    abstract fun sweep(scanItems: ArrayList<ScanItem>, callback: (() -> Unit)?)
}
