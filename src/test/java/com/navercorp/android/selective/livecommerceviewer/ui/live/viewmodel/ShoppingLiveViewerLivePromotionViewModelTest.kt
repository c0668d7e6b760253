package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import com.google.gson.Gson
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerNaverUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerConfiguration
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, promotions and winners: a live on air loads the seller's promotion events; the promotion button
 * shows for a logged-in viewer once the page's player plays with its sound (the page on screen: its player's volume,
 * which the player view model hands to the store); the socket's promotion update replaces the event of the same id;
 * the socket's winner event that names this viewer shows the winner dialog, one that doesn't shows nothing, and one
 * that arrives while the viewer is in full screen waits until full screen is left.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLivePromotionViewModelTest {

    private lateinit var store: ShoppingLiveViewerLiveDataStore
    private lateinit var viewModel: ShoppingLiveViewerLivePromotionViewModel
    private val winners = mutableListOf<ShoppingLiveViewerPromotionWinnerData>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        ViewerTestServer.start()
        ShoppingLiveViewerSdkUiConfigsManager.init(ShoppingLiveViewerNaverUiConfigs())
        ShoppingLiveViewerSdkUiConfigsManager.setCustomConfigResult(
            Gson().fromJson("""{"productConfig":{"promotion":{"useEvent":true}}}""", ShoppingLiveCustomConfigResult::class.java)
        )
        ViewerRoutes.addPromotion(LIVE_ID, """{"id":"E1","name":"quiz","status":"READY","missionKeywords":["hello"]}""")

        store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        viewModel = ShoppingLiveViewerLivePromotionViewModel(store)
        viewModel.getPromotionVisible().observeForever { }
        scope.launch { viewModel.promotionWinnerFlow.collect { winners += it } }
        // the signed-in viewer (the users answer, as the live view model keeps it)
        store.setUserResult(Gson().fromJson("""{"id":"7","userId":"viewer-7","nickName":"viewer"}""", ShoppingLiveViewerUserResult::class.java))
        store.applyLiveInfo(Gson().fromJson("""{"status":"ONAIR","title":"live"}""", ShoppingLiveViewerLiveInfoResult::class.java), "test")
        waitUntil { store.promotionsData.value != null }
    }

    @After
    fun tearDown() {
        scope.cancel()
        // the SDK's configs back as a test without them finds them
        ShoppingLiveViewerSdkUiConfigsManager.init(null)
        ShoppingLiveViewerSdkConfigsManager.reset()
        ViewerTestServer.stop()
    }

    private fun winnerEvent(vararg winnerIds: String) = Gson().fromJson(
        """{"id":"E1","name":"quiz","winningStatus":"WIN","chatWinnerIdNos":${Gson().toJson(winnerIds)},"winnerResultMessage":"you won"}""",
        ShoppingLiveSessionIoPromotionWinnerDataResult::class.java
    )

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The page's player as the live page joins it (ShoppingLiveViewerView: the player manager on the page's player view,
     * the player view model its analytics listener), the live's playback given and the page fully on screen.
     */
    private fun playThePage() {
        PrismPlayer.install(ShoppingLivePrismPlayerConfiguration(RuntimeEnvironment.getApplication(), 22032))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val playerManager = ShoppingLivePrismPlayerManager(
            activity, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL, PrismPlayerView(activity), store
        )
        playerManager.addAnalyticsListener(ShoppingLiveViewerPlayerViewModel(store, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL))
        playerManager.initWithPlaybackInfo(
            ShoppingLivePlayerInfo(contentId = "$LIVE_ID", playback = "${ShoppingLiveViewerUrl.serverOverride}/live/$LIVE_ID.m3u8")
        )
        playerManager.onExposureChanged(1f)
    }

    @Test
    fun aLiveOnAirShowsItsPromotionAndTheWinnerDialog() {
        assertEquals(listOf("E1"), store.promotionsData.value?.events?.map { it?.id })
        // the button waits for the page's player
        assertFalse(viewModel.getPromotionVisible().value == true)
        playThePage()
        waitUntil { viewModel.getPromotionVisible().value == true }

        // the socket: the quiz starts
        viewModel.onPromotionReceived(ShoppingLivePromotionDataResult("E1", "quiz", ShoppingLivePromotionStatus.PROGRESS, listOf("hello")))
        idle()
        assertEquals(ShoppingLivePromotionStatus.PROGRESS, store.promotionsData.value?.events?.single()?.status)

        // the socket: the winners, this viewer among them
        viewModel.onPromotionWinnerReceived(winnerEvent("viewer-1", "viewer-7"))
        idle()
        assertEquals("you won", winners.single().winnerResultMessage)
        assertEquals("viewer-7", winners.single().userData?.userId)
    }

    @Test
    fun aWinnerEventWithoutThisViewerShowsNothing() {
        viewModel.onPromotionWinnerReceived(winnerEvent("viewer-1"))
        idle(1_000)
        assertTrue(winners.isEmpty())
    }

    @Test
    fun aWinnerDialogWaitsWhileInFullScreen() {
        store.setFullScreen(true)
        viewModel.onPromotionWinnerReceived(winnerEvent("viewer-7"))
        idle(1_000)
        assertTrue(winners.isEmpty())

        // leaving full screen (the landscape change) shows it, after a short wait
        store.setFullScreen(false)
        viewModel.onLandscapeChanged(false)
        idle(100)
        assertTrue(winners.isEmpty())
        idle(300)
        assertEquals("you won", winners.single().winnerResultMessage)
    }

    private companion object {
        const val LIVE_ID = 61L
    }
}
