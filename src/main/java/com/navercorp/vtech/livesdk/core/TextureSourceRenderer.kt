/*
 * Source renderer for a GlMemorySource that treats creation and update alike: both return a recipe
 * running a TextureCopyLambda built from this renderer and the given texture.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.SourceRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

class TextureSourceRenderer(override val descriptor: GlMemorySource) : SourceRenderer<GlMemorySource> {

    override fun onCreate(texture: Texture): FilterRecipeDSL {
        return FilterRecipeDSL(TextureCopyLambda(this, texture))
    }

    override fun onUpdate(texture: Texture): FilterRecipeDSL {
        return FilterRecipeDSL(TextureCopyLambda(this, texture))
    }

}
