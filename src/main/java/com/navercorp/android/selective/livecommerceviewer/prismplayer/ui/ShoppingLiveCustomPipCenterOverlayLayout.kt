/*
 * Shows or hides this overlay from two streams of the bound PrismUiContext. Turning fullscreen on
 * hides it. Player states show it while loading, during initial buffering, or when playing or
 * paused with no replay pending, and hide it on error.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.viewgroup.CenterOverlayLayout

/**
 * CenterOverlayLayout을 PIP 모드에 맞게 커스터마이징한 컴포넌트
 */
class ShoppingLiveCustomPipCenterOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CenterOverlayLayout(context, attrs, defStyleAttr) {

    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // Only a true value acts. Leaving fullscreen keeps the current visibility until a later
        // player state shows the overlay.
        uiContext.isFullscreen.subscribe { isFullscreen ->
            if (isFullscreen) {
                visibility = View.GONE
            }
        }

        // 플레이어 상태 구독
        uiContext.playerState.subscribe { state: State ->
            when (state) {
                State.LOADING, State.INITIAL_BUFFERING -> {
                    visibility = View.VISIBLE
                }
                State.PLAYING, State.PAUSED -> {
                    // With a replay pending, PLAYING or PAUSED leaves visibility unchanged.
                    if (!uiContext.isReplayPending.value) {
                        visibility = View.VISIBLE
                    }
                }
                // ERROR hides the overlay; every state not listed keeps the current visibility.
                State.ERROR -> {
                    visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }
}
