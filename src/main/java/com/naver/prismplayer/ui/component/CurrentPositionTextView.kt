/*
 * Shows the playback position as formatted time, and switches its visibility and text colour with
 * the stream type and player state. bind combines the stream-type and player-state streams: each
 * emission recomputes visibility and colour, and on finish it shows the content duration.
 * onProgressChanged writes the running position. It reads the context saved by bind, so the text
 * stops changing once unbind clears it. The preferPlayerPosition attribute decides both what a
 * time-shift stream displays and whether time shift hides the view.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.setFormattedText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil

class CurrentPositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr),
    UiComponent,
    UiEventListener {

    private var uiContext: PrismUiContext? = null
    private val timeFormatter = TimeFormatUtil()

    /**
     * Starts as the content stream type's primary colour and is replaced by the textColor
     * attribute when one is set.
     */
    private var textColor: Int =
        ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)
    /**
     * When true and time shift is on, the text shows the player's window start instead of the
     * reported position, and time shift no longer hides the view.
     */
    private var preferPlayerPosition: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CurrentPositionTextView).apply {
            textColor = getColor(R.styleable.CurrentPositionTextView_textColor, textColor)
            preferPlayerPosition = getBoolean(R.styleable.CurrentPositionTextView_preferPlayerPosition, preferPlayerPosition)
        }.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        combineSubscribe(
            uiContext.streamType,
            uiContext.playerState
        ) { (streamType, state) ->
            visibility = if (streamType == StreamType.AD || !isHiddenByState(uiContext)) View.VISIBLE else View.GONE
            when {
                // Once finished, the text shows the content duration, or 0 when there is no player
                // or no duration.
                state == PrismPlayer.State.FINISHED -> {
                    setFormattedText(timeFormatter.formatDurationMillis(uiContext.player?.contentDuration
                        ?: 0))
                    // After finish only an out-stream ad keeps its own type colour; every other
                    // type uses the configured colour.
                    setTextColor(if (streamType == StreamType.OUT_STREAM_AD) {
                        ContextCompat.getColor(context, streamType.primaryColor)
                    } else {
                        textColor
                    })
                }
                else -> {
                    setTextColor(if (streamType == StreamType.CONTENT) {
                        textColor
                    } else {
                        ContextCompat.getColor(context, streamType.primaryColor)
                    })
                }
            }
        }
    }

    /**
     * For example, with autoplay off and audio-only off this is true, so a CONTENT stream goes
     * GONE; with autoplay on and time shift off it is false.
     */
    private fun isHiddenByState(uiContext: PrismUiContext): Boolean =
        (!uiContext.isAutoPlay.value && !uiContext.isAudioOnly.value) || (uiContext.isTimeShiftEnabled.value && !preferPlayerPosition)

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        // Text changes only while the player plays content; with no player or before content plays, the
        // text stays as is.
        if (uiContext?.player?.isPlayingContent != true) {
            return
        }
        // With time shift on and preferPlayerPosition set, a missing player or window start shows
        // 0 rather than currentPosition.
        setFormattedText(timeFormatter.formatDurationMillis(
            if (uiContext?.isTimeShiftEnabled?.value == true && preferPlayerPosition)
                uiContext?.player?.getWindowStart() ?: 0
            else
                currentPosition))
    }
}
