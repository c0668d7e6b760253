/*
 * Shows the current player error's code string as single-line, centered, white 15 sp text,
 * updating it each time the bound player state becomes ERROR.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

class ErrorCodeTextView : AppCompatTextView, UiComponent {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    init {
        maxLines = 1
        // The float setter reads 15 as scaled pixels.
        textSize = 15f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.playerState.subscribe {
            when (it) {
                PrismPlayer.State.ERROR -> {
                    // Text keeps its old value when there is no player or it reports no error, and
                    // no other state clears it.
                    uiContext.player?.getError()?.also { error ->
                       text = error.codeString()
                    }
                }
                else -> { }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) { }
}
