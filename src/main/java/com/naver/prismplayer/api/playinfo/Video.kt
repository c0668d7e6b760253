/*
 * Gson model of one video: id, duration, encoding, bitrate, source, and optional DRM, download and
 * template.
 */
package com.naver.prismplayer.api.playinfo

import com.google.gson.annotations.Expose

/**
 * source is nullable while sourceFrom is not; drm, download and template default to null only when
 * built in Kotlin.
 */
internal class Video(
        @Expose
        val id: String,
        @Expose
        val duration: Double,
        @Expose
        val drm: Drm? = null,
        @Expose
        val encodingOption: EncodingOption,
        @Expose
        val bitrate: Bitrate,
        @Expose
        val source: String?,
        @Expose
        val sourceFrom: String,
        @Expose
        val download: Download? = null,
        @Expose
        val template: StreamTemplate? = null
)
