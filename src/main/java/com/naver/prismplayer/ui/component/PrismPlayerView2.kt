/*
 * Hosts a full-width VideoView and keeps the screen on while the attached player is in a loading,
 * buffering or playing state. attachPlayer moves the state listener from the old player to the new
 * one, attaches the video, shows the view and applies the current state. detachPlayer undoes each
 * step and hides the view.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.video.VideoView

class PrismPlayerView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Any other state, or no player, lets the screen turn off.
         */
        private val KEEP_SCREEN_ON_STATES = listOf(
            PrismPlayer.State.LOADING,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.LOADED,
            PrismPlayer.State.BUFFERING,
            PrismPlayer.State.PLAYING)
    }

    val videoView: VideoView
    val sourceRect: Rect get() = videoView.getSourceRect()

    private val playerListener: EventListener
    private var player: PrismPlayer? = null

    init {
        videoView = VideoView(context)
        playerListener = object : EventListener {
            override fun onStateChanged(state: PrismPlayer.State) {
                keepScreenOn = KEEP_SCREEN_ON_STATES.contains(state)
            }
        }
        addView(videoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun attachPlayer(player: PrismPlayer?) {
        // Removing the listener first stops the previous player from toggling keepScreenOn.
        this.player?.removeEventListener(playerListener)
        this.player = player?.apply {
            addEventListener(playerListener)
        }
        videoView.attachPlayer(player)
        visibility = View.VISIBLE
        // A null player gives false here, yet the view still becomes visible.
        keepScreenOn = KEEP_SCREEN_ON_STATES.contains(player?.state)
    }

    fun detachPlayer() {
        player?.removeEventListener(playerListener)
        player = null
        videoView.detachPlayer()
        visibility = View.GONE
        keepScreenOn = false
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        // addView in init calls this after videoView is assigned, so the view starts hidden until
        // attachPlayer.
        if (child === videoView) visibility = View.GONE
    }
}
