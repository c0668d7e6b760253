package com.navercorp.android.selective.livecommerceviewer.ui.live.view

import android.view.View
import android.view.ViewGroup
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.FragmentLiveViewerProductDetailBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveIntroducingProductBubbleBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveChatBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveChatEditBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail.ShoppingLiveViewerProductDetailFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import com.navercorp.android.selective.testing.AppTestHost.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * The bottom product bubble of a live with products: it shows the live's first product, with the introducing bubble
 * (the live layout's first ViewStub) over it; a tap on the product opens its option sheet, which lists the product's
 * options (the bubble's product count is tapped in ShoppingLiveViewerRootActivityTest); the viewer is opened as the
 * app opens it, from an app page.
 */
class ShoppingLiveViewerLiveBottomProductTest : AppShellTest() {

    private lateinit var activity: ShoppingLiveViewerRootActivity

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    /**
     * Opens the live viewer on live [LIVE_ID] (its products: the shirt, then the hat) from an app page and returns the
     * live layout (the viewer's controls hold the replay layout too, inflated by the live viewer; the live layout is the
     * one with the coordinator layout).
     */
    private fun openTheLive(): ViewGroup {
        ViewerRoutes.addVideo(LIVE_ID, "https://view.shoppinglive.naver.com/lives/$LIVE_ID", "ONAIR")
        ViewerRoutes.addLiveProducts(LIVE_ID, "[$SHIRT, $HAT]")
        ViewerRoutes.addProduct("5001", SHIRT_OPTIONS)
        val page = ViewerTestServer.openFromAppPage(server, "https://view.shoppinglive.naver.com/lives/$LIVE_ID", LIVE_ID)
        activity = page.requireActivity() as ShoppingLiveViewerRootActivity
        val controls = page.requireView().findViewById<ViewGroup>(R.id.m9)
        waitUntil(Duration.ofMillis(100)) { (0 until controls.childCount).any { controls.getChildAt(it).findViewById<View?>(R.id.q9) != null } }
        return (0 until controls.childCount).map { controls.getChildAt(it) as ViewGroup }.first { it.findViewById<View?>(R.id.q9) != null }
    }

    /** The product shown in the live's bottom product area, once it is there. */
    private fun bubble(live: ViewGroup): LayoutShoppingLiveViewerProductRepresentBinding {
        val bottom = live.findViewById<ViewGroup>(R.id.O8)
        waitUntil(Duration.ofMillis(100)) { bottom.childCount > 0 && bottom.isShown }
        return LayoutShoppingLiveViewerProductRepresentBinding.bind(bottom.getChildAt(0))
    }

    @Test
    fun theBubbleShowsTheFirstProductAndItsTapOpensTheProductsSheet() {
        val live = openTheLive()
        val bubble = bubble(live)

        // The first product, with the introducing bubble (the first stub, inflated) over it.
        assertEquals("Shirt", bubble.tvProductTitle.text.toString())
        assertTrue(bubble.tvProductTitle.isShown)
        waitUntil { live.findViewById<View?>(R.id.Vk) != null }
        val introducing = live.findViewById<View>(R.id.Vk).rootViewIn(live)
        assertTrue(LayoutShoppingLiveIntroducingProductBubbleBinding.bind(introducing).animationView.isShown)
        saveScreen(activity, "viewer_live_bottom_product")

        // A tap on it: the shirt's option sheet in the viewer's modal, which looks the shirt up and lists its options.
        click(bubble.root)
        waitUntil { fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerProductDetailFragment } }
        waitUntil { LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).any { it["path"] == "v1/broadcast/$LIVE_ID/products/5001/lookup" } }
        val sheet = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerProductDetailFragment>().single()
        waitUntil { (FragmentLiveViewerProductDetailBinding.bind(sheet.requireView()).recyclerView.adapter?.itemCount ?: 0) > 0 }
        settle()
        saveView(fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single().requireView(), "viewer_live_bottom_product_sheet")
    }

    @Test
    fun theChatBarIsHiddenUntilWritingAndTheRecentChatButtonKeepsTheChatListInPlace() {
        val live = openTheLive()
        val chat = LayoutShoppingLiveChatBinding.bind(live.findViewById(R.id.A8))
        // Once the extras set the (viewer) write mode, the chat bar takes the "not writing" state it was sent before.
        waitUntil { LayoutShoppingLiveChatEditBinding.bind(live.findViewById(R.id.B8)).chatBinding.root.visibility == View.GONE }
        click(chat.secondImageView)
        assertEquals(0f, chat.recyclerView.translationY)
    }

    /** The child of [ancestor] this view is in. */
    private fun View.rootViewIn(ancestor: ViewGroup): View = if (parent === ancestor) this else (parent as View).rootViewIn(ancestor)

    private companion object {
        const val LIVE_ID = 321L

        /** Sold through the viewer's own purchase view. */
        val SHIRT = """
            {"key":"5001","name":"Shirt","price":10000,"productBridgeUrl":"https://shopping.naver.com/products/5001",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":true}
        """.trimIndent()

        /** The shirt as the sheet looks it up: two colours, with stock, sold by a store channel. */
        val SHIRT_OPTIONS = """
            {"key":"5001","productNo":5001,"channelNo":77,"productName":"Shirt","name":"Shirt","price":10000,
             "salePrice":10000,"stock":10,"naSiteId":"site","merchantNo":"m1",
             "shoppingProductDetail":{"optionUsable":true,"payExposure":true,
               "options":[{"id":101,"optionType":"SIMPLE","groupName":"Color","name":"Red"},
                          {"id":102,"optionType":"SIMPLE","groupName":"Color","name":"Blue"}],
               "channel":{"channelType":"STOREFARM","naverPaySellerNo":"s1"}}}
        """.trimIndent()

        val HAT = """
            {"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"https://shopping.naver.com/products/5002",
             "broadcastProductStatus":"SALE","shoppingLivePurchaseView":false}
        """.trimIndent()
    }
}
