/*
 * Carries one extra upload detail, the encode type.
 */
package com.navercorp.android.selective.live.model.live.video

class VideoUploadAdditionalInfoDto(
    val encodeType: String
)
