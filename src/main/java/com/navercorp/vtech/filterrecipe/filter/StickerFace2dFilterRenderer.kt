/*
 * Draws a 2D sticker image over each detected face that has an animation frame assigned. process
 * first prepares the shared renderer context, then matches faces to animations by tracking id and
 * resolves each valid frame index to an image URI and a cached texture. It combines one world
 * matrix per frame, which maps pixels to clip space, with a model matrix per face, and issues one
 * draw per face. Textures are kept in the context's concurrent map keyed by URI, so later frames
 * reuse them.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import android.util.Rational
import app.math.MatrixFactory
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import com.navercorp.vtech.filterrecipe.core.renderer.UniformMatrix4f
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.renderer.height
import com.navercorp.vtech.filterrecipe.core.renderer.width
import com.navercorp.vtech.filterrecipe.facedetection.Landmark
import com.navercorp.vtech.filterrecipe.facedetection.getLandmarkPoint
import com.navercorp.vtech.filterrecipe.facedetection.getWidth
import com.navercorp.vtech.filterrecipe.util.toRadians
import glm_.mat4x4.Mat4
import glm_.vec2.Vec2
import glm_.vec3.Vec3
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.cos
import kotlin.math.tan

internal class StickerFace2dFilterRenderer(
    override val descriptor: StickerFace2dFilter
) : LayerRenderer<StickerFace2dFilter>() {

    /**
     * These getters read the descriptor on every access, so they always reflect the descriptor's
     * current animations, context and texture map.
     */
    private val animations: StickerFace2dAnimations
        get() = descriptor.animations
    val context: StickerFace2dFilterRendererContext
        get() = descriptor.rendererContext
    private val textures: ConcurrentHashMap<Uri, Texture>
        get() = context.textures

    /**
     * Positions go through mvpMatrix, and texture coordinates go through texMatrix, keeping only
     * xy.
     */
    override val vertexShader =
        "attribute vec4 position;\n attribute vec4 inputTextureCoordinate;\n \n uniform mat4 mvpMatrix;\n uniform mat4 texMatrix;\n \n varying vec2 textureCoordinate;\n \n void main()\n {\n     gl_Position = mvpMatrix * position;\n     textureCoordinate = (texMatrix * inputTextureCoordinate).xy;\n }\n "
    /**
     * Samples the sticker texture unchanged; transparency is handled by the blend set per draw.
     */
    override val fragmentShader =
        "varying highp vec2 textureCoordinate;\n \n uniform sampler2D inputImageTexture;\n \n void main()\n {\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n }\n "

    override fun process() = FilterRecipeDSL {
        // The context is prepared before anything reads it, and once it is released, nothing is
        // drawn.
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) }
        if (context.isReleased) return@FilterRecipeDSL

        val faceList = with(descriptor.detectionResult) { landmarks }
        // Both early returns happen before requestProgram, so frames with no faces or no
        // animations never request a program.
        if (faceList.isEmpty()) return@FilterRecipeDSL
        val animationMap = animations.getAnimations(context)
        if (animationMap.isEmpty()) return@FilterRecipeDSL

        val program = requestProgram(this@StickerFace2dFilterRenderer)

        // Computed once per frame from the output size and shared by every face's draw.
        val worldMatrix = calcWorldMatrix(
            fovDegree = 45f,
            textureWidth = width,
            textureHeight = height
        )

        // Faces with no animation entry for their trackingId are dropped, and so are frame indices
        // outside uriList. For example, a size of 3 allows only indices 0 to 2, and an empty
        // uriList gives the empty range 0..-1, which skips every face.
        faceList.asSequence()
            .mapNotNull { face ->
                animationMap[face.trackingId]?.let { animation ->
                    face to animation
                }
            }
            .filter { (_, animation) ->
                animation.index in 0..context.uriList.size - 1
            }
            .map { (face, animation) ->
                face to context.uriList[animation.index]
            }
            .forEach { (face, uri) ->
                val texture = textures[uri] ?: run {
                    // The texture is created atomically per uri, so only one texture is ever
                    // created and cached for it, and every draw of this uri uses the cached entry.
                    textures.computeIfAbsent(uri) { Texture.createTextureFromBitmap(it) }
                }

                // The model matrix places the quad in pixel coordinates, and the world matrix then
                // takes those pixels to clip space.
                val modelMatrix = worldMatrix.times(
                    calcModelMatrix(
                        face = face,
                        rendererContext = context,
                        texture = texture
                    )
                )

                uniformSettings["mvpMatrix"] = UniformMatrix4f(modelMatrix)
                uniformSettings["texMatrix"] = UniformMatrix4f(texMat)

                // Interleaved buffer: two position floats followed by two texture coordinate floats per vertex
                attributeSettings["position"] =
                    VertexAttribute(
                        stride = 4 * Float.SIZE_BYTES,
                        buffer = vertexAndTexcoordBuffer.asReadOnlyBuffer().position(0)
                    )
                // asReadOnlyBuffer gives each attribute its own position over the shared data.
                // Starting at 2 skips the two position floats, so the shared buffer's own position
                // is never moved.
                attributeSettings["inputTextureCoordinate"] =
                    VertexAttribute(
                        stride = 4 * Float.SIZE_BYTES,
                        buffer = vertexAndTexcoordBuffer.asReadOnlyBuffer().position(2)
                    )

                val textureId = texture.id
                // The sticker is bound to texture unit 0.
                samplerSettings["inputImageTexture"] =
                    Sampler(0, texture = textureId)
                renderSettings.blend = blendTypeToBlend(context.blendType)

                // Issues one draw per matching face, each with its own matrices, texture and
                // blend.
                drawArrays(
                    program = program,
                    samplerSettings = samplerSettings,
                    uniformSettings = uniformSettings,
                    attributeSettings = attributeSettings,
                    renderSettings = renderSettings
                )
            }
    }

    // Maps pixel coordinates to clip space through a perspective camera.
    private fun calcWorldMatrix(
        fovDegree: Float,
        textureWidth: Int,
        textureHeight: Int
    ): Mat4 {
        val aspect = textureWidth.toFloat() / textureHeight.toFloat()
        val trProjectionMatrix = MatrixFactory.perspective(
            toRadians(fovDegree),
            aspect,
            0.001f, 1000f
        )

        // tan(90° - fov/2) is cot(fov/2). For 45° it is about 2.414, so with a 1280x720 output
        // (aspect 1.778) the distance is about 1.358. At that distance the visible half-height at
        // z = 0 is 1/aspect, which matches the scaled pixel range below.
        val angleDegree = 90 - fovDegree * 0.5f
        val distance = tan(toRadians(angleDegree)).toFloat() / aspect
        val trViewMatrix = MatrixFactory.lookAt(
            Vec3(0f, 0f, distance),
            Vec3(0f, 0f, 0f),
            Vec3(0f, 1f, 0f)
        )
        val trVScreenMatrix = Mat4()
        // The translate is applied first, centring the pixels, and the uniform 2/width scale
        // follows. A pixel at (1280, 720) becomes (1, 0.5625), and z is scaled by the same factor.
        val trVScreenTranslateMatrix = trVScreenMatrix.scale(2.0f / textureWidth).translate(
            -textureWidth * 0.5f,
            -textureHeight * 0.5f,
            0.0f
        )

        // Applied right to left: pixels to centred units, then view, then projection.
        return trProjectionMatrix.times(trViewMatrix).times(trVScreenTranslateMatrix)
    }

    private fun calcModelMatrix(
        face: Landmark,
        rendererContext: StickerFace2dFilterRendererContext,
        texture: Texture
    ): Mat4 {
        val aspect = Rational(width, height)
        val fovDegree = 45.0f * 1.5f
        // 45 × 1.5 = 67.5° equals 90 - 45/2, so |offsetZ| is the world matrix's camera distance
        // converted to pixels. For example, at height 720 it is 2.414 × 360 ≈ 869, and the sign is
        // negative.
        val offsetZ = -(tan(toRadians(fovDegree.toDouble())) / aspect.toDouble()).toFloat() * width * 0.5f
        val facePosition = face.getLandmarkPoint(rendererContext.faceLocationType)
        val faceWidth = face.getWidth(rendererContext.faceLocationType)
        // Each angle is the face's degrees times its multiplier, converted to radians; x is pitch,
        // y is yaw and z is roll.
        val rotation =
            if (rendererContext.isFaceRotationIgnored) Vec3(0.0f, 0.0f, 0.0f)
            else Vec3(
                toRadians(face.pitch * rendererContext.pitchMultiplyFactor),
                toRadians(face.yaw * rendererContext.yawMultiplyFactor),
                toRadians(face.roll * rendererContext.rollMultiplyFactor)
            )
        // Dividing by cos(rotation.z) widens the sticker as that angle grows: at 60° a face
        // width of 100 becomes 200, and near 90° the cosine approaches zero, so the scale grows
        // without bound.
        val faceScaleSimple = faceWidth / cos(rotation.z.toDouble()).toFloat()
        // Keeps the texture's aspect ratio. A 200x100 texture at a face scale of 150 gives a
        // height of 75.
        val faceHeight = texture.height * faceScaleSimple / texture.width
        // depthZ cancels the cosine back to faceWidth, so translateX is in units of face width;
        // for example, 0.1 × 100 moves the sticker 10 pixels. depthY instead shrinks as yaw grows.
        val depthZ = cos(rotation.z.toDouble()).toFloat() * faceScaleSimple
        val depthY = cos(rotation.y.toDouble()).toFloat() * faceScaleSimple
        val deltaTranslate = Vec2(depthZ * rendererContext.translateX, depthY * -rendererContext.translateY)
        // Shifts the sticker by half its scaled height or width for the given anchor; any other
        // anchor type gives no shift.
        val anchorOffset = when (rendererContext.anchorType) {
            StickerInfo.ItemInfo.AnchorType.TOP -> Vec2(0.0f, -faceHeight * 0.5f * rendererContext.scale)
            StickerInfo.ItemInfo.AnchorType.BOTTOM -> Vec2(0.0f, 0.5f * faceHeight * rendererContext.scale)
            StickerInfo.ItemInfo.AnchorType.LEFT -> Vec2(0.5f * faceScaleSimple * rendererContext.scale, 0.0f)
            StickerInfo.ItemInfo.AnchorType.RIGHT -> Vec2(-faceScaleSimple * 0.5f * rendererContext.scale, 0.0f)
            else -> Vec2(0.0f, 0.0f)
        }
        // The angles are passed in z, y, x order.
        val trRotationXY = MatrixFactory.eulerAngles(rotation.z, rotation.y, rotation.x)
        // Billboard from the sticker's offset position towards the camera at offsetZ
        val trRotationZ = MatrixFactory.billboard(
            Vec3(anchorOffset.plus(deltaTranslate), 0f),
            Vec3(0f, 0f, offsetZ),
            Vec3(0f, 1f, 0f)
        ).transpose().inverse()

        // Each chained step post-multiplies, so a vertex is first sized to the sticker, then
        // scaled by the context scale, then shifted by the anchor and delta, then rotated, and
        // finally moved to the face position.
        return Mat4()
            .translate(Vec3(facePosition, 0f))
            .times(trRotationXY)
            .times(trRotationZ)
            .translate(Vec3(deltaTranslate, 0f))
            .translate(Vec3(anchorOffset, 0f))
            .scale(rendererContext.scale, rendererContext.scale, 1.0f)
            .scale(faceScaleSimple, faceHeight, 1.0f)
    }
}
