package com.naver.prismplayer.ui.render

import com.naver.prismplayer.startPlayerTest
import com.naver.prismplayer.wavOf
import android.app.Application
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.TextureView
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.ui.component.multiview.ListMultiViewLayout
import com.naver.prismplayer.ui.component.multiview.MultiViewLayout
import com.naver.prismplayer.video.MultiView
import com.naver.prismplayer.video.ResizableSurfaceView
import com.naver.prismplayer.video.VideoView
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.PlayerFeaturesRoutes
import stubs.server.StandInServer
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The render views that show the video: a VideoView bound to a player (PrismPlayerDelegate) builds, from the media
 * dimension it hears, a TextureView whose texture becomes the player's surface, a SurfaceView when asked for one,
 * and the GL multiview (a GlRenderView) for multiview media under the player's multiview layout. The first dimensions come from
 * the player loading a source the stand-in server serves; the others are handed to the render view as its listener
 * hears them. The list multiview layout shows the multiview's first sprite as its main one and highlights it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenderViewsTest {
    private lateinit var base: String
    private lateinit var player: PrismPlayer

    @Before
    fun setUp() {
        base = startPlayerTest()
        player = PrismPlayerDelegate()
    }

    @After
    fun tearDown() {
        player.release()
        StandInServer.stop()
    }

    @Test
    fun plainMediaRendersOnATextureThenOnASurfaceViewAndMultiviewMediaOnGl() {
        val context = RuntimeEnvironment.getApplication()
        val host = MultiViewLayout(context)
        val videoView = VideoView(context)
        host.addView(videoView)
        videoView.attachPlayer(player)
        val renderView = videoView.renderView

        // The player's engine sends the playing media's dimension; the render view builds its texture from it.
        PlayerFeaturesRoutes.putMedia("/media/render.wav", wavOf(durationMs = 30_000))
        val track = VideoTrack("480", bitrate = 900_000, width = 854, height = 480)
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/render.wav"), track)), "0")))
        player.loadSource(MediaSource2("render"), object : MediaLoader2 {
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
        })
        player.play()
        await("the texture view") { renderView.getChildAt(0) is TextureView }
        val textureView = renderView.getChildAt(0) as TextureView
        // The system makes the texture available once the view is drawn; its surface goes to the player.
        val texture = SurfaceTexture(0)
        textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 360)
        val surface = player.surface
        assertTrue(surface is SharedSurface)
        assertSame(texture, (surface as SharedSurface).surfaceTexture)
        textureView.surfaceTextureListener!!.onSurfaceTextureDestroyed(texture)
        assertNull(player.surface)
        // A surface that owns its texture frees it when released directly, too.
        var ownedReleased = false
        val owned = object : SurfaceTexture(0) {
            override fun release() {
                ownedReleased = true
                super.release()
            }
        }
        SharedSurface(owned, true).release()
        assertTrue(ownedReleased)

        // With SurfaceView mode on, the dimension the player sends again on request builds a SurfaceView instead.
        videoView.surfaceViewEnabled = true
        player.sendAction("DIMENSION_REQUIRE", forceSendAction = true)
        await("the surface view") { renderView.getChildAt(0) is ResizableSurfaceView }

        // Multiview media under a multiview host is drawn by the GL multiview, bound to the player.
        renderView.onDimensionChanged(MediaDimension(projectionType = MediaProjectionType.PROJECTION_MULTIVIEW))
        val multiView = renderView.getChildAt(0) as MultiView
        assertSame(player, multiView.player)

        // An empty dimension takes the render view down.
        renderView.onDimensionChanged(MediaDimension.EMPTY)
        assertEquals(0, renderView.childCount)

        videoView.detachPlayer()
        assertNull(player.surface)
    }


    @Test
    fun theListLayoutSetsUpMediaWithoutMultiTracksOnTheDefaultSpriteAndHighlightsIt() {
        val context = RuntimeEnvironment.getApplication()
        val playerView = PrismPlayerView(context)
        val multiView = MultiView(context)
        val listLayout = ListMultiViewLayout(context)
        playerView.addView(multiView)
        playerView.addView(listLayout)
        playerView.attachPlayer(player)
        PlayerFeaturesRoutes.putMedia("/media/list.wav", wavOf(durationMs = 30_000))
        val track = VideoTrack("480", bitrate = 900_000, width = 854, height = 480)
        val media = Media(listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/list.wav"), track)), "0")))
        player.loadSource(MediaSource2("list"), object : MediaLoader2 {
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
        })
        await("loaded") { player.state == PrismPlayer.State.LOADED }

        // No multi-track set: the multiview falls back to its default sprite, which the layout shows as its main
        // sprite and marks with its highlight view.
        listLayout.onDimensionChanged(MediaDimension(projectionType = MediaProjectionType.PROJECTION_MULTIVIEW))
        assertEquals("main", multiView.glVideoSprites.first().name)
        assertTrue(multiView.glVideoSprites.any { it.name == "default" })
        assertTrue(listLayout.childCount > 0)
    }

    private fun await(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) {
                throw AssertionError("timed out waiting for $what; state=${player.state}")
            }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
