package glm_.func.common;

import glm_.ExtensionsKt;
import glm_.glm;

/**
 * Static helpers that forward to glm. Most keep argument order, but the a0 to d0 group reorders
 * it.
 */
public final class a_2 {

    public static final double A(double x) {
        return glm.INSTANCE.sign(x);
    }

    public static final float B(float x) {
        return glm.INSTANCE.sign(x);
    }

    public static final byte C(byte x) {
        return glm.INSTANCE.sign(x);
    }

    public static final short D(short x) {
        return glm.INSTANCE.sign(x);
    }

    public static final double E(double x) {
        return glm.INSTANCE.ceil(x);
    }

    public static final float F(float x) {
        return glm.INSTANCE.ceil(x);
    }

    public static final boolean G(double x) {
        return glm.INSTANCE.isInf(x);
    }

    public static final boolean H(float x) {
        return glm.INSTANCE.isInf(x);
    }

    public static final boolean I(double x) {
        return glm.INSTANCE.isNan(x);
    }

    public static final boolean J(float x) {
        return glm.INSTANCE.isNan(x);
    }

    public static final byte K(byte x, byte y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final double L(double x, double y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final float M(float x, float y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final int N(int x, int y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final long O(long x, long y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final short P(short x, short y) {
        return glm.INSTANCE.max(x, y);
    }

    public static final byte Q(byte x, byte y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final double R(double x, double y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final float S(float x, float y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final int T(int x, int y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final long U(long x, long y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final short V(short x, short y) {
        return glm.INSTANCE.min(x, y);
    }

    public static final double W(double x, double y, double z) {
        return glm.INSTANCE.mix(x, y, z);
    }

    public static final double X(double x, double y, boolean flag) {
        return glm.INSTANCE.mix(x, y, flag);
    }

    public static final float Y(float x, float y, float z) {
        return glm.INSTANCE.mix(x, y, z);
    }

    public static final float Z(float x, float y, boolean flag) {
        return glm.INSTANCE.mix(x, y, flag);
    }

    public static final byte a(byte x, byte y, byte z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final double a0(double x, double y, double z) {
        // For example, a0(1, 2, 3) calls Ld(2, 3, 1), so the first argument moves to the end.
        return glm.INSTANCE.smoothstep(y, z, x);
    }

    public static final char b(char x, char y, char z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final float b0(float x, float y, float z) {
        // b0(1f, 2f, 3f) likewise calls Xr(2f, 3f, 1f).
        return glm.INSTANCE.smoothstep(y, z, x);
    }

    public static final double c(double x, double y, double z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final double c0(double x, double y) {
        // With only two arguments they simply swap: c0(1, 2) calls Nh(2, 1).
        return glm.INSTANCE.step(y, x);
    }

    public static final float d(float x, float y, float z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // The receiver is passed last here.
    public static final float d0(float x, float y) {
        // Same swap as c0, for floats.
        return glm.INSTANCE.step(y, x);
    }

    public static final int e(int x, int y, int z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    public static final long f(long x, long y, long z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    public static final short g(short x, short y, short z) {
        return glm.INSTANCE.clamp(x, y, z);
    }

    // Default-argument variants: bit 1 of mask replaces y with x, bit 2 replaces z with x.
    public static byte h(byte x, byte y, byte z, int mask, Object handler) {
        // Example: h(5, 1, 2, 3, null) replaces both and calls a(5, 5, 5). Mask 0 passes the
        // values through unchanged.
        if ((mask & 1) != 0) {
            y = x;
        }
        // The two bits are checked independently. Bits above 2 are ignored, and handler is never
        // read.
        if ((mask & 2) != 0) {
            z = x;
        }
        return a(x, y, z);
    }

    public static char i(char x, char y, char z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return b(x, y, z);
    }

    /**
     * Double version: j(2.0, 9.0, 4.0, 1, null) calls c(2.0, 2.0, 4.0).
     */
    public static double j(double x, double y, double z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return c(x, y, z);
    }

    public static float k(float x, float y, float z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return d(x, y, z);
    }

    /**
     * Integer version of the same rule: l(7, 0, 0, 2, null) calls e(7, 0, 7).
     */
    public static int l(int x, int y, int z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return e(x, y, z);
    }

    public static long m(long x, long y, long z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return f(x, y, z);
    }

    public static short n(short x, short y, short z, int mask, Object handler) {
        if ((mask & 1) != 0) {
            y = x;
        }
        if ((mask & 2) != 0) {
            z = x;
        }
        return g(x, y, z);
    }

    public static final double o(double x, double y, double z) {
        return glm.INSTANCE.fma(x, y, z);
    }

    public static final float p(float x, float y, float z) {
        return glm.INSTANCE.fma(x, y, z);
    }

    public static final byte q(byte x) {
        return ExtensionsKt.getB(Math.abs(ExtensionsKt.getI(Byte.valueOf(x))));
    }

    /**
     * Negative zero becomes positive zero, and NaN stays NaN.
     */
    public static final double r(double x) {
        return Math.abs(x);
    }

    /**
     * Float follows the same rules: -0f gives 0f.
     */
    public static final float s(float x) {
        return Math.abs(x);
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart, so -2147483648 comes back unchanged and still
     * negative.
     */
    public static final int t(int x) {
        return Math.abs(x);
    }

    /**
     * Long.MIN_VALUE likewise returns itself, still negative.
     */
    public static final long u(long x) {
        return Math.abs(x);
    }

    public static final short v(short x) {
        return ExtensionsKt.getS(Math.abs(ExtensionsKt.getI(Short.valueOf(x))));
    }

    public static final double w(double x) {
        return glm.INSTANCE.floor(x);
    }

    public static final float x(float x) {
        return glm.INSTANCE.floor(x);
    }

    public static final double y(double x) {
        return glm.INSTANCE.fract(x);
    }

    public static final float z(float x) {
        return glm.INSTANCE.fract(x);
    }
}
