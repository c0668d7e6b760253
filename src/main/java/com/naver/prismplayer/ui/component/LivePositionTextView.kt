/*
 * A live-playback text view that shows the player's window start as a duration while content
 * plays. It is visible only while time shift is enabled. bind stores the context and subscribes to
 * isTimeShiftEnabled. unbind clears the context, so later progress callbacks leave the text
 * unchanged.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.setFormattedText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil

class LivePositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {
    private var uiContext: PrismUiContext? = null
    private var color: Int = ContextCompat.getColor(context, StreamType.CONTENT.primaryColor)
    /**
     * One formatter instance is kept and reused for every progress tick.
     */
    private val positionFormatter = TimeFormatUtil()

    init {
        context.obtainStyledAttributes(attrs, R2.styleable.LivePositionTextView)
            .apply {
                color = getColor(
                    R2.styleable.LivePositionTextView_textColor,
                    color
                )
            }.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // A false value sets GONE, so the view also gives up its layout space; true sets VISIBLE.
        uiContext.isTimeShiftEnabled.subscribe {
            this.visibility = if (!it) View.GONE else View.VISIBLE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * The text changes only while the player plays content. It then shows windowStart formatted as
     * a duration, or 0 when no context or player is bound.
     */
    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        // The == true check treats a missing context or player as not playing. After unbind, the
        // last shown text therefore stays as it was.
        if (uiContext?.player?.isPlayingContent == true) {
            this.setFormattedText(positionFormatter.formatDurationMillis(uiContext?.player?.getWindowStart() ?: 0L))
        }
    }

}
