/*
 * Uploads the video file at the given path as a suspend call that returns a Result, which
 * suspendRunCatching builds from the upload's outcome.
 */
package com.navercorp.android.selective.live.data.source

import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.live.tools.media.VideoUploader
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.rx2.await

suspend fun ShortClipDetailRepository.uploadVideo(videoPath: String): Result<Pair<String, String>> =
    coroutineScope {
        suspendRunCatching {
            // await suspends until the Rx Single emits, and an error from the Single is thrown
            // here for suspendRunCatching to handle.
            VideoUploader.upload(videoPath).await()
        }
    }
