/*
 * Draws a 3D sticker scene driven by detected faces. Each frame it makes sure the shared engine
 * has started, then builds one FaceInfoExt for each item and each tracked face whose animation is
 * running. Each entry carries a normalized anchor, a face width and a corrected head pose. The
 * list goes to the context, and the context's external OES texture is then drawn as a full-screen
 * quad with premultiplied-alpha blending. No draw call is made when the context is released, when
 * there are no landmarks, or when loading has not finished.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.util.Size
import com.navercorp.vtech.broadcast.record.filter.sticker.FaceInfoExt
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.drawArrays
import com.navercorp.vtech.filterrecipe.core.height
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunction
import com.navercorp.vtech.filterrecipe.core.renderer.Sampler
import com.navercorp.vtech.filterrecipe.core.renderer.VertexAttribute
import com.navercorp.vtech.filterrecipe.core.width
import com.navercorp.vtech.filterrecipe.facedetection.getLandmarkPoint
import com.navercorp.vtech.filterrecipe.util.toRadians
import com.navercorp.vtech.util.SensetimeFaceInfoCorrection
import com.navercorp.vtech.util.opengl.math.Vector2
import glm_.vec3.Vec3

internal class StickerFace3dFilterRenderer(override val descriptor: StickerFace3dFilter) : LayerRenderer<StickerFace3dFilter>() {
    private val animations get() = descriptor.animations

    private val context: StickerFace3dFilterRendererContext
        get() = descriptor.rendererContext

    override val vertexShader: String
        get() = "" +
                "attribute vec4 position;\n" +
                " attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                " varying vec2 textureCoordinate;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     gl_Position = position;\n" +
                "     textureCoordinate = inputTextureCoordinate.xy;\n" +
                " }\n" +
                " "
    override val fragmentShader: String
        get() = "" +
                "#extension GL_OES_EGL_image_external : require\n" +
                " varying highp vec2 textureCoordinate;\n" +
                " \n" +
                " uniform samplerExternalOES inputImageTexture;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                " }\n" +
                " "

    override fun process() = FilterRecipeDSL {
        // The block touches the lazy gamePlay, so the engine is created and started on the render
        // thread before any other context call needs it.
        with(context) { initializeIfNeeded(
            this@FilterRecipeDSL,
            {
                initGamePlay3D()
            }
        ) }

        // Checked after initialization so that a released context is never asked to update or
        // draw; returning here issues no draw call for this frame.
        if (context.isReleased) {
            return@FilterRecipeDSL
        }

        val landmarks = with(descriptor.detectionResult) { landmarks }
        if (landmarks.isEmpty()) {
            return@FilterRecipeDSL
        }

        if (!context.hasLoadingFinished()) {
            return@FilterRecipeDSL
        }

        // One entry per item and face pair, so two items on one face give two entries, while a
        // face without an animation for the item, or whose animation is not running, is dropped.
        val faceInfoList = context.itemInfoList.flatMap { itemInfo ->
            val itemAnimation = animations.getAnimations(itemInfo)
            landmarks
                .mapNotNull { landmark -> itemAnimation[landmark.trackingId]?.let { landmark to it } }
                .filter { (_, animation) -> animation.isRunning }
                .map { (landmark, animation) ->
                    val headPose = if (itemInfo.isFaceRotationIgnored) {
                        // With rotation ignored, zero yaw, pitch and roll go into both corrections
                        // below.
                        Vec3(0.0f, 0.0f, 0.0f)

                    } else {
                        Vec3(
                            toRadians(landmark.yaw),
                            toRadians(landmark.pitch),
                            toRadians(landmark.roll)
                        )
                    }

                    // Both corrections get the same pose and frame size; the 2D result only feeds
                    // the face width, the 3D result supplies the rotation given to the engine, and
                    // both are passed in z, y, x order.
                    val wholeHeadPose2D = SensetimeFaceInfoCorrection.correctHeadPoseFor2D(headPose, landmark, Size(width, height))
                    val wholeHeadPose3D = SensetimeFaceInfoCorrection.correctHeadPoseFor3D(headPose, landmark, Size(width, height))

                    val faceWidth3D = landmark.calculateFaceWidth3d(wholeHeadPose2D.z, wholeHeadPose2D.y, wholeHeadPose2D.x)
                    val anchorPoint = landmark.getLandmarkPoint(itemInfo.faceLocationType)

                    // The anchor is mapped from pixels to the -1..1 range and then shifted by the
                    // item's translation in the same units, e.g. width 720: x 360 gives 0, x 0
                    // gives -1, and translateX 0.1 moves x 360 to 0.1.
                    FaceInfoExt(
                        landmark.trackingId,
                        itemInfo.index,
                        Vector2(
                            (anchorPoint.x.toFloat() * 2 / width - 1.0f) + itemInfo.translateX,
                            (anchorPoint.y.toFloat() * 2 / height - 1.0f) + itemInfo.translateY
                        ),
                        faceWidth3D,
                        itemInfo.scale,
                        wholeHeadPose3D.z,
                        wholeHeadPose3D.y,
                        wholeHeadPose3D.x
                    )
                }
        }

        // Must come before the draw, because the context refreshes frameTexture inside this call.
        context.updateFrame(faceInfoList, width, height)

        val program = requestProgram(this@StickerFace3dFilterRenderer)

        // Positions cover the whole target, and texture coordinates are flipped vertically.
        attributeSettings["position"] = VertexAttribute(buffer = defaultPositionBuffer)
        attributeSettings["inputTextureCoordinate"] =
            VertexAttribute(buffer = verticalFlipTextureCoordinateBuffer)

        samplerSettings["inputImageTexture"] =
            Sampler(
                0,
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                context.frameTexture.handle
            )

        // The source is added unscaled and the destination is scaled by one minus source alpha, so
        // the engine output is composited as premultiplied alpha over what is already in the
        // layer.
        renderSettings.blend = BlendFunction(
            srcFactor = GLES20.GL_ONE,
            dstFactor = GLES20.GL_ONE_MINUS_SRC_ALPHA
        )

        drawArrays(
            program,
            samplerSettings,
            uniformSettings,
            attributeSettings,
            renderSettings
        )
    }
}
