/*
 * Checks that the live thumbnail loader evicts the oldest thumbnail once it holds more than it
 * keeps. The fake ImageLoader records each URL and answers at once with a 1×1 bitmap, so every
 * fetch is counted. Positions 0 to 100 s give 101 fetches, one for each second. Asking for 0 again
 * fetches once more, because its entry was evicted. That makes 102 fetches, the last for "0.jpg".
 */
package com.naver.prismplayer.ui

import android.app.Application
import android.graphics.Bitmap
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.PrismPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The live thumbnail loader keeps at most 100 loaded thumbnails: scrubbing past that many seconds evicts the oldest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveThumbnailLoaderTest {

    @Test
    fun scrubbingPastAHundredSecondsEvictsTheOldestThumbnail() {
        // The player SDK is installed before the loader is built.
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
        val loaded = mutableListOf<String>()
        val loader = LiveThumbnailLoader(object : ImageLoader {
            override fun load(url: String, callback: (Bitmap?, Exception?) -> Unit) {
                loaded += url
                // The callback runs inside load, so each request has finished before the next one
                // is made.
                callback(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null)
            }
        })
        // The URL holds the "{t}" placeholder; position 0 resolves to ".../0.jpg", as the final
        // assertion shows.
        val thumbnail = LiveThumbnail("https://thumb.test/{t}.jpg", 1, 0L, "{t}", emptyMap())
        val media = Media(emptyList<MediaStreamSet>(), isLive = true, mediaResource = MediaResource(liveThumbnails = listOf(thumbnail)))

        (0..100).forEach { loader.loadThumbnail(media, it * 1000L) { _, _ -> } }
        // Had the position 0 thumbnail still been kept, this would add no fetch and the count
        // would stay at 101.
        loader.loadThumbnail(media, 0L) { _, _ -> }

        assertEquals(102, loaded.size)
        assertEquals("https://thumb.test/0.jpg", loaded.last())
    }
}
