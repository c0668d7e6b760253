/*
 * Renders a per-channel RGB delay effect. On each call, a downscaled copy of the input is pushed
 * into a texture queue kept in the shared renderer context, and a shader blends each colour
 * channel between the live input and the oldest queued copy. The context lives longer than a
 * single frame, so the queue carries frame history from one process call to the next.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.FilterRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.core.copyTexture
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.Uniform3f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute

import java.util.Queue

import kotlin.math.roundToInt

internal class VfxDelayRgbFilterRenderer(override val descriptor: VfxDelayRgbFilter): FilterRenderer<VfxDelayRgbFilter>() {
    override val vertexShader = """attribute vec4 position;
 attribute vec4 inputTextureCoordinate;
 
 varying vec2 textureCoordinate;
 
 void main()
 {
     gl_Position = position;
     textureCoordinate = inputTextureCoordinate.xy;
 }
 """

    /**
     * Each channel is a linear mix: with activeDelay (1,0,0), red comes from the delayed frame
     * while green and blue come from the current one. Alpha always comes from the current input.
     */
    override val fragmentShader = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform highp vec3 activeDelay; // use delay frame.
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // delayed frame

        void main() {
            highp vec3 isActiveDelay = activeDelay.rgb;
            highp vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            highp vec4 delayColor = texture2D(inputImageTexture2, textureCoordinate);
            highp vec3 resColor;
            resColor.r = originColor.r * (1.0-isActiveDelay.x) + delayColor.r * (isActiveDelay.x);
            resColor.g = originColor.g * (1.0-isActiveDelay.y) + delayColor.g * (isActiveDelay.y);
            resColor.b = originColor.b * (1.0-isActiveDelay.z) + delayColor.b * (isActiveDelay.z);
            gl_FragColor = vec4(resColor, originColor.w);
        }
    """

    val context: VfxDelayRgbFilterRendererContext
        get() = descriptor.rendererContext


    /**
     * Full means exactly delayTime textures are queued; with delayTime 3, a queue holding 3
     * textures is full.
     */
    private fun Queue<Texture>.isFull() = size == descriptor.delayTime

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) }

        val inputTexture = requestTexture(descriptor.input)

        // Once the context is released, the saved textures have been destroyed, so the input is
        // passed through unchanged.
        if (context.isReleased) {
            copyFrom(inputTexture)
            return@FilterRecipeDSL
        }
        // Evicting the oldest texture before adding the new one keeps the queue from growing past
        // delayTime from frame to frame.
        if (context.savedFrameTargets.isFull()) {
            // destroy obsolete texture.
            context.savedFrameTargets.poll()!!.destroy()
        }
        // copy current texture
        val currentRenderTarget = Texture.create(
            (this@VfxDelayRgbFilterRenderer.width / descriptor.scaleFactor).roundToInt(),
            (this@VfxDelayRgbFilterRenderer.height / descriptor.scaleFactor).roundToInt(), true
        )
        // The copy is the renderer size divided by scaleFactor and rounded, so 1080x1920 at scale
        // 2.0 gives 540x960, which cuts the memory used by each queued frame.
        copyTexture(inputTexture, currentRenderTarget)
        // With delayTime 3, frames 1 and 2 leave the queue short of full, so the current copy is
        // used. Frame 3 fills the queue and samples frame 1. Frame 4 evicts frame 1 and samples
        // frame 2, so the delay is delayTime minus one frames.
        context.savedFrameTargets.add(currentRenderTarget)

        uniformSettings["activeDelay"] = Uniform3f(descriptor.activeDelayRgb.toVec3())

        // oldest saved frame once the queue holds delayTime frames
        val delayRenderTarget = if(context.savedFrameTargets.isFull()) context.savedFrameTargets.peek() else currentRenderTarget

        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)
        samplerSettings["inputImageTexture"] = Sampler(0, texture = inputTexture.id)
        // Unit 0 holds the full-size input and unit 1 the smaller delayed copy. Both are read with
        // the same texture coordinates, so the size difference only lowers detail.
        samplerSettings["inputImageTexture2"] = Sampler( 1, texture = delayRenderTarget.id)

        // The samplers, uniforms and attributes set above must all be in place before this draw
        // call.
        drawArrays(requestProgram(this@VfxDelayRgbFilterRenderer), samplerSettings, uniformSettings, attributeSettings, renderSettings)
    }

}
