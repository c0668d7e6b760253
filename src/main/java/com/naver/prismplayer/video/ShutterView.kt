/*
 * Shows a still of the last video frame over the video while the bound player is paused or
 * finished, and hides it in every other state. The frame is captured from renderView and kept as a
 * SoftReference in the player's properties map, so it belongs to the player and can be reclaimed
 * under memory pressure. bind registers this view as a listener, and both state changes and window
 * focus changes run updateShutter.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import java.lang.ref.SoftReference
import kotlin.jvm.JvmOverloads

class ShutterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr), EventListener {

    internal var renderView: RenderView? = null

    private var player: PrismPlayer? = null

    private fun saveLastFrame() {
        // With no bound player there is nowhere to keep the frame, so nothing is captured.
        val player = player ?: return
        val frame = renderView?.captureFrame(0, 0)
        // A null capture is passed on as null, which removes any frame stored earlier.
        storeLastFrame(player, frame?.let { SoftReference(it) })
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // A frame is shown only while the window has focus, so repeating the state check here lets
        // a frame saved while unfocused appear once focus returns.
        updateShutter(player?.state)
        super.onWindowFocusChanged(hasWindowFocus)
    }

    private fun updateShutter(state: PrismPlayer.State?) {
        val paused = state == PrismPlayer.State.PAUSED
        val finished = state == PrismPlayer.State.FINISHED
        if (paused || finished) {
            if (state == PrismPlayer.State.FINISHED) {
                if (player?.let{ getLastFrame(it)?.get() } == null) {
                    saveLastFrame()
                }
            }
            // The bitmap is shown only when the window has focus and the soft reference still
            // holds it. Otherwise a frame is captured if none is cached, ready for a later update.
            if (hasWindowFocus() && player?.let { getLastFrame(it)?.get() } != null) {
                setImageBitmap(player?.let { getLastFrame(it)?.get() })
                visibility = View.VISIBLE
            } else {
                if (player?.let { getLastFrame(it)?.get() } == null) {
                    saveLastFrame()
                }
            }
        } else {
            // Clearing the stored frame here keeps a stale image from being shown at the next
            // pause.
            player?.let {
                storeLastFrame(
                    it,
                    null
                )
            }
            visibility = View.INVISIBLE
        }
    }

    private fun reset(player: PrismPlayer) {
    }

    private fun getLastFrame(player: PrismPlayer): SoftReference<Bitmap>? {
        return player.properties["shutter.lastFrame"] as?
                SoftReference<Bitmap>
    }

    private fun storeLastFrame(player: PrismPlayer, bitmap: SoftReference<Bitmap>?) {
        if (bitmap == null) {
            player.properties.remove("shutter.lastFrame")
        } else {
            player.properties["shutter.lastFrame"] = bitmap
        }
    }

    fun bind(player: PrismPlayer?) {
        // Leaving the previous player first keeps this view from getting events from two players.
        this.player?.removeEventListener(this)
        this.player = player
        player?.addEventListener(this)
        updateShutter(player?.state)
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        updateShutter(state)
    }

    fun unbind() {
        player?.removeEventListener(this)
    }
}
