/*
 * Shows the player's subtitle cue text and hides the view whenever the text is blank. bind stores
 * the UI context, sizes the view for the current orientation and subscribes to player and cast
 * state. Entering LOADING hides the view and resets its margin, and a cast connection clears the
 * cue. Player callbacks then feed cue text and buffering changes, and buffering moves the view's
 * bottom margin. Rotation resets the maximum width.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.utils.DisplayUtils

open class SubtitleTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr),
    UiComponent,
    EventListener,
    UiEventListener {

    /**
     * Set only between bind and unbind; applyBottomMargin reads the selected quality index from it
     * and uses 0 when it is null.
     */
    private var uiContext: PrismUiContext? = null

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        applyMaxWidth(resources.configuration.orientation)
        uiContext.playerState.subscribe { state ->
            if (state == PrismPlayer.State.LOADING) {
                visibility = View.GONE
                applyBottomMargin(false)
            }
        }

        uiContext.castState.subscribe { event ->
            // 캐스팅 시작하면 자막 끄기
            if (event is CastEvent.Connected) {
                // An empty string is blank, so setCueText also hides the view.
                setCueText("")
            }
        }

        // Clears the cue when a cast session is already connected at bind time, not only when a
        // later Connected event arrives.
        if (CastHelper.isConnected) {
            setCueText("")
        }
    }

    /**
     * Hides the view and applies the non-buffering 15dp margin while the context is still set,
     * then drops the context.
     */
    override fun unbind(uiContext: PrismUiContext) {
        visibility = View.GONE
        applyBottomMargin(false)
        this.uiContext = null
    }

    /**
     * The margin depends on both the buffering flag and the selected quality index; see
     * applyBottomMargin.
     */
    override fun onBufferingChanged(buffering: Boolean) {
        // 자막 위치 재조정
        applyBottomMargin(buffering)
    }

    override fun onCueText(text: String) {
        setCueText(text)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // cc 레이아웃 재조정
        applyMaxWidth(newConfig?.orientation?: Configuration.ORIENTATION_PORTRAIT)
    }

    /**
     * Landscape gets a 350dp cap and any other orientation value gets 260dp, both converted to
     * pixels with the current display metrics.
     */
    private fun applyMaxWidth(orientation: Int) {
        val metrics = resources.displayMetrics
        when(orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                maxWidth = DisplayUtils.dpToPx(metrics, 350f)
            }
            else -> {
                maxWidth = DisplayUtils.dpToPx(metrics, 260f)
            }
        }
    }

    fun setCueText(text: String) {
        setText(text)
        // isBlank is also true for whitespace-only cues, so a cue of "  " hides the view as well.
        visibility = if (text.isBlank()) View.GONE else View.VISIBLE
    }


    /**
     * Only buffering with a quality index above 0 lifts the text. For example, buffering with
     * index 2 gives 40dp, buffering with index 0 gives 15dp, and not buffering always gives 15dp.
     */
    private fun applyBottomMargin(buffering: Boolean) {
        val params = layoutParams
        val metrics = resources.displayMetrics
        val qualitySelectedIndex = uiContext?.selectedIndex?.value ?: 0
        val margin = if (buffering) {
            if (qualitySelectedIndex > 0) {
                40f
            } else {
                15f
            }
        } else {
            15f
        }
        val bottomMargin = DisplayUtils.dpToPx(metrics, margin)
        // Only these four LayoutParams types get the new margin. Any other type is left unchanged
        // but is still assigned back below.
        when (params) {
            is LinearLayout.LayoutParams -> {
                params.bottomMargin = bottomMargin
            }
            is RelativeLayout.LayoutParams -> {
                params.bottomMargin = bottomMargin
            }
            is FrameLayout.LayoutParams -> {
                params.bottomMargin = bottomMargin
            }
            is ConstraintLayout.LayoutParams -> {
                params.bottomMargin = bottomMargin
            }
        }

        // Assigning the params back requests a new layout, so the changed margin takes effect.
        layoutParams = params
    }
}
