/*
 * A source backed by a shared canvas renderer context, taking its size and hash from that context.
 * By default the key is the context id, so sources made from one context share a key.
 */
package com.navercorp.vtech.filterrecipe.source

import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId

class CanvasSource(
    val rendererContext: CanvasSourceRendererContext,
    override val key: Any? = rendererContext.id
) : Source {
    override val width = rendererContext.width
    override val height = rendererContext.height
    override fun toRenderer(): SourceRenderer<CanvasSource> = CanvasSourceRenderer(this)
    override fun hashId() = generateHashId(rendererContext.id)
}
