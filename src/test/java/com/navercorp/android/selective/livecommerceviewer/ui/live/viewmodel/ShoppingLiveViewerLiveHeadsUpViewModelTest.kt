package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionWinningStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveSessionIoPromotionWinnerDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Heads-up layers of a live: a socket notice becomes a notice layer once, per notice id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShoppingLiveViewerLiveHeadsUpViewModelTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun socketNoticeIsShownOncePerId() {
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.example/lives/12345"))
        val viewModel = ShoppingLiveViewerLiveHeadsUpViewModel(store)

        viewModel.onNoticeCreated(7L, "hello")
        idle()
        // The layer waits while the swipe guide has not been shown and the player is not active;
        // the end of that state releases it.
        viewModel.onVideoChanged(false)
        idle()

        val layer = viewModel.headsUpLayerLiveData.value as ShoppingLiveHeadsUpLayer.Notice
        assertEquals("hello", layer.message)

        // The layer closes; the same notice id arriving again is not shown a second time.
        viewModel.updateCurrentHeadsUpLayerShowing(false)
        viewModel.onNoticeCreated(7L, "hello again")
        idle()
        viewModel.onVideoChanged(false)
        idle()
        assertSame(layer, viewModel.headsUpLayerLiveData.value)
    }

    @Test
    fun promotionWinnersOnAirTellANonWinnerWhereToSeeTheWinners() {
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.example/lives/12345"))
        // The status LiveData is derived (distinctUntilChanged); the viewer observes it, as this does.
        store.statusData.observeForever { }
        store.setPreviousLiveStatus(ShoppingLiveStatus.ONAIR)
        val viewModel = ShoppingLiveViewerLiveHeadsUpViewModel(store)
        idle()

        viewModel.onPromotionWinnerReceived(
            ShoppingLiveSessionIoPromotionWinnerDataResult(
                id = "p1",
                name = "event",
                winningStatus = ShoppingLivePromotionWinningStatus.ABLE,
                chatWinnerIdNos = listOf("someone-else"),
                winnerResultMessage = null,
                reward = null,
            )
        )
        idle()
        viewModel.onVideoChanged(false)
        idle()

        val layer = viewModel.headsUpLayerLiveData.value as ShoppingLiveHeadsUpLayer.PromotionIsNotWinner
        assertTrue(layer.link.endsWith("12345/promotion-winner/p1"))
    }
}
