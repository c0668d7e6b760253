package com.naver.prismplayer.ui.thumbnail

import android.app.Application
import android.os.Looper
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.PrismPlayer
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The thumbnail providers behind the thumbnail player: a live provider asked for frames less than a second apart
 * still prepares its live media.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThumbnailProviderTest {
    private lateinit var provider: ThumbnailPreviewController

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
        // Picasso's provider does not run under the test runner, so the singleton is set once for the process.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build()) }
        provider = ThumbnailPreviewController()
    }

    @After
    fun tearDown() {
        provider.release()
    }

    @Test
    fun aLiveProviderAskedForFramesUnderASecondApartPreparesItsMedia() {
        val media = Media(emptyList<MediaStreamSet>(), isLive = true)
        provider.requestFrame(500L)
        provider.prepare(media)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(media, provider.media)
    }
}
