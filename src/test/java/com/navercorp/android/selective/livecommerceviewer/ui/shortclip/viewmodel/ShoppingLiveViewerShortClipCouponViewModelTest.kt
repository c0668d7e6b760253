package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.click
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.fragments
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.modal.ShoppingLiveViewerModalCouponFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalFragment
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.saveView
import com.navercorp.android.selective.testing.AppTestHost.settle
import com.navercorp.android.selective.testing.AppTestHost.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a short clip, coupons, with the clip opened as the app opens it (an app page's link, the clip the viewer's
 * first page, so its page asks the init configuration that turns coupons on): the clip's coupons are loaded and its
 * coupon button shows; the button opens the coupon tab, whose download button asks the clip's channel for them; the
 * list asked again shows them issued. When the channel issues none of those asked (all gone meanwhile), the viewer is
 * told and the list is asked again. Each screen's PNG is saved.
 */
class ShoppingLiveViewerShortClipCouponViewModelTest : AppShellTest() {

    @Before
    fun setUp() {
        ViewerTestServer.signInWithChannelAndRoutes()
        ViewerRoutes.addVideo(
            CLIP_ID, "https://view.shoppinglive.naver.com/shortclips/$CLIP_ID", "OPENED", "clip",
            customConfig = """{"productConfig":{"coupon":{"useFeature":true}}}""", info = """{"channelId":$CHANNEL_NO}"""
        )
        ViewerRoutes.addCoupons(
            "v1/shortclip/$CLIP_ID",
            """{"channelId":$CHANNEL_NO,"channelNo":$CHANNEL_NO,"nickname":"seller"}""",
            """[{"couponPublicationNo":"S1","benefitUnitType":"WON","benefitValue":3000,"customerManageBenefitType":"ALL",
                 "couponIssueStatusType":"NOT_ISSUE","suspended":false}]"""
        )
    }

    @After
    fun closeTheViewer() {
        ViewerTestServer.closeViewer()
    }

    private lateinit var page: Fragment

    /**
     * The clip opened from an app page, its coupons loaded as its page resumed; its coupon button opens the coupon tab,
     * whose sheet is returned.
     */
    private fun openTheClipsCoupons(): ShoppingLiveViewerModalFragment {
        page = ViewerTestServer.openFromAppPage(server, "https://view.shoppinglive.naver.com/shortclips/$CLIP_ID", CLIP_ID)
        val viewModel = ViewModelProvider(page)[ShoppingLiveViewerShortClipCouponViewModel::class.java]
        waitUntil { viewModel.observeCouponItems().value?.size == 1 }
        val button = page.requireView().findViewById<View>(R.id.e8)
        waitUntil { button.isShown && button.width > 0 }
        settle()
        saveScreen(page.requireActivity(), "viewer_short_clip_coupon_button")
        click(button)
        val manager = page.requireActivity().supportFragmentManager
        // the sheet's pager makes its tab as its frames are laid out
        ViewerTestServer.waitUntil(Duration.ofMillis(16)) { fragments(manager).any { it is ShoppingLiveViewerModalCouponFragment && it.isResumed } }
        ViewerTestServer.waitUntil(Duration.ofMillis(16)) { downloadButton().isShown && downloadButton().width > 0 }
        settle()
        return fragments(manager).filterIsInstance<ShoppingLiveViewerModalFragment>().single()
    }

    private fun downloadButton(): View =
        fragments(page.requireActivity().supportFragmentManager).filterIsInstance<ShoppingLiveViewerModalCouponFragment>().single()
            .requireView().findViewById(R.id.layoutBtnDownloadCoupons)

    private fun couponRequests(): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == "v1/shortclip/$CLIP_ID/coupons" }

    @Test
    fun aLoggedInViewerDownloadsTheClipsCoupon() {
        val sheet = openTheClipsCoupons()
        saveView(sheet.requireView(), "viewer_short_clip_coupons")
        val viewModel = ViewModelProvider(page)[ShoppingLiveViewerShortClipCouponViewModel::class.java]
        assertTrue(downloadButton().isEnabled)

        click(downloadButton())

        // Issued: the button is off, the coupon shown issued (dimmed).
        waitUntil { ViewerRoutes.issued(CHANNEL_NO) == listOf("S1") && !downloadButton().isEnabled }
        waitUntil { viewModel.observeCouponItems().value?.single()?.couponItemAlpha == 0.5f }
        settle()
        saveView(sheet.requireView(), "viewer_short_clip_coupons_downloaded")
    }

    @Test
    fun aDownloadThatIssuesNothingIsToldAndTheListIsAskedAgain() {
        val sheet = openTheClipsCoupons()
        val viewModel = ViewModelProvider(page)[ShoppingLiveViewerShortClipCouponViewModel::class.java]
        val snackBars = mutableListOf<ShoppingLiveViewerSnackBarInfo?>()
        viewModel.snackBar.observeForever { snackBars += it }
        val asked = couponRequests()
        // issued elsewhere meanwhile (another device of the viewer)
        ViewerRoutes.issued(CHANNEL_NO).add("S1")

        click(downloadButton())

        waitUntil { snackBars.filterNotNull().isNotEmpty() && couponRequests() == asked + 1 }
        assertEquals(ShoppingLiveViewerSnackBarInfo.makeAllCouponIssuanceFailed().message, snackBars.filterNotNull().single().message)
        waitUntil { !downloadButton().isEnabled }
        settle()
        saveView(sheet.requireView(), "viewer_short_clip_coupons_none_issued")
    }

    private companion object {
        const val CLIP_ID = 882L
        const val CHANNEL_NO = 9002L
    }
}
