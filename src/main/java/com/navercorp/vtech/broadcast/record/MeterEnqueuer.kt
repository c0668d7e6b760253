/*
 * Feeds an audio buffer and its sample rate into a full-scale meter. State errors are dropped, and
 * memory exhaustion is reported as a preview error.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.FullScaleMeter
import com.navercorp.vtech.ktlib.ifPresent
import java.nio.ByteBuffer

class MeterEnqueuer(
        val buffer: ByteBuffer,
        val sampleRate: Int,
        val manager: AVCaptureMgr
) : Function1<FullScaleMeter, Unit> {
    override fun invoke(meter: FullScaleMeter) {
        try {
            // An IllegalStateException from the meter is swallowed, so that buffer simply goes
            // unmetered.
            meter.enqueueInputWithSampleRate(buffer, sampleRate)
        } catch (ex: IllegalStateException) {
            // IllegalStateException은 무시한다
        } catch (ex: OutOfMemoryError) {
            // The OutOfMemoryError goes to the listener, if one is present, and is not rethrown.
            manager.errorListener.ifPresent(
                    PreviewOomDispatcher(manager, ex)
            )
        }
    }
}
