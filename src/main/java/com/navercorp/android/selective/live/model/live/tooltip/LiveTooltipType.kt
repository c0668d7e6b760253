/*
 * Lists two tooltip kinds and picks one at random.
 */
package com.navercorp.android.selective.live.model.live.tooltip

import kotlin.random.Random

enum class LiveTooltipType {
    STUDIO,
    FILTER_EFFECT;

    companion object {
        fun getRandomValue(): LiveTooltipType {
            // Clock seed: calls within the same millisecond pick the same type.
            val random = Random(System.currentTimeMillis())
            val index = random.nextInt(entries.size)
            return entries[index]
        }
    }
}
