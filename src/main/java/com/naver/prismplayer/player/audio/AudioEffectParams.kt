/*
 * Helpers that look up, label and replace the loudness-normalization entry in a player's audio
 * effect set. Replacement builds a new set and assigns it back on the main thread, so the player
 * gets one whole set swap rather than edits made in place.
 */
package com.naver.prismplayer.player.audio

import androidx.annotation.MainThread
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers

/**
 * Gives null both when the receiver is null and when no element is of type T; null elements are
 * dropped by the type filter.
 */
inline fun <reified T : AudioEffect> Iterable<AudioEffect?>?.findFirstInstance(): T? {
    return this?.filterIsInstance<T>()?.firstOrNull()
}

fun AudioNormalizeParams.Mode.describeMode() = when (this) {
    AudioNormalizeParams.Mode.DEFAULT -> "Default"
    AudioNormalizeParams.Mode.CLIENT -> "Client"
    AudioNormalizeParams.Mode.STRICT -> "Strict"
    AudioNormalizeParams.Mode.QUALITY_SECURE -> "QualitySecure"
    AudioNormalizeParams.Mode.TRANSPARENT -> "Transparent"
    AudioNormalizeParams.Mode.NONE -> "None"
}

@MainThread
fun PrismPlayer.findNormalizeParams(): AudioNormalizeParams? {
    Schedulers.assertMainThread()
    return audioEffects.findFirstInstance()
}

@MainThread
fun PrismPlayer.applyNormalizeParams(source: AudioNormalizeParams?) {
    val newParams = source ?: return

    Schedulers.runOnMainThread {
        // Copies the current set, or starts an empty linked set when it is null or empty, then
        // drops every AudioNormalizeParams and adds a copy of the new one, so exactly one remains.
        val newEffects = (audioEffects?.takeIf { it.isNotEmpty() }?.toMutableSet() ?: linkedSetOf<AudioEffect>()).apply {
            removeAll { it is AudioNormalizeParams }
            add(newParams.copy())
        }
        audioEffects = newEffects
    }
}
