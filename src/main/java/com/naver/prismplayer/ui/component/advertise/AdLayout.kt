/*
 * Hosts a player's ad views and connects them to the player while bound. Construction adds a
 * non-linear ad container pinned to the top-end corner, then a full-size container for ad UI
 * widgets, which is drawn above it. bind looks upward for an AdContainerView, or else a
 * PrismPlayerView, and searches down from there for the outer text banner, ad-break and blackout
 * views. It hands them to an AdCallback set as the player's adController and sets the AdController
 * held here as adPlayer. unbind clears only adController, and the non-linear container's
 * visibility follows the mute state at bind and later buffering changes.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.naver.prismplayer.ui.AdContainerView
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.ui.subscribe
import com.naver.prismplayer.videoadvertise.AdCallback
import com.naver.prismplayer.videoadvertise.AdController
import com.naver.prismplayer.videoadvertise.NonLinearAdContainer

/**
 * 광고 UI를 표시하는 View.
 */
open class AdLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    UiComponent, UiEventListener {

    /**
     * Created once per view, so every bind hands the same instance to the player as adPlayer.
     */
    protected val adRenderingSetting = AdController()

    protected val nonLinearAdUiContainer = NonLinearAdContainer(context)

    // 광고 UI 위젯을 담는 컨테이너
    protected val adUiContainer = FrameLayout(context)

    init {
        addView(nonLinearAdUiContainer, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.END
        })
        addView(adUiContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
    }

    override fun bind(uiContext: PrismUiContext) {
        // AdContainerView를 먼저 찾고 없으면 PrismPlayerView를 찾는다.
        val outerTextBannerParent =
            this.findAncestorGroupMatching { it is AdContainerView } ?: this.findAncestorGroupMatching { it is PrismPlayerView }
        // Each lookup yields null when no matching ancestor or descendant exists, and that null is
        // passed to AdCallback as it is.
        val outerTextBannerContainer =
            outerTextBannerParent?.findDescendantMatching { it is AdFrameLayout } as? AdFrameLayout
        // AdContainerView를 먼저 찾고 없으면 PrismPlayerView를 찾는다.
        val adBreakParent = this.findAncestorGroupMatching { it is AdContainerView }
            ?: this.findAncestorGroupMatching { it is PrismPlayerView }
        val adBreakLayout = adBreakParent?.findDescendantMatching { it is AdBreakLayout } as? AdBreakLayout
        // AdContainerView를 먼저 찾고 없으면 PrismPlayerView를 찾는다.
        val blackOutParent = this.findAncestorGroupMatching { it is AdContainerView }
            ?: this.findAncestorGroupMatching { it is PrismPlayerView }
        val blackOutContainer = blackOutParent?.findDescendantMatching { it is BlackOutContainer } as? BlackOutContainer

        // Both assignments are skipped when the context has no player, but the visibility update
        // and the playback-rate subscription below still run.
        uiContext.player?.adController = AdCallback(adUiContainer, nonLinearAdUiContainer, outerTextBannerContainer, adBreakLayout, blackOutContainer)
        uiContext.player?.adPlayer = adRenderingSetting

        nonLinearAdUiContainer.updateVisible(uiContext.isMuted.value)
        // Each emitted rate is pushed to the non-linear container.
        uiContext.playbackRate.subscribe {
            nonLinearAdUiContainer.setPlaybackRate(it)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        // adPlayer is left pointing at adRenderingSetting.
        uiContext.player?.adController = null
    }

    /**
     * Calls updateVisible with the buffering flag, the same method bind calls with the mute flag.
     */
    override fun onBufferingChanged(visible: Boolean) {
        nonLinearAdUiContainer.updateVisible(visible)
    }
}
