/*
 * A java.util.Random whose overridden next methods all draw from nextLong's 128-bit xorshift state
 * instead of Random's own generator. setSeed spreads a single seed into both halves of that state.
 */
package com.navercorp.vtech.filterrecipe.util

import java.util.Random

/**
 * A fast java.util.Random: the xorshift128+ generator, its two 64-bit seeds made from one seed by MurmurHash3's
 * finaliser.
 */
class RandomXS128(seed: Long = Random().nextLong()) : Random() {
    private var seed0 = 0L
    private var seed1 = 0L

    init {
        setSeed(seed)
    }

    override fun setSeed(seed: Long) {
        // Seed 0 is swapped for Long.MIN_VALUE, because the hash maps 0 to 0 and would leave both
        // halves of the state zero.
        val s0 = murmurHash3(if (seed == 0L) Long.MIN_VALUE else seed)
        seed0 = s0
        seed1 = murmurHash3(s0)
    }

    override fun nextLong(): Long {
        var s1 = seed0
        val s0 = seed1
        seed0 = s0
        s1 = s1 xor (s1 shl 23)
        seed1 = s1 xor s0 xor (s1 ushr 17) xor (s0 ushr 26)
        return seed1 + s0
    }

    override fun next(bits: Int): Int = (nextLong() and ((1L shl bits) - 1)).toInt()

    override fun nextInt(): Int = nextLong().toInt()

    /**
     * The top 24 bits, scaled by 2^-24, give a float in [0, 1); nextDouble does the same with 53
     * bits.
     */
    override fun nextFloat(): Float = (nextLong() ushr 40) * NORM_FLOAT

    override fun nextDouble(): Double = (nextLong() ushr 11) * NORM_DOUBLE

    override fun nextBoolean(): Boolean = nextLong() != 0L && (nextLong() and 1L) != 0L

    private companion object {
        const val NORM_DOUBLE = 1.0 / (1L shl 53)
        const val NORM_FLOAT = 1.0f / (1L shl 24)

        fun murmurHash3(x: Long): Long {
            var h = x
            h = h xor (h ushr 33)
            h *= -0xae502812aa7333L
            h = h xor (h ushr 33)
            h *= -0x3b314601e57a13adL
            h = h xor (h ushr 33)
            return h
        }
    }
}
