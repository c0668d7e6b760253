package com.naver.prismplayer.ui.render

import android.app.Application
import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import com.naver.prismplayer.BaseConfiguration
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaLoader2
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.MediaSource2
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerDelegate
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.video.MultiView
import com.naver.prismplayer.video.ResizableSurfaceView
import com.naver.prismplayer.video.VideoView
import io.reactivex.Single
import org.junit.After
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
 * The render views that show the video: a VideoView bound to a player (PrismPlayerDelegate) builds, from the media's
 * dimension, a TextureView whose texture becomes the player's surface, a SurfaceView when asked for one, and the GL
 * multiview (a GlRenderView) for multiview media under a multiview host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenderViewsTest {
    private lateinit var base: String
    private lateinit var player: PrismPlayer
    private lateinit var videoView: VideoView

    /** A layout that hosts multiview players (the marker RenderView looks for among its ancestors). */
    private class MultiViewHost(context: Context) : FrameLayout(context), MultiView.MultiViewCallback

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        PrismPlayer.install(BaseConfiguration(app, 2010, "TEST"))
        base = StandInServer.start()
        PlayerFeaturesRoutes.install()
        PlayerFeaturesRoutes.putMedia("/media/render.wav", wavOf(durationMs = 2000))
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
        val host = MultiViewHost(context)
        videoView = VideoView(context)
        host.addView(videoView)
        videoView.attachPlayer(player)

        load(MediaDimension())
        await("texture view") { videoView.renderView.getChildAt(0) is TextureView }
        val textureView = videoView.renderView.getChildAt(0) as TextureView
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
        player.sendAction("DIMENSION_REQUIRE", forceSendAction = true)
        await("surface view") { videoView.renderView.getChildAt(0) is ResizableSurfaceView }

        // Multiview media under a multiview host is drawn by the GL multiview, bound to the player.
        load(MediaDimension(projectionType = MediaProjectionType.PROJECTION_MULTIVIEW))
        await("multiview") { videoView.renderView.getChildAt(0) is MultiView }
        assertSame(player, (videoView.renderView.getChildAt(0) as MultiView).player)

        // Detaching takes the surface back from the player.
        videoView.detachPlayer()
        assertNull(player.surface)
    }

    private fun load(dimension: MediaDimension) {
        val media = Media(
            listOf(MediaStreamSet(listOf(MediaStream(Uri.parse("$base/media/render.wav"), AudioTrack("a0", bitrate = 128_000))), "0")),
            mediaDimension = dimension
        )
        player.loadSource(MediaSource2("render"), object : MediaLoader2 {
            override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> = Single.just(media)
        })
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
                val renderView = videoView.renderView
                val children = (0 until renderView.childCount).map { renderView.getChildAt(it)::class.java.simpleName }
                throw AssertionError("timed out waiting for $what; state=${player.state}, children=$children")
            }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
