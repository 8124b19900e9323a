/*
 * Junk screen that registers with the shared ScanManager and starts a scan only when none has run
 * or is running. It builds a two-level list from the result map. rowItems links each row to the
 * ScanItem it came from; the rows hold the checked state while shown, and clean copies that state
 * back onto the items before sweeping each category of the manager's map. The total line shows the
 * running scan total during a scan and the checked total once rows exist.
 */
package com.valnevex.guard.main.function.clean

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cleaner.module.sweep.listener.SweepListener
import app.guard.core.util.StatusBarHelper
import app.junk.clean.adapter.JunkChangeListener
import app.junk.clean.adapter.JunkDetailItem
import app.junk.clean.adapter.JunkGroupItem
import app.junk.clean.adapter.JunkNodeAdapter
import app.sweep.process.ScanManager
import app.sweep.process.ProcessSweeper
import app.sweep.wallpaper.SizeFormatter
import com.bird.phone.memory.R
import com.chad.library.adapter.base.entity.node.BaseNode
import com.valnevex.guard.main.function.PhoneCleanActivity
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import core.common.base.ui.BaseActivity

/**
 * The junk scan's results, one group per category with a row per item; cleaning sweeps the
 * checked rows and opens PhoneCleanActivity with their total.
 */
class PhoneJunkActivity : BaseActivity(), JunkChangeListener, SweepListener, View.OnClickListener {
    private val adapter = JunkNodeAdapter(this)
    /**
     * Keyed by row object. It is filled only in onScanCompleted, which clears it first, so a
     * repeated completion leaves no stale rows.
     */
    private val rowItems = HashMap<JunkDetailItem, ScanItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_junk)
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#3675FF"), false)
        val list = findViewById<RecyclerView>(R.id.rv_junk)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<View>(R.id.iv_back).setOnClickListener(this)
        findViewById<View>(R.id.tv_junk_clean).setOnClickListener(this)
        val manager = ScanManager.getInstance()
        // If the scan is already complete, addListener calls onScanCompleted at once, so the
        // content view and adapter must be set up before this line.
        manager.addListener(this)
        // needScan is false while a scan is running and once it is complete, so a later visit
        // reuses the kept results instead of scanning again.
        if (manager.needScan()) manager.startScan()
    }

    override fun onDestroy() {
        // The manager is a singleton that holds its listeners, so without this it would keep the
        // finished activity and keep calling into it.
        ScanManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        rowItems.clear()
        val groups = ArrayList<BaseNode>()
        for ((category, items) in resultMap) {
            val rows = ArrayList<BaseNode>()
            for (item in items) {
                val row = JunkDetailItem()
                row.setName(item.name)
                row.setSize(item.size)
                row.setIcon(item.icon)
                row.setChecked(item.isChecked)
                rowItems[row] = item
                rows.add(row)
            }
            val group = JunkGroupItem()
            group.setName(category.title)
            group.setSize(items.sumOf { it.size })
            // A group shows as checked only when every item is checked; an empty category gives
            // true here and a size of 0.
            group.setChecked(items.all { it.isChecked })
            group.setChildNode(rows)
            groups.add(group)
        }
        adapter.setList(groups)
        // Replaces the running total written by onScanTotalSize with the checked sum.
        onChanged()
    }

    /** The checked total. */
    private fun checkedSize(): Long = rowItems.keys.filter { it.isChecked }.sumOf { it.size }

    /**
     * Runs through JunkChangeListener when checks change; for example, checked rows of 1024 and
     * 512 bytes show "1.5KB".
     */
    override fun onChanged() {
        findViewById<TextView>(R.id.tv_junk_total).text = SizeFormatter.format(checkedSize())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.tv_junk_clean -> clean()
        }
    }

    private fun clean() {
        // The size is measured from the rows before the sweep, so the next screen gets the size
        // the user chose.
        val size = checkedSize()
        // These items are the objects inside ScanManager's result map, so the sweep below sees the
        // user's choices.
        rowItems.forEach { (row, item) -> item.isChecked = row.isChecked }
        val sweeper = ProcessSweeper(this)
        // No callback is passed, so nothing on this screen reacts when a sweep ends.
        for (items in ScanManager.getInstance().getResultMap().values) {
            sweeper.sweep(items, null)
        }
        startActivity(Intent(this, PhoneCleanActivity::class.java).apply {
            putExtra("junk_size", size)
            putExtra("can_exit", true)
        })
        finish()
    }

    override fun onScanPath(path: String) {}
    override fun onScanProgress(progress: Float) {}
    override fun onCategorySizeChanged(category: ScanCategory, size: Long) {}
    override fun onCategoryCompleted(category: ScanCategory, size: Long) {}
    /**
     * During a scan this shows every byte found so far; onChanged later overwrites it with the
     * checked sum.
     */
    override fun onScanTotalSize(size: Long) {
        findViewById<TextView>(R.id.tv_junk_total).text = SizeFormatter.format(size)
    }
}
