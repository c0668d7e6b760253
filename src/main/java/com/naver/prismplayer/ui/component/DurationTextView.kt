/*
 * Shows the content duration as formatted text once bound to a PrismUiContext. bind watches stream
 * type and player state together: on each emission it recomputes visibility, and it writes the
 * player's contentDuration when playback finishes. onProgressChanged writes the reported duration
 * while content plays. unbind only clears the stored context, which makes later progress callbacks
 * return early.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.setDurationText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil

/**
 * Displays the content duration
 */
class DurationTextView : AppCompatTextView, UiComponent, UiEventListener {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    /**
     * Null before bind and after unbind.
     */
    private var uiContext: PrismUiContext? = null

    private val durationFormatter = TimeFormatUtil()

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.streamType.combineSubscribe(uiContext.playerState) { (streamType, state) ->
            this@DurationTextView.visibility =
                if (streamType != StreamType.AD && isVisibleFor(uiContext)) View.GONE else View.VISIBLE

            if (state == PrismPlayer.State.FINISHED) {
                // When there is no player, the duration is formatted from 0 ms.
                this@DurationTextView.setDurationText(this@DurationTextView.durationFormatter.formatDurationMillis(uiContext.player?.contentDuration ?: 0L))
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    private fun isVisibleFor(uiContext: PrismUiContext): Boolean {
        // && binds tighter than ||, so this reads (not auto-play and not audio-only) or
        // time-shift; auto-play with time-shift off gives false.
        return !uiContext.isAutoPlay.value && !uiContext.isAudioOnly.value || uiContext.isTimeShiftEnabled.value
    }

    /**
     * Progress updates rewrite the text only while content plays, and are ignored after unbind.
     */
    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        val player = uiContext?.player ?: return
        if (player.isPlayingContent) {
            setDurationText(durationFormatter.formatDurationMillis(duration))
        }
    }
}
