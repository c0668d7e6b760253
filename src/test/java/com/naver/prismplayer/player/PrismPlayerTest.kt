package com.naver.prismplayer.player

import com.naver.prismplayer.wavOf
import android.app.Application
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.DefaultPlaybackSession
import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.live.DebugLiveProvider
import com.naver.prismplayer.live.LiveProvider
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Playback through PrismPlayer (PrismPlayerDelegate over PrismPlayerImpl, as the player factories make it), with
 * media that the stand-in server serves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PrismPlayerTest {
    private lateinit var base: String
    private lateinit var player: PrismPlayer
    /**
     * States from onStateChanged, in order; other tests check whether a state appeared at all or
     * compare the exact sequence.
     */
    private val states = CopyOnWriteArrayList<PrismPlayer.State>()
    private val liveStatuses = CopyOnWriteArrayList<LiveStatus>()
    /**
     * Ids of tracks reported by onVideoTrackChanged; the quality test expects only the one chosen
     * before play.
     */
    private val videoTracks = CopyOnWriteArrayList<String>()
    private val latencyModes = CopyOnWriteArrayList<LiveLatencyMode>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
        // The player is built directly instead of through a factory. The listener below is its
        // only one unless a test adds more.
        player = PrismPlayerDelegate()
        player.addEventListener(object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                states.add(state)
            }

            override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
                liveStatuses.add(status)
            }

            override fun onVideoTrackChanged(videoTrack: com.naver.prismplayer.player.quality.VideoQuality2) {
                videoTracks.add(videoTrack.id)
            }

            override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String) {
                latencyModes.add(liveLatencyMode)
            }
        })
    }

    @After
    fun tearDown() {
        player.release()
        StandInServer.stop()
    }

    @Test
    fun aProgressiveVodPlaysAndAnotherQualityIsChosen() {
        // Both qualities are served, so the assertions can show which one was actually requested.
        PlayerFeaturesRoutes.putMedia("/media/vod480.wav", wavOf(durationMs = 3000))
        PlayerFeaturesRoutes.putMedia("/media/vod720.wav", wavOf(durationMs = 3000))
        val low = VideoTrack("480", bitrate = 900_000, width = 854, height = 480)
        val high = VideoTrack("720", bitrate = 2_000_000, width = 1280, height = 720)
        val media = Media(
            listOf(
                MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/vod480.wav"), low)), "0"),
                MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/vod720.wav"), high)), "1")
            )
        )

        player.loadSource(MediaSource2("vod"), loaderOf(media))

        await("loaded") { player.state == PrismPlayer.State.LOADED }
        // Exactly LOADING then LOADED: loading alone must not report any other state.
        assertEquals(listOf(PrismPlayer.State.LOADING, PrismPlayer.State.LOADED), states.toList())
        // The first stream set with a track gives the first track; the 720 one is chosen before playing.
        assertEquals("480", player.videoTrack?.id)
        // Chosen after LOADED and before play, so the first media request should already use the
        // 720 stream.
        player.videoTrack = high
        player.play()

        await("playing") { PrismPlayer.State.PLAYING in states }
        assertEquals("720", player.videoTrack?.id)
        // The change is reported once, with the new id.
        assertEquals(listOf("720"), videoTracks)
        assertTrue(StandInServer.received.any { it.path == "/media/vod720.wav" })
        // The 480 file was never requested, so no media was fetched before the switch.
        assertTrue(StandInServer.received.none { it.path == "/media/vod480.wav" })
        // The 3 s file has to play to its end for FINISHED.
        await("finished") { player.state == PrismPlayer.State.FINISHED }
    }

    @Test
    fun anAudioOnlySourcePlaysItsAudioTrack() {
        PlayerFeaturesRoutes.putMedia("/media/audio128.wav", wavOf(durationMs = 1000))
        val track = AudioTrack("a128", bitrate = 128_000)
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/audio128.wav"), track)), "0")))

        player.loadSource(MediaSource2("audio"), loaderOf(media))
        // play() is called right after loadSource, without waiting for LOADED, and the playback
        // still runs to FINISHED.
        player.play()

        await("finished") { player.state == PrismPlayer.State.FINISHED }
        assertEquals("a128", player.audioTrack?.id)
        // The only stream carries an audio track, so there is no video track.
        assertEquals(null, player.videoTrack)
        assertTrue(PrismPlayer.State.PLAYING in states)
    }

    @Test
    fun aMediaWithoutStreamsEndsInAnErrorAndALoaderFailureToo() {
        // A Media with no stream sets at all.
        player.loadSource(MediaSource2("empty"), loaderOf(Media(emptyList<MediaStreamSet>())))

        await("error") { player.state == PrismPlayer.State.ERROR }
        // The player's error code is compared with the numeric value of UNSUPPORTED_SOURCE.
        assertEquals(PlayerErrorCode.Player.Load.UNSUPPORTED_SOURCE.code, player.getError()?.code?.value)

        // A second load on the same player whose loader fails with an IOException.
        player.loadSource(MediaSource2("broken"), object : MediaLoader2 {
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> =
                Single.error(java.io.IOException("no play info"))
        })

        // The state is already ERROR from the first load, so the check on the cause is what tells
        // this new error apart.
        await("load error") { player.state == PrismPlayer.State.ERROR && player.getError()?.cause is java.io.IOException }
    }

    @Test
    fun anErrorInterceptorRetriesTheSourceAfterALoadError() {
        val track = AudioTrack("a0", bitrate = 128_000)
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/late.wav"), track)), "0")))
        // Filled by onError; it has to stay empty when the retry succeeds.
        val errors = CopyOnWriteArrayList<PrismPlayerException>()
        player.addEventListener(object : EventListener {
            override fun onError(e: PrismPlayerException) {
                errors.add(e)
            }
        })
        // The analytics listeners (QoE, Nelo) hear the intercepted error and its recovery.
        val intercepted = CopyOnWriteArrayList<String>()
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onInterceptError(
                eventSnippet: EventSnippet, error: Throwable, retryCount: Int, elapsedMs: Long, interceptor: ErrorInterceptor
            ) {
                intercepted.add("intercepted:$retryCount")
            }

            override fun onErrorRecovered(
                eventSnippet: EventSnippet, error: Throwable, retryCount: Int, elapsedMs: Long, interceptor: ErrorInterceptor
            ) {
                intercepted.add("recovered:$retryCount")
            }
        })
        // One retry, 500 ms after the first error.
        player.addPlaybackListener(SequentialRetryPolicy(ErrorInterceptor.createRetry(delayMs = 500)))

        // The first answer is no media file (the engine gives up on it at once), and the file is put before the retry.
        PlayerFeaturesRoutes.putMedia("/media/late.wav", ByteArray(64))
        // The loader returns Media at once; the 64-byte body is what the first attempt reads.
        player.loadSource(MediaSource2("late"), loaderOf(media))
        player.play()

        // Waits for the first attempt, then replaces the body with a playable file within the 500
        // ms before the retry.
        await("first request") { StandInServer.received.any { it.path == "/media/late.wav" } }
        PlayerFeaturesRoutes.putMedia("/media/late.wav", wavOf(durationMs = 1000))

        await("finished") { player.state == PrismPlayer.State.FINISHED }
        // At least two requests: the failed first attempt and the retry.
        assertTrue(StandInServer.received.count { it.path == "/media/late.wav" } >= 2)
        // A recovered error does not reach the event listeners' onError.
        assertEquals(emptyList<PrismPlayerException>(), errors.toList())
        // One intercept followed by one recovery, both with retry count 0.
        assertEquals(listOf("intercepted:0", "recovered:0"), intercepted.toList())
    }

    @Test
    fun anErrorInterceptorAddedOnTheBuilderRetriesThatPlayback() {
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/later.wav"), AudioTrack("a0", bitrate = 128_000))), "0")))
        PlayerFeaturesRoutes.putMedia("/media/later.wav", ByteArray(64))

        // The builder's interceptor is installed when the playback starts, as the player's own one is.
        player.prepareWithOverride(MediaSource2("later")) {
            setMediaLoader(loaderOf(media))
            // The retry policy is added only to this playback's builder, not to the player.
            addMediaInterceptor(SequentialRetryPolicy(ErrorInterceptor.createRetry(delayMs = 500)))
        }
        player.play()

        await("first request") { StandInServer.received.any { it.path == "/media/later.wav" } }
        PlayerFeaturesRoutes.putMedia("/media/later.wav", wavOf(durationMs = 1000))

        // Waiting for either end state lets a failed retry end the test quickly at the assertion
        // below rather than at the timeout.
        await("finished or error") { player.state == PrismPlayer.State.FINISHED || player.state == PrismPlayer.State.ERROR }
        assertEquals(PrismPlayer.State.FINISHED, player.state)
    }

    @Test
    fun aLiveSourceFollowsItsStatusUntilTheBroadcastEnds() {
        // A media playlist with no end tag or VOD type, served as the live stream.
        PlayerFeaturesRoutes.putMedia(
            "/media/live/media.m3u8",
            ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXTINF:1.0,\nseg0.aac\n").toByteArray()
        )
        val stream = MediaStream(Uri.parse("$base/media/live/media.m3u8"), AudioTrack("a0", bitrate = 128000))
        val media = Media(
            listOf(MediaStreamSet(listOf(stream), "0")),
            isLive = true,
            mediaMeta = MediaMeta(id = "live-1", liveStatus = LiveStatus.STARTED)
        )
        // The session gives the live provider, as the program's sessions do (a provider set before loading is
        // cleared by the load).
        player.session = object : DefaultPlaybackSession() {
            // Scripted provider: STARTED for 1,000 ms, after which it reports ENDED, as the
            // comment below describes.
            override fun createLiveProvider(media: Media): LiveProvider = DebugLiveProvider(listOf(LiveStatus.STARTED to 1_000L))
        }

        player.loadSource(MediaSource2("live"), loaderOf(media))
        player.play()

        // The provider's first status, delivered through onLiveStatusChanged.
        await("on air") { liveStatuses.contains(LiveStatus.STARTED) }
        assertTrue(player.isLive)
        await("latency mode") { latencyModes.isNotEmpty() }
        // An HLS source without low-latency streams plays with reduced latency.
        assertEquals(LiveLatencyMode.REDUCED_LATENCY, latencyModes.last())
        assertEquals(LiveLatencyMode.REDUCED_LATENCY, player.liveLatencyMode)

        // The script runs out after 1 s: the provider reports ENDED and the player stops.
        await("ended") { liveStatuses.lastOrNull() == LiveStatus.ENDED }
        // STOPPED only needs to have appeared, not to be the current state.
        await("stopped") { PrismPlayer.State.STOPPED in states }
        // The player's current status matches the last reported one.
        assertEquals(LiveStatus.ENDED, player.liveStatus)
    }

    @Test
    fun aReloadedLiveKeepsTheProviderSetOnThePlayer() {
        // A one-segment playlist without an end tag, served for the live stream.
        PlayerFeaturesRoutes.putMedia("/media/live/media.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\nseg0.aac\n".toByteArray())
        val stream = MediaStream(Uri.parse("$base/media/live/media.m3u8"), AudioTrack("a0", bitrate = 128000))
        val media = Media(listOf(MediaStreamSet(listOf(stream), "0")), isLive = true, mediaMeta = MediaMeta(id = "live-2", liveStatus = LiveStatus.STARTED))

        player.loadSource(MediaSource2("live"), loaderOf(media))
        // Set while the media loads, after the load's reset.
        player.liveProvider = DebugLiveProvider(listOf(LiveStatus.STARTED to 60_000L))
        await("on air") { liveStatuses.contains(LiveStatus.STARTED) }
        // Cleared so the next wait can only pass on a status reported after the reload.
        liveStatuses.clear()

        // reload() returns true, and the STARTED that follows shows the provider set on the player
        // was kept.
        assertTrue(player.reload())
        await("on air after the reload") { liveStatuses.contains(LiveStatus.STARTED) }
    }

    @Test
    fun aSuspendedPlayerPausesAndResumesAsItWas() {
        PlayerFeaturesRoutes.putMedia("/media/held.wav", wavOf(durationMs = 3000))
        // A 3 s file, long enough that the suspend below lands before playback finishes.
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/held.wav"), AudioTrack("a0", bitrate = 128_000))), "0")))
        // The override configures this playback's builder, as the live part's video preview does: the loader and the
        // feature come from it.
        player.prepareWithOverride(MediaSource2("held")) {
            setMediaLoader(loaderOf(media))
            addFeature(Feature.ACTIVE_PREPARATION)
        }
        await("loaded") { player.state == PrismPlayer.State.LOADED }
        // Suspended right after play() (the preview's ON_STOP): the snapshot keeps that it was to play, and it pauses.
        player.play()
        val snapshot = player.suspend()
        // The snapshot records playWhenReady as true even though playback has not yet reached
        // PLAYING.
        assertEquals(true, snapshot?.playWhenReady)
        await("paused") { player.state == PrismPlayer.State.PAUSED }
        // A second suspend keeps the first snapshot (taken before the pause), so resume still plays.
        assertEquals(null, player.suspend())
        // The player paused before ever reaching PLAYING.
        assertTrue(PrismPlayer.State.PLAYING !in states)
        // Resumed (ON_START): it plays on to the end.
        assertTrue(player.resume())
        await("finished") { player.state == PrismPlayer.State.FINISHED }
        assertTrue(PrismPlayer.State.PLAYING in states)
    }

    @Test
    fun theProgressOnFinishingPutsThePositionAtTheDuration() {
        PlayerFeaturesRoutes.putMedia("/media/short.wav", wavOf(durationMs = 1000))
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/short.wav"), AudioTrack("a0", bitrate = 128_000))), "0")))
        val progress = CopyOnWriteArrayList<Pair<Long, Long>>()
        player.addEventListener(object : EventListener {
            // Every progress callback is recorded as a (position, duration) pair; only the last
            // one is checked.
            override fun onProgress(position: Long, duration: Long, remainingPlayingTime: Long) {
                progress.add(position to duration)
            }
        })

        player.loadSource(MediaSource2("short"), loaderOf(media))
        player.play()

        await("finished") { player.state == PrismPlayer.State.FINISHED }
        // Drained once more so a progress posted along with FINISHED is delivered before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The last progress, sent on FINISHED, gives the media's duration as both position and duration (not -1).
        val (position, duration) = progress.last()
        // The duration is printed in the message when it is not positive.
        assertTrue("duration=$duration", duration > 0L)
        assertEquals(duration, position)
    }

    @Test
    fun aMissingMediaFileEndsInABadHttpStatusError() {
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/missing.wav"), AudioTrack("a0", bitrate = 128_000))), "0")))

        player.loadSource(MediaSource2("missing"), loaderOf(media))
        player.play()

        await("error") { player.state == PrismPlayer.State.ERROR }
        // The engine's error is classified by its code: the 404 gives a bad HTTP status, not an unknown error.
        assertEquals(PlayerErrorCode.Io.BAD_HTTP_STATUS.code, player.getError()?.code?.value)
    }

    /**
     * The loader ignores the source and parameters and emits the given Media at once.
     */
    private fun loaderOf(media: Media) = object : MediaLoader2 {
        override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
    }


    /**
     * Same polling as in the engine test, but with a 20 s limit; the timeout message lists the
     * recorded states and live statuses.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                throw AssertionError("timed out waiting for $what; states=$states, live=$liveStatuses")
            }
            // The main looper's clock follows the real one, so the players' delayed posts (heartbeat, live status
            // polling) come due.
            Thread.sleep(10)
            // Each 10 ms sleep is matched by moving the looper's clock 10 ms, so delayed posts
            // come due at about the real rate.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
