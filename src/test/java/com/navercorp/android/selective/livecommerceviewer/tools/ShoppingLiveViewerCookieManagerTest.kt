package com.navercorp.android.selective.livecommerceviewer.tools

import android.app.Application
import android.util.Pair
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveOkHttpClientFactory
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveViewerRoutingKeyType
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/**
 * The cookie manager as the API clients use it: the host's web cookies (here Android's CookieManager, as a host app keeps
 * them) go with the viewer's channel subscription calls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerCookieManagerTest {
    /** A host whose web cookies live in the WebView cookie store. */
    private class HostConfigs : ShoppingLiveViewerSdkConfigs() {
        /**
         * Fixed host identity; of these values, the tests only assert the login cookie, which must
         * arrive as the request's cookie header.
         */
        override fun getUserId() = "host-user"
        override fun isNaverLoggedIn() = true
        override fun getServiceAppLcsName() = "host"
        override fun getTr() = "host"
        override fun getServiceAppName() = "host"
        override fun getNaverLoginCookie() = "NID_AUT=login-cookie"
        override fun loginNaver(fragment: Fragment) {}

        override fun getWebBrowserCookie(domain: String, name: String): String? =
            CookieManager.getInstance().getCookie("https://$domain")
                ?.split(";")?.map { it.trim() }
                ?.firstOrNull { it.startsWith("$name=") }
                ?.substringAfter("=")

        override fun setWebBrowserCookie(url: String, expireDuration: Long, cookie: Pair<String, String>, path: String, domain: String) {
            CookieManager.getInstance().setCookie("https://$url", "${cookie.first}=${cookie.second}")
        }
    }

    private lateinit var server: String

    @Before
    fun setUp() {
        server = StandInServer.start()
        ViewerRoutes.install()
        val application = RuntimeEnvironment.getApplication()
        // A host app has a version name, which init reads.
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "1.0"
        // Registers HostConfigs, so the client built in send reads the login cookie and the web
        // cookies through it.
        ShoppingLiveViewerSdkConfigsManager.init(application, HostConfigs())
        // The CookieManager instance is shared across tests, so cookies from an earlier test are
        // cleared here. The first check of the second test relies on starting with no cookies.
        CookieManager.getInstance().removeAllCookies(null)
    }

    @After
    fun tearDown() {
        StandInServer.stop()
    }

    private fun send(apiPath: String): StandInServer.Request {
        val client = ShoppingLiveOkHttpClientFactory.createOkHttpClient(
            true, "https://viewer.example/android", ShoppingLiveViewerRoutingKeyType.DEFAULT
        )
        // The response is closed without being read; only the outgoing request matters here.
        client.newCall(Request.Builder().url("$server/selectiveApp/live_commerce/$apiPath").build()).execute().close()
        return StandInServer.received.last()
    }

    @Test
    fun theChannelsCpaCookieGoesWithItsSubscriptionCall() {
        // The channel id 123 in the cookie name is the same id that appears in the header name
        // X-CPA-123 and in the call path.
        CookieManager.getInstance().setCookie("https://shoppinglive.naver.com", "cpa_123=cpa-value")

        val request = send("v1/channels/123/subscribe")

        assertEquals("cpa-value", request.header("X-CPA-123"))
        // The cookie header holds only the login cookie, so the cpa cookie travels only in its own
        // header.
        assertEquals("NID_AUT=login-cookie", request.header("cookie"))
    }

    @Test
    fun withoutTheCookieOrOnOtherCallsNoCpaHeaderIsSent() {
        // The store is empty here, so even the subscribe call carries no header.
        assertNull(send("v1/channels/123/subscribe").header("X-CPA-123"))

        CookieManager.getInstance().setCookie("https://shoppinglive.naver.com", "cpa_123=cpa-value")
        // The cookie for channel 123 is set, but this call is info rather than subscribe. The
        // header depends on the call as well as on the cookie.
        assertNull(send("v1/channels/123/info").header("X-CPA-123"))
    }
}
