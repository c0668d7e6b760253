package com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar

import android.app.Application
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerRecommendLiveItem
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel.ShoppingLiveViewerReplayViewModel
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes

/**
 * The viewer's stats report: a tap on a recommended live in the contents drawer sends the recommendation log to the
 * stats collector (its section, reason and the live), and only then does the viewer move to that live.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerGroostarRepositoryTest {

    @Before
    fun setUp() {
        // The stats collector is one of the viewer's hosts: the same server setting points it at the stand-in server.
        ViewerTestServer.start()
        LoggingRoutes.install()
        ShoppingLiveViewerGroostarRetrofit.clearRetrofit()
        ViewerRoutes.answer(
            "GET", "v1/broadcast/$REPLAY_ID", 200,
            """{"id":$REPLAY_ID,"status":"END","title":"replay","categoryComponent":{"brandName":"brand",
               "categories":[{"id":"c1","name":"new","primary":true}]}}"""
        )
        ViewerRoutes.answer(
            "GET", "v2/components/broadcast/$REPLAY_ID/contents", 200,
            """{"components":[{"componentType":"RECOMMEND_BROADCAST_V2","label":[],"recommendBroadcasts":[
               {"broadcastId":$LIVE_ID,"status":"ONAIR","linkUrl":"$LIVE_URL","title":"live",
                "recommendReason":"SAME_BRAND","recommendSection":"brand_live"}]}]}"""
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
        ShoppingLiveViewerGroostarRetrofit.clearRetrofit()
    }

    @Test
    fun aTapOnARecommendedLiveSendsItsRecommendationLogThenMovesTheViewerToIt() {
        val contents = tapTheRecommendedLive()

        waitUntil { LoggingRoutes.list<JSONObject>(LoggingRoutes.STATS_LOGS).isNotEmpty() }
        val log = LoggingRoutes.list<JSONObject>(LoggingRoutes.STATS_LOGS).single()
        assertEquals("brand_live", log.getString("section"))
        assertEquals("CLICK", log.getString("actionType"))
        assertEquals("SAME_BRAND", log.getString("recommendReason"))
        assertEquals("BROADCAST", log.getString("sourceType"))
        assertEquals("$LIVE_ID", log.getString("sourceId"))
        assertEquals("application/json; charset=utf-8", StandInServer.received.single { it.path == "/log/recommend" }.header("Content-Type"))

        // Then the viewer moves to the live (the full type view changes to the request), as a new action.
        waitUntil { contents.request.value?.url == LIVE_URL }
        assertFalse(contents.request.value!!.nlogShpActionUid.isNullOrEmpty())
    }

    @Test
    fun aRecommendationLogTheCollectorRefusesStillMovesTheViewer() {
        StandInServer.route("POST", "/log/recommend") { StandInServer.Response(503, """{"message":"unavailable"}""") }
        val contents = tapTheRecommendedLive()

        waitUntil { contents.request.value?.url == LIVE_URL }
        assertEquals(1, StandInServer.received.count { it.path == "/log/recommend" })
    }

    private companion object {
        const val REPLAY_ID = 91L
        const val LIVE_ID = 123L
        const val LIVE_URL = "https://view.shoppinglive.naver.com/lives/123"
    }

    /** A replay page and its contents drawer, slid in (it lists the recommended live), and a tap on the live as the
     * item's view passes it on with where it is on the screen. */
    private fun tapTheRecommendedLive(): ShoppingLiveViewerContentsViewModel {
        val store = ShoppingLiveViewerReplayDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/replays/$REPLAY_ID"))
        val replay = ShoppingLiveViewerReplayViewModel(store)
        val contents = ShoppingLiveViewerContentsViewModel(store)
        contents.request.observeForever { }
        replay.onPageSelected(null)
        waitUntil { replay.liveStatus != null }
        contents.onDrawerSlide()
        waitUntil { contents.broadcastClickItemsFlow.value.flatten().isNotEmpty() }
        val live = contents.broadcastClickItemsFlow.value.flatten().single() as ShoppingLiveViewerRecommendLiveItem
        live.onClick!!(live, intArrayOf(10, 20))
        return contents
    }
}
