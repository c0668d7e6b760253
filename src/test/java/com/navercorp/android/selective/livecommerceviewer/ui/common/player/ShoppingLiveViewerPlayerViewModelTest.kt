/*
 * Each test builds its own view model and drives it only through public calls, without a real
 * player, then reads the LiveData values it publishes. The card tests feed states or clicks and
 * check the play button type or the replay signal. The volume test sets the process-wide
 * ShoppingLivePrismPlayerManager.globalMute first, because that value outlives a single test. The
 * seek test checks seekMillisValue after each backward jump.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.ShoppingLiveViewerCardReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The card player: the player state drives the card's play button, and the button's REPLAY action
 * asks for a replay. A replay's backward jump goes ten seconds back, and no further than the start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShoppingLiveViewerPlayerViewModelTest {

    /**
     * Builds a new view model over a card replay data store with a fixed local request url; only
     * the view type differs between tests.
     */
    private fun viewModel(viewType: ShoppingLiveViewerView.ShoppingLiveViewerViewType): ShoppingLiveViewerPlayerViewModel {
        val requestInfo = ShoppingLiveViewerRequestInfo(url = "http://127.0.0.1/replays/1")
        return ShoppingLiveViewerPlayerViewModel(ShoppingLiveViewerCardReplayDataStore(requestInfo), viewType)
    }

    @Test
    fun cardPlayButtonFollowsPlayerStateAndReplaysWhenFinished() {
        val viewModel = viewModel(ShoppingLiveViewerView.ShoppingLiveViewerViewType.CARD)
        var replays = 0
        // observeForever needs no lifecycle owner, so each emission of the replay signal
        // increments replays.
        viewModel.replayButtonSignalValue.observeForever { replays++ }

        // The button offers the opposite of the current state: PLAYING shows PAUSE, and PAUSED
        // shows PLAY.
        viewModel.onStateChanged(PrismPlayer.State.PLAYING)
        assertEquals(ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.PAUSE, viewModel.cardPlayBtnTypeState.value)
        viewModel.onStateChanged(PrismPlayer.State.PAUSED)
        assertEquals(ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.PLAY, viewModel.cardPlayBtnTypeState.value)
        // Without a load no auto-replay is set, so a finish shows the replay button.
        viewModel.onStateChanged(PrismPlayer.State.FINISHED)
        assertEquals(ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.REPLAY, viewModel.cardPlayBtnTypeState.value)

        // With the button at REPLAY, one click emits the replay signal once, so replays goes from
        // 0 to 1.
        viewModel.onCardPlayBtnClick()
        assertEquals(1, replays)
    }

    @Test
    fun cardVolumeButtonTogglesTheSoundFromTheProcessWideState() {
        val viewModel = viewModel(ShoppingLiveViewerView.ShoppingLiveViewerViewType.CARD)
        // Nothing is applied before the first toggle.
        assertEquals(null, viewModel.swipeEnabled.value)
        // With globalMute set to false, the first toggleCardReplay publishes false to swipeEnabled
        // and the second publishes true.
        ShoppingLivePrismPlayerManager.globalMute = false
        viewModel.toggleCardReplay()
        assertEquals(false, viewModel.swipeEnabled.value)
        viewModel.toggleCardReplay()
        assertEquals(true, viewModel.swipeEnabled.value)
    }

    @Test
    fun fullViewerKeepsThePauseButton() {
        val viewModel = viewModel(ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        // In the FULL view type, FINISHED leaves the button at PAUSE, whereas in CARD it becomes
        // REPLAY.
        viewModel.onStateChanged(PrismPlayer.State.FINISHED)
        assertEquals(ShoppingLiveViewerPlayerViewModel.CardPlayBtnType.PAUSE, viewModel.cardPlayBtnTypeState.value)
    }

    @Test
    fun aBackwardJumpStopsAtTheStart() {
        val viewModel = viewModel(ShoppingLiveViewerView.ShoppingLiveViewerViewType.FULL)
        // 65 000 ms minus the 10 000 ms jump gives 55 000 ms; the second argument is an empty int
        // array.
        viewModel.onReplaySeekBackward(65_000L, intArrayOf())
        assertEquals(55_000L, viewModel.seekMillisValue.value)
        // 3 000 − 10 000 would be −7 000, so the result stops at 0.
        viewModel.onReplaySeekBackward(3_000L, intArrayOf())
        assertEquals(0L, viewModel.seekMillisValue.value)
    }
}
