package com.navercorp.vtech.filtergraph.components.multiclip.internal

import android.opengl.GLES20
import android.util.Size
import com.navercorp.vtech.media.video.ColorInfo
import com.navercorp.vtech.vodsdk.previewer.HdrExternalTexture2dProgram
import com.navercorp.vtech.vodsdk.previewer.NoOpTexture2dProgram
import com.navercorp.vtech.vodsdk.previewer.TextureDrawer
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.RenderTarget
import com.navercorp.vtech.vodsdk.renderengine.Texture

/**
 * Tone maps frames for a specific [ColorInfo] into a RGBA16F texture.
 *
 * One must [configure] the mapper for a specific [ColorInfo] and output [Size] before
 * using it.
 */
internal class HdrToneMapper(private val frameBuffer: FrameBuffer) {
    private var renderTarget: RenderTarget? = null
    private val fullFrameRect: TextureDrawer = TextureDrawer(NoOpTexture2dProgram)

    /**
     * Throws until configure() has run, and again after release().
     */
    val texture: Texture
        get() = renderTarget?.texture ?: throw IllegalStateException("Not configured")

    /**
     * Configure the tone mapper for a specific [ColorInfo] and output resolution.
     *
     * @param colorInfo Color info to configure the tone mapper for.
     * @param size Output resolution for the internal [RenderTarget].
     */
    fun configure(colorInfo: ColorInfo, size: Size) {
        // A non-HDR ColorInfo throws IllegalArgumentException before any target or program is
        // changed.
        require(colorInfo.isTransferHdr()) {
            "Cannot configure a HdrToneMappingContext with a ColorInfo that is not for HDR"
        }
        ensureRenderTarget(size)
        ensureProgram(colorInfo)
    }

    private fun ensureRenderTarget(size: Size) {
        val rt = renderTarget
        val rtSize = rt?.let { renderTargetSize(rt) }
        // The first call has no target, so its null size never matches and a target is always
        // created. Later calls reallocate only when the size changes.
        if (rtSize == size)
            return

        rt?.release()
        renderTarget = RenderTarget.create(
                Texture.create(
                        Texture.Type.TEXTURE_2D,
                        Texture.Format.RGBA16F,
                        size.width,
                        size.height,
                        null))
    }

    private fun ensureProgram(colorInfo: ColorInfo) {
        val program = fullFrameRect.program
        // An existing HDR program is kept only when it matches this ColorInfo; otherwise a new one
        // is built.
        if (program is HdrExternalTexture2dProgram &&
                program.matchesColorInfo(colorInfo)) {
            return
        }

        fullFrameRect.program = HdrExternalTexture2dProgram(colorInfo)
    }

    /**
     * Tone maps the provided external texture.
     *
     * @param externalTexture External texture with HDR content that should be tone-mapped.
     * @param transform Transformation matrix for the tone mapping.
     */
    fun render(externalTexture: Texture, transform: Matrix) {
        val rt = renderTarget ?: throw IllegalStateException("Not configured")
        frameBuffer.attach(rt)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The viewport is set to the target's own size so the draw fills the whole texture.
        GLES20.glViewport(0, 0, rt.width, rt.height)
        fullFrameRect.draw(externalTexture, transform)
        // Detaching after each draw leaves the frame buffer free for other targets.
        frameBuffer.detach()
    }

    /**
     * Returns `true` if this [HdrToneMapper] has been configured with a [ColorInfo] and output size.
     */
    val isConfigured: Boolean
        get() = renderTarget != null

    /**
     * Resets all resources allocated for the [HdrToneMapper] to a non-configured state.
     */
    fun reset() {
        release()
        // Unlike release(), this also calls releaseProgram on the drawer, after release() has set
        // it to NoOpTexture2dProgram.
        fullFrameRect.releaseProgram(true)
    }

    /**
     * Releases objects allocated for this [HdrToneMapper].
     */
    fun release() {
        renderTarget?.release()
        // Clearing the target makes isConfigured false and the texture getter throw until the next
        // configure().
        renderTarget = null
        fullFrameRect.program = NoOpTexture2dProgram
    }
}

/**
 * The size of the target's texture.
 */
private fun renderTargetSize(renderTarget: RenderTarget): Size = Size(renderTarget.width, renderTarget.height)
