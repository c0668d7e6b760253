/*
 * Span that moves text vertically by adding shiftPx to the paint's baselineShift, both when
 * measuring and when drawing.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class BaseLineChangeSpan constructor(
    private val shiftPx: Int,
) : MetricAffectingSpan() {

    override fun updateDrawState(tp: TextPaint?) {
        tp ?: return
        tp.baselineShift += shiftPx
    }

    override fun updateMeasureState(tp: TextPaint) {
        tp.baselineShift += shiftPx
    }
}
