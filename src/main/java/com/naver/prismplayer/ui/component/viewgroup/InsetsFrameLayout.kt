/*
 * Keeps children of this frame layout clear of the display cutout by padding with its safe insets
 * when system insets are present, and resets padding to zero otherwise.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout

open class InsetsFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setOnApplyWindowInsetsListener { v, insets -> applyDisplayCutout(v, insets) }
    }

    private fun applyDisplayCutout(v: View, insets: WindowInsets): WindowInsets {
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
        // The cutout is consumed in the returned insets because the padding above already handles
        // it.
        return insets.consumeDisplayCutout()
    }

}
