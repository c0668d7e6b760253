/*
 * Guide label whose top margin defaults to 14dp in both orientations and can be overridden per
 * orientation from XML. The margin is reapplied at bind and after each configuration change. Its
 * text color comes from XML or a default color resource, switches to the highlight color while the
 * context's next item is active, and returns to that color otherwise. It keeps no reference to the
 * context, and unbind does nothing.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.ui.subscribe

open class NextVideoGuideTextView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributes, defStyleAttr), UiComponent {
    private var portraitMargin: Int = 0
    private var landscapeMargin: Int = 0
    /**
     * The resolved base color is kept so the text can return to it after highlighting.
     */
    private var textColor: Int = 0

    init {
        portraitMargin = DisplayUtils.dpToPixel(resources.displayMetrics, 14f)
        landscapeMargin = DisplayUtils.dpToPixel(resources.displayMetrics, 14f)
        context.obtainStyledAttributes(attributes, R.styleable.NextVideoGuideTextView).apply {
            // getDimensionPixelSize rounds to whole pixels and falls back to the 14dp values
            // computed above when an attribute is absent.
            portraitMargin = getDimensionPixelSize(R.styleable.NextVideoGuideTextView_portraitMargin, portraitMargin)
            landscapeMargin = getDimensionPixelSize(R.styleable.NextVideoGuideTextView_landscapeMargin, landscapeMargin)
            textColor = getColor(R.styleable.NextVideoGuideTextView_textColor,
                ContextCompat.getColor(context, R.color.defaultTextColor)
            )
            recycle()
        }
        // Applies 13sp only when the size equals a plain AppCompatTextView default, meaning none
        // was given in XML or a style.
        if (AppCompatTextView(context).textSize == this.textSize) {
            textSize = 13f
        }
        setTextColor(textColor)
        text = resources.getString(R.string.nextVideoGuide)
    }

    private fun applyTopMargin() {
        // Params of a type not listed below are assigned back unchanged.
        val layoutParams = layoutParams
        val topMargin = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> landscapeMargin
            else -> portraitMargin
        }
        when (layoutParams) {
            is LinearLayout.LayoutParams -> layoutParams.topMargin = topMargin
            is RelativeLayout.LayoutParams -> layoutParams.topMargin = topMargin
            is FrameLayout.LayoutParams -> layoutParams.topMargin = topMargin
            is ConstraintLayout.LayoutParams -> layoutParams.topMargin = topMargin
        }
        this.layoutParams = layoutParams
    }

    override fun bind(uiContext: PrismUiContext) {
        applyTopMargin()
        uiContext.nextItem.subscribe {
            // Runs for each value nextItem delivers, so the color follows isActive as it changes.
            this.setTextColor(
                if (it.isActive)
                    ContextCompat.getColor(getContext(), R.color.highlightTextColor)
                else
                    this.textColor
            )
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyTopMargin()
    }
}
