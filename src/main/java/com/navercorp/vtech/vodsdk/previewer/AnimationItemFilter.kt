/*
 * Evaluates one sticker item at each frame and draws it. render keeps an effect set for the render
 * target's current size and caches one texture per sequence index. It reads the item's animated
 * values at the time since startTimeUs, sizes and places the image with fitToFrame, and draws it
 * as a rotated quad through the OpacityRenderer. initialize must run before anything is drawn, and
 * after release the next render rebuilds the set and reloads the textures.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.graphics.PointF
import android.opengl.GLES20
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.FitMode
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer
import com.navercorp.vtech.vodsdk.renderengine.Matrix
import com.navercorp.vtech.vodsdk.renderengine.Texture
import kotlin.math.max
import kotlin.math.min

/**
 * Draws one animated item of a sticker animation over the frame: at each presentation time (from
 * startTimeUs) the item's animations, chosen for the frame's aspect ratio (AnimationEffectSet),
 * give the image of its sequence, its scale (within the fit mode), anchor point, rotation
 * (degrees), position (a fraction of the frame) and opacity; the image is drawn with the item's
 * blend mode. Images are loaded once each, when first shown.
 */
class AnimationItemFilter(
    private val info: AnimationItemInfo,
    private val startTimeUs: Long,
) : AnimationChildFilter("AnimationItemFilter") {
    /**
     * Belongs to one frame size: render replaces it when the target's width or height differs, and
     * release clears it.
     */
    private var effectSet: AnimationEffectSet? = null
    /**
     * Textures keyed by sequence index, each made on first use; they belong to the current effect
     * set and are released with it.
     */
    private val textures = HashMap<Int, Texture>()
    /**
     * Null before initialize and after release; render then skips the draw.
     */
    private var drawer: OpacityRenderer? = null
    private val rectVertices = FullRectangleVertices()
    /**
     * Holds four (x, y) corners, rewritten on every render.
     */
    private val vertexBuffer = GlBuffers.floatBuffer(8)
    private val projection = Matrix()
    private val texMatrix = Matrix.identity()

    /**
     * Sets the z-order at construction, so siblings can be sorted before any frame is drawn.
     */
    init {
        applyAnimation(info)
    }

    override fun initialize(currentFb: FrameBuffer?) {
        drawer = OpacityRenderer(Texture.Type.TEXTURE_2D)
    }

    override fun release() {
        textures.values.forEach { it.release() }
        textures.clear()
        drawer?.release()
        drawer = null
        effectSet = null
    }

    /**
     * Nothing to advance: every value is computed from presentationTimeUs in render.
     */
    override fun update(currentFb: FrameBuffer?, elapsedTimeUs: Long, presentationTimeUs: Long) {
    }

    override fun render(currentFb: FrameBuffer?, elapsedTimeUs: Long, presentationTimeUs: Long) {
        val fb = currentFb ?: return
        val target = fb.renderTarget
        val frameWidth = target.width
        val frameHeight = target.height
        // The set is reused only while it matches the target's size. A change, for example
        // 1080x1920 to 1920x1080, builds a new set for the new aspect ratio and frees the textures
        // loaded for the old one.
        val set = effectSet?.takeIf { it.width == frameWidth && it.height == frameHeight }
            ?: AnimationEffectSet(info, frameWidth, frameHeight).also {
                textures.values.forEach { t -> t.release() }
                textures.clear()
                effectSet = it
            }

        // Item time counts from startTimeUs, so it is negative before the item starts.
        val timeUs = presentationTimeUs - startTimeUs
        val uris = set.sequenceAsset.resourceFileUris
        // An empty sequence has nothing to draw, and uris[index] below would fail on it.
        if (uris.isEmpty()) return
        val index = set.assetIndexInterpolator.getAssetIndex(timeUs, uris.size)
        val texture = textures.getOrPut(index) { Texture.create(uris[index]) }

        // The defaults given are scale 1, anchor at the item's centre, no rotation, position at
        // the frame's centre and full opacity.
        val scale = set.floatInterpolator.getValue(timeUs, 1.0).toFloat()
        val anchor = set.transformItem.getValue(timeUs, PointF(0.5f, 0.5f))
        val rotation = set.sparkleItem.getValue(timeUs, 0.0).toFloat()
        val position = set.pointInterpolator.getValue(timeUs, PointF(0.5f, 0.5f))
        val opacity = set.intInterpolator.getValue(timeUs, 1.0).toFloat()

        val (center, size) = fitToFrame(scale, set.floatInterpolator.getFillMode(),
            frameWidth, frameHeight, texture.width, texture.height)
        // With anchor 0.5 and fit mode NONE, the centre from fitToFrame is half the width, so the
        // first two terms cancel: position 0.5 in a 1080-wide frame gives translateX = 540.
        val translateX = center.first - anchor.x * size.first + frameWidth * position.x
        val translateY = center.second - anchor.y * size.second + frameHeight * position.y

        // Rotates about the item's centre, in a projection of the frame in pixels.
        Matrix.createOrthographicOffCenter(0f, frameWidth.toFloat(), 0f, frameHeight.toFloat(), -1f, 1f, projection)
        // The rotation sits between moves to and from (translateX, translateY). Without them the
        // item would swing around the frame's bottom-left corner, the origin of this projection.
        val model = Matrix.identity()
        model.translate(translateX, translateY, 0f)
        model.rotateZ(Math.toRadians(rotation.toDouble()).toFloat())
        model.translate(-translateX, -translateY, 0f)
        val mvp = Matrix()
        // The corners below are in pixels; projection times model takes them to clip space.
        Matrix.multiply(projection, model, mvp)

        // Corners centred on (translateX, translateY), written in the order bottom-left,
        // bottom-right, top-left, top-right.
        val left = translateX - size.first / 2
        val right = translateX + size.first / 2
        val bottom = translateY - size.second / 2
        val top = translateY + size.second / 2
        vertexBuffer.clear()
        vertexBuffer.put(floatArrayOf(left, bottom, right, bottom, left, top, right, top))
        // Limits the buffer to the eight floats just written and rewinds it for the draw.
        vertexBuffer.flip()

        // Bypassed modes draw with blending off; the others set their blend state first.
        // disableBlend runs after the draw in both cases.
        if (AnimationUtils2.isBlendBypassed(info.blendMode)) {
            GLES20.glDisable(GLES20.GL_BLEND)
        } else {
            AnimationUtils2.applyBlendMode(info.blendMode)
        }
        // Four vertices of two floats each, 8 bytes apart.
        drawer?.draw(mvp, vertexBuffer, 0, 4, 2, 2 * java.lang.Float.BYTES,
            texMatrix, rectVertices.texCoordBuffer, texture, rectVertices.texCoordStride, opacity)
        AnimationUtils2.disableBlend(info.blendMode)
    }

    /**
     * The item's centre and size in the frame (pixels) for its scale and fit mode, measured from
     * the shorter sides of the frame and the image.
     */
    private fun fitToFrame(
        scale: Float,
        fitMode: FitMode,
        frameWidth: Int,
        frameHeight: Int,
        textureWidth: Int,
        textureHeight: Int,
    ): Pair<Pair<Float, Float>, Pair<Float, Float>> {
        val textureMinLength = min(textureWidth, textureHeight)
        val frameMinLength = min(frameWidth, frameHeight)
        val textureMaxLength = max(textureWidth, textureHeight)
        val frameMaxLength = max(frameWidth, frameHeight)

        // Maps the image's shorter side onto the frame's shorter side. For a 1080x1920 frame and a
        // 500x1000 image this is 2.16, so at scale 1 the image is 1080x2160.
        val minLengthScale = frameMinLength / textureMinLength.toFloat()
        val scaledWidth = textureWidth * minLengthScale * scale
        val scaledHeight = textureHeight * minLengthScale * scale
        // A square frame counts as landscape.
        val isPortrait = frameWidth / frameHeight.toFloat() < 1

        return when (fitMode) {
            FitMode.NONE -> (scaledWidth * 0.5f to scaledHeight * 0.5f) to (scaledWidth to scaledHeight)
            FitMode.SCALE_TO_FILL -> {
                // Stretches to the frame times scale, whatever the image's aspect ratio.
                val width = frameWidth * scale
                val height = frameHeight * scale
                (width * 0.5f to height * 0.5f) to (width to height)
            }
            FitMode.ASPECT_FIT -> {
                // Each side is clamped to the frame separately. For a 1080x1920 frame, a 500x1000
                // image and scale 1: fit 1080x1920, minFitHalf 540, fitOffset ((1920 − 2160) +
                // 1920) / 2 = 840; portrait gives centre (540, 840).
                val widthFit = min(scaledWidth, frameWidth.toFloat())
                val heightFit = min(scaledHeight, frameHeight.toFloat())
                val minFitHalf = min(widthFit, heightFit) * 0.5f
                val fitOffset = ((frameMaxLength - (textureMaxLength * minLengthScale)) + max(widthFit, heightFit)) * 0.5f
                if (isPortrait) (minFitHalf to fitOffset) to (widthFit to heightFit)
                else (fitOffset to minFitHalf) to (widthFit to heightFit)
            }
            FitMode.ASPECT_FILL -> {
                // Matches the image's longer side to the frame's longer side. With the same
                // 1080x1920 frame and 500x1000 image: 960x1920, fill 1920, fillOffsetX (1920 −
                // 840) / 2 = 540, fillOffsetY 960.
                val widthFill = textureWidth * frameMaxLength * scale / textureMaxLength
                val heightFill = textureHeight * frameMaxLength * scale / textureMaxLength
                val fill = max(textureWidth * frameMaxLength.toFloat() / textureMaxLength,
                    textureHeight * frameMaxLength.toFloat() / textureMaxLength)
                val fillOffsetX = (fill * scale - (fill - frameMinLength)) * 0.5f
                val fillOffsetY = scale * 0.5f * frameMaxLength
                if (isPortrait) (fillOffsetX to fillOffsetY) to (widthFill to heightFill)
                else (fillOffsetY to fillOffsetX) to (widthFill to heightFill)
            }
        }
    }
}
