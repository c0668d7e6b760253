/*
 * Lays the input texture out as a rectangle in a frame-sized pixel space and draws it through a
 * pass-through shader pair. Each onProcess call asks applyScalePresetToMatrix for the rectangle's
 * center and size under the descriptor's preset and scale. It then shifts that center by the
 * anchor and position fractions and builds a model matrix that rotates about the shifted point.
 * The orthographic projection over the frame's pixels, multiplied by that model matrix, becomes
 * mvpMatrix. The rectangle's corners go into a reused float buffer that is bound as the position
 * attribute.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import app.math.MatrixFactory
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.OneInputFilterRenderer
import com.navercorp.vtech.filterrecipe.core.DefaultTextureCoordinateBuffer as defaultTextureCoordinateBuffer
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.util.floatBuffer
import com.navercorp.vtech.filterrecipe.util.toRadians
import glm_.mat4x4.Mat4
import kotlin.math.max
import kotlin.math.min

internal class AnimationEffectTransformFilterRenderer(override val descriptor: AnimationEffectTransformFilter) : OneInputFilterRenderer<AnimationEffectTransformFilter>() {

    /**
     * Allocated once with room for 16 floats and written again on every onProcess call, so
     * consecutive calls overwrite the same storage owned by this renderer.
     */
    private val vertexFloatBuffer = floatBuffer(16)

    /**
     * @return [(centerX, centerY), (nativeWidth, nativeHeight)]
     */
    private fun applyScalePresetToMatrix(
            currentScale: Float,
            currentPreset: AnimationInfo.Preset,
            frameWidth: Int,
            frameHeight: Int,
            textureWidth: Int,
            textureHeight: Int) : Pair<Pair<Float,Float>, Pair<Float,Float>> {

        // The shorter sides of texture and frame are compared, so minLengthScale fits the
        // texture's short edge to the frame's short edge. For NONE with a 1080x1920 texture in a
        // 720x1280 frame at scale 1, this gives 720/1080, a 720x1280 rectangle and center (360,
        // 640).
        val textureMinLength = min(textureWidth, textureHeight)
        val frameMinLength = min(frameWidth, frameHeight)

        val textureMaxLength = max(textureWidth, textureHeight)
        val frameMaxLength = max(frameWidth, frameHeight)

        val minLengthScale = frameMinLength / textureMinLength.toFloat()
        val calculatedScale = minLengthScale * currentScale
        val scaledWidth = textureWidth * calculatedScale
        val scaledHeight = textureHeight * calculatedScale

        // A square frame counts as not portrait, so it takes the landscape branch in both aspect
        // presets.
        val isPortrait = frameWidth / frameHeight.toFloat() < 1

        return when (currentPreset) {
            AnimationInfo.Preset.NONE -> (scaledWidth * 0.5f to scaledHeight * 0.5f) to (scaledWidth to scaledHeight)
            // Ignores the texture's size entirely: the rectangle is the frame scaled by
            // currentScale, centered at half its own size.
            AnimationInfo.Preset.SCALE_TO_FILL -> {
                val nativeWidth = frameWidth * currentScale
                val nativeHeight = frameHeight * currentScale
                ((nativeWidth * 0.5f to nativeHeight * 0.5f) to (nativeWidth to nativeHeight))
            }
            // Each fitted side is clamped to the frame. For a 1920x1080 texture in a 720x1280
            // frame at scale 1, minLengthScale is 720/1080 and the scaled size is 1280x720. Both
            // fits are 720, fitOffset is ((1280 - 1280) + 720) / 2 = 360, and the portrait branch
            // returns center (360, 360) with size 720x720.
            AnimationInfo.Preset.ASPECT_FIT -> {
                val widthFit = min(scaledWidth, frameWidth.toFloat())
                val heightFit = min(scaledHeight, frameHeight.toFloat())
                val minFit = min(widthFit, heightFit)
                val maxFit = max(widthFit, heightFit)
                val minFitHalf = minFit * 0.5f
                val fitOffset = ((frameMaxLength - (textureMaxLength * minLengthScale)) + maxFit) * 0.5f
                when (isPortrait) {
                    true -> ((minFitHalf to fitOffset) to (widthFit to heightFit))
                    else -> ((fitOffset to minFitHalf) to (widthFit to heightFit))
                }
            }
            // Both sides are stretched so the texture's longer side matches the frame's longer
            // side times currentScale. For a 1000x500 texture in a 400x800 frame at scale 1, the
            // sizes are 800x400 and calculatedFill is 800. fillOffsetX is (800 - (800 - 400)) / 2
            // = 200 and fillOffsetY is 400, giving center (200, 400) in portrait.
            AnimationInfo.Preset.ASPECT_FILL -> {
                val widthFill = ((textureWidth * frameMaxLength) * currentScale) / textureMaxLength
                val heightFill = ((textureHeight * frameMaxLength) * currentScale) / textureMaxLength

                val calculatedFill = max((textureWidth * frameMaxLength).toFloat() / textureMaxLength, (textureHeight * frameMaxLength).toFloat() / textureMaxLength)
                val fillOffsetX = ((calculatedFill * currentScale) - (calculatedFill - frameMinLength)) * 0.5f
                val fillOffsetY = (currentScale * 0.5f) * frameMaxLength

                when (isPortrait) {
                    // In landscape the two offsets swap axes, so fillOffsetY becomes the
                    // horizontal center.
                    true -> (fillOffsetX to fillOffsetY) to (widthFill to heightFill)
                    else -> (fillOffsetY to fillOffsetX) to (widthFill to heightFill)
                }
            }
        }
    }

    private fun AnimationEffectTransformFilter.compareToChanged(descriptor: AnimationEffectTransformFilter) : Boolean =
            width != descriptor.width ||
            height != descriptor.height ||
            frameWidth != descriptor.frameWidth ||
            frameHeight != descriptor.frameHeight ||
            preset != descriptor.preset ||
            scale != descriptor.scale ||
            anchor != descriptor.anchor ||
            rotate != descriptor.rotate ||
            position != descriptor.position

    /**
     * Transforms each position by mvpMatrix and each texture coordinate by texMatrix, passing only
     * the xy part on to the fragment stage.
     */
    override val vertexShader: String get() = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n "

    /**
     * Samples inputImageTexture at the interpolated coordinate and outputs that color unchanged.
     */
    override val fragmentShader: String get() = "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "

    /**
     * Everything is recomputed from the current descriptor on each call, so changes to scale,
     * preset, anchor, position or rotate take effect on the next call without cached state.
     */
    override fun onProcess(): FilterRecipeDSL = FilterRecipeDSL {

        val scaleParams = applyScalePresetToMatrix(
                currentScale = descriptor.scale,
                currentPreset = descriptor.preset,
                frameWidth = descriptor.frameWidth,
                frameHeight = descriptor.frameHeight,
                textureWidth = descriptor.input.width,
                textureHeight = descriptor.input.height)

        val nativeTextureCenter = scaleParams.first
        val nativeTextureSize = scaleParams.second

        val nativeTextureCenterX = nativeTextureCenter.first
        val nativeTextureCenterY = nativeTextureCenter.second


        val nativeTextureWidth = nativeTextureSize.first
        val nativeTextureHeight = nativeTextureSize.second

        // Anchor is a fraction of the laid-out rectangle and position is a fraction of the frame.
        // With anchor 0.5, position 0.5 and the 720x1280 NONE layout, translateX is 360 - 360 +
        // 360 = 360.
        val anchorPointX = descriptor.anchor.x * nativeTextureWidth
        val anchorPointY = descriptor.anchor.y * nativeTextureHeight

        val framePositionOffsetX = descriptor.frameWidth * descriptor.position.x
        val framePositionOffsetY = descriptor.frameHeight * descriptor.position.y

        val translateX = nativeTextureCenterX - anchorPointX + framePositionOffsetX
        val translateY = nativeTextureCenterY - anchorPointY + framePositionOffsetY

        // Rotate around the translated point on the Z axis.
        val modelMatrix = Mat4()
                .translate(translateX, translateY, 0f)
                .rotate(toRadians(descriptor.rotate), 0f, 0f, 1f)
                .translate(-translateX, -translateY, 0f)

        // The projection maps x over 0..frameWidth and y over 0..frameHeight to clip space. As the
        // left operand, it applies after the model rotation, so layout pixel coordinates land
        // directly in the frame.
        val mvp = MatrixFactory.ortho(
                0f,
                descriptor.frameWidth.toFloat(),
                0f,
                descriptor.frameHeight.toFloat(),
                -1f,
                1f) * modelMatrix

        // Vertex positions.
        Rect.putRectToFloatBuffer(vertexFloatBuffer,
                Rect.createByCenterAndSize(translateX, translateY, nativeTextureWidth, nativeTextureHeight))

        // The rectangle just written is centered on (translateX, translateY), the same pivot the
        // model matrix rotates about, so the quad turns about its own center.
        uniformSettings["mvpMatrix"] = UniformMatrix4f(mvp)

        // An identity texMatrix leaves the texture coordinates unchanged in the vertex shader.
        uniformSettings["texMatrix"] = UniformMatrix4f(Mat4.identity)

        // flip sets the limit to the written position and rewinds to zero, so the attribute reads
        // exactly the floats just written; it must follow the write.
        attributeSettings["position"] = VertexAttribute(buffer = vertexFloatBuffer.flip())
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)
    }
}
