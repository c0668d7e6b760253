package com.navercorp.android.selective.ui.webview

import com.navercorp.android.selective.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.destination
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.mainhome.MainHomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.ViewModelProvider

/** An in-app web page: it loads in the app's web view, its page script reaches the JS bridge, and the close scheme ends it. */
class SelectiveWebViewFragmentTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("seller61")
        channel()
    }

    @Test
    fun aPageLoadsItsScriptOpensTheViewerThroughTheBridgeAndCloseReturnsHome() {
        val activity = AppTestHost.startAtHome()

        // A link from the home screen (as its notices and links post it) opens in the in-app web view.
        ViewModelProvider(activity)[MainHomeViewModel::class.java].postUrl("$server/pages/event")
        waitUntil { destination(activity) == R.id.webViewFragment }
        AppTestHost.settle()
        val webView = AppTestHost.webView(activity)
        assertEquals("$server/pages/event", shadowOf(webView).lastLoadedUrl)

        // The page's script calls window.naverappapi.openShoppingLive(url): the viewer opens on that live.
        val bridge = shadowOf(webView).getJavascriptInterface(JavascriptBridge.INTERFACE_NAME) as JavascriptBridge
        bridge.openShoppingLive("$server/lives/1234")
        AppTestHost.settle()
        val app = RuntimeEnvironment.getApplication()
        var viewer: android.content.Intent? = null
        waitUntil {
            viewer = viewer ?: listOfNotNull(shadowOf(app).nextStartedActivity, shadowOf(activity).nextStartedActivity)
                .firstOrNull { it.component?.className == ShoppingLiveViewerRootActivity::class.java.name }
            viewer != null
        }
        val request = viewer!!.getParcelableExtra<ShoppingLiveViewerRequestInfo>("liveViewerRequestInfo")!!
        assertEquals("$server/lives/1234", request.url)

        // The page moves to the app's close scheme: the web view closes and home shows again.
        AppTestHost.navigateInWebView(webView, "selective://close?version=1")
        waitUntil { destination(activity) == R.id.bridgeFragment }
    }
}
