package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.coupon.ShoppingLiveViewerCouponRequestErrorDialogInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a live, coupons: when the screen resumes, the live's coupons are loaded (items, download button); a
 * logged-in viewer's tap on the download button asks the channel for its coupons, and the list asked again shows them
 * issued (the button is then off). A viewer not logged in is only told to log in; a channel that asks for a
 * subscription first answers with the dialog that says so.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveCouponViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()
    private var loggedIn = true

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
        // The live, and coupons on in the app's configuration (its init configuration).
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", info = """{"broadcastOwnerId":$CHANNEL_NO}""")
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"coupon":{"useFeature":true}}}}""")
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
        ViewerTestServer.stopAndRestoreProcess()
    }

    /** The full viewer opened on the live: its page's coupon view model, whose coupons load as the page resumes. */
    private fun resumedViewModel(): ShoppingLiveViewerLiveCouponViewModel {
        val page = ViewerTestServer.openViewer(application, ViewerTestSdkConfigs.hostAppConfigs { loggedIn }, LINK, LIVE_ID)
        val viewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveCouponViewModel::class.java]
        waitUntil { viewModel.observeCouponItems().value?.size == 2 }
        return viewModel
    }

    private fun issuanceRequests(): List<Map<String, Any?>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).filter { it["path"] == "v2/members/$CHANNEL_NO/coupons" }

    @Test
    fun aLoggedInViewerDownloadsTheLivesCoupons() {
        val viewModel = resumedViewModel()
        assertTrue(viewModel.observeIsLoading().value)

        viewModel.onAreaSwiped(IntArray(2))

        waitUntil { !viewModel.observeIsLoading().value }
        assertEquals(1, issuanceRequests().size)
        assertEquals(listOf("A1", "L2"), ViewerRoutes.issued(CHANNEL_NO))
        // both coupons now shown as issued (dimmed)
        assertEquals(listOf(0.5f, 0.5f), viewModel.observeCouponItems().value?.map { it.couponItemAlpha })
    }

    @Test
    fun aViewerNotLoggedInIsToldToLogIn() {
        loggedIn = false
        val viewModel = resumedViewModel()
        val messages = mutableListOf<String?>()
        viewModel.message.observeForever { messages += it }

        viewModel.onAreaSwiped(IntArray(2))
        waitUntil { messages.isNotEmpty() }

        assertTrue(issuanceRequests().isEmpty())
        assertTrue(viewModel.observeIsLoading().value)
    }

    @Test
    fun aChannelThatWantsASubscriptionFirstAnswersWithItsDialog() {
        ViewerRoutes.answer("POST", "v2/members/$CHANNEL_NO/coupons", 400, """{"errorCode":4001,"message":"subscribe first"}""")
        val viewModel = resumedViewModel()
        val dialogs = mutableListOf<ShoppingLiveViewerCouponRequestErrorDialogInfo>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.observeErrorDialog().collect { dialogs += it } }

        viewModel.onAreaSwiped(IntArray(2))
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
