/*
 * Static wrappers, overloaded per primitive type, that forward calls to the glm singleton
 * (glm.INSTANCE) and keep no state of their own, so calls can come in any order. The abs overloads
 * are the exception: they compute with java.lang.Math here instead. The clampWithDefaults
 * overloads fill bounds from x according to a bit mask and then call the same-type clamp, so their
 * path is clampWithDefaults, then clamp, then glm.clamp.
 */
package glm_.func.common;

import glm_.ExtensionsKt;
import glm_.glm;

/**
 * Static helpers that forward to glm. Most keep argument order, but smoothstep and step reorder
 * it.
 */
public final class CommonFunctions {

    /**
     * Java picks the overload by static argument type, and there is no int sign here, so sign(1)
     * with an int literal widens to the float overload, the most specific applicable one.
     */
    public static final double sign(double x) {
        return glm.INSTANCE.sign(x);
    }

    public static final float sign(float x) {
        return glm.INSTANCE.sign(x);
    }

    public static final byte sign(byte x) {
        return glm.INSTANCE.sign(x);
    }

    public static final short sign(short x) {
        return glm.INSTANCE.sign(x);
    }

    /**
     * ceil, floor and fract have only float and double overloads, so an int or long argument
     * resolves to the float version.
     */
    public static final double ceil(double x) {
        return glm.INSTANCE.ceil(x);
    }

    public static final float ceil(float x) {
        return glm.INSTANCE.ceil(x);
    }

    public static final boolean isInf(double x) {
        return glm.INSTANCE.isInf(x);
    }

    public static final boolean isInf(float x) {
        return glm.INSTANCE.isInf(x);
    }

    public static final boolean isNan(double x) {
        return glm.INSTANCE.isNan(x);
    }

    public static final boolean isNan(float x) {
        return glm.INSTANCE.isNan(x);
    }

    /**
     * For max, min and clamp, two byte variables stay in the byte overload, while a byte mixed
     * with an int resolves to the int overload.
     */
    public static final byte max(byte x, byte y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final double max(double x, double y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final float max(float x, float y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final int max(int x, int y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final long max(long x, long y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final short max(short x, short y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final byte min(byte x, byte y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final double min(double x, double y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final float min(float x, float y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final int min(int x, int y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final long min(long x, long y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final short min(short x, short y) {
        return glm.INSTANCE.min(x, y);
    }

    /**
     * A literal true or false as the third argument selects the boolean overload below, and a
     * numeric one selects this one.
     */
    public static final double mix(double x, double y, double z) {
        return glm.INSTANCE.mix(x, y, z);
    }

    public static final double mix(double x, double y, boolean flag) {
        return glm.INSTANCE.mix(x, y, flag);
    }

    public static final float mix(float x, float y, float z) {
        return glm.INSTANCE.mix(x, y, z);
    }

    public static final float mix(float x, float y, boolean flag) {
        return glm.INSTANCE.mix(x, y, flag);
    }

    /**
     * The bounds y and z go to glm in the order given, and nothing here checks that y is at most
     * z.
     */
    public static final byte clamp(byte x, byte y, byte z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final double smoothstep(double x, double y, double z) {
        // For example, smoothstep(1, 2, 3) calls glm.smoothstep(2, 3, 1), so the first argument
        // moves to the end.
        return glm.INSTANCE.smoothstep(y, z, x);
    }

    /**
     * char has no sign, max, min or abs overload here; only clamp and clampWithDefaults accept it.
     */
    public static final char clamp(char x, char y, char z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final float smoothstep(float x, float y, float z) {
        // smoothstep(1f, 2f, 3f) likewise calls glm.smoothstep(2f, 3f, 1f).
        return glm.INSTANCE.smoothstep(y, z, x);
    }

    public static final double clamp(double x, double y, double z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final double step(double x, double y) {
        // With only two arguments they simply swap: step(1, 2) calls glm.step(2, 1).
        return glm.INSTANCE.step(y, x);
    }

    public static final float clamp(float x, float y, float z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final float step(float x, float y) {
        // Same swap as the double step, for floats.
        return glm.INSTANCE.step(y, x);
    }

    public static final int clamp(int x, int y, int z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    public static final long clamp(long x, long y, long z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    public static final short clamp(short x, short y, short z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // Default-argument variants: bit 1 of mask replaces y with x, bit 2 replaces z with x.
    public static byte clampWithDefaults(byte x, byte y, byte z, int mask, Object handler) {
        // Example: clampWithDefaults(5, 1, 2, 3, null) replaces both and calls clamp(5, 5, 5).
        // Mask 0 passes the values through unchanged.
        if ((mask & 1) != 0) {
            // The two bits are tested on their own. Higher bits such as 4 are never read, so mask
            // 4 acts like mask 0.
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        // Calls the same-type clamp above rather than glm directly, so any change to clamp also
        // applies here.
        return clamp(x, y, z);
    }

    /**
     * Char version: clampWithDefaults('m', 'a', 'z', 2, null) calls clamp('m', 'a', 'm').
     */
    public static char clampWithDefaults(char x, char y, char z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    /**
     * Double version: clampWithDefaults(2.0, 9.0, 4.0, 1, null) calls clamp(2.0, 2.0, 4.0).
     */
    public static double clampWithDefaults(double x, double y, double z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    /**
     * Float version: with mask 2, (0.5f, 0f, 3f) becomes clamp(0.5f, 0f, 0.5f).
     */
    public static float clampWithDefaults(float x, float y, float z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    /**
     * Integer version of the same rule: clampWithDefaults(7, 0, 0, 2, null) calls clamp(7, 0, 7).
     */
    public static int clampWithDefaults(int x, int y, int z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    /**
     * y and z are parameters, so reassigning them changes only local copies and never the caller's
     * values.
     */
    public static long clampWithDefaults(long x, long y, long z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    /**
     * A call with int literals resolves to the int overload, so reaching this one needs
     * short-typed arguments or casts.
     */
    public static short clampWithDefaults(short x, short y, short z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return clamp(x, y, z);
    }

    public static final double fma(double x, double y, double z) {
        return glm.INSTANCE.fma(x, y, z);
    }

    public static final float fma(float x, float y, float z) {
        return glm.INSTANCE.fma(x, y, z);
    }

    /**
     * Boxes x with Byte.valueOf, passes it to ExtensionsKt.getI, takes Math.abs of that result and
     * hands it to ExtensionsKt.getB for the byte return.
     */
    public static final byte abs(byte x) {
        return ExtensionsKt.getB(Math.abs(ExtensionsKt.getI(Byte.valueOf(x))));
    }

    /**
     * Math.abs on a double clears the sign bit, so -0.0 gives 0.0 and NaN stays NaN.
     */
    public static final double abs(double x) {
        return Math.abs(x);
    }

    public static final float abs(float x) {
        return Math.abs(x);
    }

    /**
     * Math.abs(Integer.MIN_VALUE) returns Integer.MIN_VALUE, because 2147483648 does not fit in an
     * int.
     */
    public static final int abs(int x) {
        return Math.abs(x);
    }

    /**
     * Likewise, Math.abs(Long.MIN_VALUE) returns Long.MIN_VALUE.
     */
    public static final long abs(long x) {
        return Math.abs(x);
    }

    /**
     * Same route as the byte abs: Short.valueOf, ExtensionsKt.getI, Math.abs, then
     * ExtensionsKt.getS for the short return.
     */
    public static final short abs(short x) {
        return ExtensionsKt.getS(Math.abs(ExtensionsKt.getI(Short.valueOf(x))));
    }

    public static final double floor(double x) {
        return glm.INSTANCE.floor(x);
    }

    public static final float floor(float x) {
        return glm.INSTANCE.floor(x);
    }

    public static final double fract(double x) {
        return glm.INSTANCE.fract(x);
    }

    public static final float fract(float x) {
        return glm.INSTANCE.fract(x);
    }
}
