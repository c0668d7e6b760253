/*
 * Shows the player's error message beneath an error icon. After binding, each ERROR state from
 * playerState sets the text to the resolved message of the current player's error, and other
 * states leave the text as it was.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.ui.subscribe

open class ErrorMessageTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    init {
        maxLines = 3
        textSize = 15f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        compoundDrawablePadding = resources.displayMetrics.dpToPx(10f)
        // The icon goes in the top slot, so it sits above the text with the compound padding set
        // just before as the gap.
        setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, R.drawable.error_icon), null, null)
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.ERROR) {
                // If the player, its error or the resolved string is null, the earlier text stays
                // in place.
                uiContext.player?.getError()?.resolveErrorString()?.let {
                    this.text = it
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
