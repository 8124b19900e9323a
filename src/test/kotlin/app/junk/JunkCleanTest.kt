/*
 * Robolectric tests of the junk clean path. One test walks the user's flow from the master tab's
 * clean button through PhoneJunkActivity, PhoneCleanActivity and ResultActivity, giving each
 * screen the intent the previous one started. One checks ScanManager's listener calls, its kept
 * result and the rescan after a sweep. One checks JunkNodeAdapter's check and fold rules on a bare
 * RecyclerView. ScanManager is a singleton shared with the screens, so its result map carries
 * across tests; each test that reads it starts a scan first, with memory set by useMemory.
 */
package app.junk

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.cleaner.module.sweep.listener.SweepListener
import app.junk.clean.adapter.JunkDetailItem
import app.junk.clean.adapter.JunkGroupItem
import app.junk.clean.adapter.JunkNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import app.sweep.process.ScanManager
import app.sweep.process.ProcessSweeper
import com.bird.phone.memory.R
import com.valnevex.guard.idle
import com.valnevex.guard.main.MainActivity
import com.valnevex.guard.main.function.PhoneCleanActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.result.ResultActivity
import com.valnevex.guard.screenshot
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Native graphics and a fixed 360x640dp xhdpi screen give views real sizes and pixels, which
 * screenshot needs to draw the junk screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class JunkCleanTest {
    /**
     * The same instance the activities read, so a scan started here gives the result they show.
     */
    private val manager = ScanManager.getInstance()

    /** 3 GB of 4 GB in use, so the memory item is 0.7 to 1.3 times 3 GB. */
    private fun useMemory() {
        // 4L shl 30 is 4 GB total and 1L shl 30 is 1 GB free.
        val am = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 })
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The user's path: home's clean entry, the list, uncheck and check again, clean, clean screen, result, home. */
    @Test
    fun homeEntryListCleanResult() {
        useMemory()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        manager.startScan() // as granting storage does; replaces an earlier test's results
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 3 is the tab holding tv_complete, tv_clean and tv_main_size.
        main.findViewById<ViewPager>(R.id.vp).currentItem = 3
        idle()
        // Hidden because the scan found about 3 GB.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.tv_complete).visibility)
        main.findViewById<View>(R.id.tv_clean).performClick()
        // Builds the junk screen from the intent the clean button started.
        val junk = Robolectric.buildActivity(PhoneJunkActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        screenshot(junk.window.decorView, "junk")
        // 0.7 to 1.3 times 3 GB is 2.1 to 3.9 GB, so the total always ends in GB.
        val found = text(junk, R.id.tv_junk_total)
        assertTrue(found.endsWith("GB"))
        assertEquals(found, text(main, R.id.tv_main_size) + text(main, R.id.tv_main_size_unit)) // home shows the kept result
        val list = junk.findViewById<RecyclerView>(R.id.rv_junk)
        // One group row and its one row: the scan result holds a single process item.
        assertEquals(2, list.childCount)
        // Unchecking the only row leaves nothing selected, so the total drops to 0B; checking the
        // group next selects the row again and restores the total.
        list.getChildAt(1).findViewById<View>(R.id.iv_junk_detail_checked).performClick()
        assertEquals("0B", text(junk, R.id.tv_junk_total))
        list.getChildAt(0).findViewById<View>(R.id.iv_junk_group_checked).performClick()
        assertEquals(found, text(junk, R.id.tv_junk_total))
        // Cleaning sweeps the checked items out of ScanManager's result, so the process list is
        // empty right after the tap.
        junk.findViewById<View>(R.id.tv_junk_clean).performClick()
        assertTrue(manager.getResultMap()[ScanCategory.CATEGORY_PROCESS]!!.isEmpty())

        val toClean = shadowOf(junk).nextStartedActivity
        assertTrue(toClean.getBooleanExtra("can_exit", false))
        val clean = Robolectric.buildActivity(PhoneCleanActivity::class.java, toClean).setup().get()
        // Moves the main looper 5 seconds on, so the clean screen's delayed steps run, it reaches
        // its done state and it starts the result screen.
        idle(5000)
        assertEquals(found + "已清理", text(clean, R.id.tv_status_title))
        // The result screen gets the clean screen's started intent and must show the same cleaned
        // total.
        val result = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(clean).nextStartedActivity).setup().get()
        assertEquals(found + "已清理", text(result, R.id.tv_result))
        // clean_complete reached the home page that opened the list
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_complete).visibility)
    }

    /** The manager reports each step, keeps the result for late listeners; a rescan after a sweep finds nothing for five minutes. */
    @Test
    fun managerReportsAndKeepsResults() {
        useMemory()
        val calls = ArrayList<String>()
        val listener = object : SweepListener {
            override fun onScanPath(path: String) { calls += "path $path" }
            override fun onScanProgress(progress: Float) { calls += "progress $progress" }
            override fun onCategorySizeChanged(category: ScanCategory, size: Long) { calls += "size" }
            override fun onCategoryCompleted(category: ScanCategory, size: Long) { calls += "category" }
            override fun onScanTotalSize(size: Long) { calls += "total" }
            override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) { calls += "done ${resultMap.size}" }
        }
        // Scan first and attach after: the listener is handed the kept result at once (one
        // category) and nothing else.
        manager.startScan()
        manager.addListener(listener)
        assertEquals(listOf("done 1"), calls) // a late listener gets the kept result
        calls.clear()
        // With the listener attached, a scan reports in this order: the path label, progress 75,
        // size change, category done, total, completion, and then progress 100 after completion.
        manager.startScan()
        // Removed so that later scans on the singleton, in this test and in others, don't add to
        // calls.
        manager.removeListener(listener)
        assertEquals(listOf("path 内存垃圾", "progress 75.0", "size", "category", "total", "done 1", "progress 100.0"), calls)
        assertTrue(manager.isComplete() && !manager.isScanning() && !manager.needScan())

        val items = manager.getResultMap()[ScanCategory.CATEGORY_PROCESS]!!
        // 2L shl 30 is 2 GB, below the smallest size the item can have, 0.7 × 3 GB = 2.1 GB.
        assertTrue(items.single().size > 2L shl 30)
        // Sweeps with no callback; the rescan right after must find no process items.
        ProcessSweeper(RuntimeEnvironment.getApplication()).sweep(items, null)
        manager.startScan()
        assertTrue(manager.getResultMap()[ScanCategory.CATEGORY_PROCESS]!!.isEmpty())
    }

    /** A group's check sets all its rows; a row's check sets its group only when all that group's rows are checked; tapping a group folds it. */
    @Test
    fun checkRules() {
        val changes = ArrayList<Unit>()
        // The callback runs on every check change, and changes counts those calls.
        val adapter = JunkNodeAdapter { changes += Unit }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // A group of three checked rows, then another group whose one row is unchecked; with both
        // expanded the list has six rows: 0 the group, 1 to 3 its rows, 4 the other group, 5 its
        // row.
        val rows = List(3) { JunkDetailItem().apply { checked = true } }
        val group = JunkGroupItem().apply { checked = true; setChildNode(ArrayList<BaseNode>(rows)) }
        val other = JunkGroupItem().apply { setChildNode(arrayListOf<BaseNode>(JunkDetailItem())) } // its row is unchecked
        adapter.setList(listOf(group, other))
        idle()
        fun tap(i: Int, id: Int) { list.getChildAt(i).findViewById<View>(id).performClick(); idle() }

        // Unchecking the group unchecks all three of its rows.
        tap(0, R.id.iv_junk_group_checked)
        assertEquals(listOf(false, false, false, false), listOf(group.checked) + rows.map { it.checked })
        // Rows checked one by one leave the group unchecked until the third one completes it.
        tap(1, R.id.iv_junk_detail_checked)
        assertEquals(listOf(false, true, false, false), listOf(group.checked) + rows.map { it.checked })
        tap(2, R.id.iv_junk_detail_checked)
        assertEquals(listOf(false, true, true, false), listOf(group.checked) + rows.map { it.checked })
        tap(3, R.id.iv_junk_detail_checked)
        assertEquals(listOf(true, true, true, true), listOf(group.checked) + rows.map { it.checked })
        // Unchecking any row unchecks the group again; the other group never changes.
        tap(1, R.id.iv_junk_detail_checked)
        assertEquals(false, group.checked)
        assertEquals(false, other.checked)
        // Five taps give five change callbacks.
        assertEquals(5, changes.size)

        // Tapping the group row itself, not its check box, folds its three rows away (6 to 3); a
        // second tap unfolds them.
        list.getChildAt(0).performClick(); idle()
        assertEquals(3, list.childCount)
        list.getChildAt(0).performClick(); idle()
        assertEquals(6, list.childCount)
    }
}
