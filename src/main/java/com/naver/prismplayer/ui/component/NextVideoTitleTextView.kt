/*
 * Shows the next item's title as a single-line text view, cut off with an ellipsis at the end,
 * whose top margin depends on screen orientation. The constructor reads the portrait margin,
 * landscape margin and text color from XML attributes, falling back to 4dp and white. bind applies
 * the margin for the current orientation and then rewrites the text on each nextItem emission.
 * onConfigurationChanged reapplies the margin after rotation.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.bindText
import com.naver.prismplayer.ui.utils.DisplayUtils

open class NextVideoTitleTextView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attr, defStyleAttr), UiComponent {

    private var landscapeMargin = 0
    private var portraitMargin = 0


    init {

        // These are the fallbacks used when the attributes are absent; both are 4dp, so about 12px
        // on a screen of density 3.0.
        portraitMargin = DisplayUtils.dpToPx(resources.displayMetrics, 4f)
        landscapeMargin = DisplayUtils.dpToPx(resources.displayMetrics, 4f)

        val a = context.obtainStyledAttributes(attr, R2.styleable.NextVideoTitleTextView)
        portraitMargin = a.getDimensionPixelSize(R2.styleable.NextVideoTitleTextView_portraitMargin, portraitMargin)
        landscapeMargin = a.getDimensionPixelSize(R2.styleable.NextVideoTitleTextView_landscapeMargin, landscapeMargin)
        // A fresh plain text view gives the theme's default size; if ours matches it, no size was
        // set in XML and 16sp is used instead, so an XML size equal to the default is also
        // replaced.
        if (AppCompatTextView(context).textSize == this.textSize) {
            this.textSize = 16f
        }
        this.setTextColor(a.getColor(R2.styleable.NextVideoTitleTextView_textColor, Color.WHITE))
        this.maxLines = 1
        this.ellipsize = TextUtils.TruncateAt.END
        // All attribute reads must come before this, since the TypedArray can't be used after
        // recycling.
        a.recycle()
    }

    private fun updateTopMargin() {
        val layoutParams = layoutParams
        val margin: Int

        // Any orientation other than landscape, including undefined, takes the portrait margin.
        margin = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeMargin
        } else {
            portraitMargin
        }

        // Only these four parent layout types get the margin; other params are left unchanged but
        // still reassigned below.
        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                layoutParams.topMargin = margin
            }
            is RelativeLayout.LayoutParams -> {
                layoutParams.topMargin = margin
            }
            is FrameLayout.LayoutParams -> {
                layoutParams.topMargin = margin
            }
            is ConstraintLayout.LayoutParams -> {
                layoutParams.topMargin = margin
            }
            else -> {
            }
        }

        // Reassigning the params requests a new layout, so the changed margin takes effect.
        setLayoutParams(layoutParams)
    }

    override fun bind(uiContext: PrismUiContext) {
        // The margin is set before subscribing, so it is in place when the first title arrives.
        updateTopMargin()
        uiContext.nextItem.subscribe {
            bindText(this, it.title)
        }
    }

    override fun unbind(uiContext: PrismUiContext) {

    }

    /**
     * Rotation does not call bind again, so the margin is refreshed here.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        updateTopMargin()
    }

}
