/*
 * Builds the delegated adaptive factory from playback parameters.
 */
package com.naver.prismplayer.player.trackselection

import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.trackselection.DelegatedAdaptiveTrackSelection.DelegatedAdaptiveTrackSelectionFactory

/**
 * Int.MAX_VALUE replaces the factory's 1279x719 defaults for maxWidth and maxHeight, and the
 * live-edge buffered fraction is used as the buffered fraction.
 */
fun createFactory(params: PlaybackParams, trackSelectionDelegate: AdaptiveTrackSelector): ExoTrackSelection.Factory =
    DelegatedAdaptiveTrackSelectionFactory(
        trackSelectionDelegate,
        minDurationForQualityIncreaseMs = params.minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs = params.maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs = params.minDurationToRetainAfterDiscardMs,
        maxWidth = Int.MAX_VALUE,
        maxHeight = Int.MAX_VALUE,
        bandwidthFraction = params.bandwidthFraction,
        bufferedFraction = params.bufferedFractionToLiveEdgeForQualityIncrease,
        clock_ = Clock.DEFAULT
    )
