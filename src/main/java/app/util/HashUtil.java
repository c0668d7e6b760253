/*
 * Adds an offset to a string's hashCode and multiplies, wrapping silently on int overflow.
 */
package app.util;

public final class HashUtil {

    public static int hashAndScale(String hashKey, int keyHashOffset, int innerHashValue) {
        return (hashKey.hashCode() + keyHashOffset) * innerHashValue;
    }
}
