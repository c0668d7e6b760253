package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveExtraNoticeResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerLiveNoticeType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem
import com.navercorp.ntracker.ntrackersdk.NTrackerLoggingOption
import com.navercorp.ntracker.ntrackersdk.NTrackerPhase
import com.navercorp.ntracker.ntrackersdk.TrackerFacade
import com.navercorp.ntracker.ntrackersdk.network.Transport
import com.navercorp.ntracker.ntrackersdk.network.DefaultTransport
import com.navercorp.ntracker.ntrackersdk.network.HttpRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import java.net.URL

/**
 * Watching a live, chat: the chat lists the socket delivers become the chat items (a chat already shown is not added
 * again), and the socket's chat notice and fixed notice are kept for the chat view (while polling, the extras' chat
 * notice). A tap on the start-chat button is reported to the collector (the click LIVE_VW_REACT_CHAT, with where the
 * button is).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveViewerLiveChatViewModelTest {

    /**
     * JUnit builds a new test instance for each test method, so every test starts with its own
     * empty store and no notice carries over between tests.
     */
    private val store = ShoppingLiveViewerLiveDataStore(ShoppingLiveViewerRequestInfo("https://vendor.example/lives/1"))

    /**
     * The chat number also forms the user and nickname strings, so calling this twice with the
     * same number and message, as with chat(2, "b") below, yields the same chat twice.
     */
    private fun chat(no: Long, message: String) =
        ShoppingLiveViewerLiveChatResult(no, 0L, message, "CHATTING", "user$no", "nick$no")

    @Test
    fun socketChatsBecomeChatItemsOnce() {
        val viewModel = ShoppingLiveViewerLiveChatViewModel(store)

        // Worked case: the first list holds chats 1 and 2, and the second holds 2 and 3, so the
        // overlapping chat 2 must appear once and the items read a, b, c.
        viewModel.onChatListReceived(ShoppingLiveViewerLiveChatListResult(listOf(chat(1, "a"), chat(2, "b")), 3L))
        viewModel.onChatListReceived(ShoppingLiveViewerLiveChatListResult(listOf(chat(2, "b"), chat(3, "c")), 4L))
        // The updates are posted to the main looper, so chatItems holds nothing until the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // Only user chat items are kept, so any other item kinds in the list do not affect the
        // compared messages.
        val messages = viewModel.chatItems.value.orEmpty()
            .filterIsInstance<ShoppingLiveViewerUserChatItem>()
            .map { it.result.message }
        assertEquals(listOf("a", "b", "c"), messages)
    }

    @Test
    fun socketNoticesAreKeptAndADeletedFixedNoticeIsCleared() {
        val viewModel = ShoppingLiveViewerLiveChatViewModel(store)
        val notice = ShoppingLiveViewerSessionIoNoticeResult("hello", 7L, null, ShoppingLiveViewerLiveNoticeType.CHAT)
        val fixed = ShoppingLiveViewerSessionIoNoticeResult("pinned", 8L, null, ShoppingLiveViewerLiveNoticeType.FIXED_CHAT)

        viewModel.onViewerNoticeReceived(notice)
        // A notice passed to onViewerNoticeCleared is stored as the fixed notice; only the null
        // passed below empties it.
        viewModel.onViewerNoticeCleared(fixed)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(notice, store.chatNotice.value)
        assertEquals(fixed, store.fixedNotice.value)

        // the socket hands a deleted fixed notice on as null
        viewModel.onViewerNoticeCleared(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(store.fixedNotice.value)
    }

    @Test
    fun inPollingModeTheExtrasChatNoticeIsKept() {
        val viewModel = ShoppingLiveViewerLiveChatViewModel(store)
        val notice = ShoppingLiveViewerLiveExtraNoticeResult(9L, "sale at eight", null)
        // Every field but the notice map, keyed "CHAT", is null, so the chat notice is the only
        // extra this call has to act on.
        val extras = ShoppingLiveExtraResult(
            null, null, null, mapOf("CHAT" to notice), null, null, null, null, null, null, null, null, null
        )

        // without the socket the viewer polls the extras, which carry the live's chat notice
        viewModel.onExtraResultUpdated(extras, ShoppingLiveExtraRequestParams(), isPollingMode = true, pollingModeStartTime = 1_000L)
        shadowOf(Looper.getMainLooper()).idle()

        // The store's notice is checked field by field, id 9 and its message, rather than by
        // equality with the extras' notice object.
        assertEquals(9L, store.chatNotice.value?.id)
        assertEquals("sale at eight", store.chatNotice.value?.message)
    }

    @Test
    fun tappingStartChatReportsTheChatClick() {
        // The host app's tracker, its collector at the stand-in server (as ShoppingLiveViewerNlogClientTest sets it up).
        val application = RuntimeEnvironment.getApplication()
        LoggingRoutes.install()
        val url = StandInServer.start()
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).applicationInfo.metaData =
            Bundle().apply { putString("com.navercorp.ntracker.collector_domain", URL(url).authority) }
        val transport = object : Transport {
            override fun execute(request: HttpRequest) = DefaultTransport().execute(
                HttpRequest(request.url.replaceFirst(Regex("^https://[^/]+"), url), "", request.headers, request.content)
            )
        }
        // The tracker is initialized before the view model is built and clicked, so the click's
        // event goes out through the transport above.
        TrackerFacade.initialize(
            application, "selective-app", "naver", "shopping", NTrackerPhase.RELEASE, setOf(NTrackerLoggingOption.DISABLE_ADID), transport
        )
        val viewModel = ShoppingLiveViewerLiveChatViewModel(store)

        // what the start-chat button's click listener calls, with the button's place on the screen
        viewModel.onClickStartChat(intArrayOf(12, 34))

        // The lambda reads the first event of each logged batch on every call, so the waitUntil
        // below sees events that arrive late.
        val click = {
            LoggingRoutes.list<JSONObject>(LoggingRoutes.NTRACKER_EVENTS)
                .map { it.getJSONArray("evts").getJSONObject(0) }
                .firstOrNull { it.optString("click_area") == "vwreact.chat" }
        }
        waitUntil { click() != null }
        // The button's place on the screen, the array [12, 34], is logged as the position "12/34".
        assertEquals("12/34", click()!!.getJSONObject("shp").getJSONObject("area").getString("pos"))
        StandInServer.stop()
    }
}
