/*
 * Declares a parameterless one-input filter whose toRenderer hands it to UnpremultiplyRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class Unpremultiply(input: Image) : OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter> = UnpremultiplyRenderer(this)
}
