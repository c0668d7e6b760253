/*
 * Function object holding a capture manager and a SourceException that, when invoked with an error
 * listener, reports that error through onPreviewError.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.source.core.SourceException

internal class PreviewErrorNotifier(
    private val captureMgr: AVCaptureMgr,
    private val error: SourceException): (AVCaptureMgr.OnErrorListener) -> Unit {

    override fun invoke(listener: AVCaptureMgr.OnErrorListener) {
        listener.onPreviewError(captureMgr, error)
    }
}
