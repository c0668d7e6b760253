/*
 * Wraps a single LiveEffectResult as the default color filter.
 */
package com.navercorp.android.selective.live.model.live.effect

data class DefaultColorFilter(
    val defaultColorFilter: LiveEffectResult,
)
