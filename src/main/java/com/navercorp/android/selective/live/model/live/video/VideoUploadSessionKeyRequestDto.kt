package com.navercorp.android.selective.live.model.live.video

/**
 * A plain class rather than a data class, so there is no copy or structural equality.
 * delayIngestion may be null.
 */
class VideoUploadSessionKeyRequestDto(
    val token: String,
    val fileName: String,        // 비디오파일명.확장자
    val fileSize: Long,            // 비디오 파일 용량
    val chunkSize: Int,            // 청크 사이즈
    val chunkUpload: Boolean,        // 청크업로드 여부(true | false)
    val delayIngestion: String?    // 업로드 완료 후 Ingestion 여부(optional)
)
