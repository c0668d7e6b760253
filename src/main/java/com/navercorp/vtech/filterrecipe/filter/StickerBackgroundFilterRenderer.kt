/*
 * Draws one frame of the sticker background. It picks the current animation frame's image from the
 * shared renderer context and loads or reuses that image's texture. It then builds a transform
 * from anchor, scale, translation and rotation that keeps the image's aspect ratio, and issues a
 * single draw. Textures are cached in the context's concurrent map keyed by image Uri, so every
 * renderer sharing that context reuses them.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.height
import com.navercorp.vtech.filterrecipe.core.renderer.width
import com.navercorp.vtech.filterrecipe.util.toRadians

import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3

import java.util.concurrent.ConcurrentHashMap

internal class StickerBackgroundFilterRenderer(override val descriptor: StickerBackgroundFilter)
    : LayerRenderer<StickerBackgroundFilter>() {

    override val vertexShader: String
        get() = "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n "

    override val fragmentShader: String
        get() = "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "

    private val animations: StickerBackgroundAnimations
        get() = descriptor.animations

    private val context: StickerBackgroundFilterRendererContext
        get() = descriptor.rendererContext

    private val textures: ConcurrentHashMap<Uri, Texture>
        get() = context.textures

    /**
     * Returns the clip-space offset that puts the quad against the chosen side. For TOP with a
     * half-height of 0.5, the offset is 1 - 0.5 = 0.5, so the quad's top edge lands at 1.0.
     */
    private fun calcTranslate(anchorType: StickerInfo.ItemInfo.AnchorType, ratioScale: Vec2): Vec2 {
        return when (anchorType) {
            StickerInfo.ItemInfo.AnchorType.CENTER -> Vec2(0.0f, 0.0f)
            StickerInfo.ItemInfo.AnchorType.TOP -> Vec2(0.0f, 1.0f - ratioScale.y)
            StickerInfo.ItemInfo.AnchorType.BOTTOM -> Vec2(0.0f, -1.0f + ratioScale.y)
            StickerInfo.ItemInfo.AnchorType.LEFT -> Vec2(-1.0f + ratioScale.x, 0.0f)
            StickerInfo.ItemInfo.AnchorType.RIGHT -> Vec2(1.0f - ratioScale.x, 0.0f)
        }
    }

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        // Initialization is requested before anything else reads the context. A released context
        // then draws nothing.
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) }

        if (context.isReleased) return@FilterRecipeDSL

        // When there is no current animation, the frame is left undrawn.
        val currentAnimation = animations.getAnimation(context) ?: return@FilterRecipeDSL

        // The index must lie in 0..size-1. An empty image list gives the empty range 0..-1, so
        // nothing is drawn.
        if ((currentAnimation.index in 0.rangeTo(context.imgList.size - 1)).not()) return@FilterRecipeDSL

        val currentImgUri = context.imgList[currentAnimation.index]
        // computeIfAbsent creates a texture at most once per Uri and reuses it on later frames.
        val currentTexture = textures.computeIfAbsent(currentImgUri) {
            Texture.createTextureFromBitmap(it)
        }

        val program = requestProgram(this@StickerBackgroundFilterRenderer)
        // For example, a 1080x1920 input gives 0.5625.
        val sourceAspectRatio = descriptor.input.width.toFloat() / descriptor.input.height

        // Texture dimensions are swapped when rotated by an odd multiple of 90 degrees
        val texWidth: Float
        val texHeight: Float
        // Integer division means 90 and 270 degrees swap width and height, while 0, 180 and 45 (45
        // / 90 = 0) keep them.
        if ((context.rotation.toInt() / 90) % 2 == 0) {
            texWidth = currentTexture.width.toFloat()
            texHeight = currentTexture.height.toFloat()
        } else {
            texWidth = currentTexture.height.toFloat()
            texHeight = currentTexture.width.toFloat()
        }

        val texAspectRatio = texWidth / texHeight

        // Height is scaled relative to width so the image keeps its shape. A square texture on a
        // 0.5625 input gets y = 0.5625, which is 540 px in both directions on a 1080x1920 frame.
        val ratioScale = Vec2(1.0f, sourceAspectRatio / texAspectRatio)
        // The anchor offset uses the size after the user scale.
        val translate = calcTranslate(context.anchorType, ratioScale * context.scale)

        // Vertices are transformed in reverse call order: rotate, scale with a flipped y,
        // aspect-correct, anchor, then user translation. The translations are doubled because clip
        // space spans 2 units.
        val mvpMatrix =
                Mat4()
                        .translate(context.translateX * 2, -context.translateY * 2 * sourceAspectRatio, 0.0f)
                        .translate(Vec3(translate, 0.0f))
                        .scale(ratioScale.x, ratioScale.y, 1.0f)
                        .scale(context.scale, -context.scale, 1.0f)
                        .rotate(
                                toRadians(context.rotation),
                                0.0f,
                                0.0f,
                                1.0f
                        )

        // Texture coordinates pass through unchanged.
        val texMatrix = Mat4.identity()

        renderSettings.blend = blendTypeToBlend(context.blendType)
        uniformSettings["mvpMatrix"] = UniformMatrix4f(mvpMatrix)
        uniformSettings["texMatrix"] = UniformMatrix4f(texMatrix)
        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] = VertexAttribute(buffer = defaultTextureCoordinateBuffer)
        // The current texture is bound to sampler unit 0, which the fragment shader reads.
        samplerSettings["inputImageTexture"] = Sampler(0, texture = currentTexture.id)

        drawArrays(
                program,
                samplerSettings,
                uniformSettings,
                attributeSettings,
                renderSettings
        )
    }
}
