/*
 * Produces a growing sequence of wait times. Each nextBackoff call returns the current delay and
 * then multiplies it, capping it when a positive maximum is set. reset starts the sequence again
 * from the initial delay.
 */
package com.navercorp.ntracker.ntrackersdk.util

import kotlin.math.min

class ExponentialBackoff @JvmOverloads constructor(initialBackoff: Long, multiplier: Float, maxBackoff: Long = -1) {
    private val initialBackoff: Long
    private val maxBackoff: Long
    private val backoffMultiplier: Float

    private var currentBackoff: Long

    init {
        require(initialBackoff >= 0) { "initialBackoff cannot be negative" }
        require(multiplier >= 0) { "backoffMultiplier cannot be negative" }

        this.initialBackoff = initialBackoff
        this.backoffMultiplier = multiplier
        this.currentBackoff = initialBackoff
        this.maxBackoff = maxBackoff
    }

    /**
     * With initial 1000, multiplier 2 and max 5000, successive calls return 1000, 2000, 4000,
     * 5000, 5000, and toLong truncates each product.
     */
    fun nextBackoff(): Long {
        val nextCall = currentBackoff

        currentBackoff = (currentBackoff * backoffMultiplier).toLong()
        // A non-positive maximum means no upper bound
        if (maxBackoff > 0) {
            currentBackoff = min(maxBackoff, currentBackoff)
        }

        return nextCall
    }

    fun reset() {
        currentBackoff = initialBackoff
    }
}
