/*
 * Text button with a replay icon and label. When clicked while bound and no replay is pending, it
 * marks a replay as pending and notifies listeners of a next-video replay button press.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.utils.DisplayUtils

class NextVideoReplayButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : AppCompatTextView(context, set, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null

    init {
        // The default icon is added only when XML or a style supplied no compound drawable, so a
        // custom drawable is kept.
        if (getCompoundDrawables().filterNotNull().isEmpty()) {
            // 6dp converted to pixels for the current display density.
            compoundDrawablePadding = DisplayUtils.dpToPixel(resources.displayMetrics, 6f)
            setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.replayIcon), null,
                null, null)
        }
        text = this.resources.getString(R.string.replay)
        // 15sp is applied only when no size was set in XML or a style.
        if (AppCompatTextView(context).textSize == this.textSize) {
            textSize = 15f
        }
        setTextColor(Color.WHITE)
        isClickable = true
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.apply {
            // Once a replay is pending, further clicks send no event while the flag stays set.
            if (isReplayPending.value) {
                return super.performClick()
            }
            isReplayPending.set(true)
            dispatchUiEvent {
                it.onReplayButtonChanged(true, ReplayButtonType.NEXT_VIDEO)
            }
        }
        return super.performClick()
    }
}
