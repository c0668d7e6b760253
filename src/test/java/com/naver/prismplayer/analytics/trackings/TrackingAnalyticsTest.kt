package com.naver.prismplayer.analytics.trackings

import android.app.Application
import android.net.Uri
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaTracking
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.player.PrismPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.LoggingRoutes
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingAnalyticsTest {
    private lateinit var base: String

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
    }

    @After
    fun tearDown() = StandInServer.stop()

    /**
     * Each recorded ping is a map that the test reads by its "path" and "tid" keys.
     */
    private fun pings() = LoggingRoutes.list<Map<String, String>>(PlayerFeaturesRoutes.TRACKING_PINGS)

    /**
     * Waits up to 10 seconds for at least count pings and does not throw on timeout, so a missing
     * ping shows up as a failed assertion later.
     */
    private fun awaitPings(count: Int) {
        val until = System.currentTimeMillis() + 10_000
        while (pings().size < count && System.currentTimeMillis() < until) Thread.sleep(20)
        // The extra 100 ms lets an unexpected extra ping arrive before the caller counts the
        // pings.
        Thread.sleep(100)
    }

    @Test
    fun progressAndRepetitionTrackingsArePingedAtTheirWatchingTimes() {
        // A PROGRESS tracking is due at 3,000 ms and a REPETITION tracking every 1,000 ms, each
        // with its own path on the server.
        val media = Media(
            mediaStreamSets = emptyList(),
            mediaApi = MediaApi(
                trackings = listOf(
                    MediaTracking(TrackingEventType.PROGRESS, 3_000L, Uri.parse("$base/tracking/progress")),
                    MediaTracking(TrackingEventType.REPETITION, 1_000L, Uri.parse("$base/tracking/repeat"))
                )
            ),
            mediaMeta = MediaMeta(id = "vod-9", trackingId = "trk-9")
        )
        val tracking = TrackingAnalytics()
        val snippet = EventSnippet(contentMedia = media)

        tracking.onInit(snippet)
        tracking.onProgress(snippet.copy(watchingTimeMs = 500L))
        tracking.onProgress(snippet.copy(watchingTimeMs = 1_000L))
        // After the 1,000 ms progress, only the first repetition is due, so one ping is awaited.
        awaitPings(1)
        tracking.onProgress(snippet.copy(watchingTimeMs = 1_500L))
        tracking.onProgress(snippet.copy(watchingTimeMs = 3_000L))
        // Reaching 3,000 ms adds the progress ping and the second repetition, for three pings in
        // all.
        awaitPings(3)
        // An ad's progress sends nothing.
        tracking.onProgress(snippet.copy(watchingTimeMs = 9_000L, isAd = true))
        // Gives any ping wrongly sent for the ad time to arrive, so the counts below would catch
        // it.
        Thread.sleep(200)

        // 1,000 ms: the first repetition; 3,000 ms: the progress mark and the second repetition (1,500 ms none).
        assertEquals("/tracking/repeat", pings().first()["path"])
        assertEquals(
            mapOf("/tracking/repeat" to 2, "/tracking/progress" to 1),
            pings().groupingBy { it["path"] }.eachCount()
        )
        // Each ping carries the media's trackingId as its tid.
        assertEquals(listOf("trk-9", "trk-9", "trk-9"), pings().map { it["tid"] })
    }
}
