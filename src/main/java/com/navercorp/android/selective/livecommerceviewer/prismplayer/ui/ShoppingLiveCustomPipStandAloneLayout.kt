/*
 * Shows or hides this layout with a fade that follows isMuted. On every player state change, it
 * also forces the layout visible without animation when the player is not seekable and isMuted is
 * true.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.animateVisibility
import com.naver.prismplayer.ui.isSeekable

/**
 * uiContext 의 j0 값에 따라 페이드와 함께 표시/숨김 처리하는 레이아웃
 */
class ShoppingLiveCustomPipStandAloneLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {

    override fun bind(uiContext: PrismUiContext) {
        uiContext.isMuted.subscribe { isMuted ->
            if (isMuted) {
                // The fade-in uses fadeDuration only after initialization and when not already
                // visible; otherwise the change is immediate.
                val delay = if (uiContext.isInitialized && visibility != VISIBLE)
                    uiContext.fadeDuration else 0L
                animateVisibility(VISIBLE, delay)
            } else {
                // Hiding runs only from VISIBLE, so INVISIBLE or GONE stay as they are.
                if (visibility == VISIBLE) {
                    val delay = if (uiContext.isInitialized) uiContext.fadeDuration else 0L
                    animateVisibility(GONE, delay)
                }
            }
        }
        uiContext.playerState.subscribe {
            // 플레이어 상태가 바뀔 때 j0 값이 true 이고 플레이어의 R0 가 false 이면 표시
            if (uiContext.player?.isSeekable == false && uiContext.isMuted.value) {
                visibility = VISIBLE
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
