package data.prefs

/**
 * Start-up of the app's statistics: tells the app when its version changed, then that the SDK is
 * initialised and started.
 */
object SdkBootstrap {

    interface Callback {
        fun onUpgrade(oldVersionCode: Int, oldVersionName: String)
        fun onInit()
        fun onStart()

        /** The callback the statistics run for, once attached, and whether it was started. */
        object Holder {
            var callback: Callback? = null
            var started = false

            fun attach(callback: Callback) {
                this.callback = callback
            }

            fun start(callback: Callback) {
                started = this.callback === callback
            }
        }
    }

    object Stats : BaseStore("sdk_stats") {
        fun init(versionCode: Int, versionName: String, callback: Callback) {
            val oldCode = store.decodeInt("version_code", 0)
            if (oldCode in 1 until versionCode) {
                callback.onUpgrade(oldCode, store.decodeString("version_name", "") ?: "")
            }
            store.encode("version_code", versionCode)
            store.encode("version_name", versionName)
            callback.onInit()
            callback.onStart()
        }
    }
}
