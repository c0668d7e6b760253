/*
 * Describes a GIF input by its renderer context: the size and the default key come from the
 * context, and toRenderer builds the renderer that draws its frames.
 */
package com.navercorp.vtech.filterrecipe.gifsource

import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId

/**
 * Plain source descriptor
 */
class GifSource(
    val rendererContext: GifSourceRendererContext,
    val applyVerticalFlip: Boolean = true,
    override val key: Any? = rendererContext.id
) : Source {

    override val width: Int
        get() = rendererContext.width
    override val height: Int
        get() = rendererContext.height

    /**
     * The hash combines this descriptor with the context id.
     */
    override fun hashId(): Int {
        return generateHashId(
            this, rendererContext.id
        )
    }

    override fun toRenderer(): SourceRenderer<GifSource> {
        return GifSourceRenderer(this)
    }
}
