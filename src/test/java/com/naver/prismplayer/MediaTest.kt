/*
 * Checks that Media.MediaBuilder still honours the deprecated stream setters. setMediaStreams
 * fills primaryStreams, and a builder from toBuilder keeps those while setAlternativeStreams fills
 * secondaryStreams. setUp installs the player with the test configuration before each test.
 */
package com.naver.prismplayer

import android.app.Application
import android.net.Uri
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.quality.VideoTrack
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaTest {

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
    }

    /**
     * Each stream gets its own URI and a track whose id is the given string, so streams made from
     * different ids compare unequal.
     */
    private fun streamOf(id: String) = MediaStream(Uri.parse("https://vod.example.test/$id.mp4"), VideoTrack(id, bitrate = 1000))

    @Test
    @Suppress("DEPRECATION")
    fun aNewBuilderTakesTheDeprecatedStreams() {
        val primary = streamOf("720")
        val media = Media.MediaBuilder().setMediaStreams(listOf(primary)).build()
        assertEquals(listOf(primary), media.primaryStreams)

        val alternative = streamOf("480")
        // toBuilder starts from the built media, so the primary streams carry over unless they are
        // replaced.
        val withAlternative = media.toBuilder().setAlternativeStreams(listOf(alternative)).build()
        assertEquals(listOf(primary), withAlternative.primaryStreams)
        // Streams set as alternatives come back as secondaryStreams.
        assertEquals(listOf(alternative), withAlternative.secondaryStreams)
    }
}
