package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePlayerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Watching a live: the live view model listens to the page's live data store. A live info result for a live on air
 * starts the live player with the result's playback and brings the status to the view model; the socket's view
 * count reaches the view model's count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveViewModelTest {

    private val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://vendor.example/lives/1"))

    private fun liveInfo(status: String) = Gson().fromJson(
        """{"status":"$status","title":"title","playback":"https://vendor.example/1.m3u8"}""",
        ShoppingLiveViewerLiveInfoResult::class.java
    )

    @Test
    fun anOnAirLiveInfoStartsTheLivePlayerAndSetsTheStatus() {
        val viewModel = ShoppingLiveViewerLiveViewModel(store)
        val players = mutableListOf<ShoppingLivePlayerInfo>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { store.playerInfoFlow.collect { players += it } }
        store.isLiveInfoApiFinished.observeForever { }

        store.applyLiveInfo(liveInfo("ONAIR"), "test")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("https://vendor.example/1.m3u8", players.single().playback)
        assertEquals(ShoppingLiveStatus.ONAIR, viewModel.currentStatus())
        assertTrue(store.isLiveInfoApiFinished.value == true)
        scope.cancel()
    }

    @Test
    fun aLiveBeforeOnAirStartsNoLivePlayer() {
        ShoppingLiveViewerLiveViewModel(store)
        val players = mutableListOf<ShoppingLivePlayerInfo>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { store.playerInfoFlow.collect { players += it } }

        store.applyLiveInfo(liveInfo("STANDBY"), "test")
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(players.isEmpty())
        scope.cancel()
    }

    @Test
    fun theSocketViewCountReachesTheViewModel() {
        val viewModel = ShoppingLiveViewerLiveViewModel(store)
        val counts = mutableListOf<Long>()
        viewModel.getLiveIdLiveData().observeForever { counts += it }

        viewModel.onViewCountChanged(1234L)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1234L), counts)
    }
}
