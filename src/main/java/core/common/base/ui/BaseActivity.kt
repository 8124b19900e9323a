package core.common.base.ui

import android.util.Log
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity base with a log tag; logStep and logCheck log the name of the method that calls them.
 */
open class BaseActivity : AppCompatActivity() {
    private var logTag: String = javaClass.simpleName

    fun setLogTag(tag: String) {
        logTag = tag
    }

    fun logStep() {
        Log.d(logTag, "step " + Throwable().stackTrace[1].methodName)
    }

    fun logCheck() {
        Log.d(logTag, "check " + Throwable().stackTrace[1].methodName)
    }
}
