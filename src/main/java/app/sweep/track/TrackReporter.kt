/*
 * Passes an event through EventFilter and the channel-dev setting, then hands it to send with a
 * TrackCallback built from the same name.
 */
package app.sweep.track

import data.prefs.AppSettings
import com.valnevex.guard.http.bean.normal.TrackBean

object TrackReporter {
    /**
     * 发送事件，内部有事件过滤
     * @param event 事件名称
     */
    fun trackEvent(event: String) {
        if (!EventFilter.accept("发送事件" + event)) {
            return
        }
        if (AppSettings.INSTANCE.isQdDev()) {//渠道
            return
        }
        send(event, TrackCallback(event))
    }

    fun send(data: String, trackCallback: (TrackBean) -> Unit) {
    }
}
