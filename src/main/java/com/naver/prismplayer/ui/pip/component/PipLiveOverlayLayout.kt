/*
 * Keeps this PiP overlay visible only while the bound context's live status is STOPPED or ENDED,
 * by subscribing to that status in bind and hiding it for every other status; it keeps no state of
 * its own.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent

/**
 * Picture-in-Picture(PiP) 전용 라이브 상태 오버레이 레이아웃.
 *
 * **역할**
 * - 라이브가 STOPPED/ENDED 상태일 때 오버레이를 표시하고, 그 외에는 숨깁니다.
 */
class PipLiveOverlayLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), UiComponent {
    override fun bind(uiContext: PrismUiContext) {
        uiContext.liveStatus.subscribe {
            when (it.liveStatus) {
                LiveStatus.STOPPED, LiveStatus.ENDED -> {
                    visibility = VISIBLE
                }

                else -> {
                    visibility = GONE
                }
            }
        }
    }

    /**
     * Nothing is undone here, so the overlay keeps whatever visibility the last live status gave
     * it.
     */
    override fun unbind(uiContext: PrismUiContext) {}
}
