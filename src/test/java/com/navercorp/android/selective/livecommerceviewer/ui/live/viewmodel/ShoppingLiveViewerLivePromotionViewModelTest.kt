package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.wavOf
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.naver.prismplayer.ui.PrismPlayerView
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerConfiguration
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.common.player.ShoppingLiveViewerPlayerViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestSdkConfigs
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.time.Duration

/**
 * Watching a live, promotions and winners: a live on air loads the seller's promotion events; the promotion button
 * shows for a logged-in viewer once the page's player plays its stream with sound; the socket's promotion update
 * replaces the event of the same id; the socket's winner event that names this viewer shows the winner dialog, one
 * that doesn't shows nothing, and one that arrives while the viewer is in full screen waits until full screen is left.
 * (The stand-in has no socket server: the socket's events are handed to the page's listener as the socket manager does.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLivePromotionViewModelTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var page: Fragment
    private lateinit var playback: String
    private lateinit var store: ShoppingLiveViewerLiveDataStore
    private lateinit var viewModel: ShoppingLiveViewerLivePromotionViewModel
    private val winners = mutableListOf<ShoppingLiveViewerPromotionWinnerData>()
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @Before
    fun setUp() {
        ViewerTestServer.startAsANewProcess(application)
        val server = StandInServer.start()
        // The live's stream (an audio track) on the stand-in, promotions on in the app's configuration, and a quiz.
        PlayerFeaturesRoutes.install()
        PlayerFeaturesRoutes.putMedia("/media/$LIVE_ID.wav", wavOf(durationMs = 600_000))
        playback = """{"meta":{"liveId":"$LIVE_ID","streamSeq":1},"live":{"status":"STARTED"},"media":[{"mediaId":"$LIVE_ID","protocol":"PD",""" +
            """"path":"$server/media/$LIVE_ID.wav","encodingTrack":[{"encodingTrackId":"audio","path":"$server/media/$LIVE_ID.wav","audioOnly":true}]}]}"""
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR", playback = playback)
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"promotion":{"useEvent":true}}}}""")
        ViewerRoutes.addPromotion(LIVE_ID, """{"id":"E1","name":"quiz","status":"READY","missionKeywords":["hello"]}""")

        // The signed-in viewer opens the live, in a host that plays videos.
        PrismPlayer.install(ShoppingLivePrismPlayerConfiguration(application, 22032))
        page = ViewerTestServer.openViewer(application, ViewerTestSdkConfigs.hostAppConfigs { true }, LINK, LIVE_ID)
        viewModel = ViewModelProvider(page)[ShoppingLiveViewerLivePromotionViewModel::class.java]
        store = viewModel.fullDataStore as ShoppingLiveViewerLiveDataStore
        viewModel.getPromotionVisible().observeForever { }
        scope.launch { viewModel.promotionWinnerFlow.collect { winners += it } }
        waitUntil { store.promotionsData.value != null && store.userResultLiveData.value != null }
    }

    @After
    fun tearDown() {
        scope.cancel()
        ViewerTestServer.stopAndRestoreProcess()
    }

    private fun winnerEvent(vararg winnerIds: String) = Gson().fromJson(
        """{"id":"E1","name":"quiz","winningStatus":"WIN","chatWinnerIdNos":${Gson().toJson(winnerIds)},"winnerResultMessage":"you won"}""",
        ShoppingLiveSessionIoPromotionWinnerDataResult::class.java
    )

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The page's player as the live page joins it (ShoppingLiveViewerView: the player manager on the page's player view,
     * the player view model its analytics listener), on the live's stream, the page fully on screen.
     */
    private fun playThePage(page: Fragment) {
        val playerManager = ShoppingLivePrismPlayerManager(
            page.requireActivity(), ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL, PrismPlayerView(page.requireActivity()), store
        )
        playerManager.addAnalyticsListener(ShoppingLiveViewerPlayerViewModel(store, ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL))
        playerManager.initWithPlaybackInfo(ShoppingLivePlayerInfo(contentId = "$LIVE_ID", playback = playback))
        playerManager.onExposureChanged(1f)
    }

    @Test
    fun aLiveOnAirShowsItsPromotionAndTheWinnerDialog() {
        assertEquals(listOf("E1"), store.promotionsData.value?.events?.map { it?.id })
        // the button shows once the page's player plays
        playThePage(page)
        waitUntil(Duration.ofMillis(100)) { viewModel.getPromotionVisible().value == true }

        // the socket: the quiz starts
        viewModel.onPromotionReceived(ShoppingLivePromotionDataResult("E1", "quiz", ShoppingLivePromotionStatus.PROGRESS, listOf("hello")))
        idle()
        assertEquals(ShoppingLivePromotionStatus.PROGRESS, store.promotionsData.value?.events?.single()?.status)

        // the socket: the winners, this viewer among them
        viewModel.onPromotionWinnerReceived(winnerEvent("other", "viewer"))
        idle()
        assertEquals("you won", winners.single().winnerResultMessage)
        assertEquals("viewer", winners.single().userData?.userId)
    }

    @Test
    fun aWinnerEventWithoutThisViewerShowsNothing() {
        viewModel.onPromotionWinnerReceived(winnerEvent("other"))
        idle(1_000)
        assertTrue(winners.isEmpty())
    }

    @Test
    fun aWinnerDialogWaitsWhileInFullScreen() {
        store.setFullScreen(true)
        viewModel.onPromotionWinnerReceived(winnerEvent("viewer"))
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
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
