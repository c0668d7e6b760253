/*
 * Builds PlayerTransition values from volume items: fadeOut ramps from the player's current volume
 * to 0, fadeIn from 0 to 1, and createTransition pairs them as out and in effects in a
 * TransitionImpl. Sequential, parallel and delay wrappers compose items. lerp gives the linear
 * blend that VolumeEffect applies, and log runs its block only when logcat is set in the config.
 */
package com.naver.prismplayer.player

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import com.naver.prismplayer.logger.Logger

private const val TAG = "Transition"

fun log(block: Logger.(String) -> Unit) {
    logIfEnabled(block)
}

fun sequentialEffect(vararg effects: PlayerTransition.PlayerItem): PlayerTransition.PlayerItem =
    SequentialEffect(*effects)

fun parallelEffect(vararg effects: PlayerTransition.PlayerItem): PlayerTransition.PlayerItem =
    ParallelEffect(*effects)

fun delay(duration: Long = 0L): PlayerTransition.PlayerItem = NoEffect(duration)

/**
 * Fade-out defaults to an accelerating curve and fade-in to a decelerating one.
 */
fun fadeOut(
    duration: Long = 500L,
    interpolator: Interpolator = AccelerateInterpolator()
): PlayerTransition.PlayerItem =
    VolumeEffect(endVolume = 0F, duration = duration, interpolator = interpolator)

fun fadeIn(
    duration: Long = 500L,
    interpolator: Interpolator = DecelerateInterpolator()
): PlayerTransition.PlayerItem =
    VolumeEffect(0F, 1F, duration = duration, interpolator = interpolator)

fun createTransition(
    duration: Long = 500L,
    outInterpolator: Interpolator = AccelerateInterpolator(),
    inInterpolator: Interpolator = DecelerateInterpolator()
) =
    transitionOf(
        fadeOut(duration, outInterpolator),
        fadeIn(duration, inInterpolator)
    )

/**
 * The interpolation is used as given, so values outside 0..1 extrapolate past start or end.
 */
internal fun interpolate(interpolation: Float, start: Float, end: Float): Float =
    lerp(interpolation, start, end)

internal fun transitionOf(
    outEffect:
    PlayerTransition.PlayerItem = PlayerTransition.noEffect,
    inEffect:
    PlayerTransition.PlayerItem = PlayerTransition.noEffect
): PlayerTransition =
    TransitionImpl(outEffect, inEffect)

private inline fun logIfEnabled(block: Logger.(String) -> Unit) {
    if (PrismPlayer.requireConfig.logcat) {
        block(Logger, TAG)
    }
}

/**
 * E.g. lerp(0.25, 1, 0) = 1 + 0.25 × (0 − 1) = 0.75.
 */
private fun lerp(interpolation: Float, start: Float, end: Float): Float =
    start + interpolation * (end - start)
