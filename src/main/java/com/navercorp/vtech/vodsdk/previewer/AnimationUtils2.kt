/*
 * Holds stateless helpers for sticker rendering in three groups. The blend helpers change the
 * global GL blend state of the EGL context current on the calling thread, and that state stays in
 * effect until it is changed again. animateValue turns a microsecond clock into a fraction of a
 * span and shapes it with one of the easing objects. Each selector turns one list from
 * AnimationItemInfo into (aspectRatio, item) pairs and reduces the list to a single item.
 */
package com.navercorp.vtech.vodsdk.previewer

import android.opengl.GLES20
import com.navercorp.vtech.filtergraph.ext.effect.animation.AnimationItemInfo
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.BlendMode
import com.navercorp.vtech.vodsdk.previewer.StickerAnimationInfo.Easing
import kotlin.math.abs

/**
 * Sets up GL blending per BlendMode, eases values over a time span, and picks the animation
 * variant whose aspectRatio is closest to the current one.
 */
internal object AnimationUtils2 {
    /**
     * Turns GL_BLEND off without reading blendMode, so every mode gives the same result.
     */
    fun disableBlend(blendMode: BlendMode) {
        glDisableBlend(blendMode)
    }

    /**
     * Call this before drawing, because the factors it sets also apply to later draws on the same
     * context.
     */
    fun applyBlendMode(blendMode: BlendMode) {
        applyBlendFunc(blendMode)
    }

    /**
     * True exactly for the two modes that applyBlendMode leaves with blending off.
     */
    fun isBlendBypassed(blendMode: BlendMode) = run {
        isSoftLightOrOverlay(blendMode)
    }

    private fun glDisableBlend(blendMode: BlendMode) {
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    private fun applyBlendFunc(bm: BlendMode) {
        // Soft light and overlay run with GL blending disabled.
        if (bm == BlendMode.SOFT_LIGHT || bm == BlendMode.OVERLAY) {
            GLES20.glDisable(GLES20.GL_BLEND)
            return
        }

        // Every other mode needs GL_BLEND on. glBlendFuncSeparate takes the source and destination
        // factors for RGB first, then the factors for alpha.
        GLES20.glEnable(GLES20.GL_BLEND)
        when (bm) {
            // RGB adds source and destination at full weight, so colors brighten and clamp at 1.
            // Alpha follows src + dst * (1 - srcAlpha).
            BlendMode.ADDITIVE -> {
                GLES20.glBlendFuncSeparate(
                    GLES20.GL_ONE,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA
                )
            }
            // RGB becomes src + dst * (1 - src) per channel. For example, 0.5 over 0.5 gives 0.75.
            BlendMode.SCREEN -> {
                GLES20.glBlendFuncSeparate(
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_COLOR,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA
                )
            }
            // Both RGB and alpha use src + dst * (1 - srcAlpha), the over operator for
            // premultiplied colors.
            BlendMode.DEFAULT -> {
                GLES20.glBlendFuncSeparate(
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA
                )
            }
            // RGB becomes src * dst + dst * (1 - srcAlpha). Where the source is opaque this is a
            // plain product, for example 0.5 * 0.8 = 0.4.
            BlendMode.MULTIPLY -> {
                GLES20.glBlendFuncSeparate(
                    GLES20.GL_DST_COLOR,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA,
                    GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA
                )
            }
            else -> {
                // Any BlendMode not listed above throws IllegalStateException; SOFT_LIGHT and
                // OVERLAY never get here because of the early return.
                throw IllegalStateException("")
            }
        }
    }

    private fun isSoftLightOrOverlay(blendMode: BlendMode)  = when (blendMode) {
        BlendMode.SOFT_LIGHT -> true
        BlendMode.OVERLAY -> true
        else -> false

    }

    fun animateValue(
        clockTimeUs: Long,
        startTimeUs: Long,
        endTimeUs: Long,
        startValue: Double,
        endValue: Double,
        interpolator: Easing,
    ) = run {
        interpolate(
            clockTimeUs,
            startTimeUs,
            endTimeUs,
            startValue,
            endValue,
            interpolator,
        )
    }

    /**
     * Computes start + ease(t) * (end - start), where t is the elapsed share of the span. Example
     * with LINEAR: a span of 0 to 1,000,000 us, a clock of 250,000 and values 10 to 2 give t =
     * 0.25, valueDiff 8, sign -1 and a result of 8.
     */
    private fun interpolate(
        currentTimeUs: Long,
        startTimeUs: Long,
        endTimeUs: Long,
        startValue: Double,
        endValue: Double,
        interpolator: Easing,
    ): Double {
        val valueDiff = abs(endValue - startValue)
        val timeDiff = endTimeUs - startTimeUs
        // t is not clamped, so clocks outside the span send values below 0 or above 1 into the
        // curve. Equal start and end times make this Double division yield infinity or NaN rather
        // than throw.
        val timeProgressPercent =
            (currentTimeUs - startTimeUs).toDouble() / timeDiff

        // valueDiff is absolute, so the sign restores the direction of travel.
        val sign = if (startValue <= endValue) 1 else -1
        // The easing objects take Float, so the fraction is narrowed here.
        val progress = timeProgressPercent.toFloat()
        val animProg = sign * easingFunction(interpolator)(progress) * valueDiff
        return startValue + animProg
    }

    /**
     * The when has no else, so the compiler requires every Easing entry to map to a curve.
     */
    private fun easingFunction(interpolator: Easing): (t: Float) -> Float {
        return when (interpolator) {
            Easing.LINEAR -> LinearEase
            Easing.ZERO -> ZeroEase
            Easing.BOUNCE -> BounceEase
            Easing.SMOOTH_BOUNCE -> SmoothBounceEase
            Easing.QUADRATIC_IN -> QuadraticInEase
            Easing.QUADRATIC_OUT -> QuadraticOutEase
            Easing.QUADRATIC_INOUT -> QuadraticInOutEase
            Easing.CUBIC_IN -> CubicInEase
            Easing.CUBIC_OUT -> CubicOutEase
            Easing.CUBIC_INOUT -> CubicInOutEase
            Easing.QUARTIC_IN -> QuarticInEase
            Easing.QUARTIC_OUT -> QuarticOutEase
            Easing.QUARTIC_INOUT -> QuarticInOutEase
        }
    }

    // Returns the value whose key is closest to targetValue; the first one wins on ties.
    private fun <T> nearestValue(list: List<Pair<Double, T>>,
    targetValue: Double) = run {
        // reduce keeps the running best pair, and on an empty list it throws
        // UnsupportedOperationException. Example: keys 0.5625, 1.0 and 1.7778 with a target of 1.5
        // give distances 0.94, 0.5 and 0.28, so 1.7778 is picked.
        list.reduce { acc, pair ->
            val now = targetValue
            if (abs(now - acc.first) > abs(now - pair.first)) pair
            else acc
        }.second
    }

    /**
     * The selectors that follow all work this same way, each on its own list.
     */
    fun anchorPointAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.AnchorPointAnimation{
        return nearestAnchorPointAnimation(info,currentAspectRatio)
    }
    fun hueAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.HueAnimation{
        return nearestHueAnimation(info,currentAspectRatio)
    }
    fun opacityAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.OpacityAnimation{
        return nearestOpacityAnimation(info,currentAspectRatio)
    }
    fun positionAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.PositionAnimation{
        return nearestPositionAnimation(info,currentAspectRatio)
    }
    fun rotationAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.RotationAnimation{
        return nearestRotationAnimation(info,currentAspectRatio)
    }
    fun scaleAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.ScaleAnimation{
        return nearestScaleAnimation(info,currentAspectRatio)
    }
    fun sequenceAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.SequenceAnimation{
        return nearestSequenceAnimation(info,currentAspectRatio)
    }
    fun sequenceAsset(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.SequenceAsset{
        return nearestSequenceAsset(info,currentAspectRatio)
    }

    /**
     * Keys each variant by its aspectRatio so that nearestValue returns the item itself.
     */
    private fun nearestAnchorPointAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.AnchorPointAnimation{
        return nearestValue(info.anchorPoints.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestHueAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.HueAnimation{
        return nearestValue(info.hues.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestOpacityAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.OpacityAnimation{
        return nearestValue(info.opacities.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestPositionAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.PositionAnimation{
        return nearestValue(info.positions.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestRotationAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.RotationAnimation{
        return nearestValue(info.rotations.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestScaleAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.ScaleAnimation{
        return nearestValue(info.scales.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }
    private fun nearestSequenceAnimation(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.SequenceAnimation{
        return nearestValue(info.sequences.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }

    private fun nearestSequenceAsset(
        info: AnimationItemInfo,
        currentAspectRatio: Double
    ): AnimationItemInfo.SequenceAsset{
        return nearestValue(info.assets.map {
            it.aspectRatio to it
        },currentAspectRatio)
    }

}
