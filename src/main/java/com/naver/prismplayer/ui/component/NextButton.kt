/*
 * Image button that, once bound to a PrismUiContext, shows itself only for non-ad streams with
 * pause enabled and uses seekBarEnabled as its enabled state. A click marks a replay as pending
 * and dispatches an overlay next-button event, and no event is sent while one is already pending.
 * Its left margin comes from two XML dimensions chosen by orientation, and it is reapplied at bind
 * and after each configuration change.
 */
package com.naver.prismplayer.ui.component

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

open class NextButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), UiComponent {
    /**
     * -1 means unset, and both margins must be set for applyLayoutMargin to change anything.
     */
    var portraitMargin: Int = -1
    var landscapeMargin: Int = -1
    private var uiContext: PrismUiContext? = null

    init {
        isClickable = true
        context.obtainStyledAttributes(attrs, R.styleable.NextButton).apply {

            // getDimension returns pixels as a float; the -1F default becomes -1 after toInt, so
            // an absent attribute keeps the sentinel.
            portraitMargin = getDimension(R.styleable.NextButton_portraitMargin, -1F).toInt()
            landscapeMargin = getDimension(R.styleable.NextButton_landscapeMargin, -1F).toInt()
            recycle()
        }
    }

    private fun applyLayoutMargin() {
        // Without layout params there is nothing to write the margin into, so the call does
        // nothing.
        if (portraitMargin == -1 || landscapeMargin == -1 || layoutParams == null)
            return
        val layoutParams = layoutParams
        // Example: portraitMargin 24 and landscapeMargin 48 give a left margin of 48 in landscape
        // and 24 in any other orientation.
        val leftMargin = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> landscapeMargin
            else -> portraitMargin
        }
        when (layoutParams) {
            is LinearLayout.LayoutParams -> layoutParams.leftMargin = leftMargin
            is RelativeLayout.LayoutParams -> layoutParams.leftMargin = leftMargin
            is FrameLayout.LayoutParams -> layoutParams.leftMargin = leftMargin
            is ConstraintLayout.LayoutParams -> layoutParams.leftMargin = leftMargin
        }
        // Reassigning the params makes the view lay out again with the new margin.
        this.layoutParams = layoutParams
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        // Hidden during ads or whenever pause is disabled; GONE also frees its layout space.
        combineSubscribe(uiContext.streamType, uiContext.pauseEnabled) { (streamType, pauseEnabled) ->
            visibility = if (streamType != StreamType.AD && pauseEnabled) VISIBLE else GONE
        }
        uiContext.seekBarEnabled.subscribe {
            isEnabled = it
        }
        applyLayoutMargin()
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyLayoutMargin()
    }

    override fun performClick(): Boolean {
        uiContext?.let {
            // A pending replay suppresses the event, but the click still goes through
            // super.performClick.
            if (it.isReplayPending.value) {
                return super.performClick()
            }
            it.isReplayPending.set(true)
            it.dispatchUiEvent {
                it.onNextButtonChanged(true, NextButtonType.OVERLAY)
            }
        }
        return super.performClick()
    }
}
