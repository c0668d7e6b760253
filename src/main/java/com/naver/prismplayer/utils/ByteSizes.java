package com.naver.prismplayer.utils;

public final class ByteSizes {
    public final static long gigabytes(int $this$gigabytes) {
        // Widening before the shift keeps large values from overflowing int: 4 becomes
        // 4,294,967,296.
        return (long) $this$gigabytes << 30;
    }

    public final static long gigabytes(long $this$gigabytes) {
        return $this$gigabytes << 30;
    }

    public final static long kilobytes(int $this$kilobytes) {
        return (long) $this$kilobytes << 10;
    }

    public final static long kilobytes(long $this$kilobytes) {
        return $this$kilobytes << 10;
    }

    public final static long megabytes(int $this$megabytes) {
        return (long) $this$megabytes << 20;
    }

    public final static long megabytes(long $this$megabytes) {
        return $this$megabytes << 20;
    }
}
