/*
 * Converts kilobyte, megabyte and gigabyte counts to bytes by shifting left 10, 20 or 30 bits, so
 * each unit is a power of 1024.
 */
package com.naver.prismplayer.utils;

public final class ByteSizes {
    public final static long gigabytes(int value) {
        // The int overloads widen to long before shifting, so gigabytes(3) gives 3,221,225,472
        // instead of overflowing int.
        return (long) value << 30;
    }

    public final static long gigabytes(long value) {
        return value << 30;
    }

    public final static long kilobytes(int value) {
        return (long) value << 10;
    }

    public final static long kilobytes(long value) {
        return value << 10;
    }

    public final static long megabytes(int value) {
        return (long) value << 20;
    }

    public final static long megabytes(long value) {
        return value << 20;
    }
}
