package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import android.app.Application
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedLiveType
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerShortClipDataStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.ViewerRoutes

/**
 * Watching a short clip: its info is loaded, and a clip that shows related lives asks for the broadcast of the same
 * product and lists it (on air first; a standby one with its start date), none for a clip that shows no related live.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerShortClipViewModelTest {
    @Before
    fun setUp() {
        ViewerTestServer.start()
    }

    @After
    fun tearDown() {
        ViewerTestServer.stop()
    }

    /**
     * True when any logged request, of any method, had exactly this path; "v1/shortclip/777" does
     * not match "v1/shortclip/777/related-broadcast".
     */
    private fun requested(path: String): Boolean =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).any { it["path"] == path }

    /**
     * Nothing is fetched here: a view model loads only when a test calls reload, and each call
     * gives it a new data store for the clip's URL.
     */
    private fun viewModel() = ShoppingLiveViewerShortClipViewModel(
        ShoppingLiveViewerShortClipDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/shortclips/$CLIP_ID"))
    )

    /**
     * Answers only the clip's own info; each test answers the related-broadcast route itself or
     * leaves it unanswered.
     */
    private fun answerClip(status: String) =
        ViewerRoutes.answer("GET", "v1/shortclip/$CLIP_ID", 200, """{"shortclipId":$CLIP_ID,"status":"$status","title":"clip"}""")

    @Test
    fun aClipShowingRelatedLivesListsTheSameProductsBroadcast() {
        answerClip("READY")
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID/related-broadcast", 200,
            """{"status":"ONAIR","linkUrl":"https://view.shoppinglive.naver.com/lives/1"}"""
        )
        val onAir = viewModel()
        onAir.reload(false)
        waitUntil { onAir.relatedLiveList.value != null }

        assertEquals(listOf(ShoppingLiveViewerShortClipRelatedLiveType.SameProductOnAir), onAir.relatedLiveList.value?.first)
        assertEquals(0, onAir.relatedLiveList.value?.second)

        // A broadcast of the same product that has not started: listed with its start date and whether it has a link.
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID/related-broadcast", 200,
            """{"status":"STANDBY","expectedStartDate":"2026-12-24T20:00:00.000+09:00"}"""
        )
        // A new view model is built so that its reload reads the STANDBY answer now given for the
        // same path.
        val standby = viewModel()
        standby.reload(false)
        waitUntil { standby.relatedLiveList.value != null }

        val item = standby.relatedLiveList.value?.first?.single() as ShoppingLiveViewerShortClipRelatedLiveType.SameProductStandby
        assertTrue(item.expectedStartDate != null)
        // The STANDBY answer carries no linkUrl, so hasLinkUrl comes out false; the ONAIR answer
        // above had one.
        assertEquals(false, item.hasLinkUrl)
    }

    @Test
    fun aClipThatShowsNoRelatedLiveDoesNotAskForIt() {
        answerClip("NOT_OPENED")
        val viewModel = viewModel()
        viewModel.reload(false)
        // Seeing the clip's request only means it was sent. The idle, the pause and the second
        // idle give its answer time to arrive and any follow-up request time to be logged before
        // the test asserts that none was made.
        waitUntil { requested("v1/shortclip/$CLIP_ID") }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(!requested("v1/shortclip/$CLIP_ID/related-broadcast"))
        assertNull(viewModel.relatedLiveList.value)
    }

    @Test
    fun aClipToBeShownInTheMidnightHourOfDecember12thKeepsItsMonthAndDay() {
        ViewerRoutes.answer(
            "GET", "v1/shortclip/$CLIP_ID", 200,
            """{"shortclipId":$CLIP_ID,"status":"READY","title":"clip","expectedExposeAt":"2026-12-12T00:30:00"}"""
        )
        val viewModel = viewModel()
        // An observer keeps subtitle active while the reload fills it.
        viewModel.subtitle.observeForever { }
        viewModel.reload(false)
        waitUntil { !viewModel.subtitle.value.isNullOrEmpty() }

        // Only the hour of 12 AM reads 00; the month and the day stay 12.
        assertEquals("12월 12일 AM 00:30", viewModel.subtitle.value)
    }

    private companion object {
        const val CLIP_ID = 777L
    }
}
