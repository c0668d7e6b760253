/*
 * Min and max for float and double that skip a NaN operand instead of propagating it as Math.min
 * and Math.max do, so the result is NaN only when every input is NaN. The three-argument and
 * varargs forms fold the two-argument form from left to right. The varargs forms reject a null or
 * empty array through Validate.
 */
package math2;

import org.apache.commons.lang3.Validate;

public class NaNSafeMinMax {
    /**
     * For example, maxDouble(NaN, 2.0) and maxDouble(2.0, NaN) both return 2.0. When neither
     * operand is NaN, Math.max decides, which also ranks 0.0 above -0.0.
     */
    public static double maxDouble(double a, double b) {
        if (Double.isNaN(a)) {
            return b;
        } else {
            return Double.isNaN(b) ? a : Math.max(a, b);
        }
    }

    public static double maxDouble3(double a, double b, double c) {
        return maxDouble(maxDouble(a, b), c);
    }

    public static double maxDoubleArray(double... array) {
        // Validate.notNull throws NullPointerException and Validate.isTrue throws
        // IllegalArgumentException, both before any element is read.
        Validate.notNull(array, "array");
        Validate.isTrue(array.length != 0, "Array cannot be empty.");
        // A NaN first element is harmless as the seed, because maxDouble(array[i], NaN) returns
        // array[i]. For example, {NaN, 3, 1} gives 3 after i=1, and 3 stays after i=2.
        double max = array[0];

        for(int i = 1; i < array.length; ++i) {
            max = maxDouble(array[i], max);
        }

        return max;
    }

    public static float maxFloat(float a, float b) {
        if (Float.isNaN(a)) {
            return b;
        } else {
            return Float.isNaN(b) ? a : Math.max(a, b);
        }
    }

    public static float maxFloat3(float a, float b, float c) {
        return maxFloat(maxFloat(a, b), c);
    }

    public static float maxFloatArray(float... array) {
        Validate.notNull(array, "array");
        Validate.isTrue(array.length != 0, "Array cannot be empty.");
        float max = array[0];

        for(int i = 1; i < array.length; ++i) {
            max = maxFloat(array[i], max);
        }

        return max;
    }

    public static double minDouble(double a, double b) {
        if (Double.isNaN(a)) {
            return b;
        } else {
            return Double.isNaN(b) ? a : Math.min(a, b);
        }
    }

    public static double minDouble3(double a, double b, double c) {
        return minDouble(minDouble(a, b), c);
    }

    public static double minDoubleArray(double... array) {
        Validate.notNull(array, "array");
        Validate.isTrue(array.length != 0, "Array cannot be empty.");
        double min = array[0];

        for(int i = 1; i < array.length; ++i) {
            min = minDouble(array[i], min);
        }

        return min;
    }

    public static float minFloat(float a, float b) {
        if (Float.isNaN(a)) {
            return b;
        } else {
            return Float.isNaN(b) ? a : Math.min(a, b);
        }
    }

    public static float minFloat3(float a, float b, float c) {
        return minFloat(minFloat(a, b), c);
    }

    public static float minFloatArray(float... array) {
        Validate.notNull(array, "array");
        Validate.isTrue(array.length != 0, "Array cannot be empty.");
        float min = array[0];

        for(int i = 1; i < array.length; ++i) {
            min = minFloat(array[i], min);
        }

        return min;
    }
}
