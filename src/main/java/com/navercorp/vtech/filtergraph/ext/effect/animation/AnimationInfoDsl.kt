package com.navercorp.vtech.filtergraph.ext.effect.animation

/**
 * Marks the animation info builders of the VOD effects, so that a nested builder block cannot reach the
 * members of an outer one.
 */
@DslMarker
annotation class AnimationInfoDsl
