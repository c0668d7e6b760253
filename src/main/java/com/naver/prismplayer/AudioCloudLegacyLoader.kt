/*
 * Loads each part of a concatenated source through the wrapped loader, waits for every part, and
 * merges the results into one Media whose top-level fields come from the first part and which
 * lists every part as its concatenated media. Any other source type gets the factory's unsupported
 * error.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

class AudioCloudLegacyLoader(private val baseLoader: MediaLoader2) : MediaLoader2 {
    companion object {
        // Keeps only the video bitrates shared by every loaded media, then concatenates them
        private fun concatMedia(response: Array<Any>): Media {
            var mediaList = response.toList() as List<Media>
            val step1 = mutableSetOf<Int>()
            var i = 0
            mediaList.map {
                it.primaryStreams.mapNotNull { (it.track as? VideoQuality2)?.bitrate }
            }.forEachIndexed { index, it ->
                if (index == 0) {
                    // i keeps the first media's bitrate count so the check below can tell whether
                    // the intersection dropped anything.
                    i = it.size
                    step1.addAll(it)
                } else {
                    step1.retainAll(it.toSet())
                }
            }
            // Example: bitrates [800, 1500, 3000] and [800, 1500] leave {800, 1500}; since 3 ≠ 2,
            // every media is filtered and its ad request cleared.
            if (i != step1.size) {
                mediaList = mediaList.map {
                    val builder = it.toBuilder()
                    val mediaStreamSets = it.mediaStreamSets.map {
                        val streams = it.streams.filter {
                            // Streams without a VideoQuality2 track are tested as -1 and removed.
                            step1.contains((it.track as? VideoQuality2)?.bitrate ?: -1)
                        }
                        it.copy(streams = streams)
                    }
                    builder.replaceMediaStreamSets(mediaStreamSets).setMediaAdRequest(null).build()
                }
            }
            return mediaList[0].toBuilder().setConcatenatedMedia(mediaList).build()
        }
    }


    override fun load(source: MediaSource2, param: MediaLoader2.Parameter): Single<Media> {
        return if (source is ConcatenatedSource) {
            // Single.zip emits only after every part has loaded, and fails if any part fails.
            Single.zip(source.sources.map {
                baseLoader.load(it, param).subscribeIoObserveMainFlowable()
            }) {
                concatMedia(it)
            }
        } else MediaLoader2.LoaderFactory.unsupportedError()
    }
}
