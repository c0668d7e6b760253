/*
 * A span that gives the text it covers a shadow, by setting the paint's shadow layer from its
 * radius, offset and color when drawn.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.TextPaint
import android.text.style.CharacterStyle
import androidx.annotation.ColorInt

internal class ShoppingLiveViewerShadowSpan(
    val radius: Float,
    val dx: Float,
    val dy: Float,
    @ColorInt val color: Int,
) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint?) {
        tp?.setShadowLayer(radius, dx, dy, color)
    }
}
