package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

/**
 * One animation of an animation effect (an item, an edge sparkle, a colour effect ...); the effect draws them
 * in ascending zOrder.
 */
interface BaseAnimationInfo {
    val zOrder: Float
}
