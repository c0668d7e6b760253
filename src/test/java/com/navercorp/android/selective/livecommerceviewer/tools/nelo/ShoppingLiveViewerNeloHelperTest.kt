package com.navercorp.android.selective.livecommerceviewer.tools.nelo

import android.app.Application
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.naver.nelo.sdk.android.buffer.NeloDataContentProvider
import com.naver.nelo.sdk.android.flush.FlushReceiver
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.bringWifiUp
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.time.Duration

/**
 * The viewer's NELO reports: the SDK's init builds the viewer's logger for its collector; an error while a viewer runs
 * reaches the collector with the viewer's request and the host's user and service app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerNeloHelperTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()
    private val reportServerBefore = ShoppingLiveViewerNeloHelper.reportServer

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
        LoggingRoutes.install()
        // The NELO SDK's log store, which the process creates at its start (the manifest's provider).
        Robolectric.setupContentProvider(NeloDataContentProvider::class.java, "${application.packageName}.NeloDataContentProvider")
        // Each test has a new Application while the SDK's objects live on: its flush receiver (registered once per
        // process) is registered with this test's application too.
        application.registerReceiver(FlushReceiver, IntentFilter("com.naver.nelo.sdk.android.flush"))
        // The viewer's own setting: its NELO collector, here the stand-in server.
        ShoppingLiveViewerNeloHelper.reportServer = StandInServer.start() + "/_store"
        ShoppingLiveViewerSdkManager.init(application, false, ViewerTestSdkConfigs.hostAppConfigs { true })
        ViewerRoutes.addVideo(LIVE_ID, LIVE_URL, "ONAIR")
    }

    @After
    fun tearDown() {
        ShoppingLiveViewerNeloHelper.reportServer = reportServerBefore
        ViewerTestServer.stopAndRestoreProcess()
    }

    /** Lets the main looper run (the SDK's flush is a broadcast) until the collector has a log that matches. */
    private fun collected(match: (JSONObject) -> Boolean): JSONObject {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            LoggingRoutes.list<JSONObject>(LoggingRoutes.NELO_LOGS).firstOrNull(match)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no such log")
    }

    @Test
    fun anErrorWhileAViewerRunsReachesTheCollectorWithTheViewersRequest() {
        // The live's info fails on the server.
        ViewerRoutes.answer("GET", "v1/broadcast/$LIVE_ID", 500, """{"message":"down"}""")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ShoppingLiveViewerSdkManager.startFullTypeViewer(host, LIVE_URL, null, null, null)
        val controller = Robolectric.buildActivity(ShoppingLiveViewerRootActivity::class.java, shadowOf(host).nextStartedActivity).create()
        bringWifiUp()
        controller.start().postCreate(null).resume().visible()

        // The live page's failure, reported at FATAL with the server's message.
        val log = collected {
            it.optString("body").startsWith("[ShoppingLiveViewerLiveViewModel] API 응답(실패) : v1/broadcast/{id}") &&
                it.optString("body").contains("message=down")
        }
        assertEquals("FATAL", log.getString("logLevel"))
        assertEquals("shoppinglive-viewer-android", log.getString("projectName"))
        assertEquals("4.14.1", log.getString("projectVersion"))
        // The host's service app and user, and the viewer's request, go with it.
        assertEquals("test", log.getString("serviceApp"))
        assertEquals("viewer", log.getString("userId"))
        assertTrue(log.getString("requestInfo").startsWith("url=$LIVE_URL,"))
        assertTrue(StandInServer.received.any { it.method == "POST" && it.path == "/_store" })
    }

    @Test
    fun apiFailuresAreReportedAsErrorsExceptTheNetworksAndTheRateLimits() {
        // On Wi-Fi: a failure is a network one only by its exception.
        bringWifiUp()
        fun httpError(status: Int) = HttpException(
            Response.error<Any>(status, "{\"message\":\"no\"}".toResponseBody("application/json".toMediaType()))
        )
        val refused = httpError(500)
        val limited = httpError(429)
        ShoppingLiveViewerLogger.reportRetrofitError("Api", "refused", refused, RetrofitErrorUtils.toRetrofitError(refused))
        ShoppingLiveViewerLogger.reportRetrofitError("Api", "limited", limited, RetrofitErrorUtils.toRetrofitError(limited))
        ShoppingLiveViewerLogger.reportRetrofitError("Api", "offline", ConnectException("no route"))

        assertEquals("FATAL", collected { it.optString("body").startsWith("[Api] refused") }.getString("logLevel"))
        assertEquals("INFO", collected { it.optString("body").startsWith("[Api] limited") }.getString("logLevel"))
        assertEquals("INFO", collected { it.optString("body").startsWith("[Api] offline") }.getString("logLevel"))
    }

    private companion object {
        const val LIVE_ID = 123L
        const val LIVE_URL = "https://view.shoppinglive.naver.com/lives/123"
    }
}
