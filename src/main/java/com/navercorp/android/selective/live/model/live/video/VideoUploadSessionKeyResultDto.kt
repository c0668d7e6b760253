package com.navercorp.android.selective.live.model.live.video

/**
 * Unlike the request, delayIngestion is declared non-null here. As a plain class, two results with
 * equal fields still compare by identity.
 */
class VideoUploadSessionKeyResultDto(
    val key: String,            // 비디오 업로드 세션키
    val serviceId: Int,            // 서비스 아이디
    val sessionTime: Long,            // 세션타임
    val sessionExpireTime: Long,    // 업로드 제한시간
    val fileName: String,            // 비디오파일명.확장자
    val fileSizeLimit: Long,        // 비디오 파일 용량 제한
    val chunkSize: Int,            // 청크 사이즈
    val userId: String,            // 사용자 아이디
    val chunkUpload: Boolean,        // 청크업로드 여부(true | false)
    val region: String,
    val servers: List<String>,
    val delayIngestion: String      // 업로드 완료 후 Ingestion 여부
)
