package com.navercorp.android.selective.live.model.live.mediapicker.media

import android.provider.MediaStore

/**
 * Which media the picker lists: photos, videos, or both. SHORT_CLIP lists videos for a short clip.
 */
enum class MediaLoaderType {
    ALL_MEDIA,
    PHOTO,
    VIDEO,
    SHORT_CLIP;

    val isShortClip: Boolean
        get() = this == SHORT_CLIP

    /**
     * The MediaStore.Files selection of this type's media.
     */
    fun querySelection(): String {
        val image = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}"
        val video = "${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
        return when (this) {
            ALL_MEDIA -> "($image OR $video)"
            PHOTO -> image
            VIDEO, SHORT_CLIP -> video
        }
    }
}
