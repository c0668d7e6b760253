/*
 * Clamps each horizontal translation of a FrameLayout so it stays within the seek bar's margins,
 * with separate rules for portrait and landscape. Callers pass a raw x, and the override works out
 * the clamped value before handing it to the base class.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil
import kotlin.math.max
import kotlin.math.min

class MediaControllerSeekThumbLayout : FrameLayout {
    private val DP = DisplayUnitUtil.convertDpToPxFloat(1f)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setTranslationX(translationX: Float) {
        var result: Float
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Non-positive values are ignored and leave the previous translation in place.
            if (translationX <= 0) {
                return
            }

            val params = this.layoutParams as MarginLayoutParams
            val leftMargin: Int = params.leftMargin
            val rightMargin: Int = params.rightMargin

            // Centers the layout on translationX. With width 100, margins 16 and parent 1000, x 50
            // gives 0, raised to 16; x 990 gives 940, lowered to 884.
            result = max(leftMargin.toFloat(), translationX - this.width / 2)

            val maxTransitionX = (this.parent as View).width - rightMargin - this.width
            if (maxTransitionX > 0) {
                result = min(result, maxTransitionX.toFloat())
            }
        } else {
            // Before layout the width is 0, so the call is dropped.
            if (this.width == 0) {
                return
            }

            // Example with 1dp = 2px, width 100 and left margin 20: startX is -16. Any x up to 14
            // keeps -16, while x 100 gives 86 - 16 = 70, capped below by the parent width minus
            // half the width and both margins.
            val startX = -1 * this.width / 2 + DP * 7 +
                    this.resources.getDimension(R.dimen.seekbar_left_margin_land)
            // Touches within the first 7dp keep the thumb at its start position
            val offsetX = if (translationX >= 0 && translationX <= DP * 7) 0f else translationX - 7 * DP

            result = min(
                (this.parent as ViewGroup).width - this.width / 2
                        - this.resources.getDimension(R.dimen.seekbar_left_margin_land)
                        - this.resources.getDimension(R.dimen.seekbar_right_margin_land),
                max(startX, offsetX + startX)
            )
        }

        super.setTranslationX(result)
    }
}
