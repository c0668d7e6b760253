/*
 * A picture-in-picture image button that, once bound, shows only for landscape-shaped, non-ad
 * video while pausing is enabled, and takes its enabled state from seekBarEnabled. A click marks a
 * replay as pending in the shared ui context and sends listeners an overlay next-button event, at
 * most once while that flag stays true. Its left margin switches between the portrait and
 * landscape values on bind and on each configuration change.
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
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.subscribe

@Suppress("unused", "MemberVisibilityCanBePrivate")
open class PipNextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    /**
     * Left margin in pixels for each orientation; -1 means unset, and if either is -1 no margin is
     * applied.
     */
    var portraitMargin = -1
    var landscapeMargin = -1
    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
        context.obtainStyledAttributes(attrs, R.styleable.PipNextButton).apply {
            // getDimension returns pixels as a float and toInt truncates, so 12.7 becomes 12; a
            // missing attribute keeps -1.
            portraitMargin = getDimension(R.styleable.PipNextButton_portraitMargin, -1f).toInt()
            landscapeMargin = getDimension(R.styleable.PipNextButton_landscapeMargin, -1f).toInt()
            recycle()
        }
    }

    private fun updateMargin() {
        layoutParams?.let {
            if (portraitMargin == -1 || landscapeMargin == -1) {
                return
            }

            val margin = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) landscapeMargin else portraitMargin

            if (it is LinearLayout.LayoutParams) {
                it.leftMargin = margin
            } else if (it is RelativeLayout.LayoutParams) {
                it.leftMargin = margin
            } else if (it is FrameLayout.LayoutParams) {
                it.leftMargin = margin
            } else if (it is ConstraintLayout.LayoutParams) {
                it.leftMargin = margin
            }
            // Assigning the params back is what applies the changed margin; a view with no layout
            // params yet is skipped entirely.
            layoutParams = it
        }
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // pauseEnabled is only read when streamType or videoResolution emits, so a change to it
        // alone does not update visibility.
        combineSubscribe(uiContext.streamType, uiContext.videoResolution) { (streamType, videoSize) ->
            visibility =
                if (videoSize.first > videoSize.second && streamType != StreamType.AD && uiContext.pauseEnabled.value) VISIBLE else GONE
        }

        uiContext.seekBarEnabled.subscribe {
            isEnabled = it
        }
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
            // The flag is set before dispatching, so a second click takes the early return above.
            it.isReplayPending.set(true)
            it.dispatchUiEvent { listener -> listener.onNextButtonChanged(true, NextButtonType.OVERLAY) }
        }
        return super.performClick()
    }
}
