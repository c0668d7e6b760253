/*
 * Exercises AnalyticsCollector with a player made by the installed configuration's default
 * factory. The tests cover a live play reaching QoeAnalytics' quality log and the classing of
 * buffering around a seek. They also cover refusal of a duplicate listener and the turning of
 * PlayerEvent2 range and interval events into clipping and live-time callbacks. setUp runs the
 * shared player setup with QoE over plain http. tearDown releases the collector before stopping
 * the server.
 */
package com.naver.prismplayer.analytics

import android.app.Application
import android.os.Looper
import com.naver.prismplayer.startPlayerTest
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.analytics.qoe.QoeAnalytics
import com.naver.prismplayer.player.ErrorInterceptor
import com.naver.prismplayer.player.Player
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.PrismPlayer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsCollectorTest {
    private lateinit var app: Application
    private lateinit var base: String
    private lateinit var player: PrismPlayer
    private lateinit var collector: AnalyticsCollector

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        base = startPlayerTest(qoeOverHttp = true)
        player = PrismPlayer.requireConfig.defaultPlayerFactory.create(app)
        collector = AnalyticsCollector(app, player) { null }
    }

    @After
    fun tearDown() {
        collector.release()
        StandInServer.stop()
    }

    /**
     * Idles the main looper, checks the condition, then sleeps 20 ms. After 10 seconds it throws
     * an AssertionError naming what was awaited.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun liveMedia() = Media(
        mediaStreamSets = emptyList(),
        isLive = true,
        mediaMeta = MediaMeta(id = "live-7", videoId = "video-7", transactionId = "tid-7")
    )

    @Test
    fun aLivePlayReachesTheQoeCollectorThroughTheAnalyticsCollector() {
        // The policy URL is pointed at the server's QoE policy path, so the policy request can be
        // seen among the received requests.
        collector.addAnalyticsListener(QoeAnalytics(app, overridePolicyApiUrl = "$base${PlayerFeaturesRoutes.QOE_POLICY_PATH}"))

        collector.onLoaded(liveMedia())
        // Waits for the policy request before playback starts, so QoE has its policy when the
        // state changes.
        await("the policy request") { StandInServer.received.any { it.path == PlayerFeaturesRoutes.QOE_POLICY_PATH } }
        collector.onPlayerStateChanged(PrismPlayer.State.LOADING, PrismPlayer.State.PLAYING)
        // The live player reports its position and wall-clock time; QoE logs once the live time is known.
        val now = System.currentTimeMillis()
        // Position and wall-clock time are both now, which gives QoE the live time it needs before
        // it logs.
        collector.onAnalyticsEvent(PlayerEvent2.Interval(now, now))

        val logs = LoggingRoutes.list<JSONObject>(PlayerFeaturesRoutes.QOE_LOGS)
        await("the quality log") { logs.isNotEmpty() }
        // The MediaMeta transaction id appears in the sent log under ti.tid.
        assertEquals("tid-7", logs.first().getJSONObject("ti").getString("tid"))
    }

    @Test
    fun onlyABufferingThatNoSeekCausedCountsAsRebuffering() {
        val seen = mutableListOf<String>()
        collector.addAnalyticsListener(object : AnalyticsListener {
            override fun onBufferingStarted(eventSnippet: EventSnippet, isInitialBuffering: Boolean) {
                seen += "started:$isInitialBuffering"
            }

            override fun onBufferingCompleted(eventSnippet: EventSnippet, isInitialBuffering: Boolean) {
                seen += "completed:$isInitialBuffering"
            }
        })

        // A seek starts just before the first buffering.
        collector.onSeekStarted(30_000L, 10_000L, true)
        // The buffering that follows the seek reports false to both callbacks. The later one, with
        // no seek before it, reports true and still completes, although it ends in PAUSED rather
        // than PLAYING.
        collector.onPlayerStateChanged(PrismPlayer.State.PLAYING, PrismPlayer.State.BUFFERING)
        collector.onPlayerStateChanged(PrismPlayer.State.BUFFERING, PrismPlayer.State.PLAYING)
        collector.onPlayerStateChanged(PrismPlayer.State.PLAYING, PrismPlayer.State.BUFFERING)
        collector.onPlayerStateChanged(PrismPlayer.State.BUFFERING, PrismPlayer.State.PAUSED)
        // The assertion runs only after idling, so callbacks still queued on the main looper have
        // run.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("started:false", "completed:false", "started:true", "completed:true"), seen)
        // The same listener is not added twice.
        val listener = object : AnalyticsListener {}
        // Adding returns true the first time and false for the same instance a second time.
        assertTrue(collector.addAnalyticsListener(listener))
        assertTrue(!collector.addAnalyticsListener(listener))
    }

    @Test
    fun aClipRangeIsPublishedAsTheClipLoadedAndALiveTimeAsTheLiveTime() {
        val seen = mutableListOf<String>()
        collector.addAnalyticsListener(object : AnalyticsListener {
            override fun onClippingLoaded(eventSnippet: EventSnippet, positionMs: Long) {
                seen += "clipping:$positionMs"
            }

            override fun onLiveTimeUpdated(eventSnippet: EventSnippet, positionMs: Long, realTimeMs: Long) {
                seen += "live:$positionMs:$realTimeMs"
            }
        })

        // ClippingPlayer's range (the content's duration, where the clip starts, and the clip's duration).
        collector.onAnalyticsEvent(PlayerEvent2.Range2(30_000L, 5_000L))
        // LivePlayer's position and wall-clock time.
        collector.onAnalyticsEvent(PlayerEvent2.Interval(1_000L, 2_000L))
        // The Range2 pair (30000, 5000) is published as clipping:30000, its first value.
        // Interval(1000, 2000) is published as live:1000:2000.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("clipping:30000", "live:1000:2000"), seen)
    }
}
