/*
 * Action that writes two loudness values, captured as floats at construction, into an Event.
 */
package com.naver.prismplayer.analytics.qoe

/** [event.audioOutputIntegratedLoudness] 및 [event.audioLoudnessDifference]. */
internal class LoudnessSetter(
    private val integratedLoudness: Float,
    private val loudnessDifference: Float,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        // toLong drops the fraction toward zero, so -23.6 is recorded as -23.
        event.audioOutputIntegratedLoudness(integratedLoudness.toLong())
        event.audioLoudnessDifference(loudnessDifference.toLong())
    }
}
