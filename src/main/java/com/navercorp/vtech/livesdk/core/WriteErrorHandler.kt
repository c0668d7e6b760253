/*
 * Passes a MediaWriter error reason on to the file listener. Not-enough-storage closes with true,
 * a mux write error is only logged, and any other reason closes with false.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Log
import com.navercorp.vtech.broadcast.record.FileConfig
import com.navercorp.vtech.media.MediaWriter

class WriteErrorHandler(private val config: FileConfig?) : (MediaWriter.ErrorReason) -> Unit {
    override fun invoke(errorReason: MediaWriter.ErrorReason) {
        when (errorReason) {
            is MediaWriter.ErrorReason.NotEnoughStorageError -> {
                // If the config or its listener is null, nothing is reported.
                config?.listener?.onClosed(true)
            }
            is MediaWriter.ErrorReason.MuxWriteError -> Log.w(
                "AVCaptureMgr",
                "Write Audio SampleData return an error", errorReason.cause
            )
            else -> config?.listener?.onClosed(false)
        }
    }
}
