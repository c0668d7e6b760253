/*
 * Completion handler that only logs that the output job finished, whether or not a throwable is
 * passed.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Log

internal object EncoderFinishedAction : (Throwable?) -> Unit {
    override fun invoke(caughtExceptionOrNull: Throwable?) {
        Log.d("ASurfaceEncoder", "encoder output job finished")
    }
}
