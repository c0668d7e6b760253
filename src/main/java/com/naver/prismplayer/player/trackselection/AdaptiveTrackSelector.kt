/*
 * Chooses a format index from an ExoTrackSelection, or returns null when no rule applies.
 * selectTrack checks its rules in a fixed order. First comes a target resolution when
 * bitrateDriven is on, then fixedResolution, then a lowest-bitrate pick when there is no screen or
 * audio is enabled, there is no Wi-Fi, and the hold time has passed. Writing a new value to
 * currentWidth, currentHeight or audioEnabled restamps lastSwitchTimeMs, which restarts that hold.
 * isFormatAllowed holds the per-format limits, and filterFormat and selectLowestAllowedBitrate
 * both use it.
 */
package com.naver.prismplayer.player.trackselection

import com.naver.prismplayer.utils.isWifiConnectedInApp
import com.naver.prismplayer.logger.Logger
import androidx.media3.common.Format
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import com.naver.prismplayer.player.exocompat.isAudioCodec
import com.naver.prismplayer.player.quality.estimatedBitrateOf
import com.naver.prismplayer.player.quality.estimatedHeightOf
import com.naver.prismplayer.utils.Clocks
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class AdaptiveTrackSelector {
    /**
     * Every result built in this class uses type 3 and leaves data null; index points into the
     * given ExoTrackSelection.
     */
    class SelectionResult(val index: Int, val type: Int, val format: Format? = null, val data: Any? = null, val reason: String? = null)

    /**
     * Elapsed-clock time of the last screen-size or audioEnabled change; 0 means none yet, which
     * keeps isSwitchHoldExpired false.
     */
    private var lastSwitchTimeMs: Long = 0

    /**
     * [bitrateDriven]인 경우 이 값과 가장 가까운 해상도의 트랙을 선정합니다.
     * 해상도 정보가 없는 포맷이 있으면 이 값으로 추정한 비트레이트와 가장 가까운 트랙을 선정합니다.
     * 0 이하인 경우 무시됩니다.
     */
    @get:Synchronized
    @set:Synchronized
    var targetBitrate: Int = -1

    /**
     * 현재 화면의 너비를 의미합니다. 0 미만인 경우 화면이 설정되지 않음을 의미합니다.
     */
    @get:Synchronized
    @set:Synchronized
    var currentWidth: Int = -1
        set(value) {
            // Restamps only on a real change, e.g. 1080 to 720; writing the same width keeps the
            // old stamp.
            updateSwitchTime(field, value)
            field = value
        }

    /**
     * 현재 화면의 높이를 의미합니다. 0 미만인 경우 화면이 설정되지 않음을 의미합니다.
     */
    @get:Synchronized
    @set:Synchronized
    var currentHeight: Int = -1
        set(value) {
            updateSwitchTime(field, value)
            field = value
        }

    /**
     * 화면 또는 오디오 설정이 변경된 뒤 가장 낮은 비트레이트 선정이 허용되기까지 필요한 시간 간격입니다.
     * 기본값은 15000ms 입니다.
     */
    @get:Synchronized
    @set:Synchronized
    var holdDurationMs: Long = 15000L

    /**
     * 재생을 시작해도 좋은 최소 해상도(화질)입니다. 기본값은 0 입니다.
     */
    @get:Synchronized
    @set:Synchronized
    var minResolution: Int = 0

    /**
     * 재생을 지속해도 좋은 최대 해상도(화질)입니다. 기본값은 1073741823 입니다.
     */
    @get:Synchronized
    @set:Synchronized
    var maxResolution: Int = 1073741823

    /**
     * 재생을 지속해도 좋은 최대 비트레이트입니다. 기본값은 0 이며, 0 이하인 경우 제한하지 않습니다.
     */
    @get:Synchronized
    @set:Synchronized
    var maxBitrate: Long = 0

    /**
     * 0이 아닌 경우 이 값과 가장 가까운 해상도의 트랙을 선정합니다.
     */
    @get:Synchronized
    @set:Synchronized
    var fixedResolution: Int = 0

    /**
     * true이고 [targetBitrate]가 0보다 큰 경우 [targetBitrate]에 따라 트랙을 선정합니다.
     */
    @get:Synchronized
    @set:Synchronized
    var bitrateDriven: Boolean = false

    /**
     * Records Clocks.elapsedMillis whenever the old and new values differ, restarting the
     * holdDurationMs wait.
     */
    private fun updateSwitchTime(oldValue: Any?, newValue: Any?) {
        if ((oldValue == null && newValue == null) || oldValue != newValue) {
            lastSwitchTimeMs = Clocks.elapsedMillis()
        }
    }

    /**
     * When false, isFormatAllowed rejects audio-codec formats; when true, selectTrack may go
     * lightweight even with a screen set.
     */
    @get:Synchronized
    @set:Synchronized
    var audioEnabled: Boolean = false
        set(value) {
            updateSwitchTime(field, value)
            field = value
        }

    /**
     * true인 경우 Wi-Fi에 연결되지 않았고 화면이 없거나 오디오가 허용된 상태에서
     * [holdDurationMs]가 지나면 가장 낮은 비트레이트의 트랙을 선정합니다.
     */
    @get:Synchronized
    @set:Synchronized
    var adaptiveEnabled: Boolean = false

    /**
     * When true, isFormatAllowed also rejects formats whose short side exceeds the longer side of
     * the current screen.
     */
    @get:Synchronized
    @set:Synchronized
    var strictResolution: Boolean = false

    /**
     * Makes selectLowestBitrate consider audio-codec formats instead of skipping them, and changes
     * its reason text.
     */
    @get:Synchronized
    @set:Synchronized
    var audioOnlyFallback: Boolean = false

    /**
     * The position, buffer and chunk arguments are not read; only the settings and the formats
     * decide.
     */
    fun selectTrack(
        trackSelection: ExoTrackSelection,
        @Suppress("UNUSED_PARAMETER") playbackPositionUs: Long,
        @Suppress("UNUSED_PARAMETER") bufferedDurationUs: Long,
        @Suppress("UNUSED_PARAMETER") availableDurationUs: Long,
        @Suppress("UNUSED_PARAMETER") queue: List<MediaChunk>?,
        @Suppress("UNUSED_PARAMETER") chunkIterators: Array<out MediaChunkIterator>?
    ): SelectionResult? {

        if (bitrateDriven && targetBitrate > 0) {
            return selectClosestToBitrate(trackSelection, targetBitrate)
        }

        if (fixedResolution != 0) {
            // Null here means no format reports a size, so the lightweight check below still runs.
            val selectFixedTrack = selectFixedTrack(trackSelection, fixedResolution)
            if (selectFixedTrack != null) return selectFixedTrack
        }

        val wifiConnectedInApp = isWifiConnectedInApp()
        val isSwitchDelay = isSwitchHoldExpired()
        // All must hold: adaptiveEnabled, no Wi-Fi, the hold passed since the last screen or audio
        // change, and either a negative screen side or audio enabled.
        val shouldBeLightweight = adaptiveEnabled && !wifiConnectedInApp && isSwitchDelay && (currentWidth < 0 || currentHeight < 0 || audioEnabled)
        val lowestBitrate = shouldBeLightweight

        Logger.isEnabled

        return if (lowestBitrate) selectLowestBitrate(trackSelection, audioOnlyFallback) else null
    }

    /**
     * Keeps the first smallest bitrate. For example, bitrates of 900k (audio), 1200k and 400k
     * without fallback give index 2. If every format is skipped, the result is index 0 with a null
     * format.
     */
    private fun selectLowestBitrate(trackSelection: ExoTrackSelection, audioOnlyFallback: Boolean): SelectionResult {
        val type = 3
        var minBitrateIndex = 0
        var minBitrate = Int.MAX_VALUE
        var minBitrateFormat: Format? = null
        val length: Int = trackSelection.length()
        for (i in 0 until length) {
            val format = trackSelection.getFormat(i)
            if (format.codecs?.isAudioCodec() == true && !audioOnlyFallback) continue
            if (format.bitrate < minBitrate) {
                minBitrateFormat = format
                minBitrateIndex = i
                minBitrate = format.bitrate
            }
        }
        val reason = if (audioOnlyFallback) "Audio only trick" else "Maybe no surface"
        return SelectionResult(minBitrateIndex, type, minBitrateFormat, null, reason)
    }

    /**
     * targetBitrate is compared with each format's short side, so a target of 720 picks 1280x720
     * over 1920x1080. The first sizeless format stops that scan and switches to matching the
     * estimated bitrate across all formats. If that estimate is not positive, the best size match
     * found before it stays.
     */
    private fun selectClosestToBitrate(trackSelection: ExoTrackSelection, targetBitrate: Int): SelectionResult {
        val type = 3

        var targetBitrateIndex = 0
        var targetDiffValue = Int.MAX_VALUE
        var targetFormat: Format? = null
        var estimatedBitrate: Int

        val length: Int = trackSelection.length()

        // 해상도가 목표값과 가장 가까운 포맷 선정 (해상도가 없는 포맷이 있으면 목표값으로 비트레이트를 추정)
        run {
            for (i in 0 until length) {
                val format = trackSelection.getFormat(i)
                val formatHeight = min(format.width, format.height)
                if (formatHeight <= 0) {
                    estimatedBitrate = targetBitrate.estimatedBitrateOf().toInt()
                    return@run
                }
                val diff = abs(formatHeight - targetBitrate)
                if (diff < targetDiffValue) {
                    targetDiffValue = diff
                    targetBitrateIndex = i
                    targetFormat = format
                }
            }

            estimatedBitrate = -1
        }

        // 추정된 비트레이트와 가장 가까운 비트레이트의 포맷 선정
        if (estimatedBitrate > 0) {
            targetDiffValue = Int.MAX_VALUE
            for (i in 0 until trackSelection.length()) {
                val format = trackSelection.getFormat(i)
                val diff = abs(format.bitrate - estimatedBitrate)
                if (diff < targetDiffValue) {
                    targetDiffValue = diff
                    targetBitrateIndex = i
                    targetFormat = format
                }
            }
        }

        val reason = "Passive selection" + if (estimatedBitrate > 0) " by bitrate" else ""
        return SelectionResult(targetBitrateIndex, type, targetFormat, null, reason)
    }

    /**
     * Null means no verdict for an allowed format; trackSelection is not read.
     */
    @Suppress("UNUSED_VARIABLE")
    fun filterFormat(trackSelection: ExoTrackSelection, format: Format, bitrate: Int): Boolean? {
        if (!isFormatAllowed(format, bitrate)) return false
        return null
    }

    private fun getFormats(trackSelection: ExoTrackSelection): List<Format> {
        val formats = ArrayList<Format>(trackSelection.length())
        for (i in 0 until trackSelection.length()) {
            formats.add(trackSelection.getFormat(i))
        }
        return formats
    }

    /**
     * The audio check runs first, then a positive maxBitrate, then height. Height is the short
     * side or, for a sizeless format, an estimate from format.bitrate rather than the bitrate
     * argument. A height that is still unknown passes.
     */
    fun isFormatAllowed(format: Format, bitrate: Int = format.bitrate): Boolean {
        // audio
        if (format.codecs?.isAudioCodec() == true && !audioEnabled) {
            return false
        }

        // max bitrate
        if (maxBitrate > 0 && bitrate > maxBitrate) {
            return false
        }

        val height = min(format.width, format.height)
        val userLimitHeight: Int = if (height > 0) {
            height
        } else {
            format.bitrate.estimatedHeightOf()
        }

        if (userLimitHeight <= 0) {
            return true
        }

        // The range is inclusive: with 360 to 1080, both ends pass and 1440 fails.
        if (userLimitHeight < minResolution || userLimitHeight > maxResolution) {
            return false
        }
        val longerSide = max(currentWidth, currentHeight)
        // strict
        return !strictResolution || longerSide <= 0 || longerSide >= userLimitHeight
    }

    /**
     * For example, a change at 10000 ms with the default 15000 ms hold counts as expired only
     * after 25000 ms.
     */
    private fun isSwitchHoldExpired(): Boolean {
        return lastSwitchTimeMs > 0 && Clocks.elapsedMillis() - lastSwitchTimeMs > holdDurationMs
    }

    /**
     * Skips sizeless formats and keeps the first closest short side; fixedHeight 500 with 480p and
     * 720p gives 480p. Returns null when no format has a size.
     */
    private fun selectFixedTrack(trackSelection: ExoTrackSelection, fixedHeight: Int): SelectionResult? {
        val type = 3

        var targetBitrateIndex = 0
        var targetDiffValue = Int.MAX_VALUE
        var targetFormat: Format? = null

        val length: Int = trackSelection.length()
        for (i in 0 until length) {
            val format = trackSelection.getFormat(i)
            val formatHeight = min(format.width, format.height)
            if (formatHeight <= 0) {
                continue
            }
            val diff = abs(formatHeight - fixedHeight)
            if (diff < targetDiffValue) {
                targetDiffValue = diff
                targetBitrateIndex = i
                targetFormat = format
            }
        }

        return targetFormat?.let { SelectionResult(targetBitrateIndex, type, it, reason = "Fixed selection") }
    }

    /**
     * Indexing happens before filtering, so the result keeps the format's original index; ties go
     * to the first format, and the result is null when nothing is allowed.
     */
    fun selectLowestAllowedBitrate(trackSelection: ExoTrackSelection): SelectionResult? {
        val allowedFormats = getFormats(trackSelection).withIndex().filter {
            isFormatAllowed(it.value, it.value.bitrate)
        }

        val target = allowedFormats.minByOrNull {
            it.value.bitrate
        }

        return target?.let {
            SelectionResult(it.index, 3, it.value, reason = "Allowed Lowest Bitrate")
        }
    }
}
