package com.navercorp.vtech.filtergraph.ext.effect.animation

/**
 * One animation of a VOD animation effect; the effect draws them in ascending zOrder.
 */
interface BaseAnimationInfo {
    val zOrder: Float
}
