/*
 * Ties a PiP ad layout to the player. On bind it finds nearby ad break and blackout views and
 * hands them, with its own ad containers, to the player. It keeps the non-linear ad area hidden
 * below 1.0x speed and lets buffering toggle that area.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.util.AttributeSet
import com.naver.prismplayer.ui.AdContainerView
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.component.advertise.AdBreakLayout
import com.naver.prismplayer.ui.component.advertise.AdLayout
import com.naver.prismplayer.ui.component.advertise.BlackOutContainer
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdDisplayType
import java.math.BigDecimal

/**
 * 광고 UI에 pip 특성이 추가된 레이아웃
 */
class PipAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AdLayout(context, attrs, defStyleAttr) {

    /**
     * Set in bind and cleared in unbind; onBufferingChanged does nothing while it is null.
     */
    private var uiContext: PrismUiContext? = null
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        // The search goes down from the nearest AdContainerView ancestor, or else the
        // PrismPlayerView ancestor; if neither exists or holds a match, the result is null.
        val adBreakView = (findAncestorGroupMatching { it is AdContainerView }
            ?: findAncestorGroupMatching { it is PrismPlayerView })
            ?.findDescendantMatching { it is AdBreakLayout } as? AdBreakLayout
        val blackOutContainer = (findAncestorGroupMatching { it is AdContainerView }
            ?: findAncestorGroupMatching { it is PrismPlayerView })
            ?.findDescendantMatching { it is BlackOutContainer } as? BlackOutContainer
        uiContext.player?.adController = AdCallback(
                adUiContainer,
                nonLinearAdUiContainer,
                adBreakLayout = adBreakView,
                blackOutContainer = blackOutContainer
            )
        uiContext.player?.adPlayer = adRenderingSetting.apply {
                setDisplayTypes(arrayOf(AdDisplayType.COMPANION.countdownType()))
            }

        // 배수가 1.0 미만이면 비선형 광고 영역을 숨긴다
        uiContext.playbackRate.subscribe {
            // Rates are compared by their string forms, so 0.75f becomes 0.75 and counts as below
            // 1.0; rates of 1.0 or more leave visibility unchanged here.
            if (BigDecimal(it.toString()) < BigDecimal(1.0f.toString())){
                nonLinearAdUiContainer.updateVisible(false)
            }
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        super.unbind(uiContext)
        this.uiContext = null
    }

    override fun onBufferingChanged(visible: Boolean) {
        val uiContext = this.uiContext ?: return

        // Shows the area while buffering. Once buffering ends, it hides the area at 1.0 or faster
        // but shows it below 1.0, so 0.5 ends visible and 1.5 ends hidden.
        if (!visible && BigDecimal(uiContext.playbackRate?.get().toString()) >= BigDecimal(1.0f.toString())) {
            nonLinearAdUiContainer.updateVisible(false)
            return
        }

        nonLinearAdUiContainer.updateVisible(true)
    }

}
