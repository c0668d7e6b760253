/*
 * Counterpart of the next button for the previous action: it shows only for landscape-shaped,
 * non-ad video while pausing is enabled, takes its enabled state from isPlayEnabled, and sets a
 * right margin by orientation. A click sets the shared replay-pending flag and tells listeners
 * seeking has started; further clicks dispatch nothing while the flag stays true.
 */
package com.naver.prismplayer.ui.pip.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.StreamType
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.combineSubscribe
import com.naver.prismplayer.ui.subscribe

@Suppress("unused", "MemberVisibilityCanBePrivate")
open class PipPrevButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    private var uiContext: PrismUiContext? = null
    /**
     * Right-margin values in pixels per orientation, read from the PipPrevButton attributes; -1
     * marks a value as unset.
     */
    var portraitMargin = -1
    var landscapeMargin = -1

    init {
        isClickable = true
        context.obtainStyledAttributes(attrs, R.styleable.PipPrevButton).apply {
            portraitMargin = getDimension(R.styleable.PipPrevButton_portraitMargin, -1f).toInt()
            landscapeMargin = getDimension(R.styleable.PipPrevButton_landscapeMargin, -1f).toInt()
            recycle()
        }
    }

    private fun updateMargin() {
        layoutParams?.let {
            // Both values must be set; with only one given, the current margin is left as it was.
            if (portraitMargin == -1 || landscapeMargin == -1) {
                return
            }

            val margin = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) landscapeMargin else portraitMargin

            if (it is LinearLayout.LayoutParams) {
                it.rightMargin = margin
            } else if (it is RelativeLayout.LayoutParams) {
                it.rightMargin = margin
            } else if (it is FrameLayout.LayoutParams) {
                it.rightMargin = margin
            } else if (it is ConstraintLayout.LayoutParams) {
                it.rightMargin = margin
            }
            // Reassigning layoutParams is what applies the new right margin; if the view has no
            // params yet, nothing happens.
            layoutParams = it
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Visible only when the first resolution component exceeds the second, e.g. (1920, 1080)
        // shows it and (1080, 1920) or (720, 720) hides it; ad streams always hide it.
        combineSubscribe(uiContext.streamType, uiContext.videoResolution) { (streamType, videoSize) ->
            visibility =
                if (videoSize.first > videoSize.second && streamType != StreamType.AD && uiContext.pauseEnabled.value) VISIBLE else GONE
        }

        uiContext.isPlayEnabled.subscribe {
            isEnabled = it
        }
        // Runs once at bind so the margin matches the orientation already in effect, before any
        // configuration change.
        updateMargin()
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateMargin()
    }

    override fun performClick(): Boolean {
        uiContext?.also {
            if (it.isReplayPending.value) {
                // already pending; don't dispatch again
                return super.performClick()
            }
            // Setting the flag first means later clicks take the early return until something else
            // resets it.
            it.isReplayPending.set(true)
            it.dispatchUiEvent { listener -> listener.onSeekingChanged(true) }
        }
        return super.performClick()
    }
}
