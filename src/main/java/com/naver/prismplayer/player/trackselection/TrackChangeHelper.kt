/*
 * Turns a media3 Tracks snapshot into lists of video, audio and text tracks and applies user
 * choices back to a DefaultTrackSelector as overrides. prepare() builds the lists, and the change
 * methods pick a track and call changeTrack, which records the chosen id in selectedTrackIds and
 * rewrites the selector parameters. Each track id is a string form of TrackUniqueId, which holds
 * group index, track index, format id and type. Track index -1 marks the adaptive entry and -2
 * marks the disabled entry. A request made before prepare() is only stored, and rebaseTracks()
 * re-applies it once the lists exist.
 */
package com.naver.prismplayer.player.trackselection

import com.naver.prismplayer.player.exocompat.toMediaCode
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.naver.prismplayer.player.exocompat.fromMediaCode
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.TextTrack
import com.naver.prismplayer.player.quality.TrackBundle
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.quality.containerMimeType
import com.naver.prismplayer.player.quality.logTracks
import com.naver.prismplayer.player.quality.matchScore
import com.naver.prismplayer.player.quality.sortKey
import com.naver.prismplayer.player.quality.toBuilder
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Used as tie-aware comparators: a negative result puts left first, so the higher-scoring track
 * sorts ahead.
 */
private typealias VideoComparatorByScore = (left: VideoQuality2, right: VideoQuality2) -> Int
private typealias AudioComparatorByScore = (left: AudioTrack2, right: AudioTrack2) -> Int

class TrackChangeHelper(
    requestedVideoTrack: VideoQuality2? = null,
    requestedAudioTrack: AudioTrack2? = null,
    private var trackSelector: DefaultTrackSelector? = null,
    private val dolbyVisionEnabled: Boolean = false
) {
    /**
     * These are vars because remapRoleTracks swaps in new lists, so code holding an old reference
     * will not see later rebuilds.
     */
    private var videoTracks: MutableList<VideoQuality2> = CopyOnWriteArrayList()
    private var audioTracks: MutableList<AudioTrack2> = CopyOnWriteArrayList()
    private val textTracks: MutableList<TextTrack> = CopyOnWriteArrayList()

    /**
     * Needed by validateUniqueId and buildOverride to map a group index back to a media track
     * group; it is null before prepare() and after release().
     */
    private var exoTracks: Tracks? = null

    /**
     * The track the caller last asked for, even if it was asked for before prepare(); rebaseTracks
     * compares it with the last track that was applied.
     */
    private var requestedVideoTrack: VideoQuality2? = requestedVideoTrack
    private var requestedAudioTrack: AudioTrack2? = requestedAudioTrack
    /**
     * Set only when a change is applied after prepare(), so a request stored earlier differs from
     * it and is replayed by rebaseTracks.
     */
    private var lastVideoTrack: VideoQuality2? = null
    private var lastAudioTrack: AudioTrack2? = null

    /**
     * While false, changeVideoTrack and changeAudioTrack only store the request and report
     * success.
     */
    private var prepared = false
    var cea608Enabled: Boolean = false

    /**
     * When set, audio formats with no language, codecs or mime type are kept only if their id is
     * of the digits/digits form, and that id is used as the language.
     */
    var audioIdFilterEnabled: Boolean = false

    // Track types: 0 = video, 1 = audio, 2 = text
    val selectedTrackIds = mutableMapOf<Int, String>(
        0 to "none",
        1 to "none",
        2 to "none"
    )

    /**
     * Call after prepare(); before that, the change methods would only store the request again.
     */
    fun rebaseTracks() {
        rebaseVideoTrack()
        rebaseAudioTrack()
    }

    private fun rebaseAudioTrack() {
        val requestedAudioTrack = requestedAudioTrack ?: return
        val lastAudioTrack = lastAudioTrack
        if (lastAudioTrack != requestedAudioTrack) {
            Logger.warn(
                TAG,
                "rebaseTracks: lastAudioTrackInfo=$lastAudioTrack, requestedAudioTrack=$requestedAudioTrack"
            )
            // Special (adaptive) audio requests are not replayed.
            if (requestedAudioTrack.isSpecial) return
            changeAudioTrack(requestedAudioTrack)
        }
    }

    private fun rebaseVideoTrack() {
        Logger.warn(TAG, "rebaseTracks: lastVideoInfo=$lastVideoTrack, requestedVideoInfo=$requestedVideoTrack")
        val requestedVideoTrack = requestedVideoTrack ?: return
        if (lastVideoTrack == requestedVideoTrack) return
        // A request with bitrate 0 or sortKey 0, such as the adaptive video entry built with
        // bitrate 0, is not replayed.
        if (requestedVideoTrack.bitrate == 0 || requestedVideoTrack.sortKey == 0) return
        changeVideoTrack(requestedVideoTrack)
    }

    // When the adaptive track is selected (flag 2), the other selected tracks are demoted to flag 1.
    private fun remapRoleTracks(trackType: Int, flag: Int) {
        // Example: exo had track 3 selected (flag 2) and the new adaptive entry also gets flag 2,
        // so track 3 is rewritten with flag 1 and only the adaptive entry keeps 2.
        if (flag != 2) return
        when (trackType) {
            0 -> {
                videoTracks = videoTracks.map {
                    it.toBuilder()
                        .setFlag(if (it.flag == 2) 1 else it.flag)
                        .build() as VideoQuality2
                }.let(::CopyOnWriteArrayList)
            }
            1 -> {
                audioTracks = audioTracks.map {
                    it.toBuilder()
                        .setFlag(if (it.flag == 2) 1 else it.flag)
                        .build() as AudioTrack2
                }.let(::CopyOnWriteArrayList)
            }
        }
    }

    /**
     * Checks only that the id parses and that its group index exists in the current exoTracks; the
     * track index inside the group is not checked here.
     */
    private fun validateUniqueId(uniqueId: TrackUniqueId?): Boolean {
        if (uniqueId == null) {
            Logger.info(TAG, "validateUniqueId: uniqueId is null")
            return false
        }

        val exoTracks = exoTracks
        if (exoTracks == null) {
            Logger.info(TAG, "validateUniqueId: exoTracks is null")
            return false
        }

        val matchedGroup = exoTracks.groups.getOrNull(uniqueId.group)
        if (matchedGroup == null) {
            Logger.info(TAG, "validateUniqueId: no matched group index")
            return false
        }

        return true
    }

    /**
     * If any track of this type already reports isAuto, no second adaptive entry is created.
     */
    private fun hasSelectedTrack(trackType: Int) = getTracksByType(trackType).any { it.isAuto }

    private fun createAdaptiveTrack(
        trackType: Int,
        group: Int,
        qualityTrack: QualityTrack,
        selectedUniqueId: String
    ): QualityTrack? {
        if (hasSelectedTrack(trackType)) return null

        // track index -1 marks the adaptive track
        val uniqueId = TrackUniqueId(group, -1, "adaptive", trackType).toString()
        // With no stored selection the adaptive entry becomes the selected one, so a fresh prepare
        // defaults to adaptive when a type has several tracks.
        val isSelected = selectedUniqueId == "none" || selectedUniqueId == uniqueId
        return when (trackType) {
            0 -> VideoQuality2(
                id = uniqueId,
                bitrate = 0,
                width = -1,
                height = -1,
                frameRate = 0f,
                flag = if (isSelected) 2 else 0,
                isSpecial = true,
                sampleMimeType = qualityTrack.mimeType,
                containerMimeType = qualityTrack.containerMimeType
            )
            1 -> AudioTrack2(
                id = uniqueId,
                bitrate = 0,
                language = null,
                channelCount = 0,
                flag = if (isSelected) 2 else 0,
                isSpecial = true,
                sampleMimeType = qualityTrack.mimeType
            )
            else -> null
        }
    }

    /**
     * Appends to the lists without clearing them, so callers clear first, as prepare() does.
     * Unsupported groups and tracks are skipped, and flags come from exo's selection state merged
     * with selectedTrackIds.
     */
    private fun buildTracks(exoTracks: Tracks) {
        exoTracks.groups.forEachIndexed { groupIndex, group ->
            val trackType = group.type.toMediaCode()
            if (!group.isSupported) return@forEachIndexed
            for (trackIndex in 0 until group.length) {
                val isSupported = group.isTrackSupported(trackIndex)
                val isSelected = group.isTrackSelected(trackIndex)
                val format = group.getTrackFormat(trackIndex)
                if (!isSupported) {
                    Logger.warn(
                        TAG,
                        "buildTracks: format is not supported for this device. Format bitrate = ${format.bitrate} id = ${format.id}"
                    )
                    continue
                }

                val uniqueId = TrackUniqueId(groupIndex, trackIndex, format.id, trackType).toString()
                // selectedTrackIds survives across prepare() calls, so a track chosen earlier
                // keeps flag 2 when the lists are rebuilt.
                val selectedId = selectedTrackIds[trackType] ?: "none"
                val flag = resolveSelectionFlag(uniqueId, selectedId, if (isSelected) 2 else 0)
                when (trackType) {
                    0 -> {
                        // Trick-play video renditions are never listed.
                        if ((format.roleFlags and C.ROLE_FLAG_TRICK_PLAY) == C.ROLE_FLAG_TRICK_PLAY) continue
                        // A video format is kept when at least one of bitrate, width or height is
                        // known; formats missing all three are dropped.
                        if (format.bitrate != Format.NO_VALUE ||
                            format.width != Format.NO_VALUE ||
                            format.height != Format.NO_VALUE
                        ) {
                            videoTracks.add(
                                VideoQuality2(
                                    id = uniqueId,
                                    bitrate = format.bitrate,
                                    width = format.width,
                                    height = format.height,
                                    frameRate = format.frameRate,
                                    flag = flag,
                                    isSpecial = false,
                                    sampleMimeType = format.sampleMimeType,
                                    codecs = format.codecs,
                                    containerMimeType = format.containerMimeType
                                )
                            )
                        }
                    }
                    1 -> {
                        // Audio formats carrying no language, codecs or mime type are treated as
                        // placeholders and dropped unless the id filter lets them through.
                        if (format.language == null && format.codecs == null && format.sampleMimeType == null) {
                            if (audioIdFilterEnabled && format.id != null && AUDIO_ID_REGEX.matches(format.id!!)) {
                                audioTracks.add(
                                    AudioTrack2(
                                        id = uniqueId,
                                        bitrate = format.bitrate,
                                        language = format.id,
                                        label = format.label,
                                        channelCount = format.channelCount,
                                        flag = flag,
                                        isSpecial = false,
                                        sampleMimeType = format.sampleMimeType,
                                        audioCodecs = format.codecs,
                                        sampleRate = format.sampleRate,
                                        containerMimeType = format.containerMimeType
                                    )
                                )
                            }
                        } else {
                            audioTracks.add(
                                AudioTrack2(
                                    id = uniqueId,
                                    bitrate = format.bitrate,
                                    language = format.languageOrDefault(),
                                    label = format.label,
                                    channelCount = format.channelCount,
                                    flag = flag,
                                    isSpecial = false,
                                    sampleMimeType = format.sampleMimeType,
                                    audioCodecs = format.codecs,
                                    sampleRate = format.sampleRate,
                                    containerMimeType = format.containerMimeType
                                )
                            )
                        }
                    }
                    2 -> {
                        // CEA-608 captions are listed only when cea608Enabled, and use format.id
                        // and the raw language instead of the label and the "und" fallback.
                        if ("application/cea-608" == format.sampleMimeType) {
                            if (cea608Enabled) {
                                textTracks.add(
                                    TextTrack(
                                        uniqueId,
                                        format.id,
                                        format.language,
                                        flag
                                    )
                                )
                            }
                        } else {
                            textTracks.add(
                                TextTrack(
                                    uniqueId,
                                    format.label,
                                    format.languageOrDefault(),
                                    flag,
                                    format.containerMimeType
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs after all groups are read, because it needs the final counts and the first track of
        // each list.
        addAdaptiveTracks()
    }

    /**
     * Returns false without touching the selector when it is missing or the id fails validation;
     * otherwise the selection is stored before the override is applied.
     */
    private fun changeTrack(trackType: Int, uniqueId: String): Boolean {
        Logger.warn(TAG, "changeTrack: uniqueId = $uniqueId")
        val trackSelector = trackSelector
        if (trackSelector == null) {
            Logger.warn(TAG, "changeTrack: arguments are invalid (trackSelector = $trackSelector")
            return false
        }

        val track = TrackUniqueId.parse(uniqueId)
        if (!validateUniqueId(track)) return false

        selectedTrackIds[trackType] = uniqueId
        // Yields null for the adaptive and disabled entries, so for those applyOverride only
        // clears the overrides of this type.
        val override = buildOverride(track)
        val builder = trackSelector.parameters.buildUpon()

        applyOverride(trackType, override, builder)
        return true
    }

    private fun clearTracks() {
        videoTracks.clear()
        audioTracks.clear()
        textTracks.clear()
    }

    /**
     * A null id looks up the disabled entry (track -2). Otherwise a track matches when its extra
     * id or its full id equals the id. Example with byHashCode: extra id "en:ab12" is cut to
     * "ab12" before the comparison.
     */
    private fun List<QualityTrack>.firstOrNullById(
        id: String?,
        byHashCode: Boolean = false,
        hashDelimiter: String = ":"
    ) = firstOrNull {
        if (id == null) {
            // track index -2 marks the disabled track
            TrackUniqueId.parse(it.id).track == -2
        } else {
            var extraId = TrackUniqueId.parse(it.id).extraIdOrNull
            if (byHashCode) {
                // If the delimiter is absent, substringAfter returns the whole extra id unchanged.
                extraId = extraId?.substringAfter(hashDelimiter)
            }

            extraId == id || it.id == id
        }
    }

    /**
     * An exact match with the stored selection forces flag 2. With no stored selection ("none"),
     * an initial flag of 1 is promoted to 2. In every other case the initial flag is kept.
     */
    private fun resolveSelectionFlag(
        uniqueId: String,
        selectedId: String,
        initialFlag: Int
    ): Int {
        return when {
            uniqueId == selectedId -> 2
            selectedId == "none" && initialFlag == 1 -> 2
            else -> initialFlag
        }
    }

    /**
     * Tracks without a language get "und", so language is never null for these audio and text
     * tracks.
     */
    private fun Format.languageOrDefault(): String {
        return language ?: "und"
    }

    private fun getTracksByType(trackType: Int): List<QualityTrack> {
        return when (trackType) {
            0 -> videoTracks
            1 -> audioTracks
            2 -> textTracks
            else -> emptyList()
        }
    }

    /**
     * An adaptive entry is inserted at index 0 only when a type has two or more tracks; its group
     * is taken from the first real track's id.
     */
    private fun addAdaptiveTracks() {
        if (videoTracks.size > 1) {
            val group = TrackUniqueId.parse(videoTracks.first().id).group
            val selectedId = selectedTrackIds[0] ?: "none"
            val adaptiveTrack = createAdaptiveTrack(0, group, videoTracks.first(), selectedId) as? VideoQuality2
            if (adaptiveTrack != null) {
                // Demotion runs before the insert so that the adaptive entry itself keeps its
                // flag.
                remapRoleTracks(0, adaptiveTrack.flag)
                videoTracks.add(0, adaptiveTrack)
            }
        }

        if (audioTracks.size > 1) {
            val group = TrackUniqueId.parse(audioTracks.first().id).group
            val selectedId = selectedTrackIds[1] ?: "none"
            val adaptiveTrack = createAdaptiveTrack(1, group, audioTracks.first(), selectedId) as? AudioTrack2
            if (adaptiveTrack != null) {
                remapRoleTracks(1, adaptiveTrack.flag)
                audioTracks.add(0, adaptiveTrack)
            }
        }
    }

    /**
     * Assumes the group index was already checked by validateUniqueId; it indexes groups directly.
     */
    private fun buildOverride(track: TrackUniqueId): TrackSelectionOverride? {
        val exoTracks = exoTracks ?: return null
        val group = track.group
        val index = track.track
        if (index == -1 || index == -2) return null
        return TrackSelectionOverride(exoTracks.groups[group].mediaTrackGroup, index)
    }

    private fun buildOverrideForIds(trackIds: List<TrackUniqueId>): TrackSelectionOverride? {
        if (trackIds.isEmpty()) return null
        val exoTracks = exoTracks ?: return null
        val group = trackIds.first().group
        val indices = trackIds.filter {
            it.track != -1 &&
                it.track != -2
        }
            .map { it.track }

        return if (indices.isNotEmpty()) {
            TrackSelectionOverride(exoTracks.groups[group].mediaTrackGroup, indices)
        } else {
            null
        }
    }

    /**
     * Overrides of the same type are cleared first, so at most one override per type remains and
     * choosing adaptive removes a manual pick.
     */
    private fun applyOverride(
        trackType: Int,
        override: TrackSelectionOverride?,
        builder: DefaultTrackSelector.Parameters.Builder
    ) {
        val trackSelector = trackSelector ?: return
        // fromMediaCode converts the 0/1/2 type back to the media3 track type that the builder
        // expects.
        builder.clearOverridesOfType(trackType.fromMediaCode())

        if (override != null) {
            builder.addOverride(override)
        }
        trackSelector.setParameters(builder)
    }

    /**
     * Changes only the preferred video mime type and does not touch the overrides.
     */
    private fun setPreferredMimeType(preferredMimeType: String?, applyToDefault: Boolean) {
        val trackSelector = trackSelector ?: return
        val builder = trackSelector.buildUponParameters().setPreferredVideoMimeType(preferredMimeType)
        trackSelector.setParameters(builder.build())
        if (applyToDefault) {
            // With applyToDefault, the special (adaptive) video id becomes the stored selection,
            // so the next buildTracks flags it as selected.
            videoTracks.firstOrNull { it.isSpecial }?.id?.let { selectedTrackIds[0] = it }
        }
    }

    /**
     * Resets everything, including selectedTrackIds, so a later prepare() starts from the
     * defaults, and it drops the selector reference.
     */
    fun release() {
        clearTracks()
        prepared = false
        trackSelector = null
        exoTracks = null
        lastVideoTrack = null
        requestedVideoTrack = null
        lastAudioTrack = null
        requestedAudioTrack = null
        for (type in 0..2) selectedTrackIds[type] = "none"
    }

    /**
     * Returns true before prepare() after only storing the request, false when there are no audio
     * tracks, and otherwise the result of changeTrack.
     */
    fun changeAudioTrack(audioTrack: AudioTrack2): Boolean {
        if (!prepared) {
            Logger.warn(TAG, "changeAudioTrack: not prepared")
            requestedAudioTrack = audioTrack
            return true
        }

        if (audioTracks.isEmpty()) {
            Logger.warn(TAG, "changeAudioTrack: audioTracks is empty")
            return false
        }

        requestedAudioTrack = audioTrack
        lastAudioTrack = audioTrack
        val track = audioTracks.firstOrNullById(audioTrack.id)
        return if (track != null) {
            changeTrack(1, track.id)
        } else {
            // With no exact id match, tracks are ranked by matchScore against the request, highest
            // first.
            val scoreComparator: AudioComparatorByScore = { left, right ->
                right.matchScore(audioTrack).compareTo(left.matchScore(audioTrack))
            }

            val comparator: Comparator<AudioTrack2> = Comparator { left, right ->
                scoreComparator(left, right).takeIf { it != 0 }
                    ?: run {
                        // Ties are broken by the closer sortKey. Example: requested 100 and tied
                        // candidates 90 and 130 give differences 10 and 30, so 90 wins.
                        val leftDiff = abs(audioTrack.sortKey - left.sortKey)
                        val rightDiff = abs(audioTrack.sortKey - right.sortKey)
                        leftDiff.compareTo(rightDiff)
                    }
            }

            // first() cannot fail here because the empty case already returned false.
            val selectedId = audioTracks.asSequence().sortedWith(comparator).first().id
            changeTrack(1, selectedId)
        }
    }

    /**
     * Unlike the audio and video paths, there is no deferral before prepare(): only a missing
     * selector is checked, and an unmatched id returns false.
     */
    fun changeTextTrack(id: String?, byHashCode: Boolean = false): Boolean {
        if (trackSelector == null) {
            Logger.warn(TAG, "changeTrack: trackSelector is null")
            return false
        }

        val track = textTracks.firstOrNullById(id, byHashCode)
        return if (track != null) {
            changeTrack(2, track.id)
        } else {
            false
        }
    }

    /**
     * Follows the same rules as changeAudioTrack: deferral before prepare(), exact id match, then
     * the score and sortKey ranking.
     */
    fun changeVideoTrack(videoTrack: VideoQuality2): Boolean {
        if (!prepared) {
            Logger.warn(TAG, "changeVideoTrack: not prepared")
            requestedVideoTrack = videoTrack
            return true
        }

        if (videoTracks.isEmpty()) {
            Logger.warn(TAG, "changeVideoTrack: videoTracks is empty")
            return false
        }

        Logger.warn(TAG, "changeVideoTrack: videoTracks $videoTrack")
        requestedVideoTrack = videoTrack
        lastVideoTrack = videoTrack
        val track = videoTracks.firstOrNullById(videoTrack.id)
        return if (track != null) {
            changeTrack(0, track.id)
        } else {
            val scoreComparator: VideoComparatorByScore = { left, right ->
                right.matchScore(videoTrack).compareTo(left.matchScore(videoTrack))
            }
            val comparator: Comparator<VideoQuality2> = Comparator { left, right ->
                scoreComparator(left, right).takeIf { it != 0 }
                    ?: run {
                        val leftDiff = abs(videoTrack.sortKey - left.sortKey)
                        val rightDiff = abs(videoTrack.sortKey - right.sortKey)
                        leftDiff.compareTo(rightDiff)
                    }
            }

            val selectedId = videoTracks.asSequence().sortedWith(comparator).firstOrNull()?.id
            if (selectedId != null) changeTrack(0, selectedId) else false
        }
    }

    /**
     * A special track yields the Dolby Vision mime type when enabled and otherwise null, which
     * clears the preference; a real track uses its own mime type.
     */
    fun preferVideoMimeType(videoTrack: VideoQuality2, applyToDefault: Boolean) {
        val mimeType = when {
            videoTrack.isSpecial -> when {
                dolbyVisionEnabled -> "video/dolby-vision"
                else -> null
            }
            else -> videoTrack.mimeType
        }
        Logger.warn(TAG, "preferVideoMimeType: sampleMimeType=$mimeType")
        setPreferredMimeType(mimeType, applyToDefault)
    }

    /**
     * Order matters: the selector and tracks are stored before buildTracks, prepared is set only
     * after the lists are complete, and the callback comes last.
     */
    fun prepare(
        trackSelector: DefaultTrackSelector,
        exoTracks: Tracks,
        invoker: ((TrackBundle) -> Unit)? = null
    ) {
        // Clears the old lists first, since buildTracks only appends.
        clearTracks()
        this.trackSelector = trackSelector
        this.exoTracks = exoTracks
        buildTracks(exoTracks)
        logTracks(videoTracks, TAG, " ", "VideoTracks")
        logTracks(audioTracks, TAG, " ", "AudioTracks")
        logTracks(textTracks, TAG, " ", "TextTracks")
        prepared = true
        invoker?.invoke(TrackBundle(videoTracks, audioTracks, textTracks))
    }

    companion object {
        private const val TAG = "TrackChangeHelper"
        /**
         * matches() requires the whole id to fit the pattern, for example "1/2" but not "a1/2".
         */
        private val AUDIO_ID_REGEX = Regex("\\d+/\\d+")
    }
}
