package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsPopupType
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerShortClipRewardsBinding
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.ShoppingLiveViewerShortClipViewController
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.rewards.ShoppingLiveViewerShortClipRewardsPopupDialogFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import com.navercorp.android.selective.testing.AppTestHost.settle
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import com.navercorp.nid.login.NidLoginManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a short clip, rewards, with the clip opened as the app opens it (an app page's link): an open clip with a
 * watching reward asks for the viewer's rewards; the watch time counts up while the clip plays, and once the reward's
 * time is watched the viewer asks to be paid: the reward comes back received at its maximum and the "reward complete"
 * popup shows. A paused player counts no time; a reward already received starts no count and asks nothing; a clip
 * that is not open shows no rewards. A viewer who logs out of the app sees the clip again with the login icon instead,
 * and no watch count. A product the viewer taps in the clip is paid as a product click, with no "reward
 * complete" popup over the product's page. Each screen's PNG is saved.
 */
class ShoppingLiveViewerShortClipRewardsViewModelTest : AppShellTest() {

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        // The clip's animations run for as long as it plays; with frames that move the clock themselves, the looper's
        // idle would never end. Frames come as the clock is moved.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    private fun rewardPosts(): Int = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
        .count { it["method"] == "POST" && it["path"] == "v1/shortclip/$CLIP_ID/rewards" }

    private fun rewardRequests(): Int = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
        .count { it["path"] == "v2/shortclip/$CLIP_ID/rewards" }

    /** The clip's page in the viewer (its view models' owner). */
    private lateinit var page: Fragment

    private val rewards get() = ViewModelProvider(page)[ShoppingLiveViewerShortClipRewardsViewModel::class.java]

    /** The clip's rewards view (the short clip layout's stub, once the page inflated it). */
    private fun rewardsView(): LayoutShoppingLiveViewerShortClipRewardsBinding {
        waitUntil { page.view?.findViewById<View?>(R.id.group_rewards_watching_point_not_complete) != null }
        return LayoutShoppingLiveViewerShortClipRewardsBinding.bind(page.requireView().findViewById<View>(R.id.group_rewards_watching_point_not_complete).parent as View)
    }

    /**
     * The clip (of [status], with the reward types and fields of [info]) and its [reward] event on the stand-in, its
     * video a 10 minute stream; opened from an app page.
     */
    private fun openClip(status: String, reward: String, info: String = """"activeRewardTypes":["PAGE_VIEW"]""") {
        ViewerRoutes.addVideo(CLIP_ID, CLIP_URL, status, "clip", info = """{"vid":"vid-$CLIP_ID",$info}""")
        val playback = ViewerTestServer.playbackOf(server, CLIP_ID, live = false)
        ViewerRoutes.answer("GET", "v2/video/hls-url", 200, JSONObject().put("playback", playback).toString())
        ViewerRoutes.addShortClipReward(CLIP_ID, reward)
        page = ViewerTestServer.openFromAppPage(server, CLIP_URL, CLIP_ID)
    }

    private fun watchingReward(received: Boolean) =
        """{"userActionType":"PAGE_VIEW","payPoint":${if (received) 10 else 0},"maxPayPoint":10,"maximum":$received,
           "title":"watch and earn","received":$received,"ended":false,"durationTimeInSeconds":1}"""

    private fun popups(): List<ShoppingLiveViewerShortClipRewardsPopupDialogFragment> =
        fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveViewerShortClipRewardsPopupDialogFragment>()

    private fun popupType(popup: DialogFragment) = popup.requireArguments().getString("shortClipRewardPopupType")

    @Test
    fun watchingTheRewardsTimeEarnsTheWatchingReward() {
        openClip("OPENED", watchingReward(received = false))
        val view = rewardsView()
        waitUntil { view.root.isShown && view.bonusLayout.isShown }
        saveScreen(page.requireActivity(), "viewer_short_clip_rewards_watching")

        // The clip plays: its watch time reaches the reward's, which is paid, and the popup tells so.
        waitUntil { rewardPosts() == 1 && popups().any { it.isResumed } }
        assertEquals(ShoppingLiveViewerShortClipRewardsPopupType.WATCHING_REWARDS_COMPLETE.name, popupType(popups().single()))
        assertEquals(10, rewards.currentRewardResult?.payPoint)
        assertTrue(rewards.watchingRewardsVisibleFlow.value)
        settle()
        saveView(popups().single().dialog!!.window!!.decorView, "viewer_short_clip_rewards_complete")
        waitUntil { view.checkIcon.isShown }
    }

    @Test
    fun aViewerWhoLogsOutGetsTheLoginIconAndNoWatchCount() {
        openClip("OPENED", watchingReward(received = false).replace("\"durationTimeInSeconds\":1", "\"durationTimeInSeconds\":600"))
        waitUntil { rewards.watchingDurationLive.value == 600_000 }

        // The app's logout: the viewer opens the clip again for a logged-out viewer.
        val activity = page.requireActivity()
        page = ViewerTestServer.logOutAndReload(page)
        val view = rewardsView()
        waitUntil { view.pointIcon.isShown }
        settle(3_000)
        saveScreen(activity, "viewer_short_clip_rewards_logged_out")

        assertFalse(NidLoginManager.isLoggedIn())
        assertNull(rewards.watchingDurationLive.value)
        assertEquals(0, rewardPosts())
    }

    @Test
    fun aClipThePlayerPausedCountsNoWatchTime() {
        openClip("OPENED", watchingReward(received = false).replace("\"durationTimeInSeconds\":1", "\"durationTimeInSeconds\":600"))
        val player = (page.requireView() as ViewGroup).descendants.filterIsInstance<PrismPlayerView>().first()
        // It plays (its watch time counts).
        waitUntil { player.uiContext.player?.state == PrismPlayer.State.PLAYING && (rewards.watchingProgressLive.value ?: 0) > 0 }

        // The player pauses (as when the clip's sound focus is lost).
        player.uiContext.player!!.pause()
        waitUntil { player.uiContext.player?.state == PrismPlayer.State.PAUSED }
        settle()
        val watched = rewards.watchingProgressLive.value
        settle(3_000)

        assertEquals(watched, rewards.watchingProgressLive.value)
        assertEquals(0, rewardPosts())
    }

    @Test
    fun aReceivedRewardShowsFullProgressAndAsksNothing() {
        openClip("OPENED", watchingReward(received = true))
        waitUntil { rewards.watchingProgressLive.value == 1000 }
        val view = rewardsView()
        waitUntil { view.checkIcon.isShown }

        settle(3_000)

        assertEquals(0, rewardPosts())
    }

    @Test
    fun aClipNotOpenShowsNoRewards() {
        openClip("NOT_OPENED", watchingReward(received = false))
        settle(2_000)

        assertEquals(0, rewardRequests())
        assertNull(rewards.watchingDurationLive.value)
        assertTrue(rewards.activeRewardTypes.value.orEmpty().isEmpty())
        assertFalse(page.view?.findViewById<View?>(R.id.group_rewards_watching_point_not_complete)?.isShown == true)
    }

    @Test
    fun aProductTapEarnsTheProductRewardWithoutAPopupOverItsPage() {
        openClip(
            "OPENED",
            """{"userActionType":"PRODUCT_CLICK","payPoint":0,"maxPayPoint":5,"maximum":false,"title":"look and earn",
               "received":false,"ended":false}""",
            """"activeRewardTypes":["PRODUCT_CLICK"],"products":[{"key":"5001","name":"bag","price":5000,"productBridgeUrl":"https://shopping.naver.com/products/5001","broadcastProductStatus":"SALE"}]"""
        )
        waitUntil { rewards.productReward != null }

        // The viewer taps the clip's product: the click is paid, and the popup waits for the product's page.
        val product = page.requireView().findViewById<View>(R.id.T7)
        waitUntil { product.findViewById<View?>(R.id.layoutProductMore) != null }
        saveScreen(page.requireActivity(), "viewer_short_clip_rewards_product")
        click(LayoutShoppingLiveViewerProductRepresentBinding.bind((product.findViewById<View>(R.id.layoutProductMore).parent as View)).root)
        waitUntil { rewardPosts() == 1 && rewards.productReward?.received == true }
        assertEquals("""{"userActionType":"PRODUCT_CLICK","productKey":"5001"}""", LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
            .last { it["path"] == "v1/shortclip/$CLIP_ID/rewards" }["body"])
        settle()
        assertTrue(popups().isEmpty())
        assertEquals(true, rewards.productReward?.maximum)
    }

    @Test
    fun theDescriptionAreaIsStillCappedAfterItIsReAttached() {
        openClip("OPENED", watchingReward(received = true))
        waitUntil { page.view?.findViewById<View?>(R.id.sf)?.isAttachedToWindow == true }
        val area = page.requireView().findViewById<View>(R.id.sf)
        val parent = area.parent as ViewGroup
        val at = parent.indexOfChild(area)
        parent.removeView(area)
        parent.addView(area, at)
        // Its content grows taller than the cap, and the next frame is drawn.
        page.requireView().findViewById<View>(R.id.tl).layout(0, 0, 100, 10_000)
        area.viewTreeObserver.dispatchOnPreDraw()
        assertEquals(ShoppingLiveViewerShortClipViewController.svMaxHeight, area.layoutParams.height)
    }

    private companion object {
        const val CLIP_ID = 881L
        const val CLIP_URL = "https://view.shoppinglive.naver.com/shortclips/$CLIP_ID"
    }
}
