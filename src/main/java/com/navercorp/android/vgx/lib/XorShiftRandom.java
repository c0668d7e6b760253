/*
 * Replaces Random's output methods with draws from a two-word xorshift state, all derived from
 * nextLong. setSeed expands one long into both state words.
 */
package com.navercorp.android.vgx.lib;

import java.util.Random;

/**
 * Fast xorshift128+ pseudo-random number generator.
 */
public class XorShiftRandom extends Random {
    private long state0;
    private long state1;

    @Override
    public int nextInt() {
         return (int)nextLong();
    }

    @Override
    public int nextInt(int maxValue) {
        return (int)nextBounded(maxValue);
    }

    public XorShiftRandom() {
        super();
        setSeed(new Random().nextLong());
    }

    /**
     * Three xor-shift-multiply rounds spread the input's bits over the whole word; an input of 0
     * returns 0.
     */
    private static final long mix64(long z0) {
        long z1 = (z0 ^ (z0 >>> 33)) * -49064778989728563L;
        long z2 = (z1 ^ (z1 >>> 33)) * -4265267296055464877L;
        return (z2 ^ (z2 >>> 33));
    }

    public void setState(long state0, long state1) {
        this.state0 = state0;
        this.state1 = state1;
    }

    public long nextBounded(long n) {
        long bits, result;

        if (n <= 0L) {
            throw new IllegalArgumentException("n must be positive");
        }

        // Dropping the top bit keeps bits non-negative. The loop rejects a draw when the sum
        // overflows to a negative value, which happens only when bits lies in the last incomplete
        // run of n values below 2^63. This makes every remainder in [0, n) equally likely.
        bits = nextLong() >>> 1;
        result = bits % n;

        while (bits - result + (n - 1) < 0) {
            bits = nextLong() >>> 1;
            result = bits % n;
        }

        return result;
    }

    @Override
    protected final int next(int bits) {
        // Subtraction binds tighter than &, so the mask keeps the low bits of the long.
        return (int) (nextLong() & (1L << (bits)) - 1L);
    }

    @Override
    public boolean nextBoolean() {
        return (nextLong() & 1) != 0;
    }

    @Override
    public void nextBytes(byte[] bytes) {
        // Fills the array from the end, eight bytes per long, lowest byte first. For length 10,
        // indices 9..2 come from one long and 1..0 from the next.
        int i = bytes.length;
        long rand;
        while (i != 0) {
            int n = i < 8 ? i : 8;
            rand = nextLong();
            do {
                bytes[--i] = (byte) rand;
                rand >>= 8;
                n--;
            } while(n != 0);
        }
    }

    @Override
    public double nextDouble() {
        // Scales the top 53 bits into [0, 1); nextFloat does the same with the top 24 bits.
        return (nextLong() >>> 11) * 1.1102230246251565E-16;
    }

    @Override
    public float nextFloat() {
        return (float) ((nextLong() >>> 40) * 5.960464477539063E-8);
    }

    @Override
    public long nextLong() {
        long s0 = state0;
        long s1 = state1;
        state0 = s1;
        long x = s0 ^ (s0 << 23);
        state1 = (x >>> 17) ^ (x ^ s1) ^ (s1 >>> 26);
        return state1 + s1;
    }

    @Override
    public void setSeed(long seed) {
        // Because mix64(0) is 0, a zero seed would leave both state words at 0, and nextLong would
        // then return 0 forever.
        if (seed == 0) {
            seed = Long.MIN_VALUE;
        }

        long state = mix64(seed);
        long state2 = mix64(state);
        setState(state, state2);
    }
}
