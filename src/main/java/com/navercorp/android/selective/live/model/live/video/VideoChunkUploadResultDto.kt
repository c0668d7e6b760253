/*
 * Reports one chunk upload's success, index and size.
 */
package com.navercorp.android.selective.live.model.live.video

class VideoChunkUploadResultDto (
    val result: Boolean,
    val chunkIndex: Int,
    val chunkSize: Long
)
