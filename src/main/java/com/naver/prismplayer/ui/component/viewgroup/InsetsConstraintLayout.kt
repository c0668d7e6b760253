/*
 * Pads the layout by the display cutout's safe insets while the window reports system insets, so
 * children stay clear of the cutout, and clears that padding otherwise.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

open class InsetsConstraintLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr) {

    init {
        setOnApplyWindowInsetsListener { v, insets -> applyDisplayCutout(v, insets) }
    }

    private fun applyDisplayCutout(v: View, insets: WindowInsets): WindowInsets {
        // With no cutout in the insets, the current padding is left unchanged.
        insets.displayCutout?.let {
            if (insets.hasSystemWindowInsets()) {
                setPadding(
                    it.safeInsetLeft, it.safeInsetTop,
                    it.safeInsetRight, it.safeInsetBottom
                )
            } else {
                setPadding(0, 0, 0, 0)
            }
        }
        // The insets handed back no longer carry the cutout, since this layout has already padded
        // for it.
        return insets.consumeDisplayCutout()
    }
}
