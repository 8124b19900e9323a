package shared.core.module.util

import android.content.Context
import android.os.Process
import com.valnevex.guard.app.App

object ProcessUtils {
    /** True in the process named after the package. */
    fun isMainProcess(context: Context): Boolean =
        App.app.findProcessName(Process.myPid()) == context.packageName
}
