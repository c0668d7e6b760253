/*
 * Describes a layer that combines src with dst using blendMode. Each toRenderer call creates a new
 * GlBlendFilterRenderer to draw it.
 */
package com.navercorp.vtech.filterrecipe.filter

import androidx.annotation.NonNull
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer

internal class GlBlendFilter(
        @NonNull dst: Image,
        @NonNull val src: Image,
        @NonNull val blendMode: BlendMode
) : Layer(dst, src) {
    @NonNull
    override fun toRenderer(): LayerRenderer<GlBlendFilter> = GlBlendFilterRenderer(this)
}
