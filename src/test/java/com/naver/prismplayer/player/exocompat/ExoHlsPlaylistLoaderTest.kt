/*
 * Checks how ExoHlsPlaylistLoader builds a media playlist from a segment template with no playlist
 * to download. The load helper wraps a template, a timeline of segment lengths in seconds and a
 * start number in media parameters for a video track. It maps those parameters to the loader's URI
 * in a manifest, runs load(), and returns the resulting playlist. The tests check the segment
 * names and the target duration.
 */
package com.naver.prismplayer.player.exocompat

import android.app.Application
import android.net.Uri
import android.util.LruCache
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import com.naver.prismplayer.manifest.hls.HlsManifest
import com.naver.prismplayer.manifest.hls.HlsMediaParam
import com.naver.prismplayer.manifest.hls.MediaPlaylistStreamType
import com.naver.prismplayer.manifest.hls.SegmentTemplate
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The HLS loader that builds a media playlist from a manifest's segment template: the segment names the template
 * gives and the playlist's target duration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoHlsPlaylistLoaderTest {
    /**
     * The loader is given this URI, and the manifest maps the same string to the parameters.
     */
    private val uri = Uri.parse("https://cdn.example/vod/720p.m3u8")

    @Test
    fun aZeroPaddedHexTemplateNamesTheSegmentsAtItsWidth() {
        // The start number 10 with %04x gives hex a padded to 4 digits, so the names are
        // seg_000a.ts then seg_000b.ts; the timeline has two entries, so there are two segments.
        val playlist = load("seg_%04x.ts", listOf(4.0, 4.0), startNumber = 10)

        assertEquals(listOf("seg_000a.ts", "seg_000b.ts"), playlist.segments.map { it.url })
    }

    @Test
    fun theTargetDurationIsTheLongestSegment() {
        val playlist = load("seg_%d.ts", listOf(4.0, 6.0, 2.5))

        // The longest of 4.0, 6.0 and 2.5 s is 6 s, which is 6,000,000 µs.
        assertEquals(6_000_000L, playlist.targetDurationUs)
    }

    private fun load(template: String, timeline: List<Double>, startNumber: Long = 0L): HlsMediaPlaylist {
        val param = HlsMediaParam(
            "720p.m3u8",
            VideoTrack("720p", bitrate = 2_000_000, width = 1280, height = 720),
            streamType = MediaPlaylistStreamType.VIDEO,
            segmentTemplate = SegmentTemplate(template, timeline, startNumber)
        )
        val manifest = HlsManifest("https://cdn.example/vod/master.m3u8", mapOf(uri.toString() to param))
        val loader = ExoHlsPlaylistLoader(uri, listOf(manifest), LruCache(4))
        loader.load()
        // load() fills the playlist, so it is read only after that call.
        return loader.playlist as HlsMediaPlaylist
    }
}
