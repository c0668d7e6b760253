package com.naver.prismplayer.player

import android.app.Application
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.live.DebugLiveProvider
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
    private val states = CopyOnWriteArrayList<PrismPlayer.State>()
    private val liveStatuses = CopyOnWriteArrayList<LiveStatus>()
    private val videoTracks = CopyOnWriteArrayList<String>()
    private val latencyModes = CopyOnWriteArrayList<LiveLatencyMode>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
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
        player.play()

        await("playing") { player.state == PrismPlayer.State.PLAYING }
        // The default resolution (720) decides the first track.
        assertEquals("720", player.videoTrack?.id)
        assertTrue(StandInServer.received.any { it.path == "/media/vod720.wav" })
        assertEquals(listOf(PrismPlayer.State.LOADING, PrismPlayer.State.LOADED), states.take(2))

        player.videoTrack = low

        await("480 requested") { StandInServer.received.any { it.path == "/media/vod480.wav" } }
        assertEquals("480", player.videoTrack?.id)
        assertEquals(listOf("480"), videoTracks)
    }

    @Test
    fun aLiveSourceFollowsItsStatusUntilTheBroadcastEnds() {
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
        player.liveProvider = DebugLiveProvider(listOf(LiveStatus.STARTED to 1_000L))

        player.loadSource(MediaSource2("live"), loaderOf(media))
        player.play()

        await("on air") { liveStatuses.contains(LiveStatus.STARTED) }
        assertTrue(player.isLive)
        await("latency mode") { latencyModes.isNotEmpty() }
        // An HLS source without low-latency streams plays with reduced latency.
        assertEquals(LiveLatencyMode.REDUCED_LATENCY, latencyModes.last())
        assertEquals(LiveLatencyMode.REDUCED_LATENCY, player.liveLatencyMode)

        // The script runs out after 1 s: the provider reports ENDED and the player stops.
        await("ended") { liveStatuses.lastOrNull() == LiveStatus.ENDED }
        await("stopped") { player.state == PrismPlayer.State.STOPPED }
        assertEquals(LiveStatus.ENDED, player.liveStatus)
    }

    private fun loaderOf(media: Media) = object : MediaLoader2 {
        override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
    }

    /** A mono 16-bit PCM WAV file of silence at 8 kHz. */
    private fun wavOf(durationMs: Int): ByteArray {
        val sampleRate = 8000
        val dataSize = sampleRate * 2 * durationMs / 1000
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(sampleRate)
            putInt(sampleRate * 2); putShort(2); putShort(16)
            put("data".toByteArray()); putInt(dataSize)
        }
        return ByteArrayOutputStream().apply { write(header.array()); write(ByteArray(dataSize)) }.toByteArray()
    }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                throw AssertionError("timed out waiting for $what; states=$states, live=$liveStatuses")
            }
            // The main looper's clock follows the real one, so the players' delayed posts (heartbeat, live status
            // polling) come due.
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
