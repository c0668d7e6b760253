/*
 * Marks a single input image for luminance processing, leaving all rendering work to
 * LuminanceFilterRenderer, which toRenderer creates anew on each call.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class LuminanceFilter(input: Image) : OneInputFilter(input) {

    override fun toRenderer(): OneInputFilterRenderer<LuminanceFilter> = LuminanceFilterRenderer(this)
}
