package com.navercorp.nid.login.otn.ui

import kotlinx.coroutines.delay

internal class OneTimeNumberCountdown(private val activity: NidOneTimeNumberActivity) {
    // Refreshes the remaining time once per second until it runs out.
    suspend fun run() {
        while (true) {
            // A missing login number counts as zero remaining time, ending the countdown and
            // starting an update.
            val remainingTime: Long = activity.getLoginNumber()?.getRemainingTime() ?: 0L
            activity.updateProgress(remainingTime.toInt())
            if (remainingTime <= 0) {
                activity.startUpdate()
                return
            } else {
                delay(1000L)
            }
        }
    }
}
