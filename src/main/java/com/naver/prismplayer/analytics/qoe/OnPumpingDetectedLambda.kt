/*
 * Callable passing its Float value to Event.audioPumpingDetection.
 */
package com.naver.prismplayer.analytics.qoe

internal class OnPumpingDetectedLambda(val value: Float) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyPumping(event)
    }

    fun applyPumping(event: Event) {
        // toLong truncates toward zero, so 2.9f is reported as 2.
        event.audioPumpingDetection(value.toLong())
    }
}
