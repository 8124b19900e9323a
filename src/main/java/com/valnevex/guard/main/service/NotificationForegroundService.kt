/*
 * Keeps a foreground service alive whose ongoing notification shows the phone's memory state. On
 * creation it registers with the default EventBus, creates the notification channel on Android O
 * and later, and goes foreground with a plain placeholder notification. Each onStartCommand then
 * swaps in the normal-state custom layout. TrackEvent messages delivered on the main thread swap
 * in the normal or full layout under the same notification id, so the one shown notification is
 * updated rather than a new one added. Custom layouts are RemoteViews with two tap areas that open
 * MainActivity on different pages.
 */
package com.valnevex.guard.main.service

import app.guard.core.event.TrackEvent
import app.tracking.UmengEventManager.INSTANCE as UmengEventManager
import org.greenrobot.eventbus.EventBus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bird.phone.memory.R
import com.valnevex.guard.app.App
import com.valnevex.guard.main.MainActivity

import java.util.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationForegroundService : Service() {
    private val channelId = "wifiChannel"
    private val channelName = "常驻通知栏"
    /**
     * Chosen once per service instance. nextInt gives 0 to Int.MAX_VALUE - 1, so the +1 yields 1
     * to Int.MAX_VALUE and never 0, which startForeground rejects. Every startForeground call
     * reuses this id, so later calls replace the shown notification instead of adding one.
     */
    private val notificationId = Random().nextInt(Int.MAX_VALUE) + 1
    private var notificationManager: NotificationManager? = null

    /**
     * Returns a new plain Binder with no methods of its own, so a bound client gets nothing to
     * call.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // Registration must happen before a TrackEvent is posted for onMessage to receive it;
        // onDestroy unregisters so the bus stops holding the destroyed service.
        EventBus.getDefault().register(this)
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Below that, the channel id given to the
        // builder has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.setShowBadge(true)
            // On O and later the channel's settings take precedence over the builder's setSound,
            // so the null sound here is what keeps the notification silent.
            channel.setSound(null, null)
            if (notificationManager != null) {
                notificationManager?.createNotificationChannel(channel)
            }
        }
        UmengEventManager.onEvent("notification", "show");
        // Goes foreground at once with the placeholder notification. For a started service,
        // onStartCommand runs after onCreate and replaces it with the custom layout.
        nofity()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The two checks are independent, so an event matching neither key changes nothing. Both
     * branches post with the same id, so the newest state replaces the previous one. Any exception
     * from building or posting is caught and dropped, so the subscriber always returns normally.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(msg: TrackEvent) {
        try {
            if (msg.matches("boost_nomal")) {
                val notification = getCustomNofity(
                    "内存占用正常",
                    "手机状态良好",
                    R.drawable.bg_notify_nomal,
                    R.mipmap.ic_boost_nomal
                )
                startForeground(notificationId, notification)
            }

            if (msg.matches("boost_full")) {
                val notification = getCustomNofity(
                    "内存已占用过多",
                    "手机状态不佳，请优化",
                    R.drawable.bg_notify_full,
                    R.mipmap.ic_boost_full
                )
                startForeground(notificationId, notification)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Runs on every start request, so each start resets the notification to the normal state, even
     * after a boost_full event has shown the full layout.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            startForeground(notificationId, getCustomNofity("内存占用正常",
                "手机状态良好",
                R.drawable.bg_notify_nomal,
                R.mipmap.ic_boost_nomal))
        } catch (ignored: Exception) {
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun nofity() {
        startForeground(notificationId, getNofity())
    }
    /**
     * VISIBILITY_SECRET hides this notification on a secure lock screen. Ongoing plus no
     * auto-cancel keeps the user from swiping it or tapping it away.
     */
    private fun getNofity(): Notification {
        val builder = NotificationCompat.Builder(
            this,
            channelId
        )
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        builder.setShowWhen(false)
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setSound(null)
        //通知小图标
        builder.setSmallIcon(R.drawable.notification_default_small_icon)
        builder.setContentText("wifi")
        return builder.build()
    }

    private fun getCustomNofity(
        tvTex: String,
        tvDesc: String,
        bgId: Int,
        iconId: Int
    ): Notification {
        // Sends a tracking event each time a custom notification is built, which happens on every
        // state change and every onStartCommand.
        UmengEventManager.track("notification", Pair("view", "0"))
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setVisibility(NotificationCompat.VISIBILITY_SECRET)
        builder.setShowWhen(false)
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        builder.setSound(null)
        //通知小图标
        builder.setSmallIcon(R.drawable.notification_default_small_icon)
        // The custom content view takes the place of the standard title and text layout in the
        // collapsed notification.
        builder.setCustomContentView(createRemoteViews(tvTex, tvDesc, bgId, iconId))

        return builder.build()
    }



    /**
     * The notification system inflates this layout from this package's resources, so the view ids
     * set in bindRemoteViews must exist in layout_status_notification_white.
     */
    private fun createRemoteViews(tvTex: String, tvDesc: String, bgId: Int, iconId: Int): RemoteViews {
        val remoteViews: RemoteViews = RemoteViews(
            packageName,
            R.layout.layout_status_notification_white
        )
        bindRemoteViews(App.context, remoteViews, tvTex, tvDesc, bgId, iconId)
        return remoteViews
    }

    private fun bindRemoteViews(context: Context,
                                remoteViews: RemoteViews,
                                tvTex: String,
                                tvDesc: String,
                                bgId: Int,
                                iconId: Int) {
        // Both intents target MainActivity and differ only in the page_name extra.
        val speedIntent: Intent = Intent(App.context, MainActivity::class.java)
        speedIntent.putExtra("page_name", "speed")
        speedIntent.putExtra("page_source", "notification")

        val coolIntent: Intent = Intent(App.context, MainActivity::class.java)
        coolIntent.putExtra("page_name", "cool")
        coolIntent.putExtra("page_source", "notification")

        remoteViews.setImageViewResource(R.id.iv_notify_bg, bgId)
        remoteViews.setImageViewResource(R.id.iv_notification, iconId)
        remoteViews.setTextViewText(R.id.tv_notification_title, tvTex)
        remoteViews.setTextViewText(R.id.tv_notification_desc, tvDesc)
        // Each PendingIntent uses its own view id as the request code. Extras are not compared
        // when matching PendingIntents, so sharing one code would let FLAG_UPDATE_CURRENT
        // overwrite the first intent's extras, and both areas would open the cool page.
        remoteViews.setOnClickPendingIntent(R.id.ll_notify_boost, PendingIntent.getActivity(
            context,
            R.id.ll_notify_boost,
            speedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        ))
        remoteViews.setOnClickPendingIntent(R.id.ll_notify_cool, PendingIntent.getActivity(
            context,
            R.id.ll_notify_cool,
            coolIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        ))
    }
}
