package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.LoginManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerProductDetailBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist.ShoppingLiveViewerProductListFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.openModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail.ShoppingLiveViewerProductDetailFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveView
import com.navercorp.nid.login.NidLoginManager
import com.navercorp.nid.login.callback.LogoutEventCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * A product's option sheet in the viewer's modal: a product sold through the viewer's own purchase view, tapped in the
 * live's product list, opens the sheet; the sheet looks the product up and lists its option groups; a picked option
 * becomes a line, and the cart button sends the line to the server, whose answer (the cart page) a snack bar offers
 * to open; the purchase button sends the line too.
 * Then the rules the sheet rests on: a product it does not support gets a panel with no retry, a product the server
 * does not find a retry panel (the retry asks again); the cart with no option picked only shows a snack bar; a buyer
 * signed out by the app's logout is sent out of the sheet before anything is sent. The viewer is opened as the app
 * opens it, from an app page.
 */
@Config(shadows = [ShoppingLiveViewerProductDetailTest.DeviceInputMethodManager::class])
class ShoppingLiveViewerProductDetailTest : AppShellTest() {

    /**
     * The device's input method as the sheet's taps read it: hiding the keyboard answers whether it was up (the
     * framework's answer; Robolectric's answers yes every time, which would make every tap only hide a keyboard).
     */
    @Implements(InputMethodManager::class)
    class DeviceInputMethodManager : ShadowInputMethodManager() {
        @Implementation
        override fun hideSoftInputFromWindow(windowToken: IBinder?, flags: Int, resultReceiver: ResultReceiver?): Boolean {
            val wasUp = isSoftInputVisible
            super.hideSoftInputFromWindow(windowToken, flags, resultReceiver)
            return wasUp
        }
    }

    private val application get() = RuntimeEnvironment.getApplication()
    private lateinit var modal: ShoppingLiveViewerModalFragment
    private lateinit var detail: ShoppingLiveViewerProductDetailFragment
    private lateinit var viewer: AppCompatActivity
    private lateinit var page: Fragment
    private lateinit var productViewModel: ShoppingLiveViewerProductViewModel

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR")
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    /**
     * Opens the live viewer on live [LIVE_ID] from an app page, opens its product list (as the product button does) and
     * taps the product named [name].
     */
    private fun tapInTheProductList(name: String) {
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val activity = page.requireActivity() as AppCompatActivity
        viewer = activity
        productViewModel = ShoppingLiveViewerProductViewModel.createViewModel(page, ShoppingLiveViewerType.LIVE)
        waitUntil(Duration.ofMillis(100)) { productViewModel.hasProductTab() }

        productViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
        waitUntil(Duration.ofMillis(100)) { fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerProductListFragment } }
        val list = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerProductListFragment>().first()
            .binding!!.relatedList
        waitUntil(Duration.ofMillis(100)) { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        saveView(fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single().requireView(), "viewer_product_list")
        click(rows(list).first { name in texts(it) })
    }

    /** [tapInTheProductList]: the option sheet the product opens in the viewer's modal. */
    private fun openSheetFromTheProductList(name: String): FragmentLiveViewerProductDetailBinding {
        tapInTheProductList(name)
        waitUntil { fragments(viewer.supportFragmentManager).any { it is ShoppingLiveViewerProductDetailFragment } }
        detail = fragments(viewer.supportFragmentManager).filterIsInstance<ShoppingLiveViewerProductDetailFragment>().single()
        modal = detail.requireParentFragment() as ShoppingLiveViewerModalFragment
        waitUntil { detail.view != null }
        return FragmentLiveViewerProductDetailBinding.bind(detail.requireView())
    }

    /**
     * Opens the option sheet of [productKey] in the viewer's modal, as the viewer's page opens it, over the live (opened
     * from an app page the first time).
     */
    private fun openSheet(productKey: String): FragmentLiveViewerProductDetailBinding {
        if (!::page.isInitialized) page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        detail = ShoppingLiveViewerProductDetailFragment.newInstance(null, productKey, ShoppingLiveViewerRequestInfo(LINK))
        modal = page.childFragmentManager.openModalFragment(
            ShoppingLiveViewerModalWebViewRequestInfo(url = "$LINK/products"),
            modalChildFragment = detail
        )
        waitUntil { detail.view != null }
        return FragmentLiveViewerProductDetailBinding.bind(detail.requireView())
    }

    private fun requests(type: String): List<Map<String, Any?>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
            .filter { it["path"] == "v1/broadcast/$LIVE_ID/products/$PRODUCT_KEY/$type" }

    private fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The visible view under [root] showing [text]. */
    private fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text && root.isShown -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
        else -> null
    }

    /** Lays [list] out (twice: the option lists in its rows are laid out in the second pass). */
    private fun layOut(list: RecyclerView) {
        repeat(2) {
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, list.measuredHeight)
        }
    }

    @Test
    fun aProductTappedInTheListOpensItsSheetWhereAPickedOptionGoesToTheCart() {
        ViewerRoutes.addLiveProducts(LIVE_ID, "[$LISTED, $LISTED_ON_THE_WEB]")
        ViewerRoutes.addProduct(PRODUCT_KEY, PRODUCT)
        val binding = openSheetFromTheProductList("Shirt")

        // The sheet asks for the product and lists its option group.
        waitUntil { binding.recyclerView.adapter!!.itemCount > 0 }
        assertEquals(1, requests("lookup").size)
        layOut(binding.recyclerView)
        val group = rows(binding.recyclerView).first()
        assertTrue(texts(group).toString(), "Color" in texts(group))

        // The group opens on a tap and shows its options; Blue is picked.
        click(group)
        layOut(binding.recyclerView)
        val blue = viewWithText(binding.recyclerView, "Blue")!!
        click(blue)
        layOut(binding.recyclerView)
        waitUntil { binding.purchaseCartGift.txtSoldOut.text.isNotEmpty() }

        // The cart: the line (the Blue option, one of it) reaches the server.
        click(binding.purchaseCartGift.purchase)
        waitUntil { ViewerRoutes.orders("cart").isNotEmpty() }
        val line = JSONObject(ViewerRoutes.orders("cart").single()).getJSONObject("product")
            .getJSONArray("purchaseRequestBody").getJSONObject(0)
        assertEquals("[102]", line.getJSONArray("optionIds").toString())
        assertEquals(1, line.getInt("quantity"))
        assertEquals(5001L, line.getLong("productNo"))

        // The answer: a snack bar with the action that opens the cart page the server made.
        val decor = modal.requireDialog().window!!.decorView
        waitUntil { viewWithText(decor, application.getString(R.string.Z8)) != null }
        saveView(modal.requireView(), "viewer_product_sheet_cart")
        assertFalse(binding.loadingAnimation.isVisible)

        // The purchase: the same line reaches the server.
        click(binding.purchaseCartGift.txtTimeDown)
        waitUntil { ViewerRoutes.orders("purchase").isNotEmpty() }
        val order = JSONObject(ViewerRoutes.orders("purchase").single())
        assertEquals("[102]", order.getJSONArray("purchaseRequestBody").getJSONObject(0).getJSONArray("optionIds").toString())
        assertEquals("s1", order.getString("naverPaySellerNo"))
        waitUntil { !binding.loadingAnimation.isVisible }
    }

    @Test
    fun aProductSoldOnItsWebPageAsksForThePageInstead() {
        ViewerRoutes.addLiveProducts(LIVE_ID, "[$LISTED, $LISTED_ON_THE_WEB]")

        tapInTheProductList("Hat")

        // Its page is asked for (in the modal web view, or the web view over the picture-in-picture player); no sheet.
        waitUntil { productViewModel.modalWebViewRequest.value != null || productViewModel.pipWebView.value != null }
        val page = productViewModel.modalWebViewRequest.value?.url ?: productViewModel.pipWebView.value!!.url
        assertTrue(page, "5002" in page)
        assertTrue(fragments(viewer.supportFragmentManager).none { it is ShoppingLiveViewerProductDetailFragment })
        assertTrue(requests("lookup").isEmpty())
    }

    @Test
    fun anUnsupportedOrUnknownProductGetsAPanel() {
        // Not sold through the sheet: the "not supported" panel, with no retry.
        ViewerRoutes.addProduct(PRODUCT_KEY, JSONObject(PRODUCT).put("shoppingLivePurchaseView", false).toString())
        var binding = openSheet(PRODUCT_KEY)
        val notSupported = application.getString(R.string.shopping_live_viewer_product_error_not_support_title)
        waitUntil { binding.firstGroup.isVisible && binding.discountText.text.toString() == notSupported }
        assertFalse(binding.descriptionText.isVisible)
        assertEquals(0, binding.recyclerView.adapter!!.itemCount)
        saveView(modal.requireView(), "viewer_product_sheet_not_supported")

        // A product the server does not have (404): the retry panel; once the product is there, the retry shows it.
        binding = openSheet("missing")
        // (the panel's views are shown until the sheet's answer sets them: its title is waited for)
        val timeout = application.getString(R.string.shopping_live_viewer_product_error_timeout_title)
        waitUntil { binding.discountText.text.toString() == timeout }
        assertTrue(binding.firstGroup.isVisible && binding.descriptionText.isVisible)
        saveView(modal.requireView(), "viewer_product_sheet_retry")
        ViewerRoutes.addProduct("missing", PRODUCT)
        click(binding.descriptionText)
        waitUntil { !binding.firstGroup.isVisible && binding.recyclerView.adapter!!.itemCount > 0 }
    }

    @Test
    fun withNoOptionTheCartOnlyTellsSoAndWithoutALoginTheSheetCloses() {
        ViewerRoutes.addProduct(PRODUCT_KEY, PRODUCT)
        val binding = openSheet(PRODUCT_KEY)
        waitUntil { binding.recyclerView.adapter!!.itemCount > 0 }
        val decor = modal.requireDialog().window!!.decorView

        // Nothing picked: the bar's cart sends nothing and a snack bar says to pick an option.
        click(binding.purchaseCartGift.purchase)
        waitUntil { viewWithText(decor, application.getString(R.string.R8)) != null }
        saveView(modal.requireView(), "viewer_product_sheet_pick_an_option")

        // Blue picked, then the app signs the buyer out (its logout, as its settings screen's): the cart sends nothing and
        // the sheet leaves the modal.
        layOut(binding.recyclerView)
        click(rows(binding.recyclerView).first())
        layOut(binding.recyclerView)
        click(viewWithText(binding.recyclerView, "Blue")!!)
        waitUntil { binding.purchaseCartGift.txtSoldOut.text.isNotEmpty() }
        var signedOut = false
        LoginManager.logoutFromContext(detail.requireActivity(), object : LogoutEventCallback {
            override fun onLogoutStart() = Unit
            override fun onLogoutResult(success: Boolean) {
                signedOut = success
            }
        })
        waitUntil { signedOut }
        assertFalse(NidLoginManager.isLoggedIn())
        click(binding.purchaseCartGift.purchase)
        waitUntil { !detail.isAdded }
        assertTrue(requests("cart").isEmpty())
    }

    private companion object {
        const val LIVE_ID = 123L
        const val PRODUCT_KEY = "5001"
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"

        /** The shirt as the live's product list shows it: sold through the viewer's own purchase view. */
        val LISTED = """
            {"key":"5001","name":"Shirt","price":10000,"productBridgeUrl":"https://shopping.naver.com/products/5001",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":true}
        """.trimIndent()

        /** Another product of the live, sold on its web page. */
        val LISTED_ON_THE_WEB = """
            {"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"https://shopping.naver.com/products/5002",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":false}
        """.trimIndent()

        /** A shirt in two colours, with stock, sold by a store channel. */
        val PRODUCT = """
            {"key":"5001","productNo":5001,"channelNo":77,"productName":"Shirt","name":"Shirt","price":10000,
             "salePrice":10000,"stock":10,"naSiteId":"site","merchantNo":"m1",
             "shoppingProductDetail":{"optionUsable":true,"payExposure":true,
               "options":[{"id":101,"optionType":"SIMPLE","groupName":"Color","name":"Red"},
                          {"id":102,"optionType":"SIMPLE","groupName":"Color","name":"Blue"}],
               "channel":{"channelType":"STOREFARM","naverPaySellerNo":"s1"}}}
        """.trimIndent()
    }
}
