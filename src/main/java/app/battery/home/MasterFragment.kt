/*
 * A home screen fragment that shows the junk size from a shared ScanManager scan, gates the clean
 * entry behind storage permissions, and opens tool screens with a "page_source" extra of "home".
 * onViewCreated binds the views, registers with EventBus and ScanManager, starts a scan only when
 * none is running, one is needed and storage is granted, then calls presenter.loadData. Scan
 * callbacks and a "clean_complete" event switch between the size and unit views and the complete
 * label. onResume refreshes texts and entry highlights from DeviceInfo flags and timestamps.
 * EventBus is unregistered in onDestroyView and the ScanManager listener is removed later, in
 * onDestroy.
 */
package app.battery.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.battery.base.mvp.BaseMvpFragment
import app.guard.core.event.TrackEvent
import app.main.authdialog.AuthDialogListener
import app.main.authdialog.AuthPermissionDialog
import app.junk.clean.model.JunkView
import app.junk.clean.model.JunkPresenter
import data.prefs.DeviceInfo
import app.cleaner.module.sweep.listener.SweepListener
import app.sweep.process.ScanManager
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.sweep.wallpaper.SizeFormatter
import com.airbnb.lottie.LottieAnimationView
import com.bird.phone.memory.R
import com.valnevex.guard.app.App
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.PhoneCovinActivity as ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.wx.ui.WxCleanActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as its presenter's JunkView, a ScanManager SweepListener and the permission dialog's
 * listener. onClick handles each of the nine views given a click listener in initViews.
 */
class MasterFragment : BaseMvpFragment<JunkPresenter>(), JunkView, View.OnClickListener,    SweepListener ,    AuthDialogListener {

    /**
     * The lateinit view fields are set in initViews. Scan callbacks and events read them, and both
     * are only subscribed after initViews has run in onViewCreated.
     */
    private lateinit var tvSize: TextView
    private lateinit var tvUnit: TextView
    private lateinit var tvClean: TextView
    private lateinit var tvCleanDescribe: TextView
    private lateinit var tvBootSlow: TextView
    private lateinit var tvComplete: TextView
    /**
     * Holds the type passed to requestPermissionsIfNeeded when the storage set is requested.
     * onPermissionClick passes 1.
     */
    private var requestType = 0

    /**
     * Created anew on each clean click made without storage permission. Both dialog callbacks
     * dereference it with !!, so they depend on that click having happened first.
     */
    private var authDialog: AuthPermissionDialog? = null

    override fun getLayoutId(): Int = R.layout.master_fragment

    /**
     * Built once at construction with this fragment as its JunkView. loadData is called from
     * onViewCreated.
     */
    private val presenter: JunkPresenter = JunkPresenter(this)

    /**
     * hasPermissions needs every entry granted. requestPermissionsIfNeeded compares its argument
     * to this array by content to decide whether to record requestType.
     */
    private var storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * onRequestPermissionsResult matches this code to start a scan after a grant.
     */
    private var storageRequestCode = 10004


    /**
     * Sums the sizes in ScanManager's stored result map rather than the passed map. A
     * total of zero shows the complete label and hides the size and unit views.
     */
    override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        // Uses a Long accumulator, so totals over the Int range do not overflow.
        var total = 0L
        for (entry in ScanManager.getInstance().getResultMap().entries) {
            for (item in entry.value) {
                total += item.size
            }
        }
        // A zero total covers both an empty result map and items that are all sized zero.
        if (total == 0L) {
            tvComplete.visibility = View.VISIBLE
            tvSize.visibility = View.INVISIBLE
            tvUnit.visibility = View.INVISIBLE
        } else {
            tvComplete.visibility = View.INVISIBLE
            tvSize.visibility = View.VISIBLE
            tvUnit.visibility = View.VISIBLE
            // The formatter returns a number and a unit separately, so they can fill the two
            // views.
            val sizeParts = SizeFormatter.formatSize(total)
            tvSize.text = sizeParts[0]
            tvUnit.text = sizeParts[1]
        }
    }

    override fun onCloseClick() {
        // Dismisses without requesting anything, so the next clean click while storage is still
        // denied shows a new dialog.
        authDialog!!.dismiss()
    }

    override fun onPermissionClick() {
        // Requests storage, recording type 1, and then dismisses. A grant comes back through
        // onRequestPermissionsResult, which starts the scan.
        requestPermissionsIfNeeded(storagePermissions, 1, storageRequestCode)
        authDialog!!.dismiss()
    }

    /**
     * Unlike onScanCompleted, this shows the reported size as given, even zero, and always reveals
     * the size and unit views.
     */
    override fun onScanTotalSize(size: Long) {
        tvComplete.visibility = View.INVISIBLE
        tvSize.visibility = View.VISIBLE
        tvUnit.visibility = View.VISIBLE
        val sizeParts = SizeFormatter.formatSize(size)
        tvSize.text = sizeParts[0]
        tvUnit.text = sizeParts[1]
    }

    /**
     * Path, progress and per-category updates do not change this screen.
     */
    override fun onScanPath(path: String) {
    }

    override fun onScanProgress(progress: Float) {
    }

    override fun onCategorySizeChanged(category: ScanCategory, size: Long) {
    }

    override fun onCategoryCompleted(category: ScanCategory, size: Long) {
    }

    private fun initViews() {
        // mView is the base fragment's inflated layout. tv_clean is both a click target and kept
        // in tvClean, so onResume can change its text.
        tvSize = mView.findViewById(R.id.tv_main_size)
        tvUnit = mView.findViewById(R.id.tv_main_size_unit)
        mView.findViewById<View>(R.id.iv_main_setting).setOnClickListener(this)
        mView.findViewById<View>(R.id.tv_clean).setOnClickListener(this)
        mView.findViewById<View>(R.id.iv_speed).setOnClickListener(this)
        mView.findViewById<View>(R.id.iv_video).setOnClickListener(this)
        mView.findViewById<View>(R.id.view_wechat).setOnClickListener(this)
        mView.findViewById<View>(R.id.view_virus).setOnClickListener(this)
        mView.findViewById<View>(R.id.view_temperature).setOnClickListener(this)
        mView.findViewById<View>(R.id.view_battery).setOnClickListener(this)
        mView.findViewById<View>(R.id.lav_main_bg).setOnClickListener(this)
        tvCleanDescribe = mView.findViewById(R.id.tv_main_suggest)
        tvClean = mView.findViewById(R.id.tv_clean)
        tvBootSlow = mView.findViewById(R.id.tv_slow)
        tvComplete = mView.findViewById(R.id.tv_complete)
    }

    // Marks the clean entry and the first tool entry that has not been opened yet
    private  fun updateEntryStates() {

        // The clean entry is handled on its own. The tool entries form a chain checked in the
        // order wechat, virus, cool, battery, and only the first one not yet clicked gets red text
        // and a playing animation. For example, with wechat and virus clicked and cool not, cool
        // is highlighted and the battery views are left as they were.
        if (!DeviceInfo.isClicked("clean")) {
            // A resource id of 0 removes the background while the clean entry is unclicked. Once
            // clicked, it gets the safe background and its animation is stopped and hidden.
            view!!.findViewById<TextView>(R.id.tv_entry_clean).setBackgroundResource(0)
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_clean).visibility = View.VISIBLE
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_clean).playAnimation()
        } else {
            view!!.findViewById<TextView>(R.id.tv_entry_clean).setBackgroundResource(R.drawable.bg_main_clean_safe)
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_clean).cancelAnimation()
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_clean).visibility = View.GONE

        }
        if (!DeviceInfo.isClicked("wechat")) {
            view!!.findViewById<TextView>(R.id.tv_entry_wechat).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_wechat).visibility = View.VISIBLE
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_wechat).playAnimation()
        } else {
            view!!.findViewById<TextView>(R.id.tv_entry_wechat).setTextColor(ContextCompat.getColor(App.context, R.color.black))
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_wechat).visibility = View.GONE
            view!!.findViewById<LottieAnimationView>(R.id.lav_entry_wechat).cancelAnimation()
            if (!DeviceInfo.isClicked("virus")) {
                view!!.findViewById<TextView>(R.id.tv_entry_virus).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
                view!!.findViewById<LottieAnimationView>(R.id.lav_entry_virus).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lav_entry_virus).visibility = View.VISIBLE
            } else {
                view!!.findViewById<LottieAnimationView>(R.id.lav_entry_virus).cancelAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lav_entry_virus).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tv_entry_virus).setTextColor(ContextCompat.getColor(App.context, R.color.black))
                if (!DeviceInfo.isClicked("cool")) {
                    view!!.findViewById<TextView>(R.id.tv_entry_cool).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
                    view!!.findViewById<LottieAnimationView>(R.id.lav_entry_cool).playAnimation()
                    view!!.findViewById<LottieAnimationView>(R.id.lav_entry_cool).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LottieAnimationView>(R.id.lav_entry_cool).cancelAnimation()
                    view!!.findViewById<LottieAnimationView>(R.id.lav_entry_cool).visibility = View.GONE
                    view!!.findViewById<TextView>(R.id.tv_entry_cool).setTextColor(ContextCompat.getColor(App.context, R.color.black))
                    if (!DeviceInfo.isClicked("battery")) {
                        view!!.findViewById<TextView>(R.id.tv_entry_battery).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
                        view!!.findViewById<LottieAnimationView>(R.id.lav_entry_battery).playAnimation()
                        view!!.findViewById<LottieAnimationView>(R.id.lav_entry_battery).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LottieAnimationView>(R.id.lav_entry_battery).cancelAnimation()
                        view!!.findViewById<LottieAnimationView>(R.id.lav_entry_battery).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.tv_entry_battery).setTextColor(ContextCompat.getColor(App.context, R.color.black))
                    }
                }
            }
        }


    }

    /**
     * Each branch starts its screen with page_source set to home. Only the clean branch checks
     * storage permission first.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_main_setting -> {
                val intentSet = Intent(context, SettingActivity::class.java)
                intentSet.putExtra("page_source", "home")
                startActivity(intentSet)
            }
            R.id.tv_clean, R.id.lav_main_bg -> {
                // Without both storage permissions, a full-screen AuthPermissionDialog is shown
                // instead. Its buttons call back into onCloseClick or onPermissionClick.
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    authDialog = AuthPermissionDialog(this@MasterFragment)
                    authDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    authDialog!!.show(requireActivity().supportFragmentManager, "")

                }
            }
            R.id.iv_speed -> {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }
            R.id.iv_video -> {
                val intentVideo = Intent(activity, VideoCleanActivity::class.java)
                intentVideo.putExtra("page_source", "home")
                startActivity(intentVideo)
            }
            R.id.view_wechat -> {
                val intentWx = Intent(activity, WxCleanActivity::class.java)
                intentWx.putExtra("page_source", "home")
                startActivity(intentWx)
            }
            R.id.view_virus -> {
                val intentVirus = Intent(activity, ScanVirusActivity::class.java)
                intentVirus.putExtra("page_source", "home")
                startActivity(intentVirus)
            }
            R.id.view_temperature -> {
                val intentIcer = Intent(activity, PhoneIcerActivity::class.java)
                intentIcer.putExtra("page_source", "home")
                startActivity(intentIcer)
            }
            R.id.view_battery -> {
                val intentBattery = Intent(activity, PhoneBatteryActivity::class.java)
                intentBattery.putExtra("page_source", "home")
                startActivity(intentBattery)
            }
        }
    }
    /**
     * Returns true at once when all permissions are granted. Otherwise it records the type for the
     * storage set, requests the permissions and returns false. Below Android M no request is made,
     * because permissions there are granted at install.
     */
    private fun requestPermissionsIfNeeded(perms: Array<String>, type: Int, requestCode: Int): Boolean {
        if (hasPermissions(perms)) return true

        if (perms.contentEquals(storagePermissions)) {
            requestType = type
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this@MasterFragment.requestPermissions(perms, requestCode)
        }

        return false
    }
    /**
     * Returns true only if each permission is granted. With no attached context, let yields null,
     * which is not PERMISSION_GRANTED, so the result is false. An empty array gives true.
     */
    private fun hasPermissions(perms: Array<String>): Boolean {
        for (perm in perms) {
            if (context?.let {
                                ContextCompat.checkSelfPermission(it, perm)
                            }
                            != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Removes the ScanManager listener added in onViewCreated. EventBus was already unregistered
     * earlier, in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScanManager.getInstance().removeListener(this)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so each new view registers again.
        EventBus.getDefault().unregister(this)
    }

    /**
     * This subscription is not sticky, so only a clean_complete posted while the view is
     * registered switches to the complete label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: TrackEvent) {
        if (msg.isEvent("clean_complete")) {
            tvComplete.visibility = View.VISIBLE
            tvSize.visibility = View.INVISIBLE
            tvUnit.visibility = View.INVISIBLE
        }
    }
    /**
     * Sticky, so a wallpaper success posted before this fragment registered is still delivered on
     * register. It is removed once handled; while "speed" is unclicked onViewCreated opens the
     * speed screen itself.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventStick(msg: TrackEvent) {
        if (msg.isEvent("set_wallpaper_success")) {
            // Removing the event before acting consumes it once, so it is not redelivered on the
            // next registration.
            EventBus.getDefault().removeStickyEvent(msg)
            if (!DeviceInfo.isClicked("speed")){
                return
            } else {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)

            }
        }
    }

    /**
     * Only grantResults[0] is checked, which is write storage, the first entry in
     * storagePermissions. A cancelled request gives empty results and starts nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == storageRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ScanManager.getInstance().startScan()
        }
    }

    /**
     * Permission state and the DeviceInfo timestamps are read fresh on every resume, not just on
     * the first.
     */
    override fun onResume() {
        super.onResume()
        if (!hasPermissions(storagePermissions)) {
            tvCleanDescribe.text = getString(R.string.main_permission)
            tvClean.text = getString(R.string.main_permission_open)
        } else {
            tvClean.text = getString(R.string.main_clean_safe)
            // 15 minutes
            if (System.currentTimeMillis() - DeviceInfo.getLastTime("clean") > 900000L) {
                tvCleanDescribe.text = getString(R.string.main_clean_suggest)
            } else {
                tvCleanDescribe.text = getString(R.string.main_clean)
            }
        }
        // The same 15-minute window applies to speed, whether or not storage is granted.
        if (System.currentTimeMillis() - DeviceInfo.getLastTime("speed") > 900000L) {
            tvBootSlow.text = getString(R.string.main_slow)
        } else {
            tvBootSlow.text = getString(R.string.main_phone_speed)
        }
        // The description is hidden while the complete label shows. Either a zero total in
        // onScanCompleted or a clean_complete event sets that label.
        if (tvComplete.visibility == View.VISIBLE) {
            tvCleanDescribe.visibility = View.INVISIBLE
        } else {
            tvCleanDescribe.visibility = View.VISIBLE
        }
        updateEntryStates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UmengEventManager.pageView("home", "")
        initViews()
        EventBus.getDefault().register(this)
        ScanManager.getInstance().addListener(this)
        // A scan starts only if one is not already running, needScan is true and storage is
        // granted. Otherwise a scan can still start later from a permission grant.
        if (!ScanManager.getInstance().isScanning() && ScanManager.getInstance().needScan() && hasPermissions(storagePermissions)) {
            ScanManager.getInstance().startScan()
        }
        presenter.loadData()
        // While speed is unclicked, each view creation opens the speed screen straight away.
        // onEventStick returns without opening it in that case.
        if (!DeviceInfo.isClicked("speed")) {
            val intent = Intent(context, PhoneSpeedActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        }
    }
}
