package com.navercorp.android.selective.livecommerceviewer.ui.core

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListMoreBtnItemInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerRootActivity
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayAlarmViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayCouponViewModel
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * The full viewer's page hears its view models' events: a replay's product button and its coupon button open
 * the modal pager on their tab, the pager's close closes it, and the channel drawer opens when a view
 * model asks for it (the live product list's channel item; the alarm alert's close, on a live and on a replay). The
 * viewer is opened as the app opens it, from an app page.
 */
class ShoppingLiveViewerFullTypeViewTest : AppShellTest() {

    private lateinit var activity: ShoppingLiveViewerRootActivity
    private lateinit var pager: ShoppingLiveViewerPagerFragment

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        ViewerRoutes.addVideo(REPLAY_ID, "https://view.shoppinglive.naver.com/replays/$REPLAY_ID", "END")
        ViewerRoutes.addVideo(LIVE_ID, "https://view.shoppinglive.naver.com/lives/$LIVE_ID", "ONAIR")
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    /** Opens the full viewer on [link] from an app page and waits for the page of video [id]; returns that page (the view models' owner). */
    private fun open(link: String, id: Long): Fragment {
        val page = ViewerTestServer.openFromAppPage(server, link, id)
        activity = page.requireActivity() as ShoppingLiveViewerRootActivity
        pager = activity.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment
        return page
    }

    private fun modalPager(): ShoppingLiveViewerModalPagerFragment? =
        fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalPagerFragment>().firstOrNull()

    private fun drawer(): DrawerLayout = pager.requireView() as DrawerLayout

    /** Saves the modal the pager is in as target/screens/<name>.png. */
    private fun saveModal(name: String) =
        saveView(fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single().requireView(), name)

    @Test
    fun theReplaysProductButtonOpensItsProductListAndTheCloseClosesIt() {
        val page = open("https://view.shoppinglive.naver.com/replays/$REPLAY_ID", REPLAY_ID)
        val productViewModel = ShoppingLiveViewerProductViewModel.createViewModel(page, ShoppingLiveViewerType.REPLAY)

        // The product button asks for the product tab.
        productViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
        waitUntil(Duration.ofMillis(100)) { modalPager()?.isResumed == true }
        assertEquals(ShoppingLiveViewerModalPagerTab.PRODUCT, modalPager()!!.requireArguments().getSerializable("tabForShow"))
        saveModal("viewer_full_replay_products")

        // The list's close (its finish event) closes it.
        productViewModel.updateFinishModalPager()
        waitUntil(Duration.ofMillis(100)) { modalPager() == null }
    }

    @Test
    fun theReplaysCouponButtonOpensTheCouponTab() {
        val replay = open("https://view.shoppinglive.naver.com/replays/$REPLAY_ID", REPLAY_ID)
        ViewModelProvider(replay)[ShoppingLiveViewerReplayCouponViewModel::class.java].updateShowModalPager(ShoppingLiveViewerModalPagerTab.COUPON)
        waitUntil(Duration.ofMillis(100)) { modalPager()?.isResumed == true }
        assertEquals(ShoppingLiveViewerModalPagerTab.COUPON, modalPager()!!.requireArguments().getSerializable("tabForShow"))
        saveModal("viewer_full_replay_coupons")
    }

    @Test
    fun theProductListsChannelItemClosesTheListAndOpensTheChannelDrawer() {
        tapTheChannelItem("https://view.shoppinglive.naver.com/lives/$LIVE_ID", LIVE_ID, ShoppingLiveViewerType.LIVE)
    }

    /**
     * Opens the viewer on video [id] (with two products), opens its product list and taps the list's last item (the
     * channel drawer's, after the products): the list closes and the channel drawer opens.
     */
    private fun tapTheChannelItem(link: String, id: Long, type: ShoppingLiveViewerType) {
        ViewerRoutes.addLiveProducts(id, "[$PRODUCTS]")
        val page = open(link, id)
        val productViewModel = ShoppingLiveViewerProductViewModel.createViewModel(page, type)
        waitUntil(Duration.ofMillis(100)) { productViewModel.hasProductTab() }
        productViewModel.updateShowModalPager(ShoppingLiveViewerModalPagerTab.PRODUCT)
        waitUntil(Duration.ofMillis(100)) { modalPager()?.isResumed == true }

        // The list's last item (the channel drawer's, after the products) is tapped.
        waitUntil(Duration.ofMillis(100)) { productViewModel.liveProductList.value.orEmpty().any { it is IShoppingLiveViewerProductListMoreBtnItemInfo } }
        val channelItem = productViewModel.liveProductList.value!!.filterIsInstance<IShoppingLiveViewerProductListMoreBtnItemInfo>().single()
        assertFalse(channelItem.isOtherMoreItem())
        channelItem.onClickMoreBtnItem()
        waitUntil(Duration.ofMillis(100)) { modalPager() == null }
        waitUntil(Duration.ofMillis(16)) { drawer().computeScroll(); drawer().isDrawerOpen(Gravity.START) }
        saveScreen(activity, "viewer_full_channel_drawer_from_products")
    }

    @Test
    fun aLiveLaysOnlyItsOwnControlsOverItsPlayer() {
        val live = open("https://view.shoppinglive.naver.com/lives/$LIVE_ID", LIVE_ID)
        val controls = live.requireView().findViewById<ViewGroup>(R.id.m9)
        // The live's controls (its layout holds the live's user actions) are laid over the player, and no replay's.
        waitUntil(Duration.ofMillis(100)) { controls.children.any { it.findViewById<View?>(R.id.q9) != null } }
        assertEquals(listOf(true), controls.children.map { it.findViewById<View?>(R.id.q9) != null }.toList())
    }

    @Test
    fun theAlarmAlertsCloseOpensTheChannelDrawer() {
        val live = open("https://view.shoppinglive.naver.com/lives/$LIVE_ID", LIVE_ID)
        ViewModelProvider(live)[ShoppingLiveViewerLiveAlarmViewModel::class.java].alertViewHelper.onCloseClicked()
        // The drawer slides open (its slide runs as the layout scrolls; nothing draws it here).
        waitUntil(Duration.ofMillis(16)) { drawer().computeScroll(); drawer().isDrawerOpen(Gravity.START) }
        saveScreen(activity, "viewer_full_channel_drawer_live")
    }

    @Test
    fun theReplaysAlarmAlertsCloseOpensTheChannelDrawer() {
        val replay = open("https://view.shoppinglive.naver.com/replays/$REPLAY_ID", REPLAY_ID)
        ViewModelProvider(replay)[ShoppingLiveViewerReplayAlarmViewModel::class.java].getAlarmAlertViewModelHelper().onCloseClicked()
        // The drawer slides open (its slide runs as the layout scrolls; nothing draws it here).
        waitUntil(Duration.ofMillis(16)) { drawer().computeScroll(); drawer().isDrawerOpen(Gravity.START) }
        saveScreen(activity, "viewer_full_channel_drawer_replay")
    }

    private companion object {
        const val LIVE_ID = 123L
        const val REPLAY_ID = 7L

        /** Two products on the live (a product tab needs more than one, with no banner). */
        val PRODUCTS = """
            {"key":"5001","name":"Shirt","price":10000,"productBridgeUrl":"https://shopping.naver.com/products/5001",
             "broadcastProductStatus":"SALE"},
            {"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"https://shopping.naver.com/products/5002",
             "broadcastProductStatus":"SALE"}
        """.trimIndent()
    }
}
