/*
 * Implements AnrWatchDog.AnrListener by passing each watchdog callback unchanged to the matching
 * AnrReporter method, so the watchdog has no direct link to the reporter.
 */
package com.naver.nelo.sdk.android.anr

import com.naver.nelo.sdk.android.log.Log

internal class AnrListenerAdapter() : AnrWatchDog.AnrListener {
    override fun onSuspiciousAnr(suspiciousAnr: Log) {
        AnrReporter.reportSuspiciousAnr(suspiciousAnr)
    }

    override fun onAnrSaved(error: ApplicationNotResponding) {
        AnrReporter.reportAnrSaved(error)
    }

    override fun onAnrRaised(error: ApplicationNotResponding) {
        AnrReporter.reportAnrRaised(error)
    }
}
