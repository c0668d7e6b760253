/*
 * Clickable text label that shows the error_retry string on a fixed background color. While it is
 * bound, each click dispatches a replay-button UI event of type ERROR. bind and unbind only store
 * and clear the context, and no player state is observed.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.utils.dpToPx

class ErrorRetryTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        // The padding is 6 on the top and bottom and 23 on the sides, each converted through
        // dpToPx with the display metrics.
        val verticalPadding = resources.displayMetrics.dpToPx(6f)
        val horizontalPadding = resources.displayMetrics.dpToPx(23f)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Turning off font padding leaves the explicit vertical padding as the only space above
        // and below the text.
        includeFontPadding = false
        maxLines = 2
        textSize = 14f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.parseColor("#805e5e5e"))
        text = resources.getString(R.string.error_retry)
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // This sends the same event as ErrorRetryButton, so either view can trigger the retry.
        // When the view is unbound, no event is sent.
        uiContext?.dispatchUiEvent { it.onReplayButtonChanged(true, ReplayButtonType.ERROR) }
        return super.performClick()
    }
}
