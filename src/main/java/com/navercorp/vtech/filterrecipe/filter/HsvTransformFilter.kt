/*
 * Describes a one-input filter with no parameters. Each toRenderer call creates a new
 * HsvTransformFilterRenderer.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

class HsvTransformFilter(@NonNull input: Image) : OneInputFilter(input) {
    @NonNull
    override fun toRenderer(): OneInputFilterRenderer<HsvTransformFilter> = HsvTransformFilterRenderer(this)
}
