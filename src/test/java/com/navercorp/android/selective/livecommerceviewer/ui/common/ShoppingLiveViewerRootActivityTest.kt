package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.core.view.children
import androidx.core.view.descendants
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerFlickingDirection
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveChatBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveChatEditBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerCouponIconBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerHeaderBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerLiveUserActionBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist.ShoppingLiveViewerProductListFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.ShoppingLiveViewerLiveMoreBottomSheetFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.settle
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/**
 * The viewer as the app opens it: from the home screen, an app page's link to a live (the page's
 * naverappapi.openShoppingLive) opens the viewer on the live, which shows its title, plays its stream, sends chat and
 * likes and lists its products; the viewer pages on to a replay and a short clip. The live's coupon button opens the
 * coupon tab (the coupons loaded as the page resumed), its more button the more menu, and the back key closes the viewer;
 * without a link the viewer closes at once. Each screen's PNG is saved.
 */
class ShoppingLiveViewerRootActivityTest : AppShellTest() {

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        ViewerRoutes.addLiveProducts(LIVE, "[$SHIRT, $HAT]")
        ViewerRoutes.addLikes(LIVE, 41)
        ViewerRoutes.addCoupons(
            "v1/broadcast/$LIVE", """{"channelId":501,"channelNo":501,"nickname":"seller"}""",
            """[{"couponPublicationNo":"L1","benefitUnitType":"WON","benefitValue":1000,"customerManageBenefitType":"LIVE","couponIssueStatusType":"NOT_ISSUE","suspended":false}]"""
        )
        val playback = ViewerTestServer.playbackOf(server, LIVE)
        ViewerRoutes.addVideo(REPLAY, "https://view.shoppinglive.naver.com/replays/$REPLAY", "END", "Last week's sale")
        ViewerRoutes.addVideo(
            LIVE, "https://view.shoppinglive.naver.com/lives/$LIVE", "ONAIR", "Spring sale live", playback,
            customConfig = """{"productConfig":{"coupon":{"useFeature":true}}}""", info = """{"broadcastOwnerId":501,"nickname":"seller"}"""
        )
        ViewerRoutes.addVideo(CLIP, "https://view.shoppinglive.naver.com/shortclips/$CLIP", "OPENED", "Hat clip")
    }

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { views(it) }?.toList() ?: emptyList())

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    private lateinit var activity: ShoppingLiveViewerRootActivity
    private lateinit var pager: ShoppingLiveViewerPagerFragment

    /**
     * From the home screen, an app page's script hands the app's bridge the live's link: the viewer opens on it with
     * no dialog (the time-machine finish dialog is for a time-machine playback that ended).
     */
    private fun openTheLiveFromAnAppPage() {
        val page = ViewerTestServer.openFromAppPage(server, "https://view.shoppinglive.naver.com/lives/$LIVE", LIVE)
        activity = page.requireActivity() as ShoppingLiveViewerRootActivity
        pager = activity.supportFragmentManager.findFragmentById(R.id.o8) as ShoppingLiveViewerPagerFragment
        waitUntil { liveLayout(pager.currentFragment!!.requireView()).header.title.text.toString() == "Spring sale live" }
        settle()
        assertEquals(emptyList<Fragment>(), fragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>())
    }

    @Test
    fun aLiveLinkOnAnAppPageOpensTheLiveAndPagesToAReplayAndAClip() {
        openTheLiveFromAnAppPage()
        val viewPager = (pager.requireView() as ViewGroup).children.filterIsInstance<ViewPager2>().single()
        waitUntil { viewPager.adapter?.itemCount == 3 }

        // The live's title, and its player on the live's stream.
        val page = pager.currentFragment!!.requireView()
        val live = liveLayout(page)
        waitUntil { live.header.title.text.toString() == "Spring sale live" }
        val player = (page as ViewGroup).descendants.filterIsInstance<PrismPlayerView>().first()
        waitUntil { player.uiContext.player?.source != null }
        assertTrue(player.uiContext.player!!.source!!.url.contains("/media/$LIVE.wav"))
        // It fetches the stream and plays it (under Robolectric's clock it may already have played it through).
        waitUntil { player.uiContext.player!!.state in listOf(PrismPlayer.State.PLAYING, PrismPlayer.State.FINISHED) }
        assertTrue(StandInServer.received.any { it.path == "/media/$LIVE.wav" })
        saveScreen(activity, "viewer_live")

        // Like: the count the server totals (other viewers' and this one) is shown.
        click(live.userAction.layoutTwo)
        waitUntil { live.userAction.textView.text.endsWith("42") }
        // The user-action row is on screen on the playing live: the like count and the channel alarm button.
        assertTrue(live.userAction.textView.isShown && live.userAction.imageOne.isShown)
        // The alarm button asks, in a dialog, whether to get the channel's alarms.
        click(live.userAction.imageOne)
        waitUntil { fragments(activity.supportFragmentManager).any { it is DialogFragment && it.isResumed } }
        val alarm = fragments(activity.supportFragmentManager).filterIsInstance<DialogFragment>().single()
        AppTestHost.saveView(alarm.dialog!!.window!!.decorView, "viewer_live_alarm")
        // Its OK subscribes the viewer to the seller's channel.
        click(views(alarm.dialog!!.window!!.decorView).filterIsInstance<TextView>().single { it.text.toString() == "J9" })
        waitUntil { StandInServer.received.any { it.method == "POST" && it.path.endsWith("v1/channels/501/subscribe") } }
        waitUntil { live.userAction.imageOne.isSelected }

        // Chat: the chat button opens the field; the text typed is sent and comes back in the live's chat.
        click(live.userAction.imageFive)
        live.chatEdit.chatBinding.editText.setText("Hello from the viewer")
        saveScreen(activity, "viewer_live_chat_write")
        click(live.chatEdit.chatBinding.textView)
        waitUntil { texts(live.chat.recyclerView).contains("viewer01 Hello from the viewer") }
        saveScreen(activity, "viewer_live_chat_and_like")

        // The product count opens the live's product list.
        val products = live.root.findViewById<ViewGroup>(R.id.O8)
        waitUntil { products.childCount > 0 }
        click(LayoutShoppingLiveViewerProductRepresentBinding.bind(products.getChildAt(0)).layoutProductMore)
        waitUntil { fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerProductListFragment && it.isResumed } }
        val sheet = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single()
        settle()
        assertTrue(texts(sheet.dialog!!.window!!.decorView).containsAll(listOf("Shirt", "Hat")))
        AppTestHost.saveView(sheet.requireView(), "viewer_live_products")
        // The back key closes the sheet.
        (sheet.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        waitUntil { fragments(activity.supportFragmentManager).none { it is ShoppingLiveViewerProductListFragment } }

        // Paging on: the replay before the live, then the clip after it.
        viewPager.setCurrentItem(0, false)
        waitUntil { pager.currentFragment?.requestInfo?.viewerId == REPLAY && viewPager.adapter?.itemCount == 3 }
        settle(2000)
        assertTrue(texts(pager.currentFragment!!.requireView()).contains("Last week's sale"))
        saveScreen(activity, "viewer_replay")
        // Back over the live to the clip, a page at a time.
        viewPager.setCurrentItem(1, false)
        waitUntil { pager.currentFragment?.requestInfo?.viewerId == LIVE && viewPager.adapter?.itemCount == 3 }
        viewPager.setCurrentItem(2, false)
        waitUntil { pager.currentFragment?.requestInfo?.viewerId == CLIP }
        assertTrue(pager.currentFragment!!.requestInfo!!.isShortClip)
        settle(2000)
        saveScreen(activity, "viewer_short_clip")
        assertTrue(texts(pager.currentFragment!!.requireView()).contains("Hat clip"))
    }

    @Test
    fun aViewerOpensTheLivesCouponsAndMoreMenuAndClosesTheLive() {
        openTheLiveFromAnAppPage()
        val live = liveLayout(pager.currentFragment!!.requireView())

        // The coupon button (its coupons loaded as the page resumed) opens the coupon tab with the live's coupon.
        val coupon = LayoutShoppingLiveViewerCouponIconBinding.bind(live.root.findViewById(R.id.e8))
        waitUntil { coupon.root.isShown }
        click(coupon.root)
        waitUntil { fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerModalPagerFragment && it.isResumed } }
        val sheet = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single()
        assertEquals(ShoppingLiveViewerModalPagerTab.COUPON, fragments(activity.supportFragmentManager)
            .filterIsInstance<ShoppingLiveViewerModalPagerFragment>().single().requireArguments().getSerializable("tabForShow"))
        settle()
        assertTrue(StandInServer.received.any { it.path.endsWith("v1/broadcast/$LIVE/coupons") })
        AppTestHost.saveView(sheet.requireView(), "viewer_live_coupons")
        (sheet.dialog as ComponentDialog).onBackPressedDispatcher.onBackPressed()
        waitUntil { fragments(activity.supportFragmentManager).none { it is ShoppingLiveViewerModalFragment } }

        // The more button opens the more menu.
        click(live.header.thirdImage)
        waitUntil { fragments(activity.supportFragmentManager).any { it is ShoppingLiveViewerLiveMoreBottomSheetFragment && it.isResumed } }
        val more = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerLiveMoreBottomSheetFragment>().single()
        AppTestHost.saveView(more.requireView(), "viewer_live_more")
        more.dialog!!.cancel()
        waitUntil { fragments(activity.supportFragmentManager).none { it is ShoppingLiveViewerLiveMoreBottomSheetFragment } }

        // The back key closes the viewer.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun withoutALinkTheViewerClosesAtOnce() {
        val activity = Robolectric.buildActivity(
            ShoppingLiveViewerRootActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ShoppingLiveViewerRootActivity::class.java)
        ).create().get()

        assertTrue(activity.isFinishing)
        assertEquals(null, activity.supportFragmentManager.findFragmentById(R.id.o8))
    }

    /** A pager answer whose current viewer changed (the live is a replay now) builds its own items with fresh ids. */
    @Test
    fun thePagerItemsOfAnAnswerWhoseCurrentViewerChangedGetFreshIds() {
        openTheLiveFromAnAppPage()
        ViewerRoutes.answer("GET", "v2/video-pager/$LIVE", 200, """{"current":{"id":$REPLAY,"linkUrl":"https://view.shoppinglive.naver.com/replays/$REPLAY"},""" +
            """"prevPager":{"contents":[{"id":$LIVE,"linkUrl":"https://view.shoppinglive.naver.com/lives/$LIVE"}]}}""")
        val info = ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE")
        val viewModel = ShoppingLiveViewerPagerViewModel(info)
        viewModel.checkSwipe(emptyList(), info, ShoppingLiveViewerFlickingDirection.DOWN)
        waitUntil { viewModel.pagerItems.value?.first != null }
        assertNotEquals(LIVE, viewModel.pagerItems.value!!.first!!.itemId)
    }

    /** The live's layout, once the page has put it into its controls (the one with the live's status view). */
    private fun liveLayout(page: View): Live {
        val controls = page.findViewById<ViewGroup>(R.id.m9)
        waitUntil { controls.children.any { it.findViewById<View?>(R.id.q9) != null } }
        return Live(controls.children.first { it.findViewById<View?>(R.id.q9) != null })
    }

    /** The parts of the live's layout a viewer uses (as its binding finds them). */
    private class Live(val root: View) {
        val header = LayoutShoppingLiveViewerHeaderBinding.bind(root.findViewById(R.id.s8)).portraitBinding
        val chat = LayoutShoppingLiveChatBinding.bind(root.findViewById(R.id.A8))
        val chatEdit = LayoutShoppingLiveChatEditBinding.bind(root.findViewById(R.id.B8))
        val userAction = LayoutShoppingLiveViewerLiveUserActionBinding.bind(root.findViewById(R.id.A9)).shoppingLiveUserActionPortraitBinding
    }

    private companion object {
        const val REPLAY = 7L
        const val LIVE = 123L
        const val CLIP = 9L

        val SHIRT = """{"key":"5001","name":"Shirt","price":10000,"productBridgeUrl":"https://shopping.naver.com/products/5001","broadcastProductStatus":"SALE"}"""
        val HAT = """{"key":"5002","name":"Hat","price":5000,"productBridgeUrl":"https://shopping.naver.com/products/5002","broadcastProductStatus":"SALE"}"""
    }
}
