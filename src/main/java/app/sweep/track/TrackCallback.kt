package app.sweep.track

import android.util.Log
import com.valnevex.guard.http.bean.normal.TrackBean

/**
 * Receives the answer to a sent event.
 */
class TrackCallback(private val event: String) : (TrackBean) -> Unit {
    override fun invoke(bean: TrackBean) {
        Log.d("TrackReporter", "sent $event: ${bean.code}")
    }
}
