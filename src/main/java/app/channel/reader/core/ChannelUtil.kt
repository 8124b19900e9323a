package app.channel.reader.core

import android.content.Context
import com.valnevex.guard.app.App

object ChannelUtil {
    /** The channel the package was built for (its UMENG_CHANNEL meta-data). */
    fun getChannel(context: Context): String = (context.applicationContext as App).getUmengChannel()
}
