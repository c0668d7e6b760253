package com.naver.prismplayer.service.mediasession

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat

/**
 * What the media session shows of the playing media. [tags] lists the metadata keys this info
 * writes; null writes every one.
 */
data class MediaInfo(
    val title: String,
    val artist: String? = null,
    val album: String? = null,
    val artwork: Bitmap? = null,
    val tags: Set<String>? = null
)

/**
 * Puts the value only for a key that [tags] lets through (every key when tags is null).
 */
internal fun MediaMetadataCompat.Builder.putString(key: String, value: String?, tags: Set<String>?): MediaMetadataCompat.Builder =
    if (tags == null || key in tags) putString(key, value) else this

internal fun MediaMetadataCompat.Builder.putBitmap(key: String, value: Bitmap?, tags: Set<String>?): MediaMetadataCompat.Builder =
    if (tags == null || key in tags) putBitmap(key, value) else this
