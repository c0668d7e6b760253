/*
 * Describes a one-input filter that carries a hue value, which is 90 when omitted. The hue
 * extension always passes its own value, and toRenderer hands this descriptor to
 * HueFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class HueFilter(@NonNull input: Image, val hue: Float = 90f) : OneInputFilter(input) {
    @NonNull
    override fun toRenderer(): OneInputFilterRenderer<HueFilter> = HueFilterRenderer(this)
}
