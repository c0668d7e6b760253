/*
 * Positions an ad progress bar by orientation. In landscape it gets 15 dp side margins and a
 * vertical margin derived from the selected index; in portrait all margins are zero. The margins
 * are applied at bind, again on every selectedIndex change, and on each configuration change.
 */
package com.naver.prismplayer.ui.component.advertise

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.utils.dp

open class SimpleAdProgressBar @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : AdProgressBar(context, attributes, defStyleAttr) {

    private val horizontalMargin by lazy { resources.displayMetrics.dp(15f) }

    private fun applyOrientation(orientation: Int) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Half the selectedIndex value minus half the bar's height, using integer division:
            // 400 with a height of 10 gives 200 - 5 = 195, and 401 also gives 195. With no context
            // the value counts as 0. The result is passed as the bottom margin.
            val marginTop =
                (uiContext?.selectedIndex?.value ?: 0) / 2 - layoutParams.height / 2
            applyMargins(horizontalMargin, 0, horizontalMargin, marginTop)
        } else {
            applyMargins(0, 0, 0, 0)
        }
    }

    /**
     * Sets the margins on whichever of the four handled layout param types the view has; any other
     * type is left unchanged.
     */
    private fun applyMargins(left: Int, top: Int, right: Int, bottom: Int) {
        val lp = layoutParams
        if (lp is LinearLayout.LayoutParams) {
            lp.topMargin = top
            lp.bottomMargin = bottom
            lp.leftMargin = left
            lp.rightMargin = right
        } else if (lp is RelativeLayout.LayoutParams) {
            lp.topMargin = top
            lp.bottomMargin = bottom
            lp.leftMargin = left
            lp.rightMargin = right
        } else if (lp is FrameLayout.LayoutParams) {
            lp.topMargin = top
            lp.bottomMargin = bottom
            lp.leftMargin = left
            lp.rightMargin = right
        } else if (lp is ConstraintLayout.LayoutParams) {
            lp.topMargin = top
            lp.bottomMargin = bottom
            lp.leftMargin = left
            lp.rightMargin = right
        }
        // Assigning layoutParams back requests a new layout, so the changed margins take effect.
        layoutParams = lp
    }

    override fun bind(uiContext: PrismUiContext) {
        super.bind(uiContext)

        applyOrientation(resources.configuration.orientation)
        // Re-applied on each selectedIndex emission, still using the current orientation from
        // resources.
        uiContext.selectedIndex.subscribe {
            applyOrientation(resources.configuration.orientation)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration is treated as portrait, which clears all margins.
        if (newConfig != null) {
            applyOrientation(newConfig.orientation)
        } else {
            applyOrientation(Configuration.ORIENTATION_PORTRAIT)
        }
    }

}
