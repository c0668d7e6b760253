/*
 * Implements FilterRecipeDSLContext by forwarding texture and program requests to two constructor
 * callbacks, passing itself as the context. Both copier programs and defaultFramebuffer are
 * lateinit, so the owner must assign them before a helper such as copyTexture reads them, or
 * Kotlin throws UninitializedPropertyAccessException.
 */
package com.navercorp.vtech.filterrecipe.core

import com.navercorp.vtech.filterrecipe.core.renderer.Framebuffer
import com.navercorp.vtech.filterrecipe.core.renderer.Program
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import java.nio.FloatBuffer

/**
 * Implementation of FilterRecipeDSLContext
 *
 *
 * @param onTextureRequest 이미지의 텍스처를 요청할 때 호출되는 콜백.
 * @param onProgramRequest 이미지의 렌더러를 요청할 때 호출되는 콜백.
 */
class FilterRecipeDSLContextImpl(
    private val onTextureRequest: (dslContext: FilterRecipeDSLContext, image: Image) -> Texture,
    private val onProgramRequest: (
        dslContext: FilterRecipeDSLContext,
        descriptor: FilterRenderer<*>,
    ) -> Program,
) : FilterRecipeDSLContext {
    /**
     * Transparent type texture streamer
     */
    override lateinit var copierProgram: Program

    /**
     * OES type texture streamer
     */
    override lateinit var oesCopierProgram: Program

    /**
     * These point at the shared top-level buffers, so every context instance reads the same
     * FloatBuffer objects, position state included.
     */
    override val defaultPositionBuffer: FloatBuffer = com.navercorp.vtech.filterrecipe.core.DefaultPositionBuffer

    override val defaultTextureCoordinateBuffer: FloatBuffer = com.navercorp.vtech.filterrecipe.core.DefaultTextureCoordinateBuffer

    override val verticalFlipTextureCoordinateBuffer: FloatBuffer =
        com.navercorp.vtech.filterrecipe.core.DefaultVerticalFlipTextureCoordinateBuffer

    override fun requestTexture(image: Image): Texture = onTextureRequest(this, image)

    override fun requestProgram(renderer: FilterRenderer<*>): Program = onProgramRequest(this, renderer)

    override lateinit var defaultFramebuffer: Framebuffer
}
