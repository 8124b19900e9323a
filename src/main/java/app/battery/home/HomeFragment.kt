/*
 * Serves as the home screen: it wires each tool button to its activity and shows how much device
 * storage is used. Buttons for speed, Wx, video and the clean animation first check both external
 * storage permissions. If either is missing, they open a full-screen AuthPermissionDialog instead
 * of navigating. That dialog's callbacks either close it or fire the system permission request. A
 * granted result for this fragment's request code starts a ScanManager scan. Every launched
 * activity gets a "page_source" extra of "home".
 */
package app.battery.home

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.base.BaseFragment
import app.main.authdialog.AuthDialogListener
import app.main.authdialog.AuthPermissionDialog
import app.sweep.process.ScanManager
import app.sweep.wallpaper.SizeFormatter
import app.sweep.wallpaper.StorageStats
import com.bird.phone.memory.R
import com.valnevex.guard.main.function.PhoneBatteryActivity
import com.valnevex.guard.main.function.PhoneIcerActivity
import com.valnevex.guard.main.function.PhoneSpeedActivity
import com.valnevex.guard.main.function.PhoneCovinActivity as ScanVirusActivity
import com.valnevex.guard.main.function.clean.PhoneJunkActivity
import com.valnevex.guard.setting.SettingActivity
import com.valnevex.guard.svideo.ui.VideoCleanActivity
import com.valnevex.guard.wx.ui.WxCleanActivity

class HomeFragment : BaseFragment(), View.OnClickListener, AuthDialogListener {
    /**
     * Checked together: hasPermissions needs every entry granted, and the dialog requests both at
     * once.
     */
    private val permissions =
        arrayOf<String>(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
    /**
     * Matched in onRequestPermissionsResult so that only this fragment's own request triggers the
     * scan.
     */
    private val permissionRequestCode = 10004
    /**
     * Created lazily by showPermissionDialog and then reused; the dialog callbacks dereference it
     * with !!, so they rely on it having been shown first.
     */
    private var permissionDialog: AuthPermissionDialog? = null

    override val layoutId: Int
        get() = R.layout.fragment_fly_bird

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Returns true only when everything is already granted. Otherwise it starts the system request
     * on API 23 and above and returns false, and the outcome arrives later in
     * onRequestPermissionsResult. Below API 23 it returns false without requesting anything.
     */
    fun requestPermissionsIfNeeded(permissions: Array<String>, permissionType: Int, requestCode: Int): Boolean {
        if (hasPermissions(permissions)) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(permissions, requestCode)
        }
        return false
    }

    // A missing context counts as not granted.
    fun hasPermissions(permissions: Array<String>): Boolean {
        // Stops at the first permission not granted, so an empty array yields true.
        for (p in permissions) {
            val context = this.context ?: return false
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * Every button here reports to this fragment's onClick, which dispatches by view id.
     */
    fun setupViews() {
        rootView.findViewById<View>(R.id.btn_speed).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_wechat).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_cool).setOnClickListener(this)

        val batteryBtn = rootView.findViewById<View>(R.id.btn_battery)
        batteryBtn.setOnClickListener(this)

        rootView.findViewById<View>(R.id.btn_virus).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_video).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_setting).setOnClickListener(this)

        rootView.findViewById<View>(R.id.lottie_clean_anim).setOnClickListener(this)

        // Used space is total minus available. For example, 64 GB total with 20 GB available shows
        // 44 GB used over 64 GB, as formatted by SizeFormatter, after a fixed label.
        val totalSize = StorageStats.getTotal()
        val usedSize = totalSize - StorageStats.getAvailable()
        val displayText = "空间使用 ${SizeFormatter.format(usedSize)}/${SizeFormatter.format(totalSize)}"

        val tvDeviceStorage = rootView.findViewById<TextView>(R.id.tv_device_storage)
        tvDeviceStorage.text = displayText
    }

    fun showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = AuthPermissionDialog(this)
        }
        // The style is reapplied on each call, so a reused dialog also opens full-screen.
        permissionDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Shown through the host activity's fragment manager with an empty tag.
        permissionDialog?.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * A null view gives a null id, so no branch matches and the tap does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_speed) {
            // When permission is missing, the user must tap again after granting, since neither
            // dialog callback navigates.
            if (hasPermissions(permissions)) {
                val intent = Intent(context, PhoneSpeedActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            } else {
                showPermissionDialog()
            }
        } else if (id == R.id.btn_wechat) {
            if (hasPermissions(permissions)) {
                val intent = Intent(activity, WxCleanActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            } else {
                showPermissionDialog()
            }
        } else if (id == R.id.btn_cool) {
            // The cool, virus, setting and battery branches launch without any permission check.
            val intent = Intent(activity, PhoneIcerActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        } else if (id == R.id.btn_virus) {
            val intent = Intent(activity, ScanVirusActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        } else if (id == R.id.btn_video) {
            if (hasPermissions(permissions)) {
                val intent = Intent(activity, VideoCleanActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            } else {
                showPermissionDialog()
            }
        } else if (id == R.id.btn_setting) {
            val intent = Intent(context, SettingActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        } else if (id == R.id.btn_battery) {
            val intent = Intent(activity, PhoneBatteryActivity::class.java)
            intent.putExtra("page_source", "home")
            startActivity(intent)
        } else if (id == R.id.lottie_clean_anim) {
            if (hasPermissions(permissions)) {
                val intent = Intent(context, PhoneJunkActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            } else {
                showPermissionDialog()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is examined, which is WRITE_EXTERNAL_STORAGE when both permissions
        // are requested together. An empty results array starts nothing.
        if (requestCode == permissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ScanManager.getInstance().startScan()
        }
    }

    override fun onCloseClick() {
        // Assumes showPermissionDialog created the dialog before this callback fires.
        permissionDialog!!.dismiss()
    }

    override fun onPermissionClick() {
        // The dialog is dismissed right after the request is fired, and the system prompt then
        // appears on its own.
        requestPermissionsIfNeeded(permissions, 1, permissionRequestCode)
        permissionDialog!!.dismiss()
    }
}
