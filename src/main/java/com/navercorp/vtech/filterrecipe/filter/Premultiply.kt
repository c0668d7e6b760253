/*
 * Declares a single-input filter node that creates a PremultiplyRenderer with this filter as its
 * descriptor.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class Premultiply(input: Image) : OneInputFilter(input) {
    public override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter> {
        return PremultiplyRenderer(this)
    }
}
