package com.navercorp.android.selective.livecommerceviewer.tools.socket

import androidx.lifecycle.ViewModelProvider
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer
import com.navercorp.android.selective.livecommerceviewer.testing.ViewerTestServer.waitUntil
import com.navercorp.android.selective.livecommerceviewer.ui.live.view.chat.ShoppingLiveViewerUserChatItem
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel
import android.os.Looper
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.testing.AppShellTest
import com.navercorp.android.selective.testing.AppTestHost.saveScreen
import com.navercorp.android.selective.testing.AppTestHost.settle
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Shadows.shadowOf
import io.reactivex.schedulers.TestScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.server.LoggingRoutes
import stubs.server.StandInServer
import stubs.server.ViewerRoutes
import java.util.concurrent.TimeUnit

/**
 * The live chat socket and its polling fallback: a live on air asks for the chat socket (auth) and connects to the
 * URL it gets; when the socket can't be reached the manager retries with a growing wait (2, 4, 8 s), and after the
 * third failed retry (after waits of 2, 4 and 8 s) it switches the live to polling, where the live chat view model polls the recent chats. No
 * socket is asked for while the server keeps the live in polling mode, for an ended live, or while the screen is stopped.
 * The app's SDK configs serve the viewer (signed in); the live's viewer is opened as the app opens it, from an app page.
 */
class ShoppingLiveSocketManagerTest : AppShellTest() {

    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // The retry waits and the polling intervals run on the computation scheduler: on a clock the test moves.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // A signed-in viewer (chats are written by signed-in viewers only).
        ViewerTestServer.signInWithChannelAndRoutes()
        // The chat's Socket.IO server (the stand-in's, where auth points) is down: every connection to it fails.
        StandInServer.route("*", "/socket.io/") { StandInServer.Response(503, "") }
        // The device is on Wi-Fi (what the system's network callback tells the viewer's network helper).
        ViewerTestServer.bringWifiUp()
    }

    @After
    fun tearDown() {
        ViewerTestServer.closeViewer()
        RxJavaPlugins.reset()
    }

    private fun requests(path: String): Int =
        LoggingRoutes.list<Map<String, Any?>>(ViewerRoutes.REQUESTS).count { it["path"] == path }

    /** Moves the clock a second at a time until [condition] holds. */
    private fun tickUntil(condition: () -> Boolean) = waitUntil {
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        condition()
    }

    @Test
    fun anUnreachableSocketFallsBackOnChatPolling() {
        // chats other viewers wrote
        val repository = ShoppingLiveViewerLiveRepository()
        runBlocking {
            repository.requestCreateChat(LIVE_ID, "hello", "ONAIR", "CHATTING").first()
            repository.requestCreateChat(LIVE_ID, "welcome", "ONAIR", "CHATTING").first()
        }

        // the full viewer opened from an app page on the live on air, chat on in the app's configuration
        ViewerRoutes.addVideo(LIVE_ID, LINK, "ONAIR")
        ViewerRoutes.addService("", """{"customConfig":{"productConfig":{"chat":{"useFeature":true}}}}""")
        val page = ViewerTestServer.openFromAppPage(server, LINK, LIVE_ID)
        val chatViewModel = ViewModelProvider(page)[ShoppingLiveViewerLiveChatViewModel::class.java]

        // the first connection and three retries, each a new auth
        tickUntil { requests("v1/broadcast/$LIVE_ID/auth") >= 4 }
        // then polling: the recent chats are asked every few seconds
        tickUntil { chatViewModel.chatItems.value.orEmpty().size >= 2 }

        val messages = chatViewModel.chatItems.value.orEmpty()
            .filterIsInstance<ShoppingLiveViewerUserChatItem>().map { it.result.message }
        assertEquals(listOf("hello", "welcome"), messages)
        assertEquals(4, requests("v1/broadcast/$LIVE_ID/auth"))
        assertTrue(requests("v1/broadcast/$LIVE_ID/recent-comments") >= 1)
        settle()
        saveScreen(page.requireActivity(), "viewer_live_chat_polling")
    }

    /** Connection attempts to the socket URL (the engine's handshake on this host). */
    private fun socketAttempts(): Int = StandInServer.received.count { it.path.startsWith("/socket.io") }

    /** Moves the clock [seconds] and gives the socket's own threads time to try (or not). */
    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun eachRetryWaitsLongerThanTheOneBefore() {
        val manager = ShoppingLiveSocketManager(51L, CompositeDisposable())
        manager.updateLiveStatus(ShoppingLiveStatus.ONAIR)
        // the first connection is not delayed
        waitUntil {
            clock.triggerActions()
            socketAttempts() == 1
        }

        // each failed connection asks for a new socket URL at once; its answer is held 2 s, then 4 s, then 8 s
        for ((attempt, wait) in listOf(2 to 2L, 3 to 4L, 4 to 8L)) {
            waitUntil { requests("v1/broadcast/51/auth") == attempt }
            tick(0)
            tick(wait - 1)
            assertEquals(attempt - 1, socketAttempts())
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            waitUntil { socketAttempts() == attempt }
        }
        // after the third failed retry: polling, no further auth
        tick(20)
        assertEquals(4, requests("v1/broadcast/51/auth"))
        assertEquals(4, socketAttempts())
    }

    @Test
    fun noSocketIsAskedForInPollingModeForAnEndedLiveOrWhileStopped() {
        val owner = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).get()

        // The server says the live runs in polling mode: the live on air asks for no socket.
        val polling = ShoppingLiveSocketManager(41L, CompositeDisposable())
        polling.updateIsPollingMode(true)
        polling.updateLiveStatus(ShoppingLiveStatus.ONAIR)
        // An ended live asks for none either.
        ShoppingLiveSocketManager(42L, CompositeDisposable()).updateLiveStatus(ShoppingLiveStatus.END)
        // A stopped screen asks for none; back on the screen, it asks.
        val stopped = ShoppingLiveSocketManager(43L, CompositeDisposable())
        stopped.onStop(owner)
        stopped.updateLiveStatus(ShoppingLiveStatus.ONAIR)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, requests("v1/broadcast/41/auth") + requests("v1/broadcast/42/auth") + requests("v1/broadcast/43/auth"))

        stopped.onStart(owner)
        waitUntil { requests("v1/broadcast/43/auth") == 1 }

        // Polling mode lifted by the server: the live asks for its socket.
        polling.updateIsPollingMode(false)
        waitUntil { requests("v1/broadcast/41/auth") == 1 }
    }

    @Test
    fun aScreenStoppedWhileItsSocketIsAskedForAsksAgainWhenItComesBack() {
        val owner = org.robolectric.Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).get()
        val manager = ShoppingLiveSocketManager(44L, CompositeDisposable())
        manager.updateLiveStatus(ShoppingLiveStatus.ONAIR)
        waitUntil { requests("v1/broadcast/44/auth") == 1 }

        // The screen stops before the socket URL is handed on; back on the screen, it asks again.
        manager.onStop(owner)
        tick(1)
        manager.onStart(owner)
        waitUntil { requests("v1/broadcast/44/auth") == 2 }
    }

    private companion object {
        const val LIVE_ID = 31L
        const val LINK = "https://view.shoppinglive.naver.com/lives/$LIVE_ID"
    }
}
