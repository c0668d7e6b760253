/*
 * Builds ExoPlayer HLS playlists from manifest data that has already been parsed, so load()
 * fetches nothing over the network. load() turns the uri into a cache key and returns a playlist
 * from the shared LruCache if one is there. On a miss it builds a multivariant playlist when a
 * manifest's uri equals the key. Otherwise it builds a media playlist from the segment template of
 * a media param stored under that key. Segment URLs come from a small printf-like formatter in the
 * companion object. The result is kept in the volatile playlist field, and cancelLoad() clears it.
 */
package com.naver.prismplayer.player.exocompat

import android.net.Uri
import android.util.Log
import android.util.LruCache
import com.naver.prismplayer.EncryptionMethod
import com.naver.prismplayer.manifest.hls.HlsManifest
import com.naver.prismplayer.manifest.hls.HlsMediaParam
import com.naver.prismplayer.manifest.hls.HlsPlaylistType
import com.naver.prismplayer.manifest.hls.MediaPlaylistStreamType
import androidx.media3.common.Format
import androidx.media3.common.Metadata
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.hls.HlsTrackMetadataEntry
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.upstream.Loader
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.upstream.cacheKeyExtractor
import com.naver.prismplayer.utils.parseUri
import java.io.IOException
import java.math.BigDecimal

/**
 * The caches map is only read here. load() looks the key up but never stores a playlist it builds.
 */
class ExoHlsPlaylistLoader(
    val uri: Uri,
    private val hlsManifestParams: List<HlsManifest>,
    private val caches: LruCache<String, HlsPlaylist>
) : Loader.Loadable {

    /**
     * The extractor is indexed by uri, and the key it returns is used for both the cache lookup
     * and the manifest matching in buildPlaylist.
     */
    private val uriKeyMapper = cacheKeyExtractor

    /**
     * Each loader instance draws its own id from LoadEventInfo.getNewId() when it is constructed.
     */
    @get:JvmName("loadTaskId")
    val loadTaskId: Long = LoadEventInfo.getNewId()

    /**
     * The DataSpec only describes the uri with gzip allowed; no bytes are read through it in this
     * class.
     */
    @get:JvmName("dataSpec")
    val dataSpec: DataSpec = DataSpec.Builder().setUri(uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build()

    @get:JvmName("type")
    var type: Int = 4

    /**
     * Volatile so that a playlist written by load() on the loader thread is seen by readers on
     * other threads. It stays null until a load succeeds, and again after cancelLoad().
     */
    @Volatile
    var playlist: HlsPlaylist? = null

    /**
     * The value is in microseconds, which is 0.7 seconds.
     */
    val timeoutUs: Long = 700_000

    /**
     * Always empty, because no HTTP response is involved.
     */
    val responseHeaders: Map<String, List<String>>
        get() = emptyMap()

    /**
     * Cancelling only drops the result. It cannot interrupt a buildPlaylist call that is already
     * running.
     */
    override fun cancelLoad() {
        playlist = null
    }

    /**
     * Throws HlsLoaderException, an IOException, when neither the cache nor the builders yield a
     * playlist.
     */
    @Throws(HlsLoaderException::class)
    override fun load() {
        val key = uriKeyMapper[uri]
        // The cache is checked first, and the builders run only on a miss.
        playlist = caches.get(key) ?: buildPlaylist(key)
        if (playlist == null) {
            throw HlsLoaderException("Creating HlsPlaylist Failed!! uri=$uri")
        } else if (DEBUG) {
            // DEBUG is a compile-time false, so this logging is never reached unless that constant
            // is changed.
            Log.d(TAG, "HlsPlaylist(${buildPlaylistDescription(playlist!!)}")
        }
    }

    /**
     * The multivariant path wins if some manifest's uri equals the key. Otherwise the fold scans
     * every manifest for a media param under the key, and a later manifest's match replaces an
     * earlier one. The media playlist is given uri.toString() rather than the key as its base uri.
     */
    private fun buildPlaylist(key: String): HlsPlaylist? =
        hlsManifestParams.find { it.uri == key }?.let { manifest ->
            val mediaParams = manifest.mediaParams.values.groupBy { it.streamType }

            // Video params are preferred as variants, with audio as the fallback. The bare return
            // sits inside the inline let lambda, so it returns null from buildPlaylist itself and
            // the media playlist fallback is not tried.
            @Suppress("IfThenToElvis")
            val mainParam = mediaParams[MediaPlaylistStreamType.VIDEO]?.takeIf { it.isNotEmpty() }
                ?: mediaParams[MediaPlaylistStreamType.AUDIO]?.takeIf { it.isNotEmpty() }
                ?: return null
            // Audio becomes renditions only when video exists. In an audio-only manifest the audio
            // params are already the variants, so they are not listed twice.
            val subParam = if (mediaParams[MediaPlaylistStreamType.VIDEO]?.isNotEmpty() == true) {
                mediaParams[MediaPlaylistStreamType.AUDIO]?.takeIf { it.isNotEmpty() }
            } else {
                null
            }
            HlsMultivariantPlaylist(
                key, emptyList(),
                mainParam.map { param ->
                    val mainTrack = param.track
                    // The same builder is extended with metadata below before build(), so the
                    // variant format carries both the track fields and the audio groups.
                    val formatBuilder =
                        buildFormatBuilder(mainTrack)
                    val audioGroups =
                        buildVariants(mainTrack, subParam)
                    // One VariantInfo per audio param, as produced by buildVariants, is attached
                    // so each variant's bitrate accounts for the audio group paired with it.
                    formatBuilder.setMetadata(Metadata(HlsTrackMetadataEntry(null, null, audioGroups)))
                    // The variant url is the param's fileName parsed into a Uri, and all four
                    // group ids are null.
                    HlsMultivariantPlaylist.Variant(
                        param.fileName.parseUri(),
                        formatBuilder.build(),
                        null, null, null, null
                    )
                },
                emptyList(),
                subParam?.map { param ->
                    HlsMultivariantPlaylist.Rendition(
                        param.fileName.parseUri(),
                        buildFormatBuilder(param.track).build(),
                        param.groupId ?: "",
                        param.name ?: ""
                    )
                } ?: emptyList(),
                emptyList(),
                emptyList(),
                null,
                null,
                false,
                emptyMap(),
                emptyList()
            )
        } ?: buildMediaPlaylist(uri.toString(), hlsManifestParams.fold(null as HlsMediaParam?) { found, m ->
            m.mediaParams[key] ?: found
        })

    /**
     * Returns null when the param, its segment template, the timeline or the URL format is
     * missing.
     */
    private fun buildMediaPlaylist(key: String, param: HlsMediaParam?): HlsMediaPlaylist? {
        param ?: return null

        val template = param.segmentTemplate ?: return null
        val timeline = template.timeline ?: return null
        val segUrlFormat = template.template ?: return null
        val segments = mutableListOf<HlsMediaPlaylist.Segment>()
        var keyUri: String? = null
        var iv: String? = null
        // Key uri and IV are filled in only for AES128. Any other method yields segments with no
        // key uri, and therefore a null IV from resolveIv.
        if (param.encryptionParam?.method == EncryptionMethod.AES128) {
            param.encryptionParam?.let {
                iv = it.iv
                keyUri = it.url
            }
        }
        var startTimeUs = 0L
        // Example: timeline [4.0, 4.0, 2.5] with startNumber 10 gives URLs formatted with 10, 11
        // and 12. Their relative start times are 0, 4_000_000 and 8_000_000 µs.
        timeline.forEachIndexed { index, duration ->
            val durUs = duration.toMicros()
            segments.add(
                HlsMediaPlaylist.Segment(
                    applyFormat(segUrlFormat, template.startNumber + index),
                    null,
                    "", durUs, 0, startTimeUs, null,
                    keyUri,
                    resolveIv(template.startNumber + index, keyUri, iv),
                    0, -1, false, emptyList()
                )
            )
            // Running sum, so each segment starts where the previous one ended.
            startTimeUs += durUs
        }
        // The target duration is the longest segment's duration. The playlist counts as ended
        // only for VOD.
        return HlsMediaPlaylist(
            typeCode(param.type),
            key,
            emptyList(),
            0,
            false,
            0,
            false,
            0,
            template.startNumber,
            param.version,
            segments.maxOf { it.durationUs },
            0,
            false,
            param.type == HlsPlaylistType.VOD,
            false,
            null,
            segments,
            emptyList(),
            HlsMediaPlaylist.ServerControl(
                -9223372036854775807L,
                false,
                -9223372036854775807L,
                -9223372036854775807L,
                false
            ),
            emptyMap()
        )
    }

    /**
     * Extending IOException lets the Loader report it as an ordinary load error.
     */
    class HlsLoaderException(msg: String = "") : IOException(msg)

    /**
     * The bitrate of a video or audio track; other tracks have none (0).
     */
    private val QualityTrack.bitrate: Int
        get() = when (this) {
            is VideoQuality2 -> bitrate
            is AudioTrack2 -> bitrate
            else -> 0
        }

    /**
     * Average and peak bitrate are both set to the track's single bitrate. Video tracks also get
     * width, height and frame rate, and audio tracks get channel count and sample rate. Any other
     * track gets only the common fields.
     */
    private fun buildFormatBuilder(track: QualityTrack) = Format.Builder()
        .setId(track.id)
        .setContainerMimeType("application/x-mpegURL")
        .setSampleMimeType(track.mimeType)
        .setCodecs(track.codecs)
        .setAverageBitrate(track.bitrate)
        .setPeakBitrate(track.bitrate).also { builder ->
            when (track) {
                is VideoQuality2 -> {
                    builder.setWidth(track.width)
                        .setHeight(track.height)
                        .setFrameRate(track.frameRate)
                }

                is AudioTrack2 -> {
                    builder.setChannelCount(track.channelCount)
                        .setSampleRate(track.sampleRate)
                }
            }
        }

    /**
     * Returns one entry per audio param, with the bitrates summed. For example, a 2_000_000 video
     * with a 128_000 audio gives 2_128_000, while an audio bitrate of 0 leaves just the video
     * bitrate. With no audio, a single entry with the main bitrate and no group id is returned.
     */
    private fun buildVariants(
        mainTrack: QualityTrack,
        audioParams: List<HlsMediaParam>?
    ): List<HlsTrackMetadataEntry.VariantInfo> {
        return audioParams?.takeIf { it.isNotEmpty() }?.map { param ->
            val audioTrack = param.track
            val bitrate =
                if (audioTrack.bitrate > 0) mainTrack.bitrate + audioTrack.bitrate else mainTrack.bitrate
            HlsTrackMetadataEntry.VariantInfo(-1, bitrate, null, param.groupId, null, null)
        } ?: listOf(HlsTrackMetadataEntry.VariantInfo(-1, mainTrack.bitrate, null, null, null, null))
    }


    companion object {
        private const val TAG = "ExoHlsPlaylistLoader"
        private const val DEBUG = false
        private const val MICROS_PER_SECOND = 1000000L

        /**
         * Finds one specifier and replaces every occurrence of that exact text with the formatted
         * value. Example: "seg_%05d.ts" with 7 gives tmpFmt "05", fill "0", width 5, and so
         * "seg_00007.ts". With "%-3d", leftAlign is 1 and the fill is a space, which gives "7  ".
         */
        private fun applyFormat(formatText: String, value: Any?): String {
            val fmt = findFormatSpecifier(formatText)
            if (fmt.isEmpty()) {
                return formatText
            }
            var leftAlign = 0
            var minWidth = 0
            var fill = " "
            // Length 2 means a bare "%d"-style specifier with no flag or width, so the defaults
            // stay in place.
            if (fmt.length > 2) {
                val tmpFmt = fmt.substring(1, fmt.length - 1)
                leftAlign = if (tmpFmt.getOrNull(0) == '-') 1 else 0
                fill = if (tmpFmt.getOrNull(leftAlign) == '0') "0" else " "
                // After a leading '-' is skipped, the rest must parse as a number. A leading '0'
                // still parses, so "05" gives width 5.
                minWidth = tmpFmt.substring(leftAlign).toIntOrNull() ?: throw NumberFormatException(
                    "Invalid fmt: $fmt"
                )
            }
            return formatText.replace(fmt, when (fmt.last()) {
                'd' -> {
                    val num = value.toString()
                    // A number already as wide as the width, or wider, is never truncated.
                    if (minWidth == 0 || minWidth <= num.length) num
                    else {
                        val padTxt = fill.repeat(minWidth - num.length)
                        if (leftAlign == 1) {
                            num.plus(padTxt)
                        } else padTxt.plus(num)
                    }
                }

                'x' -> (value as Number).toLong().toString(16).let { hex ->
                    if (minWidth <= hex.length) hex
                    else if (leftAlign == 1) hex.padEnd(minWidth, fill[0]) else hex.padStart(minWidth, fill[0])
                }
                's' -> {
                    val str = value.toString()
                    if (minWidth == 0) str
                    else {
                        // Zero padding is rejected for strings; only space padding is allowed.
                        if (fill != " ") throw NumberFormatException()
                        if (minWidth <= str.length) str
                        else {
                            val padTxt = fill.repeat(minWidth - str.length)
                            if (leftAlign == 1) {
                                str.plus(padTxt)
                            } else padTxt.plus(str)
                        }
                    }
                }

                'f' -> "$value"
                else -> return formatText
            })
        }

        /**
         * Returns the first printf-style specifier (such as `%d`, `%05d` or `%-3s`) in [formatText],
         * or an empty string if there is none.
         */
        private fun findFormatSpecifier(formatText: String): String {
            // Only the first percent sign that is not part of "%%" is examined. If it is not a
            // valid specifier, "" is returned without searching further. Example: "%%_%d" skips
            // the pair at 0, then returns "%d".
            var index = 0
            while (true) {
                index = formatText.indexOf('%', index)
                if (index < 0) return ""
                var nextIndex = index + 2
                var nextChar = formatText.getOrNull(index + 1) ?: return ""
                if (nextChar == '%') {
                    // "%%" is an escaped percent sign
                    index = nextIndex
                    continue
                }
                var specifier = "%"
                // A '-' must be followed by a digit, otherwise no specifier is found.
                if (nextChar == '-') {
                    specifier += nextChar
                    nextChar = formatText.getOrNull(nextIndex) ?: return ""
                    if (!nextChar.isDigit()) return ""
                    nextIndex++
                }
                // If the text ends on a digit, the break leaves nextChar as that digit. The letter
                // check below then fails and "" is returned.
                while (nextChar.isDigit()) {
                    specifier += nextChar
                    nextChar = formatText.getOrNull(nextIndex) ?: break
                    nextIndex++
                }
                if (nextChar == 'd' || nextChar == 's' || nextChar == 'f' || nextChar == 'x') {
                    return specifier + nextChar
                }
                return ""
            }
        }

        /**
         * No key means no IV. With a key but no explicit IV, the segment's sequence number is used
         * in hex, so 26 becomes "1a".
         */
        private fun resolveIv(segSequence: Long, keyUri: String?, iv: String?): String? =
            if (keyUri == null) null
            else iv ?: java.lang.Long.toHexString(segSequence)

        /**
         * Maps VOD to 1, EVENT to 2 and anything else to 0, the playlist-type codes
         * HlsMediaPlaylist takes.
         */
        private fun typeCode(type: HlsPlaylistType): Int = when (type) {
            HlsPlaylistType.VOD -> 1
            HlsPlaylistType.EVENT -> 2
            else -> 0
        }

        /**
         * Used only by the debug log in load(). Multivariant playlists list their variants, and
         * media playlists summarize the first segment.
         */
        private fun buildPlaylistDescription(playlist: HlsPlaylist): String {
            return if (playlist is HlsMultivariantPlaylist) {
                StringBuilder().also {
                    it.append("Variants : [").append('\n')
                    playlist.variants.forEachIndexed { idx, v ->
                        it.append("  [$idx]: uri=${v.url}, format=${Format.toLogString(v.format)}")
                        it.append('\n')
                    }
                    it.append(']').append('\n')
                }.toString()
            } else if (playlist is HlsMediaPlaylist) {
                StringBuilder().apply {
                    append("MediaPlaylist : (version=${playlist.version}, startTimeUs=${playlist.startTimeUs}, segmentSize=${playlist.segments.size}, targetDuration=${playlist.targetDurationUs / 1e6f}, durationUs=${playlist.durationUs}")
                    val firstSeg = playlist.segments.firstOrNull()
                    if (firstSeg != null) {
                        if (firstSeg.fullSegmentEncryptionKeyUri.isNullOrEmpty().not()) {
                            append(", keyUri=${firstSeg.fullSegmentEncryptionKeyUri}")
                        }
                        if (firstSeg.url.isNotEmpty()) {
                            append(", firstSegUri=${firstSeg.url}")
                        }
                    }
                    append(')')
                }.toString()
            } else playlist.toString()
        }

        /**
         * Multiplies the double's exact binary value by 1_000_000 and truncates toward zero rather
         * than rounding. For example, 4.0 gives 4_000_000.
         */
        private fun Double.toMicros() = BigDecimal(this)
            .multiply(BigDecimal(MICROS_PER_SECOND)).toLong()
    }
}
