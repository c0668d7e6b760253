/*
 * Keeps a VideoView and a PrismUiContext in step in both directions. Callbacks on the view push
 * its unrotated size into videoResolution and its scale mode into currentPosition. Subscriptions
 * set up in bind() push currentPosition, duration and bufferedPosition back into the view. Player
 * dimension events refresh isLoading and isControlsVisible from the view. A size reported before
 * bind() is cached and replayed there.
 */
package com.naver.prismplayer.ui.render

import android.view.TextureView
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.video.VideoView

/**
 * Keeps this [VideoView] sync with the states of the bound [PrismPlayer] instance.
 *
 * @see VideoView.attachPlayer
 *
 * @property videoView target video view
 */
class VideoViewBinder(val videoView: VideoView) {
    private var uiContext: PrismUiContext? = null
    private val playerListener = object : EventListener {
        override fun onDimensionChanged(dimension: MediaDimension) {
            updateProperties()
        }
    }
    private var videoWidth = 0
    private var videoHeight = 0

    init {
        // Records the size only when both the rotation flag and the rotated flag are false; it is
        // cached so bind() can replay it.
        videoView.onSizeChangeCallback = { width, height, rotation, rotated ->
            if (!rotation && !rotated) {
                videoWidth = width
                videoHeight = height

                uiContext?.videoResolution?.value = width to height
            }
        }

        // Together with the equality check in the currentPosition subscriber, this stops the mode
        // from bouncing back and forth between view and context.
        videoView.scaleModeChangeCallback = {
            uiContext?.currentPosition?.value = it
        }
    }

    fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.currentPosition.subscribe {
            if (videoView.scaleMode != it) {
                videoView.scaleMode = it
                uiContext.dispatchUiEvent { listener -> listener.onVisibilityChanged(it) }
            }
        }

        uiContext.duration.subscribe {
            videoView.rotationMode = it
        }

        uiContext.bufferedPosition.subscribe {
            videoView.rotationDegree = it
        }

        // Replays a size the view reported while no context was bound.
        if (videoWidth != 0 && videoHeight != 0) {
            uiContext.videoResolution.value = videoWidth to videoHeight
        }

        videoView.attachPlayer(uiContext.player)
        uiContext.player?.addEventListener(playerListener)

        // Sets the initial values, since no dimension event may arrive after attaching.
        updateProperties()
    }

    fun unbind() {
        uiContext?.player?.removeEventListener(playerListener)
        videoView.detachPlayer()
        // Once this is cleared, the view callbacks stop writing into the old context.
        uiContext = null
    }

    /**
     * Observe [VideoView]'s current status and update corresponding properties.
     */
    private fun updateProperties() {
        val uiContext = uiContext ?: return

        // isLoading mirrors isSurfaceReady(), and PinchZoomLayout.canPinchZoom requires it to be
        // false.
        uiContext.isLoading.value = videoView.isSurfaceReady()
        // True when the view contains a TextureView at any depth.
        uiContext.isControlsVisible.value =
            videoView.findDescendantMatching { it is TextureView } != null
    }
}
