/*
 * Turns an integer camera type code from 1 to 5 into a fixed name string; for example 3 gives
 * "EXTERNAL_CAMERA_USB".
 */
package com.navercorp.vtech.livesdk.core;

public final class CameraTypeNames {
    /**
     * Code 5 maps to "UNKNOWN" as a value of its own; it is not a fallback for other codes.
     */
    public static String nameOf(int type) {
        String name;
        switch(type) {
        case 1:
            name = "INTERNAL_CAMERA_BACK";
            break;
        case 2:
            name = "INTERNAL_CAMERA_FRONT";
            break;
        case 3:
            name = "EXTERNAL_CAMERA_USB";
            break;
        case 4:
            name = "EXTERNAL_CAMERA_WIFI";
            break;
        case 5:
            name = "UNKNOWN";
            break;
        default:
            // any other type fails with a NullPointerException
            throw null;
        }

        return name;
    }
}
