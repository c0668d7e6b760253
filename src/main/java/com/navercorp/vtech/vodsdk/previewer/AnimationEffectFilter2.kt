/*
 * Builds one composite filter from sticker animation info: each animation item becomes a child
 * filter, and an optional LUT becomes one more. The children are sorted by a comparator and then
 * registered with addChild. Initialize, release, render and update each hand the call straight to
 * the matching children helper.
 */
package com.navercorp.vtech.vodsdk.previewer

import com.navercorp.vtech.vodsdk.filter.engine.Filter
import com.navercorp.vtech.vodsdk.renderengine.FrameBuffer

internal class AnimationEffectFilter2(
    animationInfo: StickerAnimationInfo,
    startTimeUs: Long,
) : Filter("AnimationEffectFilter") {
    private val childFilters = mutableListOf<AnimationChildFilter>()

    init {
        if (animationInfo.animations.isNotEmpty()) {
            animationInfo.animations.forEach {
                childFilters.add(AnimationItemFilter(it, startTimeUs))
            }
        }

        animationInfo.lut?.let {
            childFilters.add(LutColorEffectFilter(it))
        }

        // Sorting happens before addChild, so children are registered in comparator order rather
        // than in creation order (items first, LUT last).
        sortChildren(childFilters)
        childFilters.forEach { f ->
            addChild(f)
        }
    }

    private fun sortChildren(childFilters: MutableList<AnimationChildFilter>) {
        // Lists of zero or one child are left as they are.
        if (childFilters.count() > 1) {
            childFilters.sortWith(ChildFilterComparator())
        }
    }

    override fun initialize(currentFb: FrameBuffer?) {
        initializeChildren(currentFb)
    }

    override fun release() {
        releaseChildren()
    }

    override fun render(currentFb: FrameBuffer?, elapsedTimeUs: Long, presentationTimeUs: Long) {
        renderChildren(currentFb, elapsedTimeUs, presentationTimeUs)
    }

    override fun update(currentFb: FrameBuffer?, elapsedTimeUs: Long, presentationTimeUs: Long) {
        updateChildren(currentFb, elapsedTimeUs, presentationTimeUs)
    }
}
