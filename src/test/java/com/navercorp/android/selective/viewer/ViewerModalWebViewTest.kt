package com.navercorp.android.selective.viewer

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import com.navercorp.android.selective.databinding.FragmentSelectiveWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.R as LR
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import org.junit.After
import org.junit.Assert.assertTrue
import stubs.server.ViewerRoutes
import java.time.Duration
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
 * page sends through the JS bridge (sendShoppingLiveData) reaches the viewer's modal callback; closing ends it. A
 * product's store page, tapped in a live, opens there.
 */
class ViewerModalWebViewTest : AppShellTest() {

    @Before
    fun setUp() {
        signIn("modal01")
        channel()
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Lets the main looper's clock go past the click throttle, then clicks [view]. */
    private fun click(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
        shadowOf(Looper.getMainLooper()).idle()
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

    /**
     * Watching a live opened from an app page, the viewer taps a product sold on its store page: the app shows the page in
     * its own sheet, in place of the viewer's modal (whose web plugins set a header by the page); the order sheet the
     * store page links to opens in the same sheet; the sheet's close button closes it, back to the live.
     */
    @Test
    fun aProductsStoreAndOrderPagesOpenInTheAppsModalWhoseCloseButtonClosesIt() {
        ViewerRoutes.install()
        // The service's settings: product pages open in a modal.
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"productItems":{"useModal":true}}}}""")
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR")
        ViewerRoutes.addLiveProducts(LIVE_ID, "[$HAT]")
        val page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val activity = page.requireActivity()

        // The live's bottom product (the hat): a tap opens its store page in the app's modal.
        val controls = page.requireView().findViewById<ViewGroup>(LR.id.m9)
        waitUntil { controls.children.any { it.findViewById<View?>(LR.id.q9) != null } }
        val bottom = controls.children.first { it.findViewById<View?>(LR.id.q9) != null }.findViewById<ViewGroup>(LR.id.O8)
        waitUntil { bottom.childCount > 0 && bottom.isShown }
        click(LayoutShoppingLiveViewerProductRepresentBinding.bind(bottom.getChildAt(0)).root)
        waitUntil { fragments(activity.supportFragmentManager).any { it is SelectiveModalWebViewFragment && it.isResumed } }
        val modal = fragments(activity.supportFragmentManager).filterIsInstance<SelectiveModalWebViewFragment>().single()
        waitUntil { modal.childFragmentManager.fragments.any { it is SelectiveWebViewFragment && it.isResumed } }
        val web = FragmentSelectiveWebviewBinding.bind(modal.childFragmentManager.fragments.filterIsInstance<SelectiveWebViewFragment>().single().requireView())
        val webView = (modal.requireDialog().window!!.decorView as ViewGroup).descendants.filterIsInstance<WebView>().first()
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.startsWith(HAT_PAGE))
        // The app's sheet, not the viewer's modal, shows the page.
        assertTrue(ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing())
        assertFalse(fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerModalFragment })
        AppTestHost.settle()
        AppTestHost.saveView(modal.requireDialog().window!!.decorView, "viewer_modal_store_page")

        // The store page moves on to the order sheet: it loads in the same sheet.
        AppTestHost.navigateInWebView(webView, ORDER_SHEET)
        assertEquals(ORDER_SHEET, shadowOf(webView).lastLoadedUrl)
        assertTrue(modal.isResumed)

        // The sheet's close button closes it; the live is shown again.
        click(web.layoutController!!.viewWebviewClose)
        waitUntil { !modal.isAdded }
        assertFalse(ShoppingLiveViewerSdkConfigsManager.isModalWebViewShowing())
        assertTrue(page.isResumed)
    }

    /** The viewer asks the app for a web cookie: none stored for the domain reads as empty, a value keeps its '='. */
    @Test
    fun aWebCookieIsReadWholeAndADomainWithoutCookiesGivesEmpty() {
        assertEquals("", SdkConfigsHolder.sdkConfigs.getWebBrowserCookie("m.portal.example", "sl_ctx"))
        CookieManager.getInstance().setCookie("https://live-commerce.example", "sl_ctx=YWI=")
        assertEquals("YWI=", SdkConfigsHolder.sdkConfigs.getWebBrowserCookie("https://live-commerce.example", "sl_ctx"))
    }

    private companion object {
        const val LIVE_ID = 611L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
        const val HAT_PAGE = "https://store.shop.example/hatshop/products/5002"
        const val ORDER_SHEET = "https://pay.naver.com/o/orderSheet/2024"

        /** Sold on its store page. */
        val HAT = """
            {"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"$HAT_PAGE",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":false}
        """.trimIndent()
    }
}
