/*
 * Bottom overlay strip whose height switches between a landscape and a portrait size and whose
 * visibility follows the player state. Heights default to 56dp and 46dp, and XML attributes can
 * override them. updateHeight writes the chosen height into layoutParams and publishes it to the
 * context's selectedIndex. Bind applies the height, then subscribes so that state, finish-behavior
 * and playback-rate changes re-run the visibility and height rules.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.utils.DisplayUtils

open class BottomOverlayLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {
    private var prismUiContext: PrismUiContext? = null
    private var landscapeHeight: Int = 0
    private var portraitHeight: Int = 0

    /**
     * Any orientation other than landscape, including null, selects portraitHeight. layoutParams
     * must already be set, as it is once the view has a parent.
     */
    private fun updateHeight(orientation: Int?) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = landscapeHeight
        } else {
            layoutParams.height = portraitHeight
        }
        prismUiContext?.selectedIndex?.set(layoutParams.height)
    }

    private fun updateVisibility() {
        val uiContext = prismUiContext ?: return
        // States not listed leave visibility as it is. FINISHED shows the layout only for
        // REPLAY_VIEW and keeps its space with INVISIBLE for NEXT_VIDEO.
        when (uiContext.playerState.get()) {
            PrismPlayer.State.LOADING,
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED -> {
                visibility = View.VISIBLE
            }
            PrismPlayer.State.ERROR -> {
                visibility = View.GONE
            }
            PrismPlayer.State.FINISHED -> {
                setVisibility(
                    when (uiContext.finishBehavior.get()) {
                        VideoFinishBehavior.REPLAY_VIEW -> View.VISIBLE
                        VideoFinishBehavior.NEXT_VIDEO -> View.INVISIBLE
                    }
                )
            }
            else -> {}
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        prismUiContext = uiContext
        updateHeight(resources.configuration.orientation)
        // When content already plays, the layout is shown before any state update arrives.
        if (uiContext.player?.isPlayingContent == true) {
            visibility = View.VISIBLE
        }

        uiContext.playerState.subscribe { updateVisibility() }
        uiContext.finishBehavior.subscribe { updateVisibility() }
        // A rate of 1.0 or more forces the landscape height: 1.0 in portrait gives
        // landscapeHeight, while 0.5 in portrait gives portraitHeight.
        uiContext.playbackRate.subscribe {
            updateHeight(if (it >= 1.0f) Configuration.ORIENTATION_LANDSCAPE else resources.configuration.orientation)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        prismUiContext = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Runs without a bound context too; in that case only the selectedIndex update is skipped.
        updateHeight(newConfig?.orientation)
    }

    /**
     * Runs after the property initializers, so the dp defaults are computed first and serve as
     * fallbacks when the attributes are absent.
     */
    init {
        landscapeHeight = DisplayUtils.dpToPx(resources.displayMetrics, 56f)
        portraitHeight = DisplayUtils.dpToPx(resources.displayMetrics, 46f)

        val typedArray = context.obtainStyledAttributes(attrs, R2.styleable.BottomOverlayLayout)
        portraitHeight = typedArray.getDimensionPixelSize(
            R2.styleable.BottomOverlayLayout_portraitHeight, portraitHeight)
        landscapeHeight = typedArray.getDimensionPixelSize(
            R2.styleable.BottomOverlayLayout_landscapeHeight, landscapeHeight)
        typedArray.recycle()
    }
}
