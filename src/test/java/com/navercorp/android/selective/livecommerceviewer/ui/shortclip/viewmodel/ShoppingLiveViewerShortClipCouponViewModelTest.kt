package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import android.app.Application
import androidx.activity.ComponentActivity
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a short clip, coupons: the clip's coupons are loaded when its screen resumes, and a logged-in viewer's
 * download asks the clip's channel for them; the list asked again shows them issued. When the channel issues none
 * of those asked (all gone meanwhile), the viewer is told and the list is asked again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerShortClipCouponViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ViewerTestServer.startOnWifiWithNaverUiConfigs(
            application, ViewerTestSdkConfigs.hostAppConfigs { true }, """{"productConfig":{"coupon":{"useFeature":true}}}"""
        )
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID", 200, """{"shortclipId":$CLIP_ID,"status":"OPENED","title":"clip","channelId":$CHANNEL_NO}"""
        )
        ViewerRoutes.addCoupons(
            "v1/shortclip/$CLIP_ID",
            """{"channelId":$CHANNEL_NO,"channelNo":$CHANNEL_NO,"nickname":"seller"}""",
            """[{"couponPublicationNo":"S1","benefitUnitType":"WON","benefitValue":3000,"customerManageBenefitType":"ALL",
                 "couponIssueStatusType":"NOT_ISSUE","suspended":false}]"""
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.stopAndResetSdkConfigs()
    }

    /** The clip's screen: the clip view model loads the clip; the screen's lifecycle drives the coupon helper. */
    private fun resumedViewModel(): ShoppingLiveViewerShortClipCouponViewModel {
        val store = ShoppingLiveViewerShortClipDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/shortclips/$CLIP_ID"))
        val viewModel = ShoppingLiveViewerShortClipCouponViewModel(store)
        ShoppingLiveViewerShortClipViewModel(store).reload(false)
        waitUntil { store.shortClipResult.value != null }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        activity.get().lifecycle.addObserver(viewModel.couponHelper)
        activity.start().resume()
        waitUntil { viewModel.observeCouponItems().value?.size == 1 }
        return viewModel
    }

    private fun couponRequests(): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == "v1/shortclip/$CLIP_ID/coupons" }

    @Test
    fun aLoggedInViewerDownloadsTheClipsCoupon() {
        val viewModel = resumedViewModel()
        assertTrue(viewModel.observeIsLoading().value)

        viewModel.onAreaSwiped(IntArray(2))

        waitUntil { !viewModel.observeIsLoading().value }
        assertEquals(listOf("S1"), ViewerRoutes.issued(CHANNEL_NO))
        assertEquals(0.5f, viewModel.observeCouponItems().value?.single()?.couponItemAlpha)
    }

    @Test
    fun aDownloadThatIssuesNothingIsToldAndTheListIsAskedAgain() {
        val viewModel = resumedViewModel()
        val snackBars = mutableListOf<ShoppingLiveViewerSnackBarInfo?>()
        viewModel.snackBar.observeForever { snackBars += it }
        val asked = couponRequests()
        // issued elsewhere meanwhile (another device of the viewer)
        ViewerRoutes.issued(CHANNEL_NO).add("S1")

        viewModel.onAreaSwiped(IntArray(2))

        waitUntil { snackBars.filterNotNull().isNotEmpty() && couponRequests() == asked + 1 }
        assertEquals(ShoppingLiveViewerSnackBarInfo.makeAllCouponIssuanceFailed().message, snackBars.filterNotNull().single().message)
        waitUntil { !viewModel.observeIsLoading().value }
        assertFalse(viewModel.observeIsLoading().value)
    }

    private companion object {
        const val CLIP_ID = 882L
        const val CHANNEL_NO = 9002L
    }
}
