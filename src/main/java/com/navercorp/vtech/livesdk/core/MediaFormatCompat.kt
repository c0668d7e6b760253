/*
 * Reads the I-frame interval from a MediaFormat as a Number, whether it is stored as an integer or
 * a float.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaFormat
import android.os.Build

fun MediaFormat.getIFrameInterval(default: Number): Number {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        getNumber(MediaFormat.KEY_I_FRAME_INTERVAL, default)
    } else {
        // Before Q, getInteger throws for a float value such as 0.5f, so the float read follows.
        if (containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
            runCatching {
                getInteger(MediaFormat.KEY_I_FRAME_INTERVAL)
            }.getOrElse {
                getFloat(MediaFormat.KEY_I_FRAME_INTERVAL)
            }
        } else {
            default
        }
    }
}
