/*
 * Loads media through the base loader. For any source that is not a MediaWrapperSource, it then
 * replaces the cover image, title and description with the source's own values.
 */
package com.naver.prismplayer

import com.naver.prismplayer.utils.nullIfEmpty
import com.naver.prismplayer.utils.parseUri
import io.reactivex.Single

class MetadataOverridingLoader(private val baseLoader: MediaLoader2) :
    MediaLoader2 {
    private fun applySourceOverrides(source: MediaSource2, media: Media): Media {
        // Each value uses the source's field after nullIfEmpty, and falls back to the loaded
        // media's existing value when that gives null.
        val coverImage = source.coverUrl?.nullIfEmpty()?.parseUri()
            ?: media.mediaResource.coverImage
        val title = source.title?.nullIfEmpty() ?: media.mediaMeta.title
        val description =
            source.description?.nullIfEmpty() ?: media.mediaMeta.description
        return media.toBuilder()
            .setMediaResource(media.mediaResource.copy(coverImage = coverImage))
            .setMediaMeta(
                media.mediaMeta.copy(
                    title = title,
                    description = description
                )
            )
            .build()
    }

    override fun load(
        source: MediaSource2,
        param: MediaLoader2.Parameter
    ): Single<Media> = if (source is MediaWrapperSource) {
        baseLoader.load(source, param)
    } else {
        baseLoader.load(source, param)
            .map { media -> applySourceOverrides(source, media) }
    }
}
