/*
 * Image button that reports clicks as a view event and reflects cast state. Once bound, it
 * recomputes its visibility on changes to stream type, player state, finish behavior, live status
 * or cast state. Its selected flag tracks whether a cast is playing.
 */
package com.naver.prismplayer.ui.component.cast

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.subscribe

open class CastButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {

    init {
        isClickable = true
    }

    /**
     * This is held only between bind and unbind, so a click while unbound dispatches nothing.
     */
    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.streamType.subscribe { refreshVisibility(uiContext) }
        uiContext.playerState.subscribe { refreshVisibility(uiContext) }
        uiContext.finishBehavior.subscribe { refreshVisibility(uiContext) }
        uiContext.liveStatus.subscribe { refreshVisibility(uiContext) }

        // The initial selection comes from the helper, because castState updates change it only on
        // Disconnected, Playing or Stopped.
        isSelected = CastHelper.isCastConnected(uiContext.player)

        uiContext.castState.subscribe(false) {
            when (it) {
                is CastEvent.Disconnected -> {
                    isSelected = false
                }
                is CastEvent.Playing -> {
                    isSelected = true
                }
                is CastEvent.Stopped -> {
                    isSelected = false
                }
                else -> {}
            }

            // Visibility reads isSelected, so it is recomputed after the selection may have
            // changed.
            refreshVisibility(uiContext)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null

    }

    override fun performClick(): Boolean {
        // -16: view event id of the cast button click
        uiContext?.eventDispatcher?.dispatchViewEvent(this, -16)

        return super.performClick()
    }

    private fun refreshVisibility(uiContext: PrismUiContext) {
        val devices = CastHelper.devices

        // Hidden when no cast devices are known, during an unfinished ad, after finishing if the
        // next video follows or nothing is selected, or while live but not STARTED; e.g. a
        // finished video with a playing cast and another finish behavior stays visible.
        visibility = if (devices.isNullOrEmpty() ||
            uiContext.streamType.value == StreamType.AD &&
            uiContext.playerState.value != PrismPlayer.State.FINISHED ||
            uiContext.playerState.value == PrismPlayer.State.FINISHED &&
            (uiContext.finishBehavior.value == VideoFinishBehavior.NEXT_VIDEO || !isSelected) ||
            uiContext.isLive.value &&
            uiContext.liveStatus.value.liveStatus != LiveStatus.STARTED
        ) GONE else VISIBLE
    }
}
