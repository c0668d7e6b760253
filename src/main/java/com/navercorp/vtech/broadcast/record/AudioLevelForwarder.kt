/*
 * Adapts an AudioLevelListener to a plain function type, passing each amplitude list unchanged to
 * onNext.
 */
package com.navercorp.vtech.broadcast.record

internal class AudioLevelForwarder(private val listener: AVCaptureMgr.AudioLevelListener) : (List<Float>) -> Unit {
    override fun invoke(amplitudes: List<Float>) {
        listener.onNext(amplitudes)
    }
}
