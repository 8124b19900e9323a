/*
 * Each test starts a MockWebServer on loopback and sends one GET with query a=1 through
 * ApiClient's OkHttp client. It then reads the URL as the server received it, so the parameters
 * the client appends can be checked: their fixed order, their default values, the last URL stored
 * in AppSettings, and how values written to the base_config MMKV store change later requests.
 */
package net.jalvovia

import com.tencent.mmkv.MMKV
import data.prefs.AppSettings
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * Port 0 lets the system pick a free port.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun stop() = server.shutdown()

    private fun get(): okhttp3.HttpUrl {
        server.enqueue(MockResponse().setBody("{}"))
        // The queued "{}" response lets execute() complete; close() releases the response body.
        ApiClient.INSTANCE.createHttpClient().newCall(Request.Builder().url(server.url("/api/cnf/v1/cloud/?a=1")).build()).execute().close()
        return server.takeRequest().requestUrl!!
    }

    /** A request through the app's client carries every added parameter; the last full URL is kept. */
    @Test
    fun requestCarriesTrackParametersAndIsRemembered() {
        val url = get()
        // The caller's own "a" comes first and the client's parameters follow in this order.
        assertEquals(listOf("a", "channel", "pkg", "app_ver", "l_id", "an_id", "os_ver", "rom", "rom_ver", "brand",
            "model", "tt_hume_id", "e_c", "track_channel", "track_plan", "gdc", "t", "apmd", "cst"), url.queryParameterNames.toList())
        assertEquals("default", url.queryParameter("channel"))
        assertEquals("1.0.0", url.queryParameter("app_ver"))
        assertEquals("default", url.queryParameter("tt_hume_id"))
        assertEquals(url.toString(), AppSettings().requestHeader)
    }

    /** Values are read on each request: missing track values go out as "null", a dev channel as cst=2. */
    @Test
    fun parametersFollowTheStoredSettings() {
        // With nothing stored, track_plan and track_channel are sent as the literal text "null"
        // and cst is 1.
        assertEquals(listOf("null", "null", "1"), get().let { u -> listOf("track_plan", "track_channel", "cst").map { u.queryParameter(it) } })
        // Mode 2 is MMKV's multi-process mode.
        MMKV.mmkvWithID("base_config", 2).encode("app_track_plan", "p7")
        MMKV.mmkvWithID("base_config", 2).encode("is_qd_dev", true)
        // After the writes, the next request sends track_plan=p7 and cst=2.
        assertEquals(listOf("p7", "null", "2"), get().let { u -> listOf("track_plan", "track_channel", "cst").map { u.queryParameter(it) } })
    }
}
