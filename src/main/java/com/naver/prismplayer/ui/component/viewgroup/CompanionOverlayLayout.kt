/*
 * Fades an overlay in while the player is muted and out when it is unmuted, reacting only to
 * isMuted.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.setVisibilityWithFade

class CompanionOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    UiComponent {
    override fun bind(uiContext: PrismUiContext) {
        uiContext.isMuted.subscribe {
            if (it) {
                setVisibilityWithFade(
                    this, View.VISIBLE,
                    if (!uiContext.isInitialized || visibility == View.VISIBLE) {
                        0
                    } else {
                        uiContext.fadeDuration
                    }
                )
            } else if (visibility == View.VISIBLE) {
                setVisibilityWithFade(
                    this, View.GONE,
                    if (uiContext.isInitialized) {
                        uiContext.fadeDuration
                    } else {
                        0
                    }
                )
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
