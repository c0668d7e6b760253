/*
 * Describes a video input as a Source whose size and identity come from its renderer context, and
 * whose renderer copies that context's decoded frames into a texture.
 */
package com.navercorp.vtech.filterrecipe.videosource

import com.navercorp.vtech.filterrecipe.core.Source
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.util.generateHashId

/**
 * The key defaults to the context id, so two sources built on one context share a key unless a key
 * is passed.
 */
class VideoSource(
    val rendererContext: VideoSourceRendererContext,
    override val key: Any? =
        rendererContext.id
) : Source {
    // An unknown size (-1) is reported as 1
    override val width = if (rendererContext.width == -1) 1 else rendererContext.width
    override val height = if (rendererContext.height == -1) 1 else rendererContext.height

    override fun toRenderer(): SourceRenderer<VideoSource> {
        return VideoSourceRenderer(this)
    }

    override fun hashId(): Int {
        return generateHashId(this, rendererContext.id)
    }
}
