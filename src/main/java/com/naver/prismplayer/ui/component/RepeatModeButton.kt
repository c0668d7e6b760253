/*
 * An image button that shows a drawable matching the current repeat mode and reports clicks to the
 * event dispatcher. bind keeps the ui context for performClick and subscribes to repeatModeState
 * to swap the image.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.RepeatMode
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

open class RepeatModeButton @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, set, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        uiContext.repeatModeState.subscribe {
            // The when is an expression with no else branch, so it compiles only while these three
            // cases cover every RepeatMode.
            setImageDrawable(ContextCompat.getDrawable(context, when (it) {
                RepeatMode.NONE -> R.drawable.repeat_mode_none
                RepeatMode.ONE -> R.drawable.repeat_mode_one
                RepeatMode.ALL -> R.drawable.repeat_mode_all
            }))
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // The view event goes out only when the view is bound and the dispatcher is non-null; the
        // image changes only when repeatModeState emits.
        uiContext?.also { ui ->
            ui.eventDispatcher?.dispatchViewEvent(this, -7)
        }
        return super.performClick()
    }
}
