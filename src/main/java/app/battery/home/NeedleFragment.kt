/*
 * Runs a home screen that reports whether a junk scan found anything, shows one guide badge and
 * opens the feature pages. onViewCreated attaches the presenter, binds clicks, registers with
 * EventBus and ScanManager, and may start a scan. onScanCompleted sums ScanManager's results, and
 * updateSpeedStatus switches the screen between a blue and an orange look and tells the host.
 * onResume picks the granted or not-granted background and redraws the guide badge.
 * Storage-dependent entries show AuthPermissionDialog when permissions are missing; its permission
 * button leads to onRequestPermissionsResult, which starts the scan.
 */
package app.battery.home

import app.battery.base.mvp.BaseMvpFragment
import data.prefs.DeviceInfo
import app.guard.core.event.TrackEvent
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import app.main.authdialog.AuthDialogListener
import app.main.authdialog.AuthPermissionDialog
import app.junk.clean.model.SpeedStatusListener
import app.junk.clean.model.JunkView
import app.junk.clean.model.JunkPresenter
import app.sweep.process.ScanManager
import app.cleaner.module.sweep.listener.SweepListener

import org.greenrobot.eventbus.EventBus

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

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

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home screen showing device status, one guide badge and the feature entries. It receives scan
 * callbacks from ScanManager and TrackEvent messages through EventBus.
 */
class NeedleFragment : BaseMvpFragment<JunkPresenter>(), JunkView, View.OnClickListener,
    SweepListener, AuthDialogListener{
    /**
     * Holds the most recently created dialog; every click that needs permissions replaces it.
     * onCloseClick and onPermissionClick dismiss whatever this points to.
     */
    private var authDialog: AuthPermissionDialog? = null

    // page type recorded when the storage permissions are requested
    private var needPermissionToWhere = 0
    /**
     * Assigned in onAttach and notified by updateSpeedStatus; stays null if the host does not
     * implement the interface.
     */
    private var listener: SpeedStatusListener? = null

    /**
     * requestStoragePermission compares its argument to this array with contentEquals, so only an
     * array with the same two entries in the same order counts as the storage request.
     */
    private var storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Must match the check in onRequestPermissionsResult, or a granted result would not start the
     * scan.
     */
    private var storagePermissionRequestCode = 10004
    /**
     * Built when the fragment is constructed, returned through getPresenter and attached in
     * onViewCreated.
     */
    private val presenter = JunkPresenter(this)

    override fun onCategoryCompleted(category: ScanCategory, size: Long) {
    }

    override fun onScanPath(filepath: String) {
    }

    override fun onScanProgress(progress: Float) {
    }

    /**
     * Ignores resultMap and reads ScanManager's own result map. Example: items of 100 and 0 bytes
     * give 100, so the status is false and the orange look is shown; an empty map gives 0 and the
     * blue look.
     */
    override fun onScanCompleted(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        var totalSize = 0L
        for (map in ScanManager.getInstance().getResultMap()) {
            map.value.forEach {
                totalSize += it.size
            }
        }
        updateSpeedStatus(totalSize == 0L)
    }

    override fun onCategorySizeChanged(category: ScanCategory, size: Long) {
    }

    override fun onScanTotalSize(totalSize: Long) {
    }

    override fun onCloseClick() {
        authDialog?.dismiss()
    }

    /**
     * Passes page 1, so needPermissionToWhere becomes 1 when permissions are missing. The non-null
     * assertion expects the dialog to have been created through onClick before this callback.
     */
    override fun onPermissionClick() {
        requestStoragePermission(
            storagePermissions,
            1, storagePermissionRequestCode
        )
        authDialog!!.dismiss()
    }

    /**
     * Returns true at once when every permission is already granted, without prompting. Otherwise
     * it records the page only for the storage array, asks the system on API 23 and above, and
     * returns false. The answer arrives later in onRequestPermissionsResult. Below API 23 nothing
     * is requested and the result is still false.
     */
    fun requestStoragePermission(permissions: Array<String>, currentPage: Int, requestCode: Int): Boolean {
        val hasGrant: Boolean = hasPermissions(permissions)
        if (!hasGrant) {
            if (permissions.contentEquals(storagePermissions)) {
                needPermissionToWhere = currentPage
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                    permissions,
                    requestCode
                )
            }
        } else {
            return true
        }

        return false
    }

    override fun getPresenter(): JunkPresenter = presenter

    /**
     * Stops at the first permission that is not granted. With no context the let yields null,
     * which is not PERMISSION_GRANTED, so the result is false. An empty array returns true.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (context?.let {
                    ContextCompat.checkSelfPermission(
                        it,
                        permission
                    )
                } != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_needle
    }
    /**
     * Shows at most one badge, checked in the order speed, video, wechat, virus, cool, battery.
     * hideGuides runs first so the badge from an earlier call does not stay visible.
     */
    private fun refreshGuideBadges() {
        hideGuides()
        val currentTime = System.currentTimeMillis()
        // The speed badge depends on elapsed time, not on a shown flag: 15 * 60 * 1000 = 900000
        // ms. Example: last shown 10 minutes ago (600000 ms) fails the test, so the video flag is
        // checked next.
        if (currentTime - DeviceInfo.getLastShownTime("speed") > 15 * 60 * 1000) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_1).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_1).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            return
        }
        if (!DeviceInfo.isShown("video")) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_2).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_2).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            return
        }
        if (!DeviceInfo.isShown("wechat")) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_3).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_3).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            return
        }
        if (!DeviceInfo.isShown("virus")) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_4).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_4).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            return
        }
        if (!DeviceInfo.isShown("cool")) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_5).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_5).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
            return
        }
        if (!DeviceInfo.isShown("battery")) {
            getRootView().findViewById<View>(R.id.tv_needle_guide_6).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_6).setTextColor(ContextCompat.getColor(App.context, R.color.color_f72525))
        }
    }
    /**
     * A true argument means nothing is left to clean, either because the scan total was 0 or
     * because a clean_complete event arrived. The button text is reset first, which replaces the
     * no-permission text set in onResume.
     */
    private fun updateSpeedStatus(isSpeedIn15: Boolean) {
        getRootView().findViewById<TextView>(R.id.tv_needle_main_btn).setText(resources.getString(R.string.needle_boot))

        if (isSpeedIn15) {
            // Blue look: the button animation is cancelled and hidden, so only the orange branch
            // keeps it running.
            getRootView().findViewById<ConstraintLayout>(R.id.csl_needle_root).background = resources.getDrawable(R.drawable.bg_needle_blue)
            getRootView().findViewById<TextView>(R.id.tv_needle_device_status).setText(getString(R.string.needle_very_new))
            getRootView().findViewById<TextView>(R.id.tv_needle_main_btn).setTextColor(resources.getColor(R.color.color_1981DF))
            getRootView().findViewById<LottieAnimationView>(R.id.lav_needle_main_btn).cancelAnimation()
            getRootView().findViewById<LottieAnimationView>(R.id.lav_needle_main_btn).visibility = View.INVISIBLE
            listener?.onSpeedStatusChanged(true)
        } else {
            getRootView().findViewById<ConstraintLayout>(R.id.csl_needle_root).background = resources.getDrawable(R.drawable.bg_needle_orange)
            getRootView().findViewById<TextView>(R.id.tv_needle_device_status).setText(getString(R.string.needle_not_new))
            getRootView().findViewById<TextView>(R.id.tv_needle_main_btn).setTextColor(resources.getColor(R.color.color_E86F02))
            getRootView().findViewById<LottieAnimationView>(R.id.lav_needle_main_btn).playAnimation()
            getRootView().findViewById<LottieAnimationView>(R.id.lav_needle_main_btn).visibility = View.VISIBLE
            listener?.onSpeedStatusChanged(false)
        }

    }
    /**
     * Returns every badge to invisible and its text to the default colour before one badge is
     * chosen again.
     */
    private fun hideGuides() {
        getRootView().findViewById<View>(R.id.tv_needle_guide_1).visibility = View.INVISIBLE
        getRootView().findViewById<View>(R.id.tv_needle_guide_2).visibility = View.INVISIBLE
        getRootView().findViewById<View>(R.id.tv_needle_guide_3).visibility = View.INVISIBLE
        getRootView().findViewById<View>(R.id.tv_needle_guide_4).visibility = View.INVISIBLE
        getRootView().findViewById<View>(R.id.tv_needle_guide_5).visibility = View.INVISIBLE
        getRootView().findViewById<View>(R.id.tv_needle_guide_6).visibility = View.INVISIBLE
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_1).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_2).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_3).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_4).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_5).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
        getRootView().findViewById<TextView>(R.id.tv_needle_guide_desc_6).setTextColor(ContextCompat.getColor(App.context, R.color.color_333333))
    }
    /**
     * Each of these views sends clicks to onClick. view_holder shares a branch with
     * ll_container_4, and lav_main_bg shares one with the main button.
     */
    private fun bindClickListeners() {
        getRootView().findViewById<View>(R.id.iv_main_setting).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.tv_needle_main_btn).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_1).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_2).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_3).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_4).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_5).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.ll_container_6).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.view_holder).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.iv_main_bg_no_permission).setOnClickListener(this)
        getRootView().findViewById<View>(R.id.lav_main_bg).setOnClickListener(this)

    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only when the host implements SpeedStatusListener. Otherwise it
        // stays null and speed status changes are not forwarded.
        if (context is SpeedStatusListener) {
            listener = context
        }
    }
    /**
     * The junk, speed, video and wechat entries need storage permissions; virus, cool, battery and
     * settings open without a check. A null view matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_needle_main_btn, R.id.lav_main_bg -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    // A new dialog is created on each click, with this fragment as its
                    // AuthDialogListener, and it replaces the stored reference.
                    authDialog = AuthPermissionDialog(this)
                    authDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    authDialog?.show(requireActivity().supportFragmentManager, "")
                }
            }

            R.id.ll_container_1 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(context, PhoneSpeedActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    authDialog = AuthPermissionDialog(this)
                    authDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    authDialog?.show(requireActivity().supportFragmentManager, "")
                }
            }

            R.id.ll_container_2 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(activity, VideoCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    authDialog = AuthPermissionDialog(this)
                    authDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    authDialog?.show(requireActivity().supportFragmentManager, "")
                }

            }

            R.id.ll_container_3 -> {
                if (hasPermissions(storagePermissions)) {
                    val intent = Intent(activity, WxCleanActivity::class.java)
                    intent.putExtra("page_source", "home")
                    startActivity(intent)
                } else {
                    authDialog = AuthPermissionDialog(this)
                    authDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                    authDialog?.show(requireActivity().supportFragmentManager, "")
                }

            }

            // Opens the virus scan page directly, without the storage check used above.
            R.id.ll_container_4, R.id.view_holder -> {
                val intent = Intent(activity, ScanVirusActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.ll_container_5 -> {
                val intent = Intent(activity, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            R.id.ll_container_6 -> {
                val intent = Intent(activity, PhoneBatteryActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

            // The no-permission background always opens the dialog and does not check permissions
            // first.
            R.id.iv_main_bg_no_permission -> {
                authDialog = AuthPermissionDialog(this)
                authDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
                authDialog?.show(requireActivity().supportFragmentManager, "")
            }

            R.id.iv_main_setting -> {
                val intent = Intent(context, SettingActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }

        }
    }
    /**
     * Removal is paired with the addListener call in onViewCreated. The two calls happen at
     * different lifecycle stages, so view creation can occur more than once between them.
     */
    override fun onDestroy() {
        super.onDestroy()
        ScanManager.getInstance().removeListener(this)
    }

    /**
     * Undoes the registration from onViewCreated, so subscribers stop running once the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    /**
     * A clean_complete event forces the blue status, whatever the last scan total was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: TrackEvent) {
        if (msg.isEvent("clean_complete")) {
            updateSpeedStatus(true)
        }
    }

    /**
     * Sticky delivery happens during the register call in onViewCreated, even for an event posted
     * earlier. If speed has not been marked shown, this returns and onViewCreated opens the speed
     * page itself a few lines later, so the page opens only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventStick(msg: TrackEvent) {
        if (msg.isEvent("set_wallpaper_success")) {
            // Removed first, so it is handled once and not redelivered on a later view creation.
            EventBus.getDefault().removeStickyEvent(msg)
            if (!DeviceInfo.isShown("speed")) {
                return
            }
            val intent = Intent(context, PhoneSpeedActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        }
    }

    /**
     * Only the first grant result is checked, which here is WRITE_EXTERNAL_STORAGE. An empty
     * array, as from a cancelled request, starts no scan.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ScanManager.getInstance().startScan()
            }
        }
    }
    /**
     * Runs after view creation and on every return to the screen, so a permission granted
     * elsewhere is reflected here. Without permission the animated background is replaced by a
     * static image that opens the dialog when tapped.
     */
    override fun onResume() {
        super.onResume()
        if (!hasPermissions(storagePermissions)) {
            getRootView().findViewById<LottieAnimationView>(R.id.lav_main_bg).cancelAnimation()
            getRootView().findViewById<LottieAnimationView>(R.id.lav_main_bg).visibility = View.GONE
            getRootView().findViewById<View>(R.id.iv_main_bg_no_permission).visibility = View.VISIBLE
            getRootView().findViewById<TextView>(R.id.tv_needle_device_status).setText(getString(R.string.needle_no_permission))
            getRootView().findViewById<TextView>(R.id.tv_needle_main_btn).setText(getString(R.string.needle_no_permission_open))
            getRootView().findViewById<TextView>(R.id.tv_needle_main_btn).setTextColor(resources.getColor(R.color.color_FF1B1B))
        } else {
            getRootView().findViewById<LottieAnimationView>(R.id.lav_main_bg).playAnimation()
            getRootView().findViewById<LottieAnimationView>(R.id.lav_main_bg).visibility = View.VISIBLE
            getRootView().findViewById<View>(R.id.iv_main_bg_no_permission).visibility = View.GONE
        }
        // Runs on every resume, so the 15-minute speed badge can appear without the view being
        // recreated.
        refreshGuideBadges()

    }
    /**
     * EventBus registration comes before the speed check below, so a pending sticky
     * set_wallpaper_success event is handled first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getPresenter().attach()

        UmengEventManager.pageView("home", "")
        bindClickListeners()
        EventBus.getDefault().register(this)
        ScanManager.getInstance().addListener(this)
        // A scan starts only if ScanManager is not complete, reports that a scan is needed and
        // storage permissions are held. Without permissions the scan waits for
        // onRequestPermissionsResult.
        if (!ScanManager.getInstance()
                .isComplete() && ScanManager.getInstance().needScan() && hasPermissions(storagePermissions)
        )
            ScanManager.getInstance().startScan()

        // On first use, before speed has been marked shown, the speed page opens straight from the
        // home screen.
        if (!DeviceInfo.isShown("speed")) {
            val intent = Intent(context, PhoneSpeedActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        }

    }
}
