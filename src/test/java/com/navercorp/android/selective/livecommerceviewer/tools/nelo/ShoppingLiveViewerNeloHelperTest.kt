package com.navercorp.android.selective.livecommerceviewer.tools.nelo

import android.content.IntentFilter
import android.os.Looper
import com.naver.nelo.sdk.android.flush.FlushReceiver
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.bringWifiUp
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.viewer.SdkConfigsHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import retrofit2.HttpException
import retrofit2.Response
import java.lang.reflect.Method
import java.net.ConnectException
import java.time.Duration

/**
 * The viewer's NELO reports in the app: the app's start builds the viewer's logger with the app's SDK configs; an
 * error while a viewer opened from an app page runs reaches the collector with the viewer's request and the app's
 * user and service app; network and rate-limit API failures go at INFO, the others at FATAL.
 */
@RunWith(ShoppingLiveViewerNeloHelperTest.ProvidersFirst::class)
class ShoppingLiveViewerNeloHelperTest : AppShellTest() {

    /**
     * The app's process as Android starts it: the manifest's content providers (the NELO SDK's log store, which also
     * gives the SDK its context) are created before the application's onCreate, which builds the viewer's logger.
     */
    class ProvidersFirst(testClass: Class<*>) : RobolectricTestRunner(testClass) {
        override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
            val environment = (sandbox as AndroidSandbox).testEnvironment
            environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
            super.beforeTest(sandbox, method, bootstrappedMethod)
        }
    }

    private val reportServerBefore = ShoppingLiveViewerNeloHelper.reportServer

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        LoggingRoutes.install()
        val application = RuntimeEnvironment.getApplication()
        // The SDK's flush receiver is registered once per process, with the first test's application: it is
        // registered with this test's too.
        application.registerReceiver(FlushReceiver, IntentFilter("com.naver.nelo.sdk.android.flush"))
        // The viewer's own setting, its NELO collector, here the stand-in server; the logger the app's start built
        // before the server was known is built again for it, with the app's configs.
        ShoppingLiveViewerNeloHelper.reportServer = "$server/_store"
        ShoppingLiveViewerNeloHelper.initialize(application, SdkConfigsHolder.sdkConfigs)
        ViewerRoutes.addVideo(LIVE_ID, LIVE_URL, "ONAIR")
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
        ShoppingLiveViewerNeloHelper.reportServer = reportServerBefore
    }

    /** Lets the main looper run (the SDK's flush is a broadcast) until the collector has a log that matches. */
    private fun collected(match: (JSONObject) -> Boolean): JSONObject {
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            LoggingRoutes.list<JSONObject>(LoggingRoutes.NELO_LOGS).firstOrNull(match)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no such log")
    }

    @Test
    fun anErrorWhileAViewerRunsReachesTheCollectorWithTheViewersRequest() {
        // The live's info fails on the server; an app page's link opens the viewer on the live.
        ViewerRoutes.answer("GET", "v1/broadcast/$LIVE_ID", 500, """{"message":"down"}""")
        val page = ViewerTestServer.openFromAppPage(server, LIVE_URL, LIVE_ID)

        // The live page's failure, reported at FATAL with the server's message.
        val log = collected {
            it.optString("body").startsWith("[ShoppingLiveViewerLiveViewModel] API 응답(실패) : v1/broadcast/{id}") &&
                it.optString("body").contains("message=down")
        }
        saveScreen(page.requireActivity(), "viewer_nelo_refused_live")
        assertEquals("FATAL", log.getString("logLevel"))
        assertEquals("shoppinglive-viewer-android", log.getString("projectName"))
        assertEquals("4.14.1", log.getString("projectVersion"))
        // The app's service app and signed-in user, and the viewer's request, go with it.
        assertEquals("shoppinglivestudio", log.getString("serviceApp"))
        assertEquals("viewer01", log.getString("userId"))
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
