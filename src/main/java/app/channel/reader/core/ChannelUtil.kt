package app.channel.reader.core

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {
    /** The channel the package was built for (its UMENG_CHANNEL meta-data), or "". */
    fun getChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("UMENG_CHANNEL") ?: ""
}
