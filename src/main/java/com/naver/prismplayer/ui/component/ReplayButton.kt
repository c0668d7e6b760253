/*
 * Shows a replay label with an icon, visible only after playback has finished while the finish
 * behavior is the replay view. The type property picks the layout: SMALL puts the small icon
 * beside the text, and LARGE puts the large icon above it. Visibility is recomputed when the
 * player state or finish behavior changes and on configuration changes. A click marks a replay as
 * pending in the shared UI context and dispatches the replay event only while none is pending.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.VideoFinishBehavior
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.utils.DisplayUtils

open class ReplayButton @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0)
      : AppCompatTextView(context, attrs, defStyleAttr),
        UiComponent {

    enum class Type {
        SMALL,
        LARGE
    }

    /**
     * Set by bind and cleared by unbind. While it is null, updates hide the button and clicks only
     * run the normal click handling.
     */
    private var uiContext: PrismUiContext? = null

    private var largePadding = 0
    private var smallPadding = 0
    private var largeDrawable: Drawable? = null
    private var smallDrawable: Drawable? = null

    /**
     * The SMALL initializer does not run the setter. The init block assigns the type through the
     * setter so the icon and padding are applied at construction. Changing the type later does not
     * recompute visibility on its own.
     */
    var type = Type.SMALL
        set(value) {
            field = value
            when (value) {
                Type.SMALL -> {
                    compoundDrawablePadding = smallPadding
                    setCompoundDrawablesWithIntrinsicBounds(smallDrawable, null, null, null)
                }
                Type.LARGE -> {
                    compoundDrawablePadding = largePadding
                    setCompoundDrawablesWithIntrinsicBounds(null, largeDrawable, null, null)
                }
            }
        }

    init {
        largePadding = DisplayUtils.dpToPixel(resources.displayMetrics, 1F)
        smallPadding = DisplayUtils.dpToPixel(resources.displayMetrics, 6F)
        largeDrawable = ContextCompat.getDrawable(context, R2.drawable.ic_replay_large)
        smallDrawable = ContextCompat.getDrawable(context, R2.drawable.ic_replay_small)

        context.obtainStyledAttributes(attrs, R2.styleable.ReplayButton).apply {
            largePadding = getDimensionPixelSize(R2.styleable.ReplayButton_largePadding, largePadding)
            smallPadding = getDimensionPixelSize(R2.styleable.ReplayButton_smallPadding, smallPadding)
            largeDrawable = getDrawable(R2.styleable.ReplayButton_largeDrawable) ?: largeDrawable
            smallDrawable = getDrawable(R2.styleable.ReplayButton_smallDrawable) ?: smallDrawable
            // The type attribute is read as an enum index, 0 for SMALL and 1 for LARGE. With no
            // attribute the button defaults to LARGE.
            type = if (hasValue(R2.styleable.ReplayButton_type)) Type.values()[getInt(R2.styleable.ReplayButton_type, 0)] else Type.LARGE
            recycle()
        }

        // default setting
        text = resources.getString(R2.string.replay)
        // A fresh text view gives the theme's default size. If this one still matches it, no size
        // was set in XML or a style, so 15sp is applied.
        if (AppCompatTextView(context).textSize == textSize) {
            textSize = 15F
        }
        setTextColor(Color.WHITE)
        isClickable = true
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateVisibility()
    }

    private fun updateVisibility() {
        val finishedState = uiContext?.playerState.let { it?.value == PrismPlayer.State.FINISHED } ?: false
        val replayViewFinishBehavior = uiContext?.finishBehavior.let { it?.value == VideoFinishBehavior.REPLAY_VIEW }
                ?: false
        val hasContents = uiContext?.displayMode?.value?.items?.isNotEmpty() ?: false
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // 재생 완료 후 리플레이 화면일 때만 노출
        val visibility = if (finishedState && replayViewFinishBehavior) {
            // Example: when finished with the replay view in landscape and display mode items
            // present, a SMALL button is VISIBLE and a LARGE one is GONE. In portrait, or with no
            // items, it is the reverse, so a layout can hold one of each.
            if (hasContents && isLandscape) {
                if (type == Type.SMALL) View.VISIBLE else View.GONE
            } else {
                if (type == Type.LARGE) View.VISIBLE else View.GONE
            }
        } else {
            View.GONE
        }
        setVisibility(visibility)
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext

        uiContext.playerState.subscribe {
            updateVisibility()
        }

        uiContext.finishBehavior.subscribe {
            updateVisibility()
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        // 리플레이 버튼 클릭 시 중복으로 onclick 이벤트가 들어오는 경우를 방어 하기 위해 변수 사용
        return uiContext?.let {
            // The flag stays true after the first click. Later clicks still run the click listener
            // but send no second replay event until the flag is cleared.
            if (!it.isReplayPending.value) {
                it.isReplayPending.set(true)
                it.dispatchUiEvent {
                    it.onReplayButtonChanged(true, ReplayButtonType.REPLAY)
                }
                super.performClick()
            } else {
                super.performClick()
            }
        } ?: super.performClick()
    }
}
