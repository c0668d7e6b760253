package com.navercorp.android.selective.livecommerceviewer.ui.common.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

/**
 * [ColorPickDrawable] represents a circular drawable dot filled with the given color.
 *
 */
internal class ColorPickDrawable(
    colorString: String
) : GradientDrawable() {

    /**
     * The dot's intrinsic size is fixed at 32dp. The color string must be parseable by
     * Color.parseColor, which throws IllegalArgumentException otherwise.
     */
    init {
        val size = 32.dpIntToPx()
        setDither(true)
        shape = OVAL
        setSize(size, size)

        setColor(Color.parseColor(colorString))
    }
}
