/*
 * Describes a single-input filter with no settings of its own, whose work is done by
 * Kernel8Renderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class Kernel8(
    input: Image
) : OneInputFilter(input) {
    override fun toRenderer(): OneInputFilterRenderer<Kernel8> = Kernel8Renderer(this)
}
