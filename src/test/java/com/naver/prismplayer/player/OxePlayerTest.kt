package com.naver.prismplayer.player

import com.naver.prismplayer.wavOf
import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.hls.HlsManifest
import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.manifest.hls.HlsMediaParam
import com.naver.prismplayer.manifest.hls.HlsPlaylistType
import com.naver.prismplayer.manifest.hls.HlsSegmentTemplate
import com.naver.prismplayer.manifest.hls.MediaPlaylistStreamType
import org.robolectric.RuntimeEnvironment
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * VOD playback through the player's engine (OxePlayer on the media library; PrismPlayerTest plays a progressive file
 * through it): an HLS and a DASH presentation served by the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OxePlayerTest {
    /**
     * Base URL returned by StandInServer.start; every media URL in these tests is built on it.
     */
    private lateinit var base: String
    private lateinit var player: OxePlayer
    /**
     * The listener appends while await and the assertions read, so a copy-on-write list keeps
     * reads from failing on concurrent changes.
     */
    private val events = CopyOnWriteArrayList<PlayerEvent>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The configuration is installed before the server and the player are created, in every
        // test.
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
        // Bound to the main looper, so its callbacks run only when the test drains that looper, as
        // await does.
        player = OxePlayer(app, looper = Looper.getMainLooper())
        player.eventListener = { events.add(it) }
    }

    @After
    fun tearDown() {
        player.release()
        StandInServer.stop()
    }

    @Test
    fun anHlsPresentationIsPreparedFromItsPlaylists() {
        // A master playlist with one audio variant whose relative URI resolves against the
        // master's directory to /media/hls/media.m3u8.
        PlayerFeaturesRoutes.putMedia(
            "/media/hls/master.m3u8",
            "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=128000,CODECS=\"mp4a.40.2\"\nmedia.m3u8\n".toByteArray()
        )
        // A VOD media playlist with one 1 s segment and an end tag, which gives the
        // single-segment, non-live manifest asserted below.
        PlayerFeaturesRoutes.putMedia(
            "/media/hls/media.m3u8",
            ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:1.0,\nseg0.aac\n#EXT-X-ENDLIST\n").toByteArray()
        )
        val source = sourceOf("$base/media/hls/master.m3u8")

        player.prepare(source, PlaybackParams(), true)

        // Preparation is asynchronous, so the manifest event is polled for instead of being read
        // right after prepare.
        await("manifest") { events.any { it is PlayerEvent.ManifestEvent } }
        val manifest = events.filterIsInstance<PlayerEvent.ManifestEvent>().first()
        assertTrue(manifest.manifest is HlsManifest)
        assertFalse(manifest.live)
        val playlist = (manifest.manifest as HlsManifest).mediaPlaylist
        assertEquals(1, playlist.segments.size)
        // single() also fails if no stream-selected event or more than one was sent.
        assertEquals(
            MediaStreamProtocol.HLS,
            events.filterIsInstance<PlayerEvent.StreamSelectedEvent>().single().selectedStream.protocol
        )
    }

    @Test
    fun anHlsPresentationKnownFromThePlayInfoIsPlayedWithoutLoadingItsPlaylists() {
        // HLS_FAST_CONVERT: the playlists are written from the source's HlsManifest; the server has none of them.
        val master = "$base/media/fast/master.m3u8"
        // This URL is the key that maps the manifest's entry to the media parameters below; no
        // body is put for it or for the master.
        val media = "$base/media/fast/audio.m3u8"
        val track = AudioTrack("a0", bitrate = 128000, codecs = "mp4a.40.2")
        // The template with timeline [2.0, 2.0] and start number 0 names two segments, seg0.aac
        // and seg1.aac, each 2 s long.
        val param = HlsMediaParam(
            media, track, "audio", "aud1", MediaPlaylistStreamType.AUDIO, HlsPlaylistType.VOD,
            segmentTemplate = HlsSegmentTemplate("seg%d.aac", listOf(2.0, 2.0), 0)
        )
        val stream = MediaStream(Uri.parse(master), track)
        val source = DefaultMediaStreamSource(
            listOf(MediaStreamSet(listOf(stream), "0")),
            renderParams = stream,
            features = setOf(Feature.HLS_FAST_CONVERT),
            effect = ManifestResource(
                hlsManifests = listOf(com.naver.prismplayer.manifest.hls.HlsManifest(master, mapOf(media to param)))
            )
        )

        player.prepare(source, PlaybackParams(), true)

        await("manifest") { events.any { it is PlayerEvent.ManifestEvent } }
        val manifest = events.filterIsInstance<PlayerEvent.ManifestEvent>().first().manifest as HlsManifest
        assertEquals(2, manifest.mediaPlaylist.segments.size)
        // Index 1 is start number 0 plus 1, so the template gives seg1.aac.
        assertEquals("seg1.aac", manifest.mediaPlaylist.segments[1].url)
        // 2.0 s + 2.0 s = 4 s, which is 4,000,000 µs.
        assertEquals(4_000_000L, manifest.mediaPlaylist.durationUs)
    }

    @Test
    fun aDashPresentationIsPreparedFromItsManifest() {
        // A static MPD with PT2S duration and a single Period, which gives the 2000 ms duration
        // and period count of 1 asserted below.
        PlayerFeaturesRoutes.putMedia(
            "/media/dash/manifest.mpd",
            ("<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" " +
                "mediaPresentationDuration=\"PT2S\" minBufferTime=\"PT1S\" " +
                "profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\"><Period>" +
                "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\">" +
                "<Representation id=\"a0\" bandwidth=\"128000\" audioSamplingRate=\"8000\">" +
                "<BaseURL>audio.m4a</BaseURL><SegmentBase indexRange=\"0-99\"/></Representation>" +
                "</AdaptationSet></Period></MPD>").toByteArray()
        )
        val source = sourceOf("$base/media/dash/manifest.mpd")

        player.prepare(source, PlaybackParams(), true)

        await("manifest") { events.any { it is PlayerEvent.ManifestEvent } }
        val manifest = events.filterIsInstance<PlayerEvent.ManifestEvent>().first().manifest as DashManifest
        assertEquals(2000L, manifest.durationMs)
        assertEquals(1, manifest.periodCount)
    }

    @Test
    fun aDataInterceptorSeesEachRequestAndCanSendItElsewhere() {
        PlayerFeaturesRoutes.putMedia("/media/real.wav", wavOf(durationMs = 300))
        val seen = CopyOnWriteArrayList<String>()
        // Records each requested URI before any rewrite, then sends the request on with
        // /missing.wav replaced by /real.wav.
        val interceptor = createDataInterceptor { request, executeRequest ->
            seen.add(request.uri.toString())
            executeRequest(request.copy(uri = Uri.parse(request.uri.toString().replace("/missing.wav", "/real.wav"))))
        }
        // The setUp player is released and replaced by one built with the interceptor; its
        // listener has to be attached again.
        player.release()
        player = OxePlayer(RuntimeEnvironment.getApplication(), dataInterceptors = listOf(interceptor), looper = Looper.getMainLooper())
        player.eventListener = { events.add(it) }
        // Set before prepare so the player plays on to FINISHED.
        player.playWhenReady = true

        player.prepare(sourceOf("$base/media/missing.wav"), PlaybackParams(), true)

        await("finished") { player.state == Player.State.FINISHED }
        // The original path shows up because the interceptor records the URI before it rewrites
        // it.
        assertTrue(seen.any { it.endsWith("/media/missing.wav") })
        // 300 ms is the length of the real.wav body, which is served in place of the missing path.
        assertEquals(300L, player.duration)
        // No error event means the missing path was never requested from the server.
        assertTrue(events.none { it is PlayerEvent.ThrowableEvent })
    }

    /**
     * Builds a source with one stream set, "0", holding one audio stream at url, which is also the
     * render parameters.
     */
    private fun sourceOf(url: String): PlaybackSource {
        val stream = MediaStream(Uri.parse(url), AudioTrack("a0", bitrate = 128000))
        return DefaultMediaStreamSource(listOf(MediaStreamSet(listOf(stream), "0")), renderParams = stream)
    }


    /**
     * Polls the condition with a 15 s limit; on timeout it throws an AssertionError listing the
     * class names of the events received so far.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                throw AssertionError("timed out waiting for $what; events=${events.map { it.javaClass.simpleName }}")
            }
            // The player's own thread times its work on the (paused) system clock: move it on with real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real sleep gives other threads time to work between checks.
            Thread.sleep(10)
        }
    }
}
