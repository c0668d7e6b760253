/*
 * Completion handler that logs the same debug line whether or not cause is null.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Log

object EncoderJobLogger : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        Log.d("AByteBufferEncoder", "encoder output job finished")
    }
}
