package com.naver.prismplayer.analytics.qoe

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import android.net.Uri
import com.naver.prismplayer.startPlayerTest
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.player.PrismPlayer
import org.json.JSONObject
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
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QoeAnalyticsTest {
    private lateinit var app: Application
    private lateinit var base: String

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The policy names this server by host:port, over plain http.
        base = startPlayerTest(qoeOverHttp = true)
    }

    @After
    fun tearDown() = StandInServer.stop()

    /**
     * Polls the condition for up to 10 seconds and throws an AssertionError that names what was
     * awaited if the condition never holds.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled, so each poll first idles it.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * The JSON log bodies that the server recorded under QOE_LOGS, which are the only place the
     * tests read sent logs from.
     */
    private fun logs() = LoggingRoutes.list<JSONObject>(PlayerFeaturesRoutes.QOE_LOGS)

    /** As AnalyticsCollector publishes: the snapshot first, then the event. */
    private fun AnalyticsListener.publish(snippet: EventSnippet, event: AnalyticsListener.(EventSnippet) -> Unit) {
        onUpdateSnapshot(snippet)
        event(snippet)
    }

    @Test
    fun aPolicyInThePlayInfoIsUsedWithoutAskingThePolicyApi() {
        val qoe = QoeAnalytics(app, overridePolicyApiUrl = "$base${PlayerFeaturesRoutes.QOE_POLICY_PATH}")
        val collectorUrl = "$base${PlayerFeaturesRoutes.QOE_LOG_PATH}"
        val policy = Policy("from-play-info", 1L, Tracking(listOf(StatPolicy("qoe", "quality", listOf(5, 10), collectorUrl))))
        val vod = Media(
            mediaStreamSets = emptyList(),
            mediaApi = MediaApi(qoe = MediaApi.Detail(Uri.parse(collectorUrl), data = policy)),
            mediaMeta = MediaMeta(id = "vod-3", transactionId = "tid-3", transactionIdGeneratedTime = 3L)
        )
        // The same snippet is reused with copy, so every event carries the same media and start
        // time.
        val snippet = EventSnippet(contentMedia = vod, startTimeMs = System.currentTimeMillis())

        qoe.publish(snippet) { onInit(it) }
        qoe.publish(snippet.copy(playerState = PrismPlayer.State.PLAYING)) {
            onPlayerStateChanged(it, PrismPlayer.State.PLAYING, null)
        }

        // Waits until a log arrives, then checks that no request ever reached the policy path.
        await("the first quality log") { logs().isNotEmpty() }
        assertTrue(StandInServer.received.none { it.path == PlayerFeaturesRoutes.QOE_POLICY_PATH })
        // The play info's policy is taken with this media's transaction.
        assertEquals("tid-3", logs().first().getJSONObject("ti").getString("tid"))
        assertEquals("vod-3", logs().first().getJSONObject("mi").getString("mid"))
    }

    @Test
    fun aVodWithoutAPolicyInItsPlayInfoSendsNothing() {
        val qoe = QoeAnalytics(app, overridePolicyApiUrl = "$base${PlayerFeaturesRoutes.QOE_POLICY_PATH}")
        // There is no qoe detail in this media's MediaApi, so it has no policy to use.
        val vod = Media(mediaStreamSets = emptyList(), mediaMeta = MediaMeta(id = "vod-1", transactionId = "tid-2"))
        val snippet = EventSnippet(contentMedia = vod, startTimeMs = System.currentTimeMillis())

        qoe.publish(snippet) { onInit(it) }
        qoe.publish(snippet.copy(playerState = PrismPlayer.State.PLAYING)) {
            onPlayerStateChanged(it, PrismPlayer.State.PLAYING, null)
        }
        // The reset ends the session, so nothing queued for this playback should remain unsent
        // afterwards.
        qoe.publish(snippet) { onReset(it) }
        // Absence can't be awaited, so the test sleeps for a fixed time and then runs the looper's
        // queued work before it checks.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        // An empty request list means the analytics neither fetched a policy nor sent a log.
        assertTrue(StandInServer.received.isEmpty())
        assertTrue(logs().isEmpty())
    }
}
