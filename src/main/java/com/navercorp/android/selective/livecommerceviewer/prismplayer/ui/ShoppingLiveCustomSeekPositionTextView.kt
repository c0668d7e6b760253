package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.DrawingSeekProgressBar
import com.naver.prismplayer.ui.component.SeekPositionTextView
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import java.util.Locale
import kotlin.math.ceil

/**
 * player ui 의 SeekPositionTextView 를 쇼핑라이브 플레이어에서 변경 할 수 있게 별도로 커스텀하였습니다.
 * 타임쉬프트가 켜진 라이브인 경우 남은 시간을 "-" 를 붙여 표시하고, 그 외에는 position 을 표시합니다.
 */
@SuppressLint("AppCompatCustomView")
internal class ShoppingLiveCustomSeekPositionTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SeekPositionTextView(context, attrs, defStyleAttr) {
    private var boundUiContext: PrismUiContext? = null
    private val timeFormatter = TimeFormatUtil()

    /**
     * view 에 시간을 갱신하는 작업을 진행합니다.
     * @param position 갱신할 시간입니다.
     * @param isInitial 초기 갱신인지 여부입니다. 초기 갱신이 아니면 view 를 보이게 합니다.
     */
    private fun updateText(position: Int, isInitial: Boolean) {
        // A disabled view ignores updates and keeps its last text and visibility.
        if (!isEnabled) {
            return
        }
        val uiContext = boundUiContext ?: return
        var currentPosition = position.toLong()
        // Without a player the duration is 0, so the time-shift value clamps to 0.
        val duration = uiContext.player?.duration ?: 0L
        val isMyDiffEnabled = uiContext.isTimeShiftEnabled.value && uiContext.isLive.value // 정의한 타임쉬프트인지 확인
        // Shows time left up to the smaller of duration and seekTarget, e.g. min(600000, 500000) -
        // 200000 = 300000 ms, never below 0.
        if (isMyDiffEnabled) {
            // 타임 쉬프트인 경우 -(남은 시간) 으로 표시
            currentPosition = (duration.coerceAtMost(uiContext.seekTarget) - currentPosition).coerceAtLeast(
                0
            )
        }
        if (!isInitial) {
            visibility = View.VISIBLE
        }
        val text = if (isMyDiffEnabled) {
            // Locale.US keeps the format independent of the device locale.
            String.format(Locale.US, "-%s", timeFormatter.formatDurationMillis(currentPosition))
        } else {
            timeFormatter.formatDurationMillis(currentPosition)
        }
        setTextIfChanged(this, text)
    }

    /**
     * 텍스트 폭에 맞춰 너비를 조정하고, 텍스트가 바뀐 경우에만 설정합니다.
     * @param textView 텍스트를 갱신할 textView
     * @param text 갱신할 텍스트
     */
    private fun setTextIfChanged(textView: TextView, text: String) {
        // The width follows the measured text only when no ellipsis is set.
        if (textView.ellipsize == null) {
            // Rounds up so a fractional width such as 41.3 px becomes 42 and does not clip the
            // last glyph.
            val width = ceil(textView.paint.measureText(text).toDouble()).toInt()
            // A zero width, as for empty text, leaves the layout as is.
            if (width > 0 && textView.layoutParams.width != width) {
                val params = textView.layoutParams
                params.width = width
                textView.layoutParams = params
            }
        }
        // Setting equal text again is skipped to avoid a needless relayout.
        if (textView.text != text) {
            textView.text = text
        }
    }

    override fun onSeekProgressChanged(
        drawingSeekBar: DrawingSeekProgressBar,
        position: Int,
        isInitial: Boolean,
    ) {
        updateText(position, isInitial)
    }

    override fun bind(uiContext: PrismUiContext) {
        // The base class keeps its own binding; this class keeps the context for updateText.
        super.bind(uiContext)
        boundUiContext = uiContext
    }

    override fun onSeekBarProgressChanged(
        seekBar: SeekBar,
        position: Int,
        fromUser: Boolean,
        isInitial: Boolean
    ) {
        updateText(position, isInitial)
    }
}
