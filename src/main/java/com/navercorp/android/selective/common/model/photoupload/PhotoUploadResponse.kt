package com.navercorp.android.selective.common.model.photoupload

/**
 * The photo upload server's answer: the uploaded image's path, relative to the image delivery domain.
 */
data class PhotoUploadResponse(
    val url: String? = "",
)
