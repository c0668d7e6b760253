/*
 * Animation-effect control whose four tuning properties (frame rate, intensity threshold, maximum
 * sparkle size, sensitivity) read and write the context of the AnimationEffectFilter2 blueprint it
 * was built with. Getters return the context's current value, and setters write straight through
 * with no range checks.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.AnimationEffectFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class FilterControlImpl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: AnimationEffectFilter2
) : FilterControlBase<AnimationEffectFilter2>(parent, zOrderHelper, filterBlueprint), AnimationEffectFilter.Control {

    /**
     * All four fields refer to the same filterBlueprint, so every property below shares one
     * context.
     */
    private val sensitivityFilter = filterBlueprint
    private val intensityFilter = filterBlueprint
    private val sparkleFilter = filterBlueprint
    private val frameRateFilter = filterBlueprint

    override var frameRate: Float
        get() = frameRateFilter.context.frameRate
        set(fps) {
            frameRateFilter.context.frameRate = fps
        }

    override var intensityThreshold: Float
        get() = intensityFilter.context.intensityThreshold
        set(threshold) {
            intensityFilter.context.intensityThreshold = threshold
        }

    override var maxSparkleSize: Float
        get() = sparkleFilter.context.maxSparkleSize
        set(maxSize) {
            sparkleFilter.context.maxSparkleSize = maxSize
        }

    override var sensitivity: Float
        get() = sensitivityFilter.context.sensitivity
        set(sensitivity) {
            sensitivityFilter.context.sensitivity = sensitivity
        }
}
