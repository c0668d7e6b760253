/*
 * On any audio writer error, reports the file output as closed unsuccessfully if a file listener
 * is configured; the reason is ignored.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.media.MediaWriter

class AudioWriterErrorHandler(
        val manager: AVCaptureMgr
) : Function1<MediaWriter.ErrorReason, Unit> {
    override fun invoke(reason: MediaWriter.ErrorReason) {
        manager.outputConfig?.fileConfig?.listener?.onClosed(false)
    }
}
