/*
 * Maps the integer action codes 1 to 8 to fixed labels for logging; the class holds no state and
 * has no instances.
 */
package com.navercorp.vtech.livesdk.core;

/**
 * Names of the actions the adaptive bitrate controller takes at each evaluation, for its log.
 */
public final class AdjustmentTypes {

    private AdjustmentTypes() {
    }

    public static String typeName(int action) {
        switch (action) {
            case 1:
                return "HOLD";
            case 2:
                return "FPS_UP";
            case 3:
                return "FPS_DOWN";
            case 4:
                return "BITRATE_UP";
            case 5:
                return "BITRATE_DOWN";
            case 6:
                return "BITRATE_DOWN_WITHOUT_FLUSH";
            case 7:
                return "BITRATE_UP_STEP";
            case 8:
                return "INSUFFICIENT_BANDWIDTH";
            // Codes outside 1 to 8, including 0 and negatives, are not rejected but labelled with
            // their value, so 9 logs as UNKNOWN(9).
            default:
                return "UNKNOWN(" + action + ")";
        }
    }
}
