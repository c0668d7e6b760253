/*
 * Empties the grid, performance and slow-download collections and resets slowDownloadCount;
 * userInteractions and the other counters keep their values.
 */
package com.naver.prismplayer.analytics

internal object ClearLogContextAction: (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        log.p2pWarnings.clear()
        log.p2pTimings.clear()
        log.p2pLogs.clear()
        log.maybeLowPerformances.clear()
        log.maybeSlowDownloads.clear()
        log.slowDownloadCount = 0L
    }
}
