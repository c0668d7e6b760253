package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.os.Build

import androidx.annotation.RequiresApi
import androidx.annotation.d_2

import com.navercorp.vtech.filterrecipe.util.Size

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds animation state for one output size. It is rebuilt from animationInfo whenever setSize
 * sees a new size.
 */
class AnimationEffectFilterContext(
    private val animationInfo: AnimationInfo,
    internal val sparkleImageCreateFilterRendererContext: SparkleImageCreateFilterRendererContext? = null
) {
    private val _animations: MutableList<BaseAnimationInfo> = mutableListOf()
    internal val animations: List<BaseAnimationInfo> get() = _animations

    private val _animationItemsFilterContexts =
            mutableMapOf<AnimationItemInfo, AnimationEffectItemContext>()

    internal val animationItemsFilterContexts: Map<AnimationItemInfo, AnimationEffectItemContext>
        get() = _animationItemsFilterContexts

    internal var edgeSparkleContext: EdgeSparkleContext? = null

    /**
     * These properties exist only after setSize has built an EdgeSparkleContext. Otherwise both
     * get and set throw IllegalStateException.
     */
    @get:RequiresApi(Build.VERSION_CODES.N)
    @set:RequiresApi(Build.VERSION_CODES.N)
    var frameRate: Float
        get() {
            return edgeSparkleContext?.frameRate
                ?: throw IllegalStateException("edgeSparkleContext must exist to use frameRate property")
        }
        set(value) {
            edgeSparkleContext?.run {
                // An invalid value throws before anything is stored.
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

    private fun clear() {
        _animations.clear()
        _animationItemsFilterContexts.clear()
    }

    /**
     * A first setSize of 1x1 matches this value and builds nothing.
     */
    private var size: Size = Size(1, 1)

    private val _isReleased = AtomicBoolean(false)

    val isReleased: Boolean get() = _isReleased.get()

    @d_2
    fun release() {
        // compareAndSet lets only the first caller release the renderer, even with concurrent
        // calls.
        if (!_isReleased.compareAndSet(false, true)) return
        sparkleImageCreateFilterRendererContext?.release()
    }

    internal fun setSize(width: Int, height: Int) {
        val newSize = Size(width, height)
        // With an unchanged size, item contexts and their sequence progress carry over between
        // frames.
        if (newSize == size) return

        size = newSize
        clear()

        animationInfo.animations.forEach { item ->
            _animations.add(item)
            _animationItemsFilterContexts[item] = AnimationEffectItemContext(item, size.width, size.height)
        }

        animationInfo.lut?.let { _animations.add(it) }
        animationInfo.maskedBlur?.let {
            _animations.add(it)
        }
        animationInfo.rgbSeparation?.let { _animations.add(it) }
        animationInfo.edgeSparkle?.let {
            _animations.add(it)
            // A new EdgeSparkleContext replaces the old one, so frameRate, sensitivity and similar
            // settings revert on any size change.
            edgeSparkleContext = EdgeSparkleContext(it)
        }

        // sortBy is stable, so equal zOrder keeps this order: items, lut, maskedBlur,
        // rgbSeparation, edgeSparkle.
        _animations.sortBy { it.zOrder }
    }
}
