package com.navercorp.android.selective.viewer

import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.webviewprovider.IShoppingLiveViewerModalCallback
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.channel
import com.navercorp.android.selective.testing.AppTestHost.signIn
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.android.selective.ui.webview.JavascriptBridge
import com.navercorp.android.selective.ui.webview.SelectiveWebViewFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * The viewer's modal web pages in the app: the viewer asks its configs (the app's SdkConfigsHolder, set by
 * BaseApplication) for a modal page; the app shows SelectiveModalWebViewFragment with the in-app web view; data the
 * page sends through the JS bridge (sendShoppingLiveData) reaches the viewer's modal callback; closing ends it.
 */
class ViewerModalWebViewTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("modal01")
        channel()
    }

    /** What the viewer's pager hands the configs: its fragment manager, and what it does with the modal's events. */
    private class ViewerSide(override val viewerChildFragmentManager: FragmentManager) : IShoppingLiveViewerModalCallback {
        override val fragmentLayoutId: Int = R.id.fragment_layout
        val received = mutableListOf<String>()
        override fun onReceiveDataFromWeb(json: String) { received += json }
    }

    @Test
    fun aModalPageSendsItsDataToTheViewerThroughTheBridge() {
        val home = AppTestHost.startAtHome()
        assertSame(SdkConfigsHolder.sdkConfigs, ShoppingLiveViewerSdkConfigsManager.configs)
        val viewer = ViewerSide(home.supportFragmentManager)
        val page = "$server/coupon/7"

        runBlocking {
            ShoppingLiveViewerSdkConfigsManager.showModalWebView(
                home, ShoppingLiveViewerModalWebViewRequestInfo(url = page), viewer, "test", "coupon"
            )
        }
        waitUntil { ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing() }
        val modal = home.supportFragmentManager.findFragmentByTag("SelectiveModalWebViewFragment") as SelectiveModalWebViewFragment
        waitUntil { modal.childFragmentManager.fragments.any { it is SelectiveWebViewFragment } }
        val webView = findWebView(modal)
        assertEquals(page, shadowOf(webView).lastLoadedUrl)

        // The page's script hands its data to the app's bridge, which passes it to the viewer.
        val bridge = shadowOf(webView).getJavascriptInterface(JavascriptBridge.INTERFACE_NAME) as JavascriptBridge
        bridge.sendShoppingLiveData("""{"type":"COUPON_DOWNLOADED","couponNo":7}""")
        assertEquals(listOf("""{"type":"COUPON_DOWNLOADED","couponNo":7}"""), viewer.received)

        // The viewer closes the modal: the sheet goes, and later data has nowhere to go.
        ShoppingLiveViewerSdkConfigsManager.closeModalWebView()
        waitUntil { !modal.isAdded }
        assertFalse(ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing())
        bridge.sendShoppingLiveData("{}")
        assertEquals(1, viewer.received.size)
    }

    private fun findWebView(modal: SelectiveModalWebViewFragment): android.webkit.WebView {
        fun find(view: android.view.View): android.webkit.WebView? = when (view) {
            is android.webkit.WebView -> view
            is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        return find(modal.requireDialog().window!!.decorView) ?: throw AssertionError("no WebView in the modal")
    }
}
