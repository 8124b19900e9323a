package com.valnevex.guard.app

import app.sweep.track.EventFilter
import app.sweep.track.TrackReporter
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackReporterTest {
    /** An event fired twice within a second passes the filter once; other events still pass. */
    @Test
    fun repeatedEventIsFilteredOut() {
        TrackReporter.trackEvent("home_show")
        assertFalse(EventFilter.accept("发送事件home_show"))
        assertTrue(EventFilter.accept("发送事件home_click"))
    }
}
