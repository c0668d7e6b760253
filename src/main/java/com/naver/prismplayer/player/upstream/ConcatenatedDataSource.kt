/*
 * Builds an HLS playlist in memory when an opened URI passes the concatenation filter, and
 * otherwise forwards to the first data source. For a master playlist, it reads every source's
 * auto-track master playlist and keeps only variants whose minimum resolution all sources share.
 * For a media playlist, it copies the primary playlist, then appends each other source's segments
 * from the stream with the same bitrate, separated by discontinuity tags and ended by one end-list
 * tag. The generated bytes sit in playlistStream, which read serves until close resets it.
 * Relative .ts segment lines get secure parameters appended as query parameters.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.naver.exoplayer.upstream.ForwardingDataSource
import com.naver.exoplayer.upstream.UriFilter
import com.naver.prismplayer.logger.Logger
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import com.naver.prismplayer.player.PlaybackSource
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.utils.findMediaStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.math.min

/**
 * 다수의 미디어 프로토콜을 하나의 미디어 프로토콜로 Merge하는 [ConcatenatedDataSource]입니다.
 */
class ConcatenatedDataSource(
    private val mediaStreamSources: List<PlaybackSource>,
    private val sources: List<DataSource>
) : ForwardingDataSource(sources[0]) {
    /**
     * Non-null only between a concatenating open and close; while set, read never reaches the
     * wrapped source.
     */
    private var playlistStream: ByteArrayInputStream? = null

    /**
     * A null map returns the URI unchanged; otherwise only pairs with non-empty key and value are
     * appended, so {a=1, b=""} adds just a=1.
     */
    private fun appendSecureParams(uri: Uri, secureParams: Map<String, String>?): Uri {
        if (secureParams == null) return uri

        val builder = uri.buildUpon()

        secureParams.mapNotNull {
            if (it.key.isNotEmpty() && it.value.isNotEmpty()) {
                it
            } else {
                null
            }
        }.forEach {
            builder.appendQueryParameter(it.key, it.value)
        }

        return builder.build()
    }

    /**
     * Returns the generated playlist's byte length, or 0 without building anything when the URI
     * matches no stream of the first playback source or its track is not VideoQuality2.
     */
    private fun concatenate(dataSpec: DataSpec): Long {
        // 현재 요청 중인 URI가 어떤 MediaStream의 URI인지 찾습니다.
        val mediaStream = mediaStreamSources[0]
            .streamSets
            .findMediaStream { it.uri == dataSpec.uri }
            ?: return 0

        // 미디어 트랙이 있어야만 합니다.
        val mediaTrack = mediaStream.track as? VideoQuality2 ?: return 0

        // An auto track means the request is the master playlist; any other track is a single
        // media playlist.
        val isMasterPlaylist = mediaStream.track.isAuto

        val builder = StringBuilder()

        if (isMasterPlaylist) {
            val masterPlaylists = readMasterPlaylist(mediaStreamSources, dataSpec)
            val filteredResolutions = findCommonResolutions(masterPlaylists)
            val masterPlaylist = masterPlaylists[0]

            // No filter means every source offers the same resolutions, so the first master
            // playlist is copied line by line, only resolving segment URIs.
            if (filteredResolutions == null || masterPlaylist == null) {
                masterPlaylist?.forEach {
                    builder.appendLine(resolveSegmentUri(it, dataSpec.uri, getSecureParams(0)))
                }
            } else {
                // The decision of the latest STREAM-INF tag carries over to the following lines,
                // so a rejected variant's URI line is dropped with its tag; lines before the first
                // tag are always kept.
                var allTrack = true
                masterPlaylist.forEach {
                    if (it.startsWith(TAG_STREAM_INF, true)) {
                        allTrack = isResolutionAllowed(it, filteredResolutions)
                    }

                    if (allTrack) {
                        builder.appendLine(resolveSegmentUri(it, dataSpec.uri, getSecureParams(0)))
                    }
                }
            }
        } else {
            // 첫번째 애로우는 어차피 0이 일정합니다.
            val primarySource = readPlaylist(
                source,
                dataSpec.withSecureParams(0)
            )

            primarySource.forEach {
                // 가장 뒤에 붙어있는 EXT-X-ENDLIST 항목은 가장 뒤에서 추가합니다.
                if (it != TAG_ENDLIST) {
                    builder.appendLine(resolveSegmentUri(it, dataSpec.uri, getSecureParams(0)))
                }
            }

            // Other sources are matched by the requested track's bitrate; a source with no such
            // stream or no URI adds nothing, not even a discontinuity tag.
            mediaStreamSources.forEachIndexed { index, playbackSource ->
                if (index == PRIMARY_INDEX) return@forEachIndexed

                val mediaPlaylist = playbackSource.streamSets
                    .findMediaStream { (it.track as? VideoQuality2)?.bitrate == mediaTrack.bitrate }
                    ?: return@forEachIndexed // bitrate가 같은 항목이 없을 수도 있습니다.

                val baseUri = mediaPlaylist.uri
                    ?: return@forEachIndexed

                builder.appendLine(TAG_DISCONTINUITY) // 이 아래의 Segment들은 첫번째 Segment와 파일이 분리되었음을 명시합니다.

                // Data sources pair by index with mediaStreamSources, so sources needs at least as
                // many entries.
                val source = sources[index]
                val readPlaylist = readPlaylist(
                    source,
                    dataSpec.withUri(baseUri).withSecureParams(index)
                )

                // Only EXTINF lines and lines containing .ts are taken from secondary playlists,
                // so header tags come solely from the primary playlist.
                readPlaylist.forEach {
                    if (it == TAG_ENDLIST) return@forEach

                    // `.ts`를 포함하는 값은 무조건 세그먼트로 간주합니다.
                    // `#EXTINF`가 붙어있으면 길이를 명시하고 있기 때문에 세그먼트로 간주할 수 있습니다.
                    if (it.startsWith(TAG_EXTINF, true) ||
                        it.contains(".ts", true)
                    ) {
                        builder.appendLine(resolveSegmentUri(it, baseUri, getSecureParams(index)))
                    }
                }
            }

            // 끝에 EXT-X-ENDLIST를 삽입해서 VOD로 동작하도록 보정합니다.
            builder.appendLine(TAG_ENDLIST)
        }

        // 이제 바이트 스트림을 돌려줍니다.
        val byteArray = builder.toString().toByteArray()
        // Kept for read; the returned length tells the caller how many bytes read will deliver.
        playlistStream = ByteArrayInputStream(byteArray)
        return byteArray.size.toLong()
    }

    /**
     * Example: source 0 with minimum resolutions {720, 1080} and source 1 with {720} give union
     * {720, 1080} and intersection {720}, so {720} is returned; if both had {720, 1080}, the sets
     * match and null disables filtering. Lines without a resolution parse to 0 and are dropped.
     * The entry for index 0 must come first, which the ordered map from readMasterPlaylist
     * provides.
     */
    private fun findCommonResolutions(playlists: Map<Int, List<String>>): Set<Int>? {
        var allResolutions: Set<Int>? = null
        var commonResolutions: Set<Int>? = null
        playlists
            .map { entry ->
                entry.key to entry.value.map { parseMinResolution(it) }.filter { it > 0 }
            }
            .forEach { (index, resolutions) ->
                if (index == 0) {
                    allResolutions = resolutions.toSet()
                    commonResolutions = resolutions.toSet()
                } else {
                    allResolutions = allResolutions!!.union(resolutions)
                    commonResolutions = commonResolutions!!.intersect(resolutions.toSet())
                }
            }
        // 모든 해상도가 공통이면 필터링하지 않습니다.
        return if (allResolutions != commonResolutions) commonResolutions else null
    }

    /**
     * Secure parameters come from the first auto-track stream of that source; first throws if the
     * source has none, and a missing map becomes empty.
     */
    private fun getSecureParams(index: Int): Map<String, String> {
        val mediaStreams = mediaStreamSources[index].streamSets
            .flatMap { it.streams }
        return mediaStreams
            .first { it.track.isAuto }
            .secureParameters ?: emptyMap()
    }

    private fun isResolutionAllowed(
        streamInfoTag: String,
        allowedResolutions: Set<Int>
    ): Boolean {
        val minResolution = parseMinResolution(streamInfoTag)
        // Tags without a resolution parse to 0 and always pass; rejected ones are logged.
        val result = minResolution == 0 || allowedResolutions.contains(minResolution)

        if (!result) {
            Logger.error(TAG, "master playlist : filtered resolution - $minResolution")
        }

        return result
    }

    /**
     * RESOLUTION=1920x1080 yields min(1920, 1080) = 1080; a line without the attribute yields 0.
     */
    private fun parseMinResolution(streamInfoTag: String): Int {
        // 해상도에서 가로, 세로 중 최소값만 구합니다.
        val matcher = RESOLUTION_PATTERN.matcher(streamInfoTag)
        if (matcher.find()) {
            val resolution = matcher.group(1)
                ?.lowercase(Locale.getDefault())
                ?.split("x")
            if (resolution != null) {
                return min(resolution[0].toInt(), resolution[1].toInt())
            }
        }

        return 0
    }

    /**
     * Opens the source and reads it to the end in 1024-byte chunks, then decodes UTF-8 and splits
     * into lines; the source stays open until close().
     */
    private fun readPlaylist(
        dataSource: DataSource,
        dataSpec: DataSpec
    ): List<String> {
        dataSource.open(dataSpec)

        val output = ByteArrayOutputStream()
        val bytes = ByteArray(1024)

        var len = dataSource.read(bytes, 0, 1024)
        while (len != -1) {
            output.write(bytes, 0, len)
            len = dataSource.read(bytes, 0, 1024)
        }

        return output.toByteArray()
            .toString(Charsets.UTF_8)
            .reader()
            .readLines()
    }

    /**
     * Each source's auto-track stream URI, with its secure parameters, replaces the request URI,
     * and results are keyed by source index; a source without an auto track fails requireNotNull,
     * and one without a URI fails the non-null assertion.
     */
    private fun readMasterPlaylist(
        playbackSources: List<PlaybackSource>,
        dataSpec: DataSpec
    ): Map<Int, List<String>> {
        return playbackSources.mapIndexed { index, playbackSource ->
            val source = requireNotNull(
                playbackSource.streamSets
                    .findMediaStream { it.track.isAuto }
            )
            index to readPlaylist(
                sources[index],
                dataSpec.withUri(
                    appendSecureParams(
                        source.uri!!,
                        source.secureParameters
                    )
                )
            )
        }.toMap()
    }

    /**
     * A relative .ts line is joined to baseUri minus the text of its last path segment: base
     * .../v/index.m3u8 with seg1.ts gives .../v/seg1.ts plus secure parameters. Lines starting
     * with http or lacking .ts, including tags, pass through unchanged.
     */
    private fun resolveSegmentUri(
        segment: String,
        baseUri: Uri,
        secureParams: Map<String, String>
    ): String {
        return if (!segment.startsWith("http", true) &&
            segment.contains(".ts", true)
        ) {
            val originUrl = Uri.parse(
                baseUri.toString()
                    .replace(
                        baseUri.lastPathSegment ?: "",
                        ""
                    ) + segment
            )
            appendSecureParams(originUrl, secureParams).toString()
        } else {
            segment
        }
    }

    /**
     * Keeps the spec's own URI but appends the secure parameters of the source at index.
     */
    private fun DataSpec.withSecureParams(index: Int): DataSpec {
        return withUri(appendSecureParams(uri, getSecureParams(index)))
    }

    /**
     * Only URIs accepted by UriFilter.CONCATENATION are merged; all others go to the wrapped first
     * source.
     */
    override fun open(dataSpec: DataSpec): Long {
        return if (!UriFilter.CONCATENATION.accept(dataSpec.uri)) {
            super.open(dataSpec)
        } else {
            concatenate(dataSpec)
        }
    }

    /**
     * If a merged playlist was built, that stream is closed and reset so the next open()
     * starts clean. Then every entry of sources is closed, including those left open by
     * readPlaylist.
     */
    override fun close() {
        playlistStream?.let {
            it.close()
            playlistStream = null
        }
        sources.forEach { it.close() }
    }

    /**
     * While a generated playlist exists, reads come from it and return -1 once its bytes are used
     * up.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return playlistStream?.read(buffer, offset, length)
            ?: super.read(buffer, offset, length)
    }

    companion object {
        private const val TAG = "ConcatenatedDataSource"

        /**
         * Source whose playlist supplies the header and first segments, and which is skipped in
         * the secondary loop.
         */
        const val PRIMARY_INDEX = 0

        private const val TAG_STREAM_INF = "#EXT-X-STREAM-INF"
        private const val TAG_EXTINF = "#EXTINF"
        private const val TAG_DISCONTINUITY = "#EXT-X-DISCONTINUITY"
        private const val TAG_ENDLIST = "#EXT-X-ENDLIST"

        private val RESOLUTION_PATTERN = "RESOLUTION=(\\d+x\\d+)".toPattern()
    }

    /**
     * Wraps the given factories in the forwarding base factory, and each created data source pairs
     * the sources list it receives with mediaStreamSources by index.
     */
    class Factory(
        private val mediaStreamSources: List<PlaybackSource>,
        factories: List<DataSource.Factory>
    ) : ForwardingDataSource.Factory(factories) {
        override fun createDataSource(sources: List<DataSource>): DataSource {
            return ConcatenatedDataSource(mediaStreamSources, sources)
        }
    }
}
