/*
 * Releases the given media writer when invoked as a function value.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.media.MediaWriter

internal object MediaWriterReleaser : (MediaWriter) -> Unit {
    override fun invoke(writer: MediaWriter) {
        writer.release()
    }
}
