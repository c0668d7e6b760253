package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a live, likes: the like button shows while the live is on air; the viewer's taps within a second go to
 * the server as one like request (their count and the live's status), and the count shown becomes the live's total
 * the server answers; a like count the chat socket pushes later replaces it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveLikeViewModelTest {

    @Before
    fun setUp() {
        ViewerTestServer.start()
        ViewerRoutes.addLikes(LIVE_ID, 40)
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    private fun likeRequests(): List<JSONObject> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
            .filter { it["method"] == "POST" && it["path"] == "v1/broadcast/$LIVE_ID/like" }
            .map { JSONObject(it["body"] as String) }

    @Test
    fun aViewersLikesGoToTheServerAndTheCountShowsTheTotal() {
        val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID"))
        val viewModel = ShoppingLiveViewerLiveLikeViewModel(store)
        store.setPageSelected(true)
        store.applyLiveInfo(
            Gson().fromJson("""{"id":$LIVE_ID,"status":"ONAIR","title":"live"}""", ShoppingLiveViewerLiveInfoResult::class.java),
            "test"
        )
        waitUntil { viewModel.startLikeVisibleFlow.value }

        // three taps on the like button
        repeat(3) { viewModel.onLikeClicked(IntArray(2)) }
        waitUntil { viewModel.socketLikeCountFlow.value != null }
        val sent = likeRequests().single()
        assertEquals(3, sent.getInt("count"))
        assertEquals("ONAIR", sent.getString("status"))
        assertEquals(43L, viewModel.socketLikeCountFlow.value)

        // the chat socket's like count of the live
        viewModel.onLikeCountChanged(50L)
        assertEquals(50L, viewModel.socketLikeCountFlow.value)
    }

    private companion object {
        const val LIVE_ID = 91L
    }
}
