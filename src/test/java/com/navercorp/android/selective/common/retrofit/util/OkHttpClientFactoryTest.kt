/*
 * Checks the OkHttp clients built by OkHttpClientFactory and DownloadRetrofit by sending real
 * requests to StandInServer and reading back what it received. Before each test, CommonManager is
 * initialised with CommonTestHost's configs, and the clients take their user agent and login
 * cookie from there. The server is then started and CommonRoutes installed, and tearDown stops it.
 * Each assertion reads StandInServer.received.last() right after a call, so it sees the request
 * that was just sent.
 */
package com.navercorp.android.selective.common.retrofit.util

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.retrofit.DownloadRetrofit
import com.navercorp.android.selective.common.testing.CommonTestHost
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import security.hmac.HmacUrlEncryptor
import stubs.server.CommonRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OkHttpClientFactoryTest {
    /**
     * Set in each setUp from StandInServer.start(); every request URL in these tests is built on
     * it.
     */
    private lateinit var baseUrl: String

    @Before
    fun setUp() {
        // CommonManager must be initialised before any client is built, because the headers
        // asserted below come from CommonTestHost's configs.
        CommonTestHost.init(RuntimeEnvironment.getApplication())
        // The routes are installed only after start(), which returns the address the tests send
        // to.
        baseUrl = StandInServer.start()
        CommonRoutes.install()
    }

    @After
    fun tearDown() {
        // Stops the server, so each test works against the one its own setUp started.
        StandInServer.stop()
    }

    /**
     * Sends a GET and returns only the status code, e.g. 200 for the echo route; use closes the
     * response so its body is released.
     */
    private fun OkHttpClient.get(url: String) = newCall(Request.Builder().url(url).build()).execute().use { it.code }

    @Test
    fun theSharedClientSendsTheAppsHeaders() {
        // Set before the client is built; the Cookie header asserted below must carry exactly this
        // value.
        CommonManager.setLoginCookie("NID_AUT=token")
        // isHmac = false leaves the URL as given, and the extra header pair is expected on the
        // request alongside the app's own headers.
        val client = OkHttpClientFactory.getOKHttpClient(isHmac = false, headers = listOf("X-Live-Test" to "1"))

        assertEquals(200, client.get("$baseUrl/common/echo"))

        val sent = StandInServer.received.last()
        assertEquals(CommonTestHost.USER_AGENT, sent.header("User-Agent"))
        assertEquals("NID_AUT=token", sent.header("Cookie"))
        assertEquals("1", sent.header("X-Live-Test"))
        assertNotNull(sent.header("Accept-Language"))
        // With no referer argument, no Referer header is sent at all.
        assertNull(sent.header("Referer"))

        // With a referer, it is sent instead of the language.
        val withReferer = OkHttpClientFactory.getOKHttpClient(isHmac = false, referer = "https://shoppinglive.naver.com/")
        withReferer.get("$baseUrl/common/echo")
        assertEquals("https://shoppinglive.naver.com/", StandInServer.received.last().header("Referer"))
        assertNull(StandInServer.received.last().header("Accept-Language"))
    }

    @Test
    fun signedClientsSendTheEncryptorsUrl() {
        // liveId=7 is the request's own parameter, which must survive signing unchanged.
        val url = "$baseUrl/common/echo?liveId=7"
        // The signed client rewrites the URL before the request reaches the server.
        OkHttpClientFactory.getOKHttpClient(isHmac = true).get(url)

        // The signature may carry a time, so the names of the encryptor's parameters are compared, and the
        // request's own parameter is kept as it was.
        val expected = HmacUrlEncryptor.encryptUrl(url).toHttpUrl()
        // Only the path and the set of parameter names are compared with a second encryption;
        // their values may differ between the two calls, so liveId is the one value checked.
        val sent = StandInServer.received.last()
        assertEquals(expected.encodedPath, sent.path)
        assertEquals(expected.queryParameterNames, sent.query.keys)
        assertEquals("7", sent.query["liveId"])

        // An unsigned client sends the URL as it is.
        OkHttpClientFactory.getOKHttpClient(isHmac = false).get(url)
        // The unsigned client adds nothing: the query holds exactly the one parameter that was
        // given.
        assertEquals(mapOf("liveId" to "7"), StandInServer.received.last().query)
    }

    @Test
    fun downloadApiFetchesAFileByItsFullUrl() {
        val bytes = "thumbnail".toByteArray()
        // The route for this path is expected to answer with the bytes stored under this key.
        StandInServer.store["common.file:/common/files/thumb.jpg"] = bytes

        // getFile takes the full URL, not a path relative to a Retrofit base URL.
        val response = DownloadRetrofit.downloadApi.getFile("$baseUrl/common/files/thumb.jpg").execute()
        assertArrayEquals(bytes, response.body()!!.bytes())
        // A path with nothing stored answers 404. Retrofit returns that as a Response rather than
        // throwing, so code() can be read.
        assertEquals(404, DownloadRetrofit.downloadApi.getFile("$baseUrl/common/files/none.jpg").execute().code())
    }
}
