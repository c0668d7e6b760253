package com.navercorp.android.selective.data.testing

import com.navercorp.android.selective.common.BuildHelper
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.LiveConfigRequestType
import com.navercorp.android.selective.live.testing.LiveTestHost
import com.navercorp.android.selective.tools.configuration.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import stubs.server.AppRoutes
import stubs.server.LiveRoutes
import stubs.server.LoginRoutes
import stubs.server.StandInServer

/**
 * What the app's data/ and domain/ tests share: the live SDK started as the host app starts it, the stand-in server
 * with the live and app routes, and every API client (the live SDK's, ApiClients, the push settings' CastManager)
 * built again for it, as on a phase change.
 */
object AppTestServer {
    /** The signed-in channel: its id is the broadcast owner id, its broadcasterId the member id. */
    const val OWNER_ID = 501L
    const val MEMBER_ID = 601L

    fun start() {
        LiveTestHost.init()
        val server = StandInServer.start()
        BuildHelper.serverOverride = server
        LiveRoutes.install(server)
        AppRoutes.install()
        // The session the host's login cookie names, as the sign-in server keeps it.
        LoginRoutes.map(LoginRoutes.SESSIONS)["test-session"] = "seller"
        LiveSdkManager.resetRetrofit()
        app.reset.ApiClients.resetRetrofit()
        app.reset.CastManager.resetRetrofit()
    }

    fun stop() {
        BuildHelper.serverOverride = null
        StandInServer.stop()
    }

    /** The server's signed-in channel, with the given fields over the plain ones. */
    fun keepChannel(vararg fields: Pair<String, Any?>) {
        StandInServer.store["live:channel"] =
            mapOf("channelId" to OWNER_ID, "broadcasterId" to MEMBER_ID.toString(), "nickname" to "seller") + fields
    }

    /** Signs in as the app does at start: the live configuration, asked for again. */
    fun signIn(vararg fields: Pair<String, Any?>) {
        keepChannel(*fields)
        await { ConfigManager.requestLiveConfiguration(LiveConfigRequestType.REFRESH).blockingGet() }
    }

    /**
     * Runs a suspending call of the app off the main thread and lets the main looper run until it ends: the Rx
     * calls under the repositories hand their results over on the main thread (request()).
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> await(block: suspend () -> T): T {
        val call = GlobalScope.async(Dispatchers.IO) { block() }
        LiveTestHost.waitUntil { call.isCompleted }
        return runBlocking { call.await() }
    }
}
