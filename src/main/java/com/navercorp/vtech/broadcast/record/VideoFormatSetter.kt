/*
 * Sets a media writer's video format from a format frame's media format, and routes any writer
 * error to VideoWriterErrorHandler.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.EmptyBase
import com.navercorp.vtech.livesdk.core.FormatFrame
import com.navercorp.vtech.media.MediaWriter

class VideoFormatSetter(
        val source: EmptyBase, val manager: AVCaptureMgr
) : Function1<MediaWriter, Unit> {
    override fun invoke(writer: MediaWriter) {
        val onError = VideoWriterErrorHandler(manager)
        // The cast throws ClassCastException unless source is a FormatFrame.
        writer.setVideoFormat((source as FormatFrame).mediaFormat) {
            onError(it)
        }
    }
}
