/*
 * Shows the battery level, voltage and temperature on a home screen and routes button taps to
 * feature screens. A broadcast receiver is registered once the view exists. It feeds power-connect
 * and battery-change events into setCharging and updateBatteryInfo, which share the isCharging and
 * powerCount fields. While charging, the battery animation plays on its own; otherwise its
 * progress is pinned to the current level. Some buttons first need both storage permissions and
 * otherwise open a permission dialog, whose grant button requests them; a granted result starts a
 * scan.
 */
package app.battery.home

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.battery.base.mvp.BaseMvpFragment
import app.junk.clean.model.JunkView
import app.junk.clean.model.JunkPresenter
import app.main.authdialog.AuthDialogListener
import app.main.authdialog.AuthPermissionDialog
import app.sweep.process.ScanManager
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
import com.valnevex.guard.wx.ui.WxCleanActivity
import java.text.DecimalFormat

class BatteryHomeFragment:BaseMvpFragment<JunkPresenter>(),JunkView,View.OnClickListener,AuthDialogListener{

    /**
     * Relies on dialog having been created by showPermissionDialog; dialog!! throws if it is still
     * null.
     */
    override fun onCloseClick() {
        dialog!!.dismiss()
    }
    /**
     * The request uses the requestCode field (10004), so the answer is matched in
     * onRequestPermissionsResult.
     */
    override fun onPermissionClick() {
        checkAndRequestPermissions(permissions, 1, requestCode)
        dialog!!.dismiss()
    }

    /**
     * Returns true at once when every permission is already granted. Otherwise, on API 23 and up,
     * it asks the system and returns false, because the answer arrives later in
     * onRequestPermissionsResult. Below API 23 it requests nothing and still returns false.
     */
    fun checkAndRequestPermissions(perms: Array<String>, type: Int, requestCode: Int): Boolean {
        if (hasPermissions(perms)) {
            return true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, requestCode)
        }

        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_battery_save
    }
    private var isCharging = false
    /**
     * The value -1 is not a real level, so the first updateBatteryInfo call never matches it and
     * always draws.
     */
    private var powerCount = -1

    private var permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * none yields true only when no permission is denied, so an empty array counts as granted.
     * With a null context, result is null, which is not PERMISSION_GRANTED, so the permission
     * counts as denied.
     */
    fun hasPermissions(perms: Array<String>): Boolean {
        return perms.none {
            val result = context?.let { it1 -> ContextCompat.checkSelfPermission(it1, it) }
            result != PackageManager.PERMISSION_GRANTED
        }
    }
    var requestCode = 10004
    var dialog:AuthPermissionDialog? = null

    private val presenter = JunkPresenter(this)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, for the write permission, is checked.
        if (requestCode == this.requestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The scan starts only after a grant from this fragment's own request, not when the
            // permissions were already held.
            ScanManager.getInstance().startScan()
        }
    }

    /**
     * Power connect and disconnect switch the animation mode. Battery changes refresh the numbers,
     * and the low and okay actions are received but ignored.
     */
    var batteryReceiver:BroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action){
                Intent.ACTION_POWER_CONNECTED -> {
                    setCharging(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    setCharging(false)
                }
                Intent.ACTION_BATTERY_LOW -> {
                }
                Intent.ACTION_BATTERY_OKAY -> {
                }
                Intent.ACTION_BATTERY_CHANGED -> {
                    //level当前电量
                    //temperature当前电池温度
                    //voltage当前电池伏数
                    val power = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    // Integer division by 10 drops the fraction: 315 becomes 31 ℃.
                    var temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    var voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    updateBatteryInfo(power,temperature/10,voltage)
                    //温度单位为0.1摄氏度
                }
            }
        }

    }
    /**
     * Charging lets the animation run freely. Disconnecting pauses it and snaps it back to the
     * last known level held in powerCount.
     */
    fun setCharging(isCharge:Boolean){
        isCharging = isCharge
        if(isCharge){
            rootView.findViewById<LottieAnimationView>(R.id.anim_battery_home).playAnimation()
        }else{
            updateBatteryProgress(powerCount)
        }
    }
    fun registerBatteryReceiver(){
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)// 电池电量发生改变
        filter.addAction(Intent.ACTION_BATTERY_LOW)//低电量的提示
        filter.addAction(Intent.ACTION_BATTERY_OKAY)//电量恢复足够使用
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns its last broadcast at
        // once. This seeds the display without waiting for the next event, and the intent is null
        // if none was ever sent. The receiver is registered on the application context, not the
        // fragment's.
        val intent = App.app.registerReceiver(batteryReceiver, filter)
        // EXTRA_PLUGGED is nonzero for any power source, such as AC, USB or wireless.
        val status = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
        isCharging = status
        //level当前电量
        //temperature当前电池温度
        //voltage当前电池伏数
        val power = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0
        var voltage = intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 12
        var temperature = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
        // setCharging runs before updateBatteryInfo, so isCharging is already set when
        // updateBatteryInfo decides whether to move the animation.
        setCharging(isCharging)
        updateBatteryInfo(power,temperature/10,voltage)

        rootView.findViewById<View>(R.id.btn_setting).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_battery).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_phone_speed).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_video_clean).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_wechat_clean).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_virus).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_phone_clean).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_phone_cool).setOnClickListener(this)
        rootView.findViewById<View>(R.id.btn_scan_camera).setOnClickListener(this)

    }

    /**
     * The early return skips temperature and voltage changes too when the level is unchanged.
     * Those fields only refresh when the percentage moves.
     */
    fun updateBatteryInfo(newPowerCount:Int,newTem:Int,voltage:Int){
        if(newPowerCount == powerCount){
            return
        }
        powerCount = newPowerCount
        val tvPower = rootView.findViewById<TextView>(R.id.tv_power_count)
        val tvState = rootView.findViewById<TextView>(R.id.tv_battery_state)
        tvPower.setText(newPowerCount.toString())
        tvState.setText(
            "当前电压：" + DecimalFormat("0.##").format(voltage / 1000.0F) + "V" + "  电池温度：" + newTem + " ℃")
        if (isCharging) { //正在充电，不处理电量动画
            return
        }
        updateBatteryProgress(powerCount)
    }

    fun updateBatteryProgress(newPowerCount:Int){
        val animBattery = rootView.findViewById<LottieAnimationView>(R.id.anim_battery_home)
        animBattery.pauseAnimation()
        // The level is scaled to at most 0.82 of the animation: 50 gives 0.5 × 0.82 = 0.41, and
        // 100 gives 0.82.
        var percent = newPowerCount.toFloat()/100 * 0.82f
        animBattery.setProgress(percent)
    }

    /**
     * A single dialog instance is reused across taps, and its style is reapplied before each show.
     */
    fun showPermissionDialog(){
        if(dialog==null){
            dialog = AuthPermissionDialog(this)
        }
        dialog?.setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialog_FullScreen)
        dialog?.show(requireActivity().supportFragmentManager, "")
    }

    /**
     * Every screen is started with page_source set to "home". Settings, battery, virus scan and
     * cooling open directly. The speed, video clean, chat clean and junk clean branches check
     * storage permissions first and otherwise show the dialog.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_setting -> {
                val intent = Intent(context, SettingActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }
            R.id.btn_battery -> {
                val intent = Intent(activity, PhoneBatteryActivity::class.java)
                intent.putExtra(
                    "page_source",
                    "home"
                )
                startActivity(intent)
            }
            R.id.btn_phone_speed -> {
                if (hasPermissions(permissions)) {
                    val intent = Intent(context, PhoneSpeedActivity::class.java)
                    intent.putExtra(
                        "page_source",
                        "home"
                    )
                    startActivity(intent)
                }else{
                    showPermissionDialog()
                }
            }
            R.id.btn_video_clean ->{
                if (hasPermissions(permissions)) {
                    val intent = Intent(activity, VideoCleanActivity::class.java)
                    intent.putExtra(
                        "page_source",
                        "home"
                    )
                    startActivity(intent)
                }else{
                    showPermissionDialog()
                }
            }
            R.id.btn_wechat_clean ->{
                if (hasPermissions(permissions)) {
                    val intent = Intent(activity, WxCleanActivity::class.java)
                    intent.putExtra(
                        "page_source",
                        "home"
                    )
                    startActivity(intent)
                }else{
                    showPermissionDialog()
                }
            }
            R.id.btn_virus ->{
                val intent = Intent(activity, ScanVirusActivity::class.java)
                intent.putExtra(
                    "page_source",
                    "home"
                )
                startActivity(intent)
            }
            R.id.btn_phone_clean -> {
                if (hasPermissions(permissions)) {
                    val intent = Intent(context, PhoneJunkActivity::class.java)
                    intent.putExtra(
                        "page_source",
                        "home"
                    )
                    startActivity(intent)
                }else{
                    showPermissionDialog()
                }
            }
            R.id.btn_phone_cool -> {
                val intent = Intent(activity, PhoneIcerActivity::class.java)
                intent.putExtra("page_source", "home")
                startActivity(intent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens here, not earlier, because it reads views from rootView, which only
        // exists once the view is created.
        registerBatteryReceiver()
    }
}
