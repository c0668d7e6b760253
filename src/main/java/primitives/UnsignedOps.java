package primitives;

/** Operations that read a short as an unsigned 16-bit value. */
public final class UnsignedOps {
    private UnsignedOps() {
    }

    public static int toInt(final short value) {
        return value & 0xFFFF;
    }

    public static short shr(final short value, final int bits) {
        return (short) ((value & 0xFFFF) >>> bits);
    }
}
