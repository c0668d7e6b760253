/*
 * Declares one directional pass of a lightweight bilateral blur over a single input, holding the
 * axis that its renderer reads when it runs.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class LightWeightBilateralFilterInternal(input: Image, val direction: Direction) : OneInputFilter(input) {

    override fun toRenderer(): OneInputFilterRenderer<LightWeightBilateralFilterInternal> = LightWeightBilateralFilterInternalRenderer(this)
}
