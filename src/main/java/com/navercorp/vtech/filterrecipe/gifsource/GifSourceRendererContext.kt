/*
 * Wraps a GIF player built from a Uri as a renderer context, passing playback calls and size,
 * duration, position and state reads straight to it. The render thread pulls the current frame as
 * a Bitmap through consume. Release first deletes the temporary texture, if one was set, and then
 * releases the player.
 */
package com.navercorp.vtech.filterrecipe.gifsource

import android.graphics.Bitmap
import android.net.Uri

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.gl.GL

import java.util.UUID

class GifSourceRendererContext private constructor(private val player: GifPlayerImpl) : RendererContext(), GifPlayer {
    /**
     * When set, its GL texture is deleted in releaseInternal before the player is released.
     */
    internal var tempTexture: Texture? = null

    /**
     * A fresh random id for each instance, so two contexts on the same Uri still get different
     * ids.
     */
    internal val id: UUID = UUID.randomUUID()

    override val width: Int by player::width
    override val height: Int by player::height
    override val durationMs: Long by player::durationMs
    override val currentPositionMs: Long by player::currentPositionMs
    override val currentState: GifPlayer.State by player::currentState

    constructor(uri: Uri, listener: GifSourceListener? = null)
            : this(GifPlayerImpl.create(uri, listener))

    /**
     * Returns whatever frame the player holds at call time and has no effect on playback.
     */
    @RenderThread
    internal fun consume(): Bitmap = player.currentFrameBitmap

    override fun pause() = player.pause()
    override fun play() = player.play()
    override fun releaseInternal() = FilterRecipeDSL {
        tempTexture?.let { it.id.apply(::deleteTexture) }
        player.release()
    }
    override fun resume() = player.resume()
    override fun seekTo(positionMs: Long) = player.seekTo(positionMs)
    override fun stop() = player.stop()

    interface GifSourceListener {
        /**
         * Notify that [currentState] has been changed.
         */
        fun onStateChanged(state: GifPlayer.State)

        /**
         * Notify changes to [currentPositionMs].
         */
        fun onPosition(positionMs: Long)
    }
}

// Ignores ids that were never allocated.
private fun deleteTexture(texture: Int) {
    if (texture > 0) {
        GL.glDeleteTextures(1, intArrayOf(texture), 0)
    }
}
