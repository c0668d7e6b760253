/*
 * Shows the player's error message as this view's text whenever the player state becomes ERROR. On
 * bind it subscribes to playerState, and on ERROR it asks the bound player for its current error
 * and that error's resolved string.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

open class SimpleErrorMessageTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ReactiveTextView(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        uiContext.playerState.subscribe { state ->

            when (state) {
                PrismPlayer.State.ERROR -> {
                    val errorString = uiContext.player?.getError()?.resolveErrorString()

                    // If there is no player, no error or no resolved string, the text shown before
                    // stays in place, and other states never clear it.
                    if (errorString != null) {
                        text = errorString
                    }
                }
                else -> {}
            }
        }
    }
}
