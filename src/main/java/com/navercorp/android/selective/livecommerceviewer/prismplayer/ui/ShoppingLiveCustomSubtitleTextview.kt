/*
 * Shows the player's subtitle cues as text inside a Prism player UI. Cues arrive through onCueText
 * and pass to setCueText, which sets the text and shows the view only when that text is not blank.
 * After bind, the view hides itself when the player enters LOADING. It also clears its cue when a
 * cast connects, or at bind time if a cast is already connected. unbind hides the view and drops
 * the stored context.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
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
import com.naver.prismplayer.ui.utils.dpToPx
import kotlin.jvm.JvmOverloads

@Suppress("UNUSED_PARAMETER")
class ShoppingLiveCustomSubtitleTextview @JvmOverloads constructor(context: Context,  attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent, EventListener, UiEventListener {

    /**
     * Holds the context from bind until unbind sets it back to null.
     */
    private var prismUiContext: PrismUiContext? = null

    /**
     * 가로, 세로에 따라 최대길이를 변경한다
     */
    private fun updateMaxWidth(orientation: Int) {
        this.maxWidth = resources.displayMetrics.dpToPx(
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) 350f else 260f)
    }

    /**
     * 컨트롤러 노출 여부에 따라 자막 하단 여백을 조정한다
     */
    private fun updateBottomMargin(isControllerVisible: Boolean) {
        this.layoutParams.let { params ->
            val isNormal = prismUiContext?.selectedIndex?.value.let {
                if (it != null && it > 0) false else true
            }

            val bottomMargin = resources.displayMetrics.dpToPx(
                    if (isControllerVisible && !isNormal) 40f else 15f
            )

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

            this.layoutParams = params
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        prismUiContext = uiContext

        // This only hides the view on LOADING, and no other state shows it again, so it stays
        // hidden until a later non-blank cue passes through setCueText.
        uiContext.playerState.subscribe {
            if (it == PrismPlayer.State.LOADING) {
                visibility = GONE
            }
        }

        uiContext.castState.subscribe {
            // Clearing through setCueText, rather than setting the text directly, also hides the
            // view, because the empty string is blank.
            if (it is CastEvent.Connected) {
                // 캐스팅 접속시 자막 텍스트도 같이 초기화한다
                setCueText("")
            }
        }

        // 이미 캐스트가 연결된 상태라면 자막 텍스트를 초기화한다
        if (CastHelper.isConnected) {
            setCueText("")
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Every cue from the listener takes the same path as the cast clearing, so an empty or
     * whitespace-only cue hides the view.
     */
    override fun onCueText(text: String) {
        this.setCueText(text)
    }

    override fun onVisibilityChanged(visibility: Int) {
    }

    override fun unbind(uiContext: PrismUiContext) {
        // The view is hidden on unbind whatever the last cue was, and the next cue after a new
        // bind decides visibility again.
        this.visibility = GONE
        prismUiContext = null
    }

    fun setCueText(text: String) {
        this.text = text
        // For example, "Hello" gives VISIBLE, while "  " is stored as the text but gives GONE
        // because it is blank.
        this.visibility = if (text.isNotBlank()) VISIBLE else GONE
    }
}
