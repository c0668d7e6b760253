/*
 * Bundles one upload's video id, ingest and warp paths, token, session key and local file.
 */
package com.navercorp.android.selective.live.model.live.video

import java.io.File

data class VideoUploadInfo(
    val vid: String,

    val ingestPath: String,

    val warpPath: String,

    val token: UpdateTokenDto,

    val sessionKey: VideoUploadSessionKeyResultDto,

    val videoFile: File
)
