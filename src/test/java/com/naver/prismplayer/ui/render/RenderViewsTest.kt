package com.naver.prismplayer.ui.render

import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.view.TextureView
import android.widget.FrameLayout
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.video.MultiView
import com.naver.prismplayer.video.ResizableSurfaceView
import com.naver.prismplayer.video.VideoView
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
import org.robolectric.annotation.Config

/**
 * The render views that show the video: a VideoView bound to a player (PrismPlayerDelegate) builds, from the media
 * dimension it hears, a TextureView whose texture becomes the player's surface, a SurfaceView when asked for one,
 * and the GL multiview (a GlRenderView) for multiview media under a multiview host. The dimension is handed to the
 * render view as the player's listener hears it (PrismPlayerImpl does not forward the engine's dimension event yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenderViewsTest {
    private lateinit var player: PrismPlayer

    /** A layout that hosts multiview players (the marker RenderView looks for among its ancestors). */
    private class MultiViewHost(context: Context) : FrameLayout(context), MultiView.MultiViewCallback

    @Before
    fun setUp() {
        PrismPlayer.install(BaseConfiguration(RuntimeEnvironment.getApplication(), 2010, "TEST"))
        player = PrismPlayerDelegate()
    }

    @After
    fun tearDown() {
        player.release()
    }

    @Test
    fun plainMediaRendersOnATextureThenOnASurfaceViewAndMultiviewMediaOnGl() {
        val context = RuntimeEnvironment.getApplication()
        val host = MultiViewHost(context)
        val videoView = VideoView(context)
        host.addView(videoView)
        videoView.attachPlayer(player)
        val renderView = videoView.renderView

        renderView.onDimensionChanged(MediaDimension())
        val textureView = renderView.getChildAt(0) as TextureView
        // The system makes the texture available once the view is drawn; its surface goes to the player.
        val texture = SurfaceTexture(0)
        textureView.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, 640, 360)
        val surface = player.surface
        assertTrue(surface is SharedSurface)
        assertSame(texture, (surface as SharedSurface).surfaceTexture)
        textureView.surfaceTextureListener!!.onSurfaceTextureDestroyed(texture)
        assertNull(player.surface)

        // With SurfaceView mode on, the next dimension builds a SurfaceView instead.
        videoView.surfaceViewEnabled = true
        renderView.onDimensionChanged(MediaDimension())
        assertTrue(renderView.getChildAt(0) is ResizableSurfaceView)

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
}
