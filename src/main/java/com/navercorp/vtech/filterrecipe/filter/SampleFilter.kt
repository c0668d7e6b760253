/*
 * Describes a one-input filter that raises each colour channel to the power gamma, defaulting to
 * 0.5, and hands rendering to SampleFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class SampleFilter(input: Image, val gamma: Float = 0.5f): OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<SampleFilter> {
        return SampleFilterRenderer(this)
    }
}
