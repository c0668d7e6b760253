/*
 * Describes a one-input image filter with no parameters. Each toRenderer call creates a new
 * GbChannelOverlayFilterRenderer to draw it.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.OneInputFilter
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer

internal class GbChannelOverlayFilter(@NonNull input: Image) : OneInputFilter(input) {
    @NonNull
    override fun toRenderer(): OneInputFilterRenderer<out OneInputFilter> {
        return GbChannelOverlayFilterRenderer(this)
    }
}
