/*
 * Declares a one-input filter over an HSV image. It holds two intensity thresholds and a
 * saturation threshold, and it creates its renderer from itself.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class SobelHsvHighlightDetectionFilter(
    hsvInput: Image,
    val intensityLowThreshold: Float,
    val intensityHighThreshold: Float,
    val saturationThreshold: Float
) : OneInputFilter(hsvInput) {

    /**
     * Each call makes a new renderer bound to this filter.
     */
    override fun toRenderer(): OneInputFilterRenderer<SobelHsvHighlightDetectionFilter> {
        return SobelHsvHighlightDetectionFilterRenderer(this)
    }
}
