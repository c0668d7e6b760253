/*
 * Puts a live on air in setUp, then drives its chat view model from both sides. A viewer's chat is
 * posted over HTTP to StandInServer's /chat route for the live id, and chatMessages reads the chat
 * list back as "nickname: message" or "notice: message" strings. The broadcaster's notices go
 * through sendNotice, which edits, updates and sends in that order. The tests cover chats and
 * notices once the session socket has joined, polling mode switched on in the broadcast's stored
 * record, and a notice refused after the live token is removed from the store.
 */
package com.navercorp.android.selective.live.ui.live.chat

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveSessionIoNoticeResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatResult
import com.navercorp.android.selective.live.testing.LivePhone
import com.navercorp.android.selective.live.testing.LivePhoneAppTest
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import com.navercorp.android.selective.testing.AppTestHost
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** The broadcaster's chat while on air: viewers' chats come in, the broadcaster's own notices (fixed or in the chat) go out. */
class LiveChatOnAirTest : LivePhoneAppTest() {
    /**
     * Set in setUp before each test to the view model openFromHome returns.
     */
    private lateinit var viewModel: LiveViewModel

    @Before
    fun setUp() {
        viewModel = phone.openFromHome("chat")
        // The form is filled before going on air; goOnAir follows it.
        phone.fillOpenLive()
        phone.goOnAir()
    }

    /** A viewer writes in the broadcast's chat (the chat server's side of it). */
    private fun viewerChats(commentNo: Int, nickname: String, message: String) {
        // Built by string template without escaping, so nickname and message must hold no quotes.
        // For example viewerChats(9, "viewer", "hello") sends one chat with commentNo 9 and next
        // 9.
        val chat = """{"list":[{"commentNo":$commentNo,"nickname":"$nickname","message":"$message"}],"next":$commentNo}"""
        // execute blocks until the server answers; close frees the response.
        OkHttpClient().newCall(
            Request.Builder().url("${StandInServer.start()}/chat/${viewModel.liveId}")
                .post(chat.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()
    }

    /**
     * Chat entries of any other type map to null, so a whole-list comparison must filterNotNull
     * first.
     */
    private fun chatMessages(): List<String?> = viewModel.chatViewModel.chatList.map {
        when (it) {
            is ShoppingLiveUserChatResult -> "${it.nickname}: ${it.message}"
            is ShoppingLiveSessionIoNoticeResult -> "notice: ${it.message}"
            else -> null
        }
    }

    /**
     * The editor is opened first, then given the text, then sent; the send uses the text set by
     * updateNotice.
     */
    private fun sendNotice(text: String) = viewModel.chatViewModel.run {
        onClickEditNotice()
        updateNotice(text)
        onClickSendNotice()
    }

    @Test
    fun viewersChatsComeInAndTheBroadcastersNoticesGoOut() {
        val chat = viewModel.chatViewModel
        // The session socket joins the broadcast once it is on air.
        waitUntil { StandInServer.received.count { it.path.startsWith("/socket.io") && it.query["sid"] != null } >= 2 }
        Thread.sleep(300)
        viewerChats(9, "viewer", "hello")
        waitUntil { "viewer: hello" in chatMessages() }

        // A pinned notice (the default) becomes the fixed notice over the chat's top.
        sendNotice("Free shipping today")
        waitUntil { chat.fixedNotice.value?.message == "Free shipping today" }
        val sent = StandInServer.received.last { it.path.endsWith("v1/notice") }
        assertTrue(sent.text, sent.text.contains("\"noticeType\":\"FIXED_CHAT\""))
        // The notice request names this live's id as broadcastId.
        assertTrue(sent.text, sent.text.contains("\"broadcastId\":${viewModel.liveId}"))
        // The camera's zoom bar, the last row of on-air controls, lies above the chat and takes a finger's drag.
        phone.tap(R.id.layout_live_coach_mark)
        // Gives the screen a second to settle after the coach mark is tapped away, before
        // positions are read.
        phone.idle(1000)
        val zoom = phone.activity.findViewById<View>(R.id.view_seek_bar)
        // getLocationInWindow fills the array as x then y.
        val at = IntArray(2).also { zoom.getLocationInWindow(it) }
        val notice = IntArray(2).also { phone.activity.findViewById<View>(R.id.layout_fixed_notice).getLocationInWindow(it) }
        // The bar's bottom edge, its top plus its height, must not pass the fixed notice's top.
        assertTrue("zoom bar ends at ${at[1] + zoom.height}, chat starts at ${notice[1]}", at[1] + zoom.height <= notice[1])
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEach {
            // Down, move and up all land 10 px right of the bar's left edge and 1 px below its
            // top.
            phone.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + 10f, at[1] + 1f, 0))
        }
        // The thumb label reads 6 after the drag, so the bar took the touch rather than the chat
        // below it.
        assertEquals("6", phone.activity.findViewById<TextView>(R.id.tv_seek_bar_thumb).text.toString())
        AppTestHost.saveScreen(phone.activity, "chat-on-air")

        chat.onClickDeleteFixedNotice()
        // After deletion the fixed notice's message is an empty string, not null.
        waitUntil { chat.fixedNotice.value?.message == "" }
        assertEquals("DELETE", StandInServer.received.last { it.path.contains("v1/notice/") }.method)

        // Unpinned, the notice goes into the chat itself, newest first.
        chat.onClickPin(true)
        sendNotice("Ask me anything")
        waitUntil { "notice: Ask me anything" in chatMessages() }
        // The notice comes before the earlier viewer chat, newest first.
        assertEquals(listOf("notice: Ask me anything", "viewer: hello"), chatMessages().filterNotNull())
    }

    @Test
    fun whenTheServerPutsTheBroadcastInPollingModeTheChatIsPolled() {
        @Suppress("UNCHECKED_CAST")
        val broadcasts = StandInServer.store["live:broadcasts"] as MutableMap<String, MutableMap<String, Any?>>
        // getValue throws if the live's record is missing from the store.
        broadcasts.getValue(viewModel.liveId.toString())["polling"] = true
        // Counted before the wait so a new info request can be told from earlier ones.
        val infoCalls = StandInServer.received.count { it.path.endsWith("v2/broadcast/${viewModel.liveId}/app") }

        // The broadcast's info is asked again every 15 s; it now says polling.
        phone.idle(15_000)
        waitUntil { StandInServer.received.count { it.path.endsWith("v2/broadcast/${viewModel.liveId}/app") } > infoCalls }
        viewerChats(11, "buyer", "price?")

        waitUntil(15_000) { "buyer: price?" in chatMessages() }
        val poll = StandInServer.received.first { it.path.endsWith("v1/broadcast/${viewModel.liveId}/recent-comments") }
        // The first poll asks from next 0.
        assertEquals("0", poll.query["next"])
        // The chat shows once even though it was posted to the server after polling began.
        assertEquals(1, chatMessages().count { it == "buyer: price?" })
    }

    private fun toastTexts(): List<String> = shadowOf(phone.application).shownToasts.flatMap { texts(it.view) }

    /**
     * Walks a view tree depth-first; a TextView gives its text, other views give nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aNoticeRefusedForAnExpiredSignInTellsTheBroadcasterAndKeepsTheText() {
        // The server no longer knows the live token (signed out elsewhere).
        StandInServer.store.remove("live:token")

        sendNotice("Free shipping today")

        waitUntil { ResourceUtils.getString(R.string.live_unauthorized_error) in toastTexts() }
        // The editor stays open with the notice, nothing is pinned.
        assertEquals(true, viewModel.chatViewModel.editNoticeMode.value)
        // isNullOrEmpty accepts both null and an empty message as nothing pinned.
        assertTrue(viewModel.chatViewModel.fixedNotice.value?.message.isNullOrEmpty())
    }
}
