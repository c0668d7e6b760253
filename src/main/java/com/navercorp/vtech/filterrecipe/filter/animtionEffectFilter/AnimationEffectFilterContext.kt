/*
 * Holds the per-filter state for animation effects and the helpers that derive it. setSize expands
 * the source AnimationInfo into one z-ordered list of effects. The same call builds a per-item
 * context for each sequence item, sized to the current image, so it must run before animations or
 * animationItemsFilterContexts are read. The edge-sparkle tuning properties forward to an
 * EdgeSparkleContext created during that expansion. The top-level helpers choose easing curves for
 * interpolate, filter and locate image files, and pick the per-item animation variant closest to a
 * target aspect ratio.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.AnyThread
import com.navercorp.vtech.filterrecipe.util.Size
import java.util.concurrent.atomic.AtomicBoolean
import android.net.Uri
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.Interpolator
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo.LoopOptionType
import java.io.File
import java.io.IOException
import kotlin.math.abs

class AnimationEffectFilterContext(
    private val animationInfo: AnimationInfo,
    internal val sparkleImageCreateFilterRendererContext: SparkleImageCreateFilterRendererContext? = null
) {
    /**
     * Read-only views are exposed below; only setSize changes the contents.
     */
    private val _animations: MutableList<BaseAnimationInfo> = mutableListOf()
    internal val animations: List<BaseAnimationInfo> get() = _animations

    private val _animationItemsFilterContexts =
            mutableMapOf<AnimationItemInfo, AnimationEffectItemContext>()

    internal val animationItemsFilterContexts: Map<AnimationItemInfo, AnimationEffectItemContext>
        get() = _animationItemsFilterContexts

    /**
     * This is only assigned in setSize, and only when the info has edgeSparkle, so every tuning
     * property below throws until then. Each size change replaces it with a fresh
     * EdgeSparkleContext built from the info, so values set through the properties do not carry
     * over.
     */
    internal var edgeSparkleContext: EdgeSparkleContext? = null

    @get:RequiresApi(Build.VERSION_CODES.N)
    @set:RequiresApi(Build.VERSION_CODES.N)
    var frameRate: Float
        get() {
            // The getter throws IllegalStateException, not null, when no sparkle effect exists.
            return edgeSparkleContext?.frameRate
                ?: throw IllegalStateException("edgeSparkleContext must exist to use frameRate property")
        }
        set(value) {
            edgeSparkleContext?.run {
                // Inside run the receiver is the EdgeSparkleContext, so frameRate here names its
                // property and not this one. run returns Unit, so the elvis throw fires only when
                // the context is null.
                require(value > 0) { "frameRate must be positive" }
                frameRate = value
            } ?: throw IllegalStateException("edgeSparkleContext must exist to use frameRate property")
        }

    @get:RequiresApi(Build.VERSION_CODES.N)
    @set:RequiresApi(Build.VERSION_CODES.N)
    var sensitivity: Float
        get() = edgeSparkleContext?.sensitivity
            ?: throw IllegalStateException("edgeSparkleContext must exist to use sensitivity property")
        set(value) {
            edgeSparkleContext?.run {
                // A value outside the range throws IllegalArgumentException, and the stored value
                // stays as it was.
                require(value in EdgeSparkleContext.SENSITIVITY_RANGE) { "sesitivity is out of range(${EdgeSparkleContext.SENSITIVITY_RANGE}" }
                sensitivity = value
            } ?: throw IllegalStateException("edgeSparkleContext must exist to use sensitivity property")
        }

    @get:RequiresApi(Build.VERSION_CODES.N)
    @set:RequiresApi(Build.VERSION_CODES.N)
    var intensityThreshold: Float
        get() = edgeSparkleContext?.intensityThreshold
            ?: throw IllegalStateException("edgeSparkleContext must exist to use intensityThreshold property")
        set(value) {
            edgeSparkleContext?.run {
                require(value in EdgeSparkleContext.INTENSITY_THRESHOLD_RANGE) { "intensityThreshold is out of range(${EdgeSparkleContext.INTENSITY_THRESHOLD_RANGE}" }
                intensityThreshold = value
            } ?: throw IllegalStateException("edgeSparkleContext must exist to use intensityThreshold property")
        }

    @get:RequiresApi(Build.VERSION_CODES.N)
    @set:RequiresApi(Build.VERSION_CODES.N)
    var maxSparkleSize: Float
        get() = edgeSparkleContext?.maxSparkleSize
            ?: throw IllegalStateException("edgeSparkleContext must exist to use maxSparkleSize property")
        set(value) {
            edgeSparkleContext?.run {
                require(value in EdgeSparkleContext.MAX_SPARKLE_SIZE_RANGE) { "maxSparkleSize is out of range(${EdgeSparkleContext.MAX_SPARKLE_SIZE_RANGE}" }
                maxSparkleSize = value
            } ?: throw IllegalStateException("edgeSparkleContext must exist to use maxSparkleSize property")
        }

    /**
     * This does not reset edgeSparkleContext; setSize overwrites that field only when the info has
     * a sparkle effect.
     */
    private fun clear() {
        _animations.clear()
        _animationItemsFilterContexts.clear()
    }

    /**
     * Starting at 1x1 means the first setSize call with any other size builds the lists.
     */
    private var size: Size = Size(1, 1)

    private val _isReleased = AtomicBoolean(false)

    val isReleased: Boolean get() = _isReleased.get()

    @AnyThread
    fun release() {
        // compareAndSet lets exactly one caller, from any thread, release the renderer context;
        // later calls return at once.
        if (!_isReleased.compareAndSet(false, true)) return
        sparkleImageCreateFilterRendererContext?.release()
    }

    internal fun setSize(width: Int, height: Int) {
        val newSize = Size(width, height)
        if (newSize == size) return

        size = newSize
        clear()

        // Each item gets a context for the new width and height, so its animation variants match
        // the new aspect ratio.
        animationInfo.animations.forEach { item ->
            _animations.add(item)
            _animationItemsFilterContexts[item] = AnimationEffectItemContext(item, size.width, size.height)
        }

        // The optional single effects are appended after the items, in this fixed order.
        animationInfo.lut?.let { _animations.add(it) }
        animationInfo.maskedBlur?.let {
            _animations.add(it)
        }
        animationInfo.rgbSeparation?.let { _animations.add(it) }
        animationInfo.edgeSparkle?.let {
            _animations.add(it)
            edgeSparkleContext = EdgeSparkleContext(it)
        }

        // sortBy is stable, so effects with equal zOrder keep the order in which they were added
        // above.
        _animations.sortBy { it.zOrder }
    }
}

/**
 * The easing curves map an elapsed fraction to a progress factor; at fraction 0 every one returns
 * 0.
 */
private val LinearInterpolator: (Float) -> Float = { fraction: Float -> fraction }

/**
 * With a constant 0, interpolate keeps returning startValue for the whole window.
 */
private val ZeroInterpolator: (Float) -> Float = { fraction: Float -> 0f }

/**
 * Four parabolic pieces of the form t*t*8 are chosen by fraction thresholds, and each piece is
 * shifted in time and raised by a constant.
 */
private val BounceInterpolator: (Float) -> Float = { fraction ->
    fun bounce(t: Float): Float {
        return t * t * 8.0f
    }

    val fraction2 = fraction * 1.1226f
    if (fraction < 0.31489f) {
        bounce(fraction2)
    } else if (fraction < 0.6599f) {
        bounce(fraction2 - 0.54719f) + 0.7f
    } else if (fraction < 0.85908f) {
        bounce(fraction2 - 0.8526f) + 0.9f
    } else {
        bounce(fraction2 - 1.0435f) + 0.95f
    }
}

/**
 * The second piece is capped at 1 by minOf, and from fraction 0.99 on the result is pinned to
 * exactly 1.
 */
private val SmoothBounceInterpolator: (Float) -> Float = { fraction ->
    fun bounce(t: Float): Float {
        return t * t * 8.0f
    }

    if (fraction < 0.4785f) {
        bounce(fraction * 0.7426f)
    } else if (fraction < 0.99f) {
        minOf(bounce(fraction * 0.7826f - 0.565f) + 0.7f, 1f)
    } else {
        1f
    }
}

private val QuadraticInInterpolator: (Float) -> Float = { fraction -> fraction * fraction }

/**
 * Example: fraction 0.5 gives -0.5 * -1.5 = 0.75.
 */
private val QuadraticOutInterpolator: (Float) -> Float = { fraction -> (-fraction) * (fraction - 2.0f) }

private val QuadraticInOutInterpolator: (Float) -> Float = { fraction ->
    if (fraction < 0.5f) {
        2.0f * fraction * fraction
    } else {
        (-2.0f * fraction * fraction) + (4.0f * fraction) - 1.0f
    }
}

private val CubicInInterpolator: (Float) -> Float = { fraction -> fraction * fraction * fraction }

/**
 * Example: fraction 0.5 gives t = -0.5, so -0.125 + 1 = 0.875.
 */
private val CubicOutInterpolator: (Float) -> Float = { fraction ->
    val t = fraction - 1.0f
    t * (t * t) + 1.0f
}

private val CubicInOutInterpolator: (Float) -> Float = { fraction ->
    if (fraction < 0.5f) {
        4.0f * fraction * fraction * fraction
    } else {
        // This maps the upper half onto the eased-out branch; at fraction 0.5, f = -1 gives -0.5 +
        // 1 = 0.5, which joins the lower branch's value there.
        val f = (fraction * 2.0f) - 2.0f
        (f * (f * f) * 0.5f) + 1.0f
    }
}

private val QuarticInInterpolator: (Float) -> Float = { fraction -> fraction * fraction * fraction * fraction }

/**
 * Since 1 - fraction is -t, this equals 1 - t^4; for example, fraction 0.5 gives 0.9375.
 */
private val QuarticOutInterpolator: (Float) -> Float = { fraction ->
    val t = fraction - 1.0f
    t * t * t * (1.0f - fraction) + 1.0f
}

private val QuarticInOutInterpolator: (Float) -> Float = { fraction ->
    if (fraction < 0.5f) {
        8.0f * fraction * fraction * fraction * fraction
    } else {
        val t = fraction - 1.0f
        // At fraction 0.5, t = -0.5 gives 1 - 8 * 0.0625 = 0.5, which matches the lower branch.
        1.0f + (((-8.0f) * (t * (t * (t * t)))))
    }
}

/**
 * The builder is rooted at dir, and build runs only after the block has configured it.
 */
internal inline fun animationInfo(dir: Uri, block: AnimationInfoBuilder.() -> Unit): AnimationInfo {
    val builder = AnimationInfoBuilder(dir)
    block(builder)
    return builder.build()
}

internal fun File.toUri() = Uri.fromFile(this)

/**
 * Extensions are matched case-sensitively, so a file named "A.PNG" is not kept.
 */
private val IMAGE_FILE_EXTS = setOf("png", "jpg", "jpeg", "bmp", "tex")

@Throws(IOException::class)
internal fun checkExistAll(uris: List<Uri>) {
    // The first missing uri throws IOException, and later entries are not checked.
    uris.forEach {
        if (!PrismFileManager.exists(it)) {
            throw IOException("Content does not exist: $it")
        }
    }
}

// Keeps non-hidden files with a known image extension, sorted.
internal fun List<Uri>.imageUris() = filter {
    // A null last segment becomes "", which has no listed extension and is dropped. Uri ordering
    // compares strings, so "f10.png" sorts before "f2.png".
    val name = it.lastPathSegment ?: ""
    !name.startsWith('.') && name.substringAfterLast('.') in IMAGE_FILE_EXTS
}.sorted()

internal fun emptyLoopOptions() = EmptyLoopOptions

/**
 * One shared instance with LOOP and Int.MAX_VALUE as the count.
 */
internal val EmptyLoopOptions = AnimationItemInfo.LoopOptions(LoopOptionType.LOOP, Int.MAX_VALUE)

internal fun interpolate(
    clockTimeUs: Long, startTimeUs: Long, endTimeUs: Long, startValue: Double, endValue: Double, interpolator: Interpolator
): Double {
    // Splitting the span into a magnitude and a sign gives the same result as startValue +
    // f(fraction) * (endValue - startValue). Example: start 10, end 0, halfway, LINEAR gives 10 +
    // 0.5 * -1 * 10 = 5.
    val range = abs(endValue - startValue)
    val rangeSign = if (startValue <= endValue) 1 else -1
    // The fraction is not clamped, so times outside the window give values beyond the endpoints.
    val fraction = ((clockTimeUs - startTimeUs).toDouble() / (endTimeUs - startTimeUs)).toFloat()
    return startValue + (getInterpolator(interpolator)(fraction) * rangeSign * range)
}

/**
 * The when is exhaustive over Interpolator, so adding an enum value is a compile error until it is
 * mapped here.
 */
private fun getInterpolator(interpolator: Interpolator): (Float) -> Float = when (interpolator) {
    Interpolator.LINEAR -> LinearInterpolator
    Interpolator.ZERO -> ZeroInterpolator
    Interpolator.BOUNCE -> BounceInterpolator
    Interpolator.SMOOTH_BOUNCE -> SmoothBounceInterpolator
    Interpolator.QUADRATIC_IN -> QuadraticInInterpolator
    Interpolator.QUADRATIC_OUT -> QuadraticOutInterpolator
    Interpolator.QUADRATIC_INOUT -> QuadraticInOutInterpolator
    Interpolator.CUBIC_IN -> CubicInInterpolator
    Interpolator.CUBIC_OUT -> CubicOutInterpolator
    Interpolator.CUBIC_INOUT -> CubicInOutInterpolator
    Interpolator.QUARTIC_IN -> QuarticInInterpolator
    Interpolator.QUARTIC_OUT -> QuarticOutInterpolator
    Interpolator.QUARTIC_INOUT -> QuarticInOutInterpolator
}

internal fun Uri.parent(): Uri {
    return buildUpon()
            .path("")
            .apply {
                pathSegments.asSequence().take(pathSegments.size - 1).forEach { appendPath(it) }
            }
            .build()
}

/**
 * Each getter pairs the variants with their aspect ratios and keeps the closest; reduce throws if
 * the list is empty.
 */
internal fun getSequenceAsset(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.SequenceAsset =
        info.assets
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getSequenceAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.SequenceAnimation =
        info.sequences
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getPositionAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.PositionAnimation =
        info.positions
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getScaleAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.ScaleAnimation =
        info.scales
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getRotationAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.RotationAnimation =
        info.rotations
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getAnchorPointAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.AnchorPointAnimation =
        info.anchorPoints
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getHueAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.HueAnimation =
        info.hues
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

internal fun getOpacityAnimationInfo(info: AnimationItemInfo, aspectRatio: Double): AnimationItemInfo.OpacityAnimation =
        info.opacities
                .map { it.aspectRatio to it }
                .findSimilarAspectRatio(aspectRatio)

// Picks the entry whose aspect ratio is closest to the requested one; the first wins on ties.
private fun <T> List<Pair<Double, T>>.findSimilarAspectRatio(aspectRatio: Double): T =
        reduce { acc, pair ->
            if ((abs(aspectRatio - acc.first)) > (abs(aspectRatio - pair.first))) pair else acc
        }.second
