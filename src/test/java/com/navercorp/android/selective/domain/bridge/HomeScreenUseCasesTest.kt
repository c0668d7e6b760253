/*
 * Runs the home screen's use cases over one BridgeRepository backed by BridgeRemoteDataSource.
 * AppTestServer is started for each test, and the server's data is placed in StandInServer.store.
 * Every call goes through AppTestServer.await, so the handoff on the main thread can run. The
 * tests cover notice filtering and order, the trend type chosen from the channel's authorities, a
 * second login check made while one is running, and every fetch failing once the session is
 * removed.
 */
package com.navercorp.android.selective.domain.bridge

import android.app.Application
import com.navercorp.android.selective.data.model.bridge.BridgeDailyStat
import com.navercorp.android.selective.data.model.bridge.BridgeFloatingNotice
import com.navercorp.android.selective.data.model.bridge.BridgeTrendType
import com.navercorp.android.selective.data.model.bridge.ProfileInfo
import com.navercorp.android.selective.data.source.BridgeRepository
import com.navercorp.android.selective.data.source.remote.BridgeRemoteDataSource
import com.navercorp.android.selective.data.testing.AppTestServer
import com.navercorp.android.selective.data.testing.AppTestServer.await
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/**
 * The home screen (BridgeViewModel's use cases over one BridgeRepository, as the app binds it to
 * BridgeRemoteDataSource): the login check, the profile with the channel's contents counts, the trend graph, the
 * floating notices and the new-notification badge, against the stand-in server.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeScreenUseCasesTest {
    /**
     * One repository per test, shared by every use case in that test.
     */
    private lateinit var repository: BridgeRepository

    @Before
    fun setUp() {
        AppTestServer.start()
        // Built after AppTestServer.start(), so the data source uses the rebuilt clients.
        repository = BridgeRepository(Dispatchers.IO, BridgeRemoteDataSource())
    }

    @After
    fun tearDown() = AppTestServer.stop()

    /**
     * Passing a null or empty title makes the notice incomplete.
     */
    private fun notice(id: Int, createdAt: String, title: String? = "notice $id") =
        mapOf("id" to id, "link" to "https://notice/$id", "type" to "ALL", "title" to title, "createdAt" to createdAt)

    @Test
    fun noticesAreTheTenNewestCompleteOnesAndAChannelWithoutLivesSeesTheShortClipTrend() {
        // The channel may make short clips but cannot go live, and that decides the trend type
        // checked below.
        AppTestServer.signIn("broadcastAuthority" to false, "shortclipAuthority" to true)
        // Notices 1 to 14 fall on successive days; 15 has a null title and 16 an empty one, and
        // those two carry the latest days.
        StandInServer.store["app:floatingNotices"] =
            (1..14).map { notice(it, "2026-12-%02d".format(it)) } + notice(15, "2026-12-31", title = null) + notice(16, "2026-12-30", title = "")

        val notices = await { GetFloatingNoticeUseCase(repository).fetchFloatingNotices() } as GetFloatingNoticeUseCase.FloatingNoticeState.Success
        // 15 and 16 are dropped even though they are the newest. The ten newest of the rest
        // remain, newest first: 14 down to 5.
        assertEquals((14 downTo 5).map { "notice $it" }, notices.noticeList.map { it.title })

        StandInServer.store["app:floatingNotices"] = emptyList<Any>()
        // An empty list from the server gives Empty, not a Success with no items.
        assertEquals(GetFloatingNoticeUseCase.FloatingNoticeState.Empty, await { GetFloatingNoticeUseCase(repository).fetchFloatingNotices() })

        val trend = await { GetContentTrendGraphUseCase(repository)() } as GetContentTrendGraphUseCase.TrendResult.Success
        assertEquals(false, trend.bridgeTrend.hasLiveAuthority)
        assertEquals(BridgeTrendType.SHORT_CLIP, trend.bridgeTrend.type)
    }

    @Test
    fun aLoginCheckAskedForWhileOneRunsIsIdleAndTheFirstStillSucceeds() {
        // keepChannel without signIn puts the channel on the server, but no live configuration
        // refresh runs.
        AppTestServer.keepChannel()
        val checkLoginStatus = CheckLoginStatusUseCase(repository)
        // The first check holds the use case until its answer is handed over on the main thread.
        val first = GlobalScope.async(Dispatchers.IO) { checkLoginStatus() }
        // Waits up to ten seconds for the channel-info request to reach the server, which shows
        // the first check is under way.
        val end = System.currentTimeMillis() + 10_000
        while (StandInServer.received.none { it.path.endsWith("v1/bridge/channel-info") } && System.currentTimeMillis() < end) Thread.sleep(10)

        // A second call made during the first returns Idle at once.
        assertEquals(CheckLoginStatusUseCase.LoginStatus.Idle, runBlocking { checkLoginStatus() })
        // await keeps the main looper running, so the first check's answer can be delivered.
        assertEquals(CheckLoginStatusUseCase.LoginStatus.Success, await { runBlocking { first.await() } })
    }

    @Test
    fun aLostLoginIsUnauthorizedAndEveryHomeFetchFailsWithTheServersError() {
        AppTestServer.signIn()
        // The session ends on the server: the live token is gone and the channel signed out.
        StandInServer.store.remove("live:token")
        StandInServer.store.remove("live:channel")

        // Each fetch returns its own Error state rather than throwing.
        assertTrue(await { GetProfileInfoUseCase(repository).fetchProfileInfo() } is GetProfileInfoUseCase.ProfileInfoState.Error)
        assertTrue(await { GetContentTrendGraphUseCase(repository)() } is GetContentTrendGraphUseCase.TrendResult.Error)
        assertTrue(await { GetFloatingNoticeUseCase(repository).fetchFloatingNotices() } is GetFloatingNoticeUseCase.FloatingNoticeState.Error)
        assertTrue(await { GetNewNotificationUseCase(repository).checkNewNotification() } is GetNewNotificationUseCase.NewNotificationState.Error)
        // The login check reports the lost session as Unauthorized, which is a state distinct from
        // an error.
        assertEquals(CheckLoginStatusUseCase.LoginStatus.Unauthorized, await { CheckLoginStatusUseCase(repository)() })
    }
}
