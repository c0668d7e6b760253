package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import android.app.Application
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.ShoppingLiveViewerContentsViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a replay, the drawers: the replay page loads its info (with the brand's content categories); sliding the
 * contents drawer in stops the page from swiping and loads the first category's contents for the drawer (once per
 * opening); sliding it out lets the page swipe again, and back closes an open drawer first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerReplayDrawerTest {

    @Before
    fun setUp() {
        ViewerTestServer.start()
        ViewerRoutes.answer(
            "GET", "v1/broadcast/$REPLAY_ID", 200,
            """{"id":$REPLAY_ID,"status":"END","title":"replay","categoryComponent":{"brandName":"brand",
               "categories":[{"id":"c1","name":"new","primary":true},{"id":"c2","name":"best","primary":false}]}}"""
        )
        ViewerRoutes.answer(
            "GET", "v2/components/broadcast/$REPLAY_ID/contents", 200,
            """{"components":[{"type":"RECOMMEND_BROADCAST_V2"}]}"""
        )
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    private fun contentRequests(): List<Map<String, Any?>> = LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
        .filter { it["path"] == "v2/components/broadcast/$REPLAY_ID/contents" }

    @Test
    fun theContentsDrawerOfAReplayShowsTheBrandsContents() {
        // the replay page and the contents drawer the pager binds to the page's data store
        val store = ShoppingLiveViewerReplayDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/replays/$REPLAY_ID"))
        val replay = ShoppingLiveViewerReplayViewModel(store)
        val contents = ShoppingLiveViewerContentsViewModel(store)
        replay.pageSwipeEnabledFlow.observeForever { }
        replay.onPageSelected(null)
        waitUntil { replay.liveStatus != null }

        // the drawer slides in (the full type view passes the slide on; the drawer tells its contents)
        replay.onDrawerSlid(true, false)
        contents.onDrawerSlide()
        contents.setDrawerOpened(true)
        assertEquals(false, replay.pageSwipeEnabledFlow.value)
        assertTrue(replay.isSwipeBlocked())
        waitUntil { contents.contentsVisibleFlow.value }
        assertEquals("brand", contents.titleFlow.value)
        assertEquals(listOf("c1", "c2"), contents.categoryItemsFlow.value.map { it.result.id })
        val query = contentRequests().single()["query"] as Map<*, *>
        assertEquals("c1", query["category.id"])
        assertEquals("true", query["category.primary"])

        // sliding on asks nothing more; back closes the open drawer first
        contents.onDrawerSlide()
        assertEquals(1, contentRequests().size)
        assertTrue(contents.handleBackPressed())

        // slid out: the page swipes again
        replay.onDrawerSlid(false, false)
        contents.setDrawerOpened(false)
        assertEquals(true, replay.pageSwipeEnabledFlow.value)
        assertFalse(replay.isSwipeBlocked())
        assertFalse(contents.handleBackPressed())
    }

    private companion object {
        const val REPLAY_ID = 91L
    }
}
