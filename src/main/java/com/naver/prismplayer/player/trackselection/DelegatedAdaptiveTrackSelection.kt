/*
 * Adaptive track selection that lets an AdaptiveTrackSelector override or constrain the media3
 * adaptive choice. Each updateSelectedTrack first asks the delegate for a SelectionResult, then
 * runs the base adaptation. During that adaptation, canSelectFormat limits candidates to the
 * delegate's chosen format or to its filter. getSelectedIndex, getSelectionReason and
 * getSelectionData then report the delegate's result whenever there is one. delegateSelection and
 * acceptedFormats are per-pass state rebuilt on every update, and the nested factory creates these
 * selections with shared tuning values.
 */
package com.naver.prismplayer.player.trackselection

import com.google.common.collect.ImmutableList
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Clock
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import com.naver.prismplayer.player.quality.QualityLabels
import java.util.LinkedHashSet

/**
 * [AdaptiveTrackSelector]가 선택 결과를 제공하면 그것을 우선 적용하는 Adaptive Track Selection.
 */
class DelegatedAdaptiveTrackSelection(
    private val trackSelectionDelegate: AdaptiveTrackSelector,
    group: TrackGroup,
    tracks: IntArray,
    type: Int,
    bandwidthMeter: BandwidthMeter,
    minDurationForQualityIncreaseMs: Long,
    maxDurationForQualityDecreaseMs: Long,
    minDurationToRetainAfterDiscardMs: Long,
    maxWidth: Int,
    maxHeight: Int,
    bandwidthFraction: Float,
    bufferedFraction: Float,
    adaptationCheckpoints: List<AdaptiveTrackSelection.AdaptationCheckpoint>,
    clock: Clock = Clock.DEFAULT
) : AdaptiveTrackSelection(
    group,
    tracks,
    type,
    bandwidthMeter,
    minDurationForQualityIncreaseMs,
    maxDurationForQualityDecreaseMs,
    minDurationToRetainAfterDiscardMs,
    maxWidth,
    maxHeight,
    bandwidthFraction,
    bufferedFraction,
    adaptationCheckpoints,
    clock
) {

    /**
     * Delegate result for the current pass; while null, the base adaptive logic's index, reason
     * and data are reported.
     */
    private var delegateSelection: AdaptiveTrackSelector.SelectionResult? = null
    private var lastPlaybackTimeUs: Long = 0
    /**
     * Formats that passed canSelectFormat in the current pass, used to detect a pass where nothing
     * was acceptable.
     */
    private val acceptedFormats = LinkedHashSet<Format>()

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<out MediaChunkIterator>
    ) {
        // Read before delegateSelection is replaced, because getSelectedIndex prefers the
        // delegate's index; this keeps the old index for the change log.
        val previousSelectedIndex = getSelectedIndex()
        acceptedFormats.clear()
        // Assigned before calling super, so that canSelectFormat, called during the base
        // adaptation, sees this pass's delegate choice.
        this.delegateSelection = trackSelectionDelegate
            .selectTrack(
                this,
                playbackPositionUs,
                bufferedDurationUs,
                availableDurationUs,
                queue,
                mediaChunkIterators
            )
        super.updateSelectedTrack(
            playbackPositionUs,
            bufferedDurationUs,
            availableDurationUs,
            queue,
            mediaChunkIterators
        )
        // No delegate result and no format passed: the selection falls back to whatever the
        // delegate's selectLowestAllowedBitrate returns.
        if (this.delegateSelection == null && acceptedFormats.isEmpty()) {
            this.delegateSelection = trackSelectionDelegate.selectLowestAllowedBitrate(this)
        }
        if (Logger.isEnabled) {
            val newSelectedIndex = getSelectedIndex()
            val selectionKey = delegateSelection?.reason ?: "default"
            if (newSelectedIndex != previousSelectedIndex) {
                val selectedFormat = getFormat(newSelectedIndex)
                // A width or height of Format.NO_VALUE (-1) fails this check, so the label is
                // derived from the bitrate instead.
                val resolution = if (selectedFormat.width >= 0 && selectedFormat.height >= 0) {
                    "${selectedFormat.width}x${selectedFormat.height}"
                } else {
                    "resolution=${QualityLabels.resolutionLabelOf(selectedFormat.bitrate)}"
                }
                Logger.debug(
                    "TrackSelection",
                    "selection changed: " +
                        "$resolution #$newSelectedIndex <- #$previousSelectedIndex " +
                        "by `$selectionKey` " +
                        "availableDuration=${Util.usToMs(availableDurationUs)} " +
                        "audio-only=${trackSelectionDelegate.audioEnabled} " +
                        "viewport=${trackSelectionDelegate.currentWidth}x${trackSelectionDelegate.currentHeight}"
                )
            }
        }
    }

    override fun getSelectedIndex(): Int {
        return delegateSelection?.index ?: super.getSelectedIndex()
    }

    override fun getSelectionData(): Any? {
        val selection = delegateSelection
        // The local copy allows the smart cast; a present result's data is returned even when it
        // is null, without falling back to super.
        return if (selection != null) selection.data else super.getSelectionData()
    }

    override fun getSelectionReason(): Int {
        return delegateSelection?.type ?: super.getSelectionReason()
    }

    override fun canSelectFormat(format: Format, bitrate: Int, nowUs: Long): Boolean {
        lastPlaybackTimeUs = nowUs
        // Precedence: with a delegate format, only that exact format passes; otherwise a non-null
        // answer from the delegate's filterFormat wins; only when both give nothing does the base
        // rule decide. E.g. if the delegate chose 720p, then 1080p and 480p both return false.
        val result = delegateSelection?.format?.run { this == format }
            ?: trackSelectionDelegate.filterFormat(this, format, bitrate)
            ?: super.canSelectFormat(format, bitrate, nowUs)
        if (result) {
            // 유효하다면 기억하고 있어야 한다.
            acceptedFormats.add(format)
        }
        return result
    }

    /**
     * True when the latest update pass ended with no delegate result, including when the fallback
     * also returned null.
     */
    fun hasNoDelegateSelection() = delegateSelection == null

    /**
     * The defaults feed AdaptiveTrackSelection.Factory, and createAdaptiveTrackSelection passes
     * the same values to each new selection, so both use one configuration; durations are Int
     * milliseconds that are widened to Long there.
     */
    class DelegatedAdaptiveTrackSelectionFactory(
        private val trackSelectionDelegate: AdaptiveTrackSelector,
        private val minDurationForQualityIncreaseMs: Int = 10_000,
        private val maxDurationForQualityDecreaseMs: Int = 25_000,
        private val minDurationToRetainAfterDiscardMs: Int = 25_000,
        private val maxWidth: Int = 1279,
        private val maxHeight: Int = 719,
        private val bandwidthFraction: Float = 0.7f,
        private val bufferedFraction: Float = 0.75f,
        private val clock_: Clock = Clock.DEFAULT
    ) : AdaptiveTrackSelection.Factory(
        minDurationForQualityIncreaseMs,
        maxDurationForQualityDecreaseMs,
        minDurationToRetainAfterDiscardMs,
        maxWidth,
        maxHeight,
        bandwidthFraction,
        bufferedFraction,
        clock_
    ) {
        override fun createAdaptiveTrackSelection(
            group: TrackGroup,
            tracks: IntArray,
            type: Int,
            bandwidthMeter: BandwidthMeter,
            adaptationCheckpoints: ImmutableList<AdaptiveTrackSelection.AdaptationCheckpoint>,
        ): AdaptiveTrackSelection {
            return DelegatedAdaptiveTrackSelection(
                trackSelectionDelegate,
                group,
                tracks,
                type,
                bandwidthMeter,
                minDurationForQualityIncreaseMs.toLong(),
                maxDurationForQualityDecreaseMs.toLong(),
                minDurationToRetainAfterDiscardMs.toLong(),
                maxWidth,
                maxHeight,
                bandwidthFraction,
                bufferedFraction,
                adaptationCheckpoints,
                clock_
            )
        }
    }
}
