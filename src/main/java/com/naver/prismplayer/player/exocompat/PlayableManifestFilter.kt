package com.naver.prismplayer.player.exocompat

import androidx.media3.common.C
import androidx.media3.exoplayer.dash.manifest.AdaptationSet
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.dash.manifest.Period
import androidx.media3.exoplayer.dash.manifest.Representation
import com.naver.prismplayer.utils.MimeTypes

/**
 * 재생 가능한 Representation이 AdaptationSet에 없는 경우 해당 AdaptationSet 제거
 */
class PlayableManifestFilter : (DashManifest) -> DashManifest {
    override fun invoke(manifest: DashManifest): DashManifest {
        val periods = mutableListOf<Period>()
        repeat(manifest.periodCount) {
            val period = manifest.getPeriod(it)
            val adaptationSets = mutableListOf<AdaptationSet>()
            // Adaptation sets other than video and audio pass through unchanged.
            period.adaptationSets.forEach { s ->
                var copiedAdaptationSet: AdaptationSet? = s
                if (s.type == C.TRACK_TYPE_VIDEO || s.type == C.TRACK_TYPE_AUDIO) {
                    val representations = mutableListOf<Representation>()
                    // mp2t representations are always dropped. mp4 ones are dropped only when they
                    // are SingleSegmentRepresentation and getIndex() returns null.
                    s.representations.forEach { r ->
                        if (MimeTypes.getSubType(r.format.containerMimeType) == "mp2t") {
                            // Skip
                        } else {
                            // mp4 포멧의 SingleSegmentRepresentation 중 getIndex() 값이 null 인 경우 제외
                            if (MimeTypes.getSubType(r.format.containerMimeType) == "mp4"
                                && r is Representation.SingleSegmentRepresentation
                                && r.getIndex() == null) {
                                // Skip
                            } else {
                                representations.add(r)
                            }
                        }
                    }
                    // A video or audio set left with no representations is removed entirely rather
                    // than kept empty.
                    copiedAdaptationSet = if (representations.isNotEmpty()) s.adaptationSetOf(
                        representations = representations
                    ) else null
                }
                copiedAdaptationSet?.also { adaptationSets.add(it) }
            }

            // Only the adaptation sets change. The id, start time, event streams and asset
            // identifier are kept.
            val copiedPeriod = Period(
                period.id,
                period.startMs,
                adaptationSets,
                period.eventStreams,
                period.assetIdentifier
            )

            periods.add(copiedPeriod)
        }

        // Every period is kept, even one whose sets were all removed.
        return manifest.newDashManifest(
            periods = periods
        )
    }
}
