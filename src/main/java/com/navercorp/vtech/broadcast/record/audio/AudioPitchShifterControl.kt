package com.navercorp.vtech.broadcast.record.audio

/**
 * Control of the pitch shifter: pitch is a ratio in [0.5, 2.0], 1 leaves the voice unchanged.
 */
interface AudioPitchShifterControl : AudioFilterControl {
    var pitch: Float
}
