package com.navercorp.vtech.filtergraph.components.multiclip.internal

import com.navercorp.vtech.media.codec.Frame
import com.navercorp.vtech.vodsdk.previewer.StopWatch
import com.navercorp.vtech.vodsdk.previewer.Timeline
import java.util.concurrent.TimeUnit

/**
 * Per-clip decoder state and the most recent frame.
 */
internal abstract class ClipPlaybackState {
    var period: Timeline.Period2? = null
    var decoder: MovieEditorDecoder? = null
    var lastPtsUs: Long = 0
    /**
     * Where the last seek asked to land; frames before it are held, not shown.
     */
    var seekPositionUs: Long = 0
    var seekMode: Int = 0
    var endOfStream: Boolean = false
    var frame: Frame? = null

    fun reset() {
        // The pending frame is skipped before its reference is dropped.
        frame?.skip()
        frame = null

        decoder?.let { dec ->
            val sw = StopWatch(true)
            dec.release(false, true)
            Thread.currentThread().name
            sw.elapsed(TimeUnit.MICROSECONDS)
        }
        decoder = null
        period = null
        endOfStream = false
        // After reset, lastPtsUs and seekMode are -1, not the 0 a fresh state starts with.
        lastPtsUs = -1
        seekMode = -1
    }
}
