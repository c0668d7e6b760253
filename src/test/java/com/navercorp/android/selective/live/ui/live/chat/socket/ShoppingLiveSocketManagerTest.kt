package com.navercorp.android.selective.live.ui.live.chat.socket

import android.app.Application
import android.net.ConnectivityManager
import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.common.tools.EventBus
import com.navercorp.android.selective.common.tools.NetworkCallbackHelper
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatResult
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.live.testing.LiveTestHost.waitUntil
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import stubs.server.LiveRoutes
import stubs.server.StandInServer
import java.util.concurrent.CopyOnWriteArrayList

/** The live chat session: the session address from the live API, then the broadcast's events over Socket.IO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShoppingLiveSocketManagerTest {
    private lateinit var server: String

    @Before
    fun setUp() {
        LiveTestHost.init()
        server = StandInServer.start()
        BuildHelper.serverOverride = server
        LiveRoutes.install(server)
        LiveSdkManager.resetRetrofit()
        // The host is online: the system's network callback tells NetworkCallbackHelper a network is available.
        NetworkCallbackHelper.initNetworkListener()
        val callback = NetworkCallbackHelper::class.java.getDeclaredMethod("getNetworkCallback")
            .apply { isAccessible = true }.invoke(NetworkCallbackHelper) as ConnectivityManager.NetworkCallback
        callback.onAvailable(ShadowNetwork.newInstance(1))
        StandInServer.store["live:channel"] = mapOf("channelId" to 501, "broadcasterId" to "b-501", "nickname" to "seller")
        var signedIn = false
        LiveSdkManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).subscribe({ signedIn = true }, { throw it })
        waitUntil { signedIn }
    }

    @After
    fun tearDown() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    @Test
    fun aViewersChatReachesTheBroadcasterOverTheSessionSocket() {
        val events = CopyOnWriteArrayList<Any>()
        val subscription = EventBus.receive().subscribe { events.add(it) }
        val manager = ShoppingLiveSocketManager()

        manager.onReceiveLiveInfo(false, "stat-1", 42L)

        // The handshake, then the polls of the open session.
        waitUntil { StandInServer.received.count { it.path.startsWith("/socket.io") && it.query["sid"] != null } >= 1 }
        assertEquals(
            StandInServer.store["live:token"],
            StandInServer.received.first { it.path.endsWith("v1/broadcast/42/auth") }.header("x-live-commerce-auth"),
        )
        // A viewer writes in the broadcast's chat (the chat server's side of it), once the socket has joined.
        val chat = """{"list":[{"commentNo":9,"nickname":"viewer","message":"hello"}],"next":3}"""
        Thread.sleep(300)
        OkHttpClient().newCall(
            Request.Builder().url("$server/chat/42").post(chat.toRequestBody("application/json".toMediaType())).build()
        ).execute().close()

        waitUntil { events.any { it is ShoppingLiveChatEvent.LiveChatList } }
        val list = events.filterIsInstance<ShoppingLiveChatEvent.LiveChatList>().first()
        assertEquals(3, list.next)
        assertEquals("viewer hello", (list.list!!.single() as ShoppingLiveUserChatResult).makeChatMessage().toString())
        manager.finish()
        subscription.dispose()
    }
}
