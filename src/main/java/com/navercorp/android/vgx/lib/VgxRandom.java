package com.navercorp.android.vgx.lib;

/**
 * One shared XorShiftRandom for the filters' per-frame seeds.
 */
public final class VgxRandom {
    private static final XorShiftRandom RANDOM = new XorShiftRandom();

    private VgxRandom() {
    }

    public static synchronized float nextFloat() {
        return RANDOM.nextFloat();
    }
}
