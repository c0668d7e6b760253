package com.naver.prismplayer.analytics

import com.naver.prismplayer.analytics.qoe.QoeSnapshotCollector
import com.naver.prismplayer.logger.Nelo
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.player.errorCodeName

/**
 * The Nelo reports of a play (NeloAnalyticsImpl: errors, quality and recent logs), with the QoE
 * snapshot they quote: the snapshot collector gets each event before the reports do.
 */
class NeloAnalytics internal constructor(
    snapshotCollector: QoeSnapshotCollector,
) : CompositeAnalyticsListener(listOf(snapshotCollector, NeloAnalyticsImpl(snapshotCollector))) {

    constructor() : this(QoeSnapshotCollector())

    companion object {
        private const val LOCATION = "NeloAnalytics"

        /**
         * Reports a player error to Nelo on its own, outside the reports of a play (the playback
         * session calls it for every player error).
         */
        @JvmStatic
        fun reportError(error: PrismPlayerException) {
            Nelo.reportError(errorCodeName(error.code), LOCATION, error.message ?: error.codeString, error)
        }
    }
}
