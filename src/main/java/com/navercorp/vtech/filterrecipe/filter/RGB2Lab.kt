/*
 * Declares an internal single-input filter node that renders through an RGB2LabRenderer built with
 * this filter as its descriptor.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class RGB2Lab(input: Image) : OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<RGB2Lab> = RGB2LabRenderer(this)
}
