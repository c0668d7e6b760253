/*
 * Shows how far playback trails the live edge as a negative duration, but only for time-shift
 * playback. Visibility requires a CONTENT stream, time shift enabled, auto-play on and time shift
 * not active. Two XML attributes, read once in init, control whether the view is clickable and
 * whether a click also resumes play. bind and each progress tick re-check visibility; progress
 * ticks also update the text. A click under the same conditions seeks the player to the end.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.seekToEnd
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.updateText
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import java.util.Locale

open class TimeMachinePositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, UiEventListener {

    private val timeFormatUtil = TimeFormatUtil()
    /**
     * Read only in init to set isClickable; later changes are not applied.
     */
    private var clickableEnabled = false
    /**
     * When true, a click also resumes a PAUSED player after seeking to the end.
     */
    private var resumeOnClick = false


    init {
        context.obtainStyledAttributes(attrs, R2.styleable.TimeMachinePositionTextView).run {
            clickableEnabled = getBoolean(R2.styleable.TimeMachinePositionTextView_clickableEnabled, clickableEnabled)
            resumeOnClick = getBoolean(R2.styleable.TimeMachinePositionTextView_resumeOnClick, resumeOnClick)
            recycle()
        }

        isClickable = clickableEnabled
    }

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.streamType.subscribe {
            visibility = if (isTimeShiftPlayback(it == StreamType.CONTENT))
                View.VISIBLE else View.GONE
        }
    }

    // 컨텐츠 재생 중이고 타임시프트 표시 조건을 모두 만족하는 경우
    private fun isTimeShiftPlayback(isPlayingContent: Boolean): Boolean {
        return isPlayingContent &&
            uiContext?.isTimeShiftEnabled?.value == true &&
            uiContext?.isAutoPlay?.value == true &&
            uiContext?.isTimeShiftActive == false
    }

    override fun onProgressChanged(currentPosition: Long, duration: Long) {
        val uiContext = this.uiContext ?: return
        // The nullable cast makes a missing stream type compare unequal to CONTENT rather than
        // throw.
        val type = uiContext.streamType.value as StreamType?
        if (isTimeShiftPlayback(type == StreamType.CONTENT)) {
            val player = uiContext.player
            // The shift is raised to at least 1000ms, then capped at seekTarget. For example, 300
            // becomes 1000; 8000 with a seekTarget of 5000 becomes 5000; a missing player gives 0.
            val timeShift = player?.timeShift?.coerceAtLeast(1000L)?.coerceAtMost(uiContext.seekTarget) ?: 0L
            // Locale.US keeps the "-" prefix and the formatted duration independent of the device
            // locale.
            val positionText = "-%s".format(
                Locale.US,
                timeFormatUtil.formatDurationMillis(timeShift)
            )

            updateText(positionText)
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    /**
     * super.performClick still runs when the conditions fail, so click listeners and accessibility
     * events fire either way.
     */
    override fun performClick(): Boolean {
        val type = uiContext?.streamType?.value as StreamType?
        if (isTimeShiftPlayback(type == StreamType.CONTENT)) {
            uiContext?.player?.seekToEnd()

            // Resumes only from PAUSED; other states are left to the player after the seek.
            if (resumeOnClick && uiContext?.playerState?.value == PrismPlayer.State.PAUSED) {
                uiContext?.player?.play()
            }
        }

        return super.performClick()
    }
}
