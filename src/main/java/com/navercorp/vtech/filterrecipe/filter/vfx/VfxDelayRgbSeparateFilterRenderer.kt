/*
 * Renders an RGB-split delay effect. Each frame is copied at reduced size into a queue of past
 * frames, and a shader mixes each colour channel of the current frame with the matching channel of
 * two older frames. process() runs once per frame. The queue lives in the descriptor's renderer
 * context, so it survives between calls. It is created on the first call and skipped once that
 * context is released. Textures bound on units 0 to 2 and two vec3 weight uniforms pass the data
 * to the shader.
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
import kotlin.math.roundToInt

internal class VfxDelayRgbSeparateFilterRenderer(
    override val descriptor: VfxDelayRgbSeparateFilter
) : FilterRenderer<VfxDelayRgbSeparateFilter>() {
    /**
     * Same source as VfxDelayRgbSeparateFilterShader.FRAGMENT. For each channel, output = current
     * × (1 − w1 − w2) + first × w1 + second × w2. For example, weights (1,0,0) and (0,0,1) take
     * red from the first delayed frame, blue from the second and green from the current frame.
     * Alpha always comes from the current frame.
     */
    override val fragmentShader: String
        get() = """
        precision mediump float;
        
        varying vec2 textureCoordinate;
        
        uniform highp vec3 activeFirstDelay; // use delay frame.
        uniform highp vec3 activeSecondDelay;
        
        uniform sampler2D inputImageTexture;
        uniform sampler2D inputImageTexture2; // first delayed frame
        uniform sampler2D inputImageTexture3; // second delayed frame
        
        void main() {
            highp vec3 isActiveDelay = activeFirstDelay;
            highp vec3 isActiveDelay2 = activeSecondDelay;
            highp vec4 originColor = texture2D(inputImageTexture, textureCoordinate);
            highp vec3 delayColor = texture2D(inputImageTexture2, textureCoordinate).rgb;
            highp vec3 delayColor2 = texture2D(inputImageTexture3, textureCoordinate).rgb;
            highp vec3 resColor;
            resColor.r = originColor.r * (1.0 - (isActiveDelay2.x + isActiveDelay.x))
                                       + (isActiveDelay.x * delayColor.r)
                                       + (isActiveDelay2.x * delayColor2.r);
            resColor.g = originColor.g * (1.0 - (isActiveDelay2.y + isActiveDelay.y))
                                       + (isActiveDelay.y * delayColor.g)
                                       + (isActiveDelay2.y * delayColor2.g);
            resColor.b = originColor.b * (1.0 - (isActiveDelay2.z + isActiveDelay.z))
                                       + (isActiveDelay.z * delayColor.b)
                                       + (isActiveDelay2.z * delayColor2.b);
            gl_FragColor = vec4(resColor, originColor.w);
        }
        """
    override val vertexShader: String
        get() = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = position;\n     textureCoordinate = inputTextureCoordinate.xy;\n }\n "

    override fun process() = FilterRecipeDSL {
        // The queue is created only on the first frame; delayedTexturesQueue is lateinit, so
        // reading it before this runs would throw.
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) {
            context.delayedTexturesQueue =
                DelayedTexturesQueue(descriptor.firstDelayTime, descriptor.secondDelayTime)
        } }
        val nonDelayedTexture = requestTexture(descriptor.input)
        // Once the context is released, releaseInternal has destroyed the queued textures, so the
        // input is copied through without touching the queue.
        if (context.isReleased) {
            copyFrom(nonDelayedTexture)
            return@FilterRecipeDSL
        }
        // Drop the oldest frame so the new one fits.
        if (context.delayedTexturesQueue.isFull()) {
            // Removing the oldest entry before adding keeps the queue within its capacity, and
            // destroy frees the evicted texture.
            context.delayedTexturesQueue.pollFirst().destroy()
        }
        // The stored copy is downscaled: a 1080x1920 frame with scaleFactor 2.0 gives a 540x960
        // texture, and roundToInt turns fractional sizes into whole pixels.
        val delayedTexture =
            Texture.create(
                (width / descriptor.scaleFactor).roundToInt(),
                (height / descriptor.scaleFactor).roundToInt(),
                true
            )
        copyTexture(nonDelayedTexture, delayedTexture)
        context.delayedTexturesQueue.add(delayedTexture)
        uniformSettings["activeFirstDelay"] = Uniform3f(descriptor.activeFirstDelayRgb.toVec3())
        uniformSettings["activeSecondDelay"] = Uniform3f(descriptor.activeSecondDelayRgb.toVec3())
        // Until the queue is full, both delayed samplers get this frame's own copy, so the output
        // matches the current frame except for that copy's lower resolution.
        val firstDelayedTexture = if (context.delayedTexturesQueue.isFull()) {
            context.delayedTexturesQueue.peekFirst()
        } else {
            delayedTexture
        }
        val secondDelayedTexture = if (context.delayedTexturesQueue.isFull()) {
            context.delayedTexturesQueue.peekSecond()
        } else {
            delayedTexture
        }
        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] =
            VertexAttribute(buffer = defaultTextureCoordinateBuffer)
        // Each sampler has its own texture unit, so one draw call can read all three frames.
        samplerSettings["inputImageTexture"] = Sampler(target = 0, texture = nonDelayedTexture.id)
        samplerSettings["inputImageTexture2"] = Sampler(target = 1, texture = firstDelayedTexture.id)
        samplerSettings["inputImageTexture3"] = Sampler(target = 2, texture = secondDelayedTexture.id)
        drawArrays(
            requestProgram(this@VfxDelayRgbSeparateFilterRenderer),
            samplerSettings,
            uniformSettings,
            attributeSettings,
            renderSettings
        )
    }

    val context get() = descriptor.rendererContext
}
