package com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerModalBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerModalWebviewBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerModalHeaderBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.testing.AppTestHost
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * The viewer's own modal web view and its plugins, which a host app that keeps the configs' default modal shows (this
 * app shows its own sheet instead: ViewerModalWebViewTest): watching a live, the viewer taps a product sold on its store page, which
 * opens in the modal web view; each link the page follows goes to the plugins, and the first that handles it sets the
 * modal's header: a store's product page (the store's picture and the cart button, which opens the cart), an order
 * sheet (the purchase title and the sheet's address), the cart, a live bridge, a market page and a channel's home
 * (their titles); the login page raises the modal to half height; any other page shows its title and address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShoppingLiveViewerModalWebViewPluginTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var page: Fragment
    private lateinit var modal: ShoppingLiveViewerModalFragment

    @Before
    fun setUp() {
        // RxAndroid keeps the main thread scheduler of the first test; each test binds it to its own main looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        ViewerTestServer.startAsANewProcess(application)
        // The service's settings: product pages open in the modal, which shows the cart.
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"productItems":{"useModal":true,"useCart":true}}}}""")
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR")
        ViewerRoutes.addLiveProducts(LIVE_ID, "[$HAT]")
        page = ViewerTestServer.openViewer(application, ViewerTestSdkConfigs.hostAppConfigs { true }, LINK, LIVE_ID)
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndRestoreProcess()
        RxAndroidPlugins.reset()
    }

    /** The live's bottom product (the hat): a tap opens its store page in the modal web view. */
    private fun openTheHatsPage(): FragmentLiveViewerModalWebviewBinding {
        val controls = page.requireView().findViewById<ViewGroup>(R.id.m9)
        waitUntil(Duration.ofMillis(100)) { (0 until controls.childCount).any { controls.getChildAt(it).findViewById<View?>(R.id.q9) != null } }
        val live = (0 until controls.childCount).map { controls.getChildAt(it) }.first { it.findViewById<View?>(R.id.q9) != null }
        val bottom = live.findViewById<ViewGroup>(R.id.O8)
        waitUntil(Duration.ofMillis(100)) { bottom.childCount > 0 && bottom.isShown }
        click(LayoutShoppingLiveViewerProductRepresentBinding.bind(bottom.getChildAt(0)).root)
        waitUntil { fragments(page.requireActivity().supportFragmentManager).any { it is ShoppingLiveViewerModalWebViewFragment && it.isResumed } }
        val web = fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalWebViewFragment>().single()
        modal = web.requireParentFragment() as ShoppingLiveViewerModalFragment
        // The modal's view model listens to the page's links from a background thread, once it has subscribed (the
        // page's last subject, whether it can go back, is subscribed to last).
        val viewModel = ViewModelProvider(web)[ShoppingLiveViewerModalWebViewViewModel::class.java]
        val canGoBack = ShoppingLiveViewerModalWebViewViewModel::class.java.getDeclaredField("canGoBackSubject")
            .apply { isAccessible = true }.get(viewModel) as PublishSubject<*>
        waitUntil { canGoBack.hasObservers() }
        return FragmentLiveViewerModalWebviewBinding.bind(web.requireView())
    }

    /** The page follows a link to [url]: the web view asks its client whether the app takes it. */
    private fun follow(web: FragmentLiveViewerModalWebviewBinding, url: String) {
        val webView = web.webView.currentWebView!!
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

    private fun header(): LayoutLiveViewerModalHeaderBinding = FragmentLiveViewerModalBinding.bind(modal.requireView()).headerBottom

    private fun save(name: String) = AppTestHost.saveView(modal.requireView(), name)

    @Test
    fun aStorePageShowsTheStoresHeaderWhoseCartButtonOpensTheCart() {
        val web = openTheHatsPage()
        val header = header()
        assertFalse(header.sixthIcon.isShown)

        // The page links to the store's product: the store's header (its picture and the cart button, no title).
        follow(web, "https://store.shop.example/hatshop/products/5003")
        waitUntil { header.sixthIcon.isShown && header.seventhIcon.isShown }
        assertEquals("", header.titleText.text.toString())
        assertFalse(header.subtitleText.isShown)
        save("viewer_modal_store_page")

        // The cart button opens the viewer's cart in the modal.
        click(header.sixthIcon)
        val cart = shadowOf(web.webView.currentWebView).lastLoadedUrl
        assertTrue(cart, cart.startsWith("https://m.shopping.vendor.example/cart?cartFrom=b_$LIVE_ID"))
    }

    @Test
    fun anOrderSheetShowsThePurchaseHeaderWithItsAddress() {
        val web = openTheHatsPage()
        val header = header()

        follow(web, ORDER_SHEET)
        waitUntil { header.titleText.text.toString() == application.getString(R.string.qc) }
        assertEquals(ORDER_SHEET, header.subtitleText.text.toString())
        assertTrue(header.subtitleText.isShown && header.sixthIcon.isShown)
        assertFalse(header.seventhIcon.isShown)
        save("viewer_modal_purchase_page")
    }

    @Test
    fun theCartBridgeMarketAndChannelHomePagesShowTheirOwnTitles() {
        val web = openTheHatsPage()
        val header = header()

        // the cart: its title, without the cart button
        follow(web, "https://shopping.naver.com/cart")
        waitUntil { header.titleText.text.toString() == application.getString(R.string.oc) }
        assertFalse(header.sixthIcon.isShown || header.subtitleText.isShown)
        save("viewer_modal_cart_page")
        // a live bridge page
        follow(web, "https://view.shoppinglive.naver.com/livebridge/$LIVE_ID")
        waitUntil { header.titleText.text.toString() == application.getString(R.string.nc) }
        assertFalse(header.sixthIcon.isShown || header.subtitleText.isShown)
        // a market page: the shopping title with the cart button
        follow(web, "https://shopping.naver.com/market/hatshop")
        waitUntil { header.titleText.text.toString() == application.getString(R.string.rc) }
        assertTrue(header.sixthIcon.isShown)
        assertFalse(header.subtitleText.isShown)
        // a channel's home
        follow(web, "https://view.shoppinglive.naver.com/channels/501")
        waitUntil { header.titleText.text.toString() == application.getString(R.string.pc) }
        assertFalse(header.sixthIcon.isShown || header.subtitleText.isShown)
    }

    @Test
    fun theLoginPageRaisesTheModalToHalfHeight() {
        val web = openTheHatsPage()
        val sheet = modal.requireDialog().findViewById<View>(R.id.y2)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, ShoppingLiveViewerModalBehavior.findBehavior(sheet).state)

        follow(web, "https://nid.naver.com/nidlogin.login?mode=form")
        waitUntil { ShoppingLiveViewerModalBehavior.findBehavior(sheet).state == BottomSheetBehavior.STATE_HALF_EXPANDED }
        waitUntil { header().subtitleText.text.toString() == "https://nid.naver.com/nidlogin.login?mode=form" }
    }

    @Test
    fun anyOtherPageShowsItsTitleAndAddress() {
        val web = openTheHatsPage()
        val header = header()

        follow(web, "https://example.org/event/1")
        waitUntil { header.subtitleText.text.toString() == "https://example.org/event/1" }
        assertTrue(header.subtitleText.isShown)
        // The title the web view has for its page.
        val title = web.webView.currentWebView!!.title
        assertTrue(!title.isNullOrEmpty() && header.titleText.text.toString() == title)
        assertFalse(header.sixthIcon.isShown || header.seventhIcon.isShown)
        save("viewer_modal_other_page")
    }

    private companion object {
        const val LIVE_ID = 611L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
        const val ORDER_SHEET = "https://pay.naver.com/o/orderSheet/2024"

        /** Sold on its store page. */
        val HAT = """
            {"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"https://store.shop.example/hatshop/products/5002",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":false}
        """.trimIndent()
    }
}
