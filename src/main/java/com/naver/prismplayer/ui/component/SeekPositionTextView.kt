/*
 * Shows the time of the position reported by seek bar callbacks. In time-shift mode it instead
 * shows the distance back from the seek target, with a minus sign. Progress updates reveal the
 * view except for initial ones, while finishing playback, a next click and unbind hide it. Its
 * enabled state comes from the media sources and thumbnails, and updates are ignored while it is
 * disabled.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.extensions.applyText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import java.util.Locale

/**
 * SeekBar에 따라 현재 시간을 표시하는 뷰
 *
 */
open class SeekPositionTextView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0)
      : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {

    private var uiContext: PrismUiContext? = null

    private val timeFormatter = TimeFormatUtil()

    /**
     * Read from XML with a default of false. It decides the enabled state only when media sources
     * or thumbnails exist.
     */
    private var seekEnabled: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R2.styleable.SeekPositionTextView)
            .apply {
                seekEnabled = getBoolean(R2.styleable.SeekPositionTextView_seekEnabled, seekEnabled)
                recycle()
            }
    }

    private fun updateText(position: Int, isInitial: Boolean) {
        if (!isEnabled) return

        val uiContext = uiContext ?: return
        var currentMs = position.toLong()
        val durationMs = uiContext.player?.duration ?: 0L
        if (uiContext.isTimeShiftEnabled.value == true) {
            // Example: with duration 600000, seekTarget 500000 and position 450000, the result is
            // 500000 - 450000 = 50000, shown as minus that time. A position past the target clamps
            // to 0.
            currentMs = (durationMs.coerceAtMost(uiContext.seekTarget) - currentMs).coerceAtLeast(0)
        }

        // Initial updates only set the text, so a hidden view stays hidden until a real progress
        // change.
        if (!isInitial)
            visibility = View.VISIBLE

        applyText(if (uiContext.isTimeShiftEnabled.value == true) {
            "-%s".format(Locale.US, timeFormatter.formatDurationMillis(currentMs))
        } else {
            timeFormatter.formatDurationMillis(currentMs)
        })
    }

    override fun onNextClicked() {
        visibility = View.INVISIBLE
    }

    override fun onSeekProgressChanged(drawingSeekBar: DrawingSeekProgressBar,
                                       position: Int,
                                       isInitial: Boolean) {
        updateText(position, isInitial)
    }

    override fun onSeekBarProgressChanged(seekBar: SeekBar,
                                          position: Int,
                                          fromUser: Boolean,
                                          isInitial: Boolean) {
        updateText(position, isInitial)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.FINISHED) {
                visibility = View.GONE
            }
        }

        uiContext.mediaSources.combineSubscribe(uiContext.thumbnails) { (mediaSources, thumbnails) ->
            // 썸네일 정보가 없으면 항상 활성화
            if ((mediaSources.isNullOrEmpty() || mediaSources[0].uris.isEmpty()) && thumbnails.isNullOrEmpty()) {
                isEnabled = true
            } else {
                isEnabled = seekEnabled
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        visibility = View.GONE
        this.uiContext = null
    }
}
