/*
 * Checks that a failed live info request on the card ends up as a live error. Each test starts the
 * viewer test server and stops it afterwards. The test answers the live's info path with a 404 and
 * builds the view model from a request info and a data store made from the same link. It then
 * calls onRequestFinished to start the request and waits for liveError; that 404 must map to
 * DELETED_ERROR.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import android.app.Application
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.card.datastore.ShoppingLiveViewerCardLiveDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ViewerRoutes

/**
 * The card of a live: a live info request that fails hands the live error it maps to on to liveError.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerCardLiveViewModelTest {
    @Before
    fun setUp() {
        ViewerTestServer.start()
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    @Test
    fun aDeletedLiveSetsTheDeletedError() {
        ViewerTestServer.bringWifiUp()
        // The route path and the link share LIVE_ID, so the live info request the view model makes
        // gets this 404.
        ViewerRoutes.answer("GET", "v1/broadcast/$LIVE_ID", 404, """{"message":"no live"}""")
        val requestInfo = ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/lives/$LIVE_ID")
        val viewModel = ShoppingLiveViewerCardLiveViewModel(requestInfo, ShoppingLiveViewerCardLiveDataStore(requestInfo))

        // The page is selected: its live info is asked for.
        viewModel.onRequestFinished()
        // The error arrives after the request finishes, so the test polls rather than reading
        // liveError at once.
        waitUntil { viewModel.liveError.value != null }

        assertEquals(ShoppingLiveViewerError.DELETED_ERROR, viewModel.liveError.value)
    }

    private companion object {
        const val LIVE_ID = 8801L
    }
}
