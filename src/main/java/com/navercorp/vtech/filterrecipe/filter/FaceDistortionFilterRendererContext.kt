/*
 * Carries the face distortion settings for one render and keeps one scratch texture. The texture
 * is created lazily, reused while its size matches and destroyed when the context is released.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.annotation.RenderThread
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.util.Size

data class FaceDistortionFilterRendererContext(val infos: List<FaceDistortionInfo>) : RendererContext() {
    override fun releaseInternal() = FilterRecipeDSL {
        // The check is needed because the texture exists only after getTempTexture has been
        // called.
        if (::tempTexture.isInitialized) {
            tempTexture.destroy()
        }
    }

    private lateinit var tempTexture: Texture

    @RenderThread
    internal fun getTempTexture(width: Int, height: Int): Texture {
        if (::tempTexture.isInitialized) {
            if (tempTexture.size != Size(width, height)) {
                tempTexture.destroy()
                tempTexture = Texture.create(width, height)
            }
        } else {
            tempTexture = Texture.create(width, height)
        }

        return tempTexture
    }
}
