package com.navercorp.vtech.broadcast.stats

import android.app.Application
import com.navercorp.vtech.broadcast.stats.model.BroadcastQualityStats
import com.navercorp.vtech.livesdk.core.LiveSdkException
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.CaptureRoutes
import stubs.server.StandInServer
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The live SDK's analytics: the broadcast quality statistics go to the analytics server (the stand-in server's
 * capture routes) as JSON; a server that refuses them fails the print with its HTTP status.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OkHttp3AnalogPrinterTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        // base is the server's root, and each test appends its own path. The /nowhere/ path
        // matches no installed route, and the test expects a 404 there.
        base = StandInServer.start()
        CaptureRoutes.install("/analog/")
    }

    @After
    fun tearDown() = StandInServer.reset()

    private fun printer(path: String): OkHttp3AnalogPrinter {
        // init with a null KeyStore loads the platform's default trust store. The first of these
        // managers is handed to the printer beside the socket factory built from the same list.
        val trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers
        val ssl = SSLContext.getInstance("TLS").apply { init(null, trustManagers, null) }
        return OkHttp3AnalogPrinter((base + path).toHttpUrl(), sslSocketFactory = ssl.socketFactory,
            x509TrustManager = trustManagers.first() as X509TrustManager).apply { init() }
    }

    @Test
    fun qualityStatsOfABroadcastReachTheAnalyticsServer() {
        val stats = BroadcastQualityStats().apply {
            cid = "channel-1"
            sid = "session-1"
            setBeginTime(1_000L)
            setEndTime(61_000L)
            setRtmpStreamKey("stream")
            rtmpHandShakeTime = 42
        }

        // blockingAwait returns false on a timeout and rethrows an error, so this passes only if
        // the upload completes within ten seconds.
        assertTrue(printer("/analog/").print(stats).blockingAwait(10, TimeUnit.SECONDS))

        // single() fails unless exactly one quality report was kept, so a doubled post would also
        // fail here.
        val sent = JSONObject(CaptureRoutes.kept(CaptureRoutes.QUALITY).single())
        assertEquals("channel-1", sent.getString("cid"))
        assertEquals("session-1", sent.getString("sid"))
        assertEquals(61_000L, sent.getLong("endTime"))
        assertTrue(StandInServer.received.last().header("content-type")!!.startsWith("application/json"))
    }

    @Test
    fun aRefusedPrintFailsWithTheStatusAndAnUninitializedPrinterRefusesToPrint() {
        // A refused print reaches the test as an exception rethrown by blockingAwait and caught by
        // runCatching. It must be a LiveSdkException whose message carries the 404 status.
        val error = runCatching { printer("/nowhere/").print(BroadcastQualityStats()).blockingAwait(10, TimeUnit.SECONDS) }
            .exceptionOrNull()
        assertTrue("$error", error is LiveSdkException && error.message!!.contains("404"))

        // release() runs on an initialized printer. After that, print must throw
        // IllegalStateException at the call itself, before anything is awaited.
        val released = printer("/analog/").apply { release() }
        assertTrue(runCatching { released.print(BroadcastQualityStats()) }.exceptionOrNull() is IllegalStateException)
    }
}
