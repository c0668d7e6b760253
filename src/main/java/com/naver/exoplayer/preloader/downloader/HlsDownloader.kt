/*
 * Builds the list of HLS pieces to cache for a clip of a stream: playlists, encryption keys, init
 * segments and media segments, trimmed to the clip window. SegmentDownloader fetches the playlist
 * and calls getSegments, which walks each media playlist, adds entries through addSegment, and
 * passes the flat list to filterSegments. Playlists and keys are tagged with a true Boolean in
 * DataSpec customData and media segments with false. filterSegments uses that tag to keep
 * playlists and keys whatever the clip. Cache keys come from CacheUris and include the media
 * sequence option taken from the item's extras.
 */
package com.naver.exoplayer.preloader.downloader

import android.net.Uri
import android.os.Bundle
import com.naver.exoplayer.preloader.CacheUris
import com.naver.exoplayer.preloader.DownloadSource
import com.naver.exoplayer.preloader.DownloadTaskExecutor
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UriUtil
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import androidx.media3.exoplayer.offline.SegmentDownloader
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Built only through the companion invoke, which packs the clip window and the cache-key option
 * into the MediaItem.
 */
internal class HlsDownloader private constructor(
    private val mediaItem: MediaItem,
    cacheDataSourceFactory: CacheDataSource.Factory,
    executor: Executor
) : SegmentDownloader<HlsPlaylist>(
    mediaItem,
    HlsPlaylistParser(),
    cacheDataSourceFactory,
    executor,
    20_000L
) {

    /**
     * False when the extras or the key are absent.
     */
    private val cacheMediaSequence = mediaItem.requestMetadata.extras?.getBoolean(
        MEDIA_SEQUENCE_CACHE_KEY_EXTRA
    ) ?: false

    @Throws(IOException::class, InterruptedException::class)
    override fun getSegments(
        dataSource: DataSource,
        playlist: HlsPlaylist,
        allowIncompleteList: Boolean
    ): List<SegmentDownloader.Segment> {
        val playlistUris: MutableList<DataSpec> = ArrayList()
        // A multivariant playlist yields one request per variant media playlist. A media playlist
        // is requested again from its own base URI.
        if (playlist is HlsMultivariantPlaylist) {
            val variantUris = playlist.mediaPlaylistUrls
            addPlaylistRequests(variantUris, playlistUris)
        } else {
            playlistUris.add(createDataSpec(Uri.parse(playlist.baseUri), true))
        }
        val segments: MutableList<SegmentDownloader.Segment> = ArrayList()

        val allSegmentEncryptionKeyUris = HashSet<Uri>()
        for (dataSpec in playlistUris) {
            // The playlist itself is kept as an entry at time zero so that it is cached alongside
            // its segments.
            segments.add(SegmentDownloader.Segment(0, dataSpec))
            val mediaPlaylist: HlsMediaPlaylist = try {
                getManifest(dataSource, dataSpec, allowIncompleteList) as HlsMediaPlaylist
            } catch (e: IOException) {
                // With allowIncompleteList, a failing playlist is skipped, but its own entry stays
                // in the list.
                if (allowIncompleteList) {
                    continue
                }
                throw e
            }
            var currentSegment: HlsMediaPlaylist.Segment? = null
            val mediaSegments = mediaPlaylist.segments
            for (segment in mediaSegments) {
                val initSegment = segment.initializationSegment
                // Compared only with the last init segment seen, so one shared by consecutive
                // segments is added once, ahead of the first of them.
                if (initSegment != null && initSegment != currentSegment) {
                    currentSegment = initSegment
                    addSegment(mediaPlaylist, currentSegment, allSegmentEncryptionKeyUris, segments)
                }
                addSegment(mediaPlaylist, segment, allSegmentEncryptionKeyUris, segments)
            }
        }
        return filterSegments(segments)
    }

    private fun addPlaylistRequests(
        variantUris: List<Uri>,
        out: MutableList<DataSpec>
    ) {
        for (i in variantUris.indices) {
            val variantUri = variantUris[i]
            out.add(createDataSpec(variantUri, true))
        }
    }

    private fun addSegment(
        mediaPlaylist: HlsMediaPlaylist,
        segment: HlsMediaPlaylist.Segment,
        allSegmentEncryptionKeyUris: HashSet<Uri>,
        out: MutableList<SegmentDownloader.Segment>
    ) {
        val baseUri = mediaPlaylist.baseUri
        // Absolute start in microseconds. A key shares the start of the first segment that uses it
        // and sits just before that segment.
        val startUs = mediaPlaylist.startTimeUs + segment.relativeStartTimeUs
        val fullEncryptionKeyUriString = segment.fullSegmentEncryptionKeyUri
        if (fullEncryptionKeyUriString != null) {
            val keyUri = UriUtil.resolveToUri(baseUri, fullEncryptionKeyUriString)
            // Key URIs are deduplicated across all playlists. Keys carry a true tag, so they are
            // kept regardless of the clip.
            if (allSegmentEncryptionKeyUris.add(keyUri)) {
                out.add(SegmentDownloader.Segment(startUs, createDataSpec(keyUri, true)))
            }
        }
        val segmentUri = UriUtil.resolveToUri(baseUri, segment.url)
        // Byte-range segments keep their offset and length. customData false marks them as media,
        // so filterSegments clips them.
        val dataSpec: DataSpec = DataSpec.Builder()
            .setUri(segmentUri)
            .setPosition(segment.byteRangeOffset)
            .setLength(segment.byteRangeLength)
            .setKey(CacheUris.getCachePath(segmentUri!!, mediaItem.mediaId, cacheMediaSequence))
            .setCustomData(false)
            .build()
        out.add(SegmentDownloader.Segment(startUs, dataSpec))
    }

    private fun filterSegments(segments: List<SegmentDownloader.Segment>): List<SegmentDownloader.Segment> {
        val clippingConfiguration = mediaItem.clippingConfiguration
        // Clip bounds are converted from ms to us. With an open end the duration is never used,
        // because the end test checks endPositionMs first.
        val clipStartUs = Util.msToUs(clippingConfiguration.startPositionMs)
        val clipDurationUs = Util.msToUs(
            if (clippingConfiguration.endPositionMs != Long.MIN_VALUE) {
                clippingConfiguration.endPositionMs - clippingConfiguration.startPositionMs
            } else {
                -1L
            },
        )

        var started = false
        val clippedSegments: MutableList<SegmentDownloader.Segment> = ArrayList()
        for (i in segments.indices) {
            val segment = segments[i]
            val path = segment.dataSpec.uri.path
            // Tagged entries and .m3u8 paths are always kept, so keys and playlists survive the
            // cut wherever they sit.
            if (path == null
                || path.lowercase(Locale.US).endsWith(".m3u8")
                || segment.dataSpec.hasBooleanTag()
            ) {
                // 경로가 없거나 플레이리스트인 경우 무조건 포함
                clippedSegments.add(segment)
            } else if (!started) {
                // Example: segments at 0, 4, 8 and 12 s with a clip of 6 s lasting 4 s. The 0 and
                // 4 s segments are passed over; 8 s starts the clip and pulls in the 4 s segment;
                // 12 s fails the end test because 10 s is not after it.
                if (clipStartUs <= segment.startTimeUs) {
                    started = true

                    if (i > 0 && clipStartUs != segment.startTimeUs) {
                        // 클립 시작 위치를 포함하는 이전 세그먼트도 필요
                        // A key first used by this segment sits just before it and is kept
                        // already, so the segment before that key is taken.
                        val prevSegment = segments.subList(0, i).last {
                            !it.dataSpec.hasBooleanTag() || it.startTimeUs != segment.startTimeUs
                        }
                        // The earlier entry may already be in the list. An example is the playlist
                        // entry, when the first media segment already starts after the clip start.
                        if (!clippedSegments.contains(prevSegment)) {
                            clippedSegments.add(prevSegment)
                        }
                    }

                    clippedSegments.add(segment)
                }
            } else if (clippingConfiguration.endPositionMs == Long.MIN_VALUE
                || clipStartUs + clipDurationUs > segment.startTimeUs
            ) {
                clippedSegments.add(segment)
            } else {
                // Ends the whole scan, so entries after this point, including any later playlist
                // and its segments, are left out.
                break
            }
        }
        return clippedSegments
    }

    /**
     * Requests the whole resource (position 0, length -1) with gzip allowed. The tag value is
     * stored in customData for hasBooleanTag to read.
     */
    private fun createDataSpec(uri: Uri, tagValue: Boolean): DataSpec {
        return DataSpec.Builder()
            .setUri(uri)
            .setPosition(0)
            .setLength(-1L)
            .setKey(CacheUris.getCachePath(uri, mediaItem.mediaId, cacheMediaSequence))
            .setFlags(DataSpec.FLAG_ALLOW_GZIP)
            .setCustomData(tagValue)
            .build()
    }

    /**
     * True for playlist and key requests made by createDataSpec.
     */
    private fun DataSpec.hasBooleanTag(): Boolean {
        return (customData as? Boolean) == true
    }

    companion object {
        /**
         * Bundle key that is read back into cacheMediaSequence.
         */
        const val MEDIA_SEQUENCE_CACHE_KEY_EXTRA = "EXTRA_MEDIA_SEQUENCE_CACHE_KEY"

        /**
         * Turns a DownloadSource into the clipped MediaItem. The start is source.position, and the
         * end is position plus duration, or left open when duration is Long.MIN_VALUE.
         */
        operator fun invoke(
            source: DownloadSource,
            executor: Executor = DownloadTaskExecutor.getInstance()
        ): HlsDownloader {
            return HlsDownloader(
                MediaItem.Builder()
                    .setMediaId(source.id)
                    .setUri(source.uri)
                    .setClippingConfiguration(
                        MediaItem.ClippingConfiguration.Builder()
                            .setStartPositionMs(source.position)
                            .setEndPositionMs(
                                if (source.duration != Long.MIN_VALUE) {
                                    source.position + source.duration
                                } else {
                                    Long.MIN_VALUE
                                },
                            )
                            .build()
                    )
                    .setRequestMetadata(MediaItem.RequestMetadata.Builder()
                        .setExtras(Bundle().apply {
                            putBoolean(MEDIA_SEQUENCE_CACHE_KEY_EXTRA, source.mediaSequenceCacheKey)
                        })
                        .build()
                    )
                    .build(),
                source.cacheDataSourceFactory,
                executor
            )
        }
    }

}
