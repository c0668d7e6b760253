package util;

/** Integer helpers: flooring division and unsigned comparison. */
public final class IntUtils {
    private IntUtils() {
    }

    public static int floorDiv(final int x, final int y) {
        return Math.floorDiv(x, y);
    }

    public static int compare(final int x, final int y) {
        return Integer.compareUnsigned(x, y);
    }
}
