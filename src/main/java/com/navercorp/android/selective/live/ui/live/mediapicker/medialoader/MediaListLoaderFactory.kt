/*
 * Chooses which media list loader to build for a media loader type, passing that type on to the
 * chosen loader.
 */
package com.navercorp.android.selective.live.ui.live.mediapicker.medialoader

import com.navercorp.android.selective.live.model.live.mediapicker.media.MediaLoaderType

object MediaListLoaderFactory {
    fun create(mediaType: MediaLoaderType): BaseMediaListLoader {
        return when (mediaType) {
            MediaLoaderType.PHOTO -> ImageListLoader(mediaType)
            // Both video types share one loader; any other type gets the all-media loader.
            MediaLoaderType.VIDEO, MediaLoaderType.SHORT_CLIP -> VideoListLoader(mediaType)
            else -> AllMediaListLoader(mediaType)
        }
    }
}
