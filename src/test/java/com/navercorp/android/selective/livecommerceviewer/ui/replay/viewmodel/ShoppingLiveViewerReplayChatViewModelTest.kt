package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import android.app.Application
import android.os.Looper
import com.naver.prismplayer.player.PrismPlayer
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigs
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerReplayDataStore
import org.junit.After
import org.junit.Assert.assertEquals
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
 * Watching a replay's chat: the chats are asked for from the start position (the link's t) and those created up to
 * it are shown; a seek asks again from the seek target.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerReplayChatViewModelTest {
    @Before
    fun setUp() {
        ViewerTestServer.start()
        // Chat on, as the naver service's own configuration has it.
        ShoppingLiveViewerSdkUiConfigsManager.init(ShoppingLiveViewerSdkUiConfigs().apply {
            setCustomConfigResult(ShoppingLiveCustomConfigResult.newNaverDefaultCustomConfigResult())
        })
    }

    @After
    fun tearDown() {
        // Puts the shared configs manager back to null, so the chat-on configuration, or a test's
        // own, does not carry into the next test.
        ShoppingLiveViewerSdkUiConfigsManager.init(null)
        ViewerTestServer.stop()
    }

    /**
     * Returns the query map of each logged request to the replay comments path, in logged order;
     * its values are strings, so the tests compare against "30000" rather than 30000.
     */
    private fun chatRequests(): List<Map<*, *>> =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS)
            .filter { it["path"] == "v1/broadcast/$LIVE_ID/replays/comments" }
            .map { it["query"] as Map<*, *> }

    /**
     * createdAtMilli places a chat on the replay's timeline: chat(2, 29_000) falls before a 30 s
     * start and chat(3, 40_000) after it.
     */
    private fun chat(commentNo: Long, createdAtMilli: Long) =
        """{"commentNo":$commentNo,"createdAtMilli":$createdAtMilli,"message":"chat $commentNo","commentType":"USER","nickname":"viewer$commentNo"}"""

    /**
     * hasNext is always true, and lastCommentNo is the number of chats given, not the last chat's
     * commentNo.
     */
    private fun answerChats(vararg chats: String, lastCreatedAtMilli: Long) {
        ViewerRoutes.answer(
            "GET", "v1/broadcast/$LIVE_ID/replays/comments", 200,
            """{"comments":[${chats.joinToString(",")}],"hasNext":true,"lastCommentNo":${chats.size},"lastCreatedAtMilli":$lastCreatedAtMilli}"""
        )
    }

    /**
     * Every list is null; the tests only need the call that starts chat loading.
     */
    private fun extraResult() = ShoppingLiveReplayExtraResult(
        broadcastId = LIVE_ID,
        productIndices = null,
        replayIndices = null,
        replayNotices = null,
        replayProducts = null,
        maintenanceNotice = null,
    )

    @Test
    fun theChatsUpToTheStartPositionAreShownAndASeekAsksAgainFromItsTarget() {
        // The link's t=30 is the start position in seconds, which the first query carries as
        // lastCreatedAtMilli 30000.
        val store = ShoppingLiveViewerReplayDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/replays/$LIVE_ID?t=30"))
        // Of these three, only the chats at 10 000 and 29 000 ms are at or before the 30 000 ms
        // start, hence the expected size of 2.
        answerChats(chat(1, 10_000), chat(2, 29_000), chat(3, 40_000), lastCreatedAtMilli = 40_000)
        val viewModel = ShoppingLiveViewerReplayChatViewModel(store)

        viewModel.onReplayExtraChanged(extraResult())
        waitUntil { viewModel.chatItemsLiveData.value?.size == 2 }

        val first = chatRequests().single()
        assertEquals("true", first["includeBeforeComment"])
        assertEquals("0", first["lastCommentNo"])
        assertEquals("30000", first["lastCreatedAtMilli"])

        // A seek while playing drops what was shown and asks from the target, from the first comment again.
        store.setPlayerState(PrismPlayer.State.PLAYING)
        answerChats(chat(7, 90_000), lastCreatedAtMilli = 95_000)
        // The query takes targetPosition (95 000) as lastCreatedAtMilli, not currentPosition.
        viewModel.onSeekStarted(targetPosition = 95_000, currentPosition = 40_000, isSeekByUser = true)
        waitUntil { chatRequests().size == 2 }

        val seek = chatRequests()[1]
        assertEquals("true", seek["includeBeforeComment"])
        assertEquals("0", seek["lastCommentNo"])
        assertEquals("95000", seek["lastCreatedAtMilli"])
    }

    @Test
    fun chatIsNotAskedForWhenTheServiceTurnedItOff() {
        // Configs without the naver custom config result, which leaves chat off.
        ShoppingLiveViewerSdkUiConfigsManager.init(ShoppingLiveViewerSdkUiConfigs())
        val store = ShoppingLiveViewerReplayDataStore(ShoppingLiveViewerRequestInfo("https://view.shoppinglive.naver.com/replays/$LIVE_ID"))
        val viewModel = ShoppingLiveViewerReplayChatViewModel(store)

        viewModel.onReplayExtraChanged(extraResult())
        // Idles, sleeps and idles again so that any request made off the main thread would already
        // be logged before the empty check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(chatRequests().isEmpty())
    }

    private companion object {
        const val LIVE_ID = 4321L
    }
}
