package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.AudioPipe

object AudioPipeCloser : Function1<AudioPipe, Unit> {
    /**
     * Stateless object, so one instance closes any pipe passed to it.
     */
    override fun invoke(pipe: AudioPipe) {
        pipe.close()
    }
}
