/*
 * Rebuilds each period of a DASH manifest without the adaptation sets whose type equals
 * excludedType. It keeps the period's id, start time, event streams and asset identifier, then
 * passes the rebuilt periods to newDashManifest.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period

/**
 * TYPE이 [excludedType] 인 AdaptationSet을 제거합니다.
 */
class AdaptationSetTypeFilter(
    private val excludedType: Int
) : (DashManifest) -> DashManifest {
    override fun invoke(manifest: DashManifest): DashManifest {
        val periods = mutableListOf<Period>()
        repeat(manifest.periodCount) {
            val period = manifest.getPeriod(it)
            // A period whose sets all match excludedType is kept, with an empty list, rather than
            // dropped.
            val adaptationSets = period.adaptationSets.filter { adaptationSet ->
                adaptationSet.type != excludedType
            }

            val copiedPeriod = Period(
                period.id,
                period.startMs,
                adaptationSets,
                period.eventStreams,
                period.assetIdentifier
            )
            periods.add(copiedPeriod)
        }

        return manifest.newDashManifest(
            periods = periods
        )
    }
}
