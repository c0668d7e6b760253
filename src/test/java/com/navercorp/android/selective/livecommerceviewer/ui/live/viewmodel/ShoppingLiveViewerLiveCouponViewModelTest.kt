package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponRequestErrorDialogInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.modal.ShoppingLiveViewerModalCouponFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveCommonDialog
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, coupons: when the screen resumes, the live's coupons are loaded (items, download button); a
 * logged-in viewer's tap on the coupon tab's download button asks the channel for its coupons, and the list asked
 * again shows them issued (the button is then off). A viewer who has logged out is only told to log in (by a dialog) when pressing the coupon button; a channel that
 * asks for a subscription first answers with the dialog that says so.
 */
class ShoppingLiveViewerLiveCouponViewModelTest : AppShellTest() {

    private lateinit var page: Fragment

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        // The live (playing its stream), with coupons on in its configuration.
        ViewerRoutes.addVideo(
            LIVE_ID, LINK, "ONAIR", playback = ViewerTestServer.playbackOf(server, LIVE_ID),
            customConfig = """{"productConfig":{"coupon":{"useFeature":true}}}""", info = """{"broadcastOwnerId":$CHANNEL_NO}"""
        )
        // The seller's coupons on the live: one the viewer already has, one live coupon still to download.
        ViewerRoutes.addCoupons(
            "v1/broadcast/$LIVE_ID",
            """{"channelId":$CHANNEL_NO,"channelNo":$CHANNEL_NO,"nickname":"seller"}""",
            """[{"couponPublicationNo":"A1","benefitUnitType":"WON","benefitValue":1000,"customerManageBenefitType":"ALL","couponIssueStatusType":"NOT_ISSUE","suspended":false},
               {"couponPublicationNo":"L2","benefitUnitType":"PERCENT","benefitValue":10,"customerManageBenefitType":"LIVE","couponIssueStatusType":"NOT_ISSUE","suspended":false}]"""
        )
        ViewerRoutes.issued(CHANNEL_NO).add("A1")
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
    }

    /** The page's coupon view model, whose coupons load as the page resumes. */
    private fun resumedViewModel(): ShoppingLiveViewerLiveCouponViewModel {
        val viewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveCouponViewModel::class.java]
        waitUntil { viewModel.observeCouponItems().value?.size == 2 }
        return viewModel
    }

    /** The viewer presses the live's coupon button. */
    private fun pressTheCouponButton() {
        val controls = page.requireView().findViewById<ViewGroup>(R.id.m9)
        waitUntil { controls.children.any { it.findViewById<View?>(R.id.q9) != null } }
        val live = controls.children.first { it.findViewById<View?>(R.id.q9) != null }
        val icon = live.findViewById<View>(R.id.e8)
        waitUntil { icon.isShown }
        click(icon)
    }

    /** The viewer presses the live's coupon button, then the coupon tab's download button; the tab is saved as [screen]. */
    private fun pressDownload(screen: String) {
        pressTheCouponButton()
        val activity = page.requireActivity()
        fun tab() = fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalCouponFragment>().firstOrNull { it.isResumed }
        // the sheet's pager makes its tab as its frames are laid out
        waitUntil(Duration.ofMillis(16)) { tab() != null }
        val download = tab()!!.requireView().findViewById<View>(R.id.layoutBtnDownloadCoupons)
        waitUntil(Duration.ofMillis(16)) { download.isShown && download.width > 0 }
        saveView(fragments(activity.supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalFragment>().single().requireView(), screen)
        click(download)
    }

    private fun issuanceRequests(): List<Map<String, Any?>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).filter { it["path"] == "v2/members/$CHANNEL_NO/coupons" }

    @Test
    fun aLoggedInViewerDownloadsTheLivesCoupons() {
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val viewModel = resumedViewModel()
        assertTrue(viewModel.observeIsLoading().value)

        pressDownload("viewer_live_coupon_tab")

        waitUntil { !viewModel.observeIsLoading().value }
        assertEquals(1, issuanceRequests().size)
        assertEquals(listOf("A1", "L2"), ViewerRoutes.issued(CHANNEL_NO))
        // both coupons now shown as issued (dimmed)
        assertEquals(listOf(0.5f, 0.5f), viewModel.observeCouponItems().value?.map { it.couponItemAlpha })
    }

    @Test
    fun aCouponSentWithoutASuspendedFlagCanBeDownloaded() {
        // The server leaves the suspended flag out of the live coupon still to download.
        ViewerRoutes.addCoupons(
            "v1/broadcast/$LIVE_ID",
            """{"channelId":$CHANNEL_NO,"channelNo":$CHANNEL_NO,"nickname":"seller"}""",
            """[{"couponPublicationNo":"A1","benefitUnitType":"WON","benefitValue":1000,"customerManageBenefitType":"ALL","couponIssueStatusType":"NOT_ISSUE","suspended":false},
               {"couponPublicationNo":"L2","benefitUnitType":"PERCENT","benefitValue":10,"customerManageBenefitType":"LIVE","couponIssueStatusType":"NOT_ISSUE"}]"""
        )
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val viewModel = resumedViewModel()
        // the download button is on, and pressing it gets the viewer the coupon
        assertTrue(viewModel.observeIsLoading().value)
        pressDownload("viewer_live_coupon_tab_no_suspended_flag")
        waitUntil { !viewModel.observeIsLoading().value }
        assertEquals(listOf("A1", "L2"), ViewerRoutes.issued(CHANNEL_NO))
    }

    @Test
    fun aViewerWhoLoggedOutIsToldToLogIn() {
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        // the viewer logs out in the app (the app's logout): the live is loaded again, for a viewer not logged in
        page = ViewerTestServer.logOutAndReload(page)
        val viewModel = resumedViewModel()
        val messages = mutableListOf<String?>()
        viewModel.message.observeForever { messages += it }

        // the coupon button: a dialog tells the viewer to log in, and no coupon tab opens
        pressTheCouponButton()
        fun dialog() = fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveCommonDialog>().firstOrNull { it.dialog?.window != null }
        waitUntil(Duration.ofMillis(16)) { messages.isNotEmpty() && dialog() != null }
        saveView(dialog()!!.dialog!!.window!!.decorView, "viewer_live_coupon_log_in_dialog")
        assertTrue(fragments(page.requireActivity().supportFragmentManager).none { it is ShoppingLiveViewerModalFragment })
        assertTrue(issuanceRequests().isEmpty())
        assertTrue(viewModel.observeIsLoading().value)
    }

    @Test
    fun aChannelThatWantsASubscriptionFirstAnswersWithItsDialog() {
        ViewerRoutes.answer("POST", "v2/members/$CHANNEL_NO/coupons", 400, """{"errorCode":4001,"message":"subscribe first"}""")
        page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val viewModel = resumedViewModel()
        val dialogs = mutableListOf<ShoppingLiveViewerCouponRequestErrorDialogInfo>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.observeErrorDialog().collect { dialogs += it } }

        pressDownload("viewer_live_coupon_tab_subscribe_first")
        waitUntil { dialogs.isNotEmpty() }

        assertEquals(ShoppingLiveViewerCouponRequestErrorDialogInfo.Error.NEED_SUBSCRIBE, dialogs.single().error)
        assertEquals(CHANNEL_NO, dialogs.single().couponChannel?.channelNo)
        assertEquals(listOf("A1"), ViewerRoutes.issued(CHANNEL_NO))
        assertTrue(viewModel.observeIsLoading().value)
        scope.cancel()
    }

    private companion object {
        const val LIVE_ID = 51L
        const val CHANNEL_NO = 9001L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
