/*
 * Models a video status response as nested types: code name, message and errors wrap data listing
 * video results, and each result has a type, status, errors and thumbnails with a time mark, path,
 * video id, type and code.
 */
package com.navercorp.android.selective.live.model.live.video

data class VideoStatusResultDto(
    val codeName: String,
    val message: String,
    val data: UploadedVideoResultData,
    val errors: List<String>,
) {
    data class UploadedVideoResultData(
        val video: List<VideoResult>
    ) {
        data class VideoResult(
            val data: List<VideoThumbnail>,
            val type: String,
            val errors: List<String>,
            val status: String
        ) {
            data class VideoThumbnail(
                val timeMark: Double,
                val path: String,
                val videoId: String,
                val type: String,
                val code: String
            )
        }
    }
}
