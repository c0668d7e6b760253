/*
 * Supplies a FileConfig.Builder for local recording that sets a free-storage minimum and a
 * listener that only logs the recording status callbacks. Each invoke() returns a new builder with
 * a new listener.
 */
package com.navercorp.android.selective.live.ui.live.live

import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.vtech.broadcast.record.FileConfig

internal object LiveManagerFileConfigBuilder : () -> FileConfig.Builder {

    override fun invoke(): FileConfig.Builder {
        // 500 * 1024 * 1024 gives 524,288,000, computed as Long because the last factor is
        // converted; the same minimum is used for starting and for continuing.
        return FileConfig.Builder()
            .setMinStartFreeSpace(500 * 1024 * 1024.toLong())
            .setMinFreeSpace(500 * 1024 * 1024.toLong())
            .setListener(object : FileConfig.FileRecordingStatusListener {

                override fun onStarted() {
                    LiveLogger.dWithNelo(
                        "LiveManager",
                        "[Live/Manager] FileRecordingStatusListener.onStarted() called."
                    )
                }

                override fun onClosed(notEnoughStorage: Boolean) {
                    LiveLogger.dWithNelo(
                        "LiveManager",
                        "[Live/Manager] FileRecordingStatusListener.onClosed() called. " +
                                "notEnoughStorage: $notEnoughStorage"
                    )
                }
            })
    }
}
