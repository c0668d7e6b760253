/*
 * Describes a contrast adjustment whose renderer uses the derived factor rather than the raw
 * value.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.util.clamp

class ContrastFilter(
    input: Image,
    contrast: Float
) : OneInputFilter(input) {

    /**
     * Out-of-range input is clamped first, so 250 becomes 100 and maps to factor 1.4, while 50
     * maps to 1.2.
     */
    val contrast = clamp(contrast, -100f, 100f)

    // [-100, 100] -> [0.6, 1.4]
    internal val convertedContrast = this.contrast * 0.004f + 1.0f

    override fun toRenderer(): OneInputFilterRenderer<ContrastFilter> {
        return ContrastFilterRenderer(this)
    }
}
