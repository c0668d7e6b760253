package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.AnimationEffectFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class FilterControlImpl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: AnimationEffectFilter2
) : FilterControlBase<AnimationEffectFilter2>(parent, zOrderHelper, filterBlueprint), AnimationEffectFilter.Control {

    /**
     * All four fields are the same filterBlueprint, so every setter and getter here reads or
     * writes one shared context. A value set through one property is also seen through the
     * blueprint itself.
     */
    private val sensitivityFilter = filterBlueprint
    private val intensityFilter = filterBlueprint
    private val sparkleFilter = filterBlueprint
    private val frameRateFilter = filterBlueprint

    override fun setFrameRate(fps: Float) {
        frameRateFilter.context.frameRate = fps
    }

    override fun getFrameRate(): Float {
        return frameRateFilter.context.frameRate
    }

    override fun setIntensityThreshold(threshold: Float) {
        intensityFilter.context.intensityThreshold = threshold
    }

    override fun getIntensityThreshold(): Float {
        return intensityFilter.context.intensityThreshold
    }

    override fun setMaxSparkleSize(maxSize: Float) {
        sparkleFilter.context.maxSparkleSize = maxSize
    }

    override fun getMaxSparkleSize(): Float = sparkleFilter.context.maxSparkleSize

    override fun setSensitivity(sensitivity: Float) {
        sensitivityFilter.context.sensitivity = sensitivity
    }

    override fun getSensitivity(): Float {
        return sensitivityFilter.context.sensitivity
    }
}
