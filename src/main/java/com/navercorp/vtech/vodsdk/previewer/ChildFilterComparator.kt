package com.navercorp.vtech.vodsdk.previewer

/**
 * Orders the layers of an animation effect by z-order, lowest (drawn first) first.
 */
class ChildFilterComparator : Comparator<AnimationChildFilter> {
    override fun compare(o1: AnimationChildFilter, o2: AnimationChildFilter): Int =
        o1.zOrder.compareTo(o2.zOrder)
}
