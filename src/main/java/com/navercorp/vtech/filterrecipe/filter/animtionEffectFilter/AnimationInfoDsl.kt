package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

/**
 * Marks the animation info builders, so that a nested builder block cannot reach the members of an outer one.
 */
@DslMarker
annotation class AnimationInfoDsl
