/*
 * Maps the integer codes 1 to 8 to names such as FPSUp or TableDown; any other code yields the
 * four-letter string "null", not a null reference.
 */
package com.navercorp.vtech.livesdk.core;

public final class TimeoutCondition {

    public static String typeName(final int oldValue) {
        if (oldValue == 1) {
            return "None";
        } else if (oldValue == 2) {
            return "FPSUp";
        } else if (oldValue == 3) {
            return "FPSDown";
        } else if (oldValue == 4) {
            return "BitrateUp";
        } else if (oldValue == 5) {
            return "BitrateDown";
        } else if (oldValue == 6) {
            return "BitrateDownWithoutFlush";
        } else if (oldValue == 7) {
            return "TableUp";
        } else if (oldValue == 8) {
            return "TableDown";
        } else {
            return "null";
        }
    }
}
