/*
 * Uploads a local video file to a video service in chunks and returns the assigned video id with a
 * thumbnail path. `upload` fetches an upload token and a video id in parallel and opens an upload
 * session. It then sends the file as 5 MiB chunks one after another, each to a randomly picked
 * server, and polls a status endpoint until thumbnails and then encoding are reported done. These
 * steps always run in that order, and a failure at any step fails the returned Single. Status
 * polling retries only not-ready results and unknown-host errors.
 */
package com.navercorp.android.selective.live.tools.media

import com.naver.prismplayer.utils.toLowerCaseUs
import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.model.live.video.UpdateTokenDto
import com.navercorp.android.selective.live.model.live.video.VidDto
import com.navercorp.android.selective.live.model.live.video.VideoChunkUploadResultDto
import com.navercorp.android.selective.live.model.live.video.VideoUploadInfo
import com.navercorp.android.selective.live.model.live.video.VideoUploadSessionKeyRequestDto
import com.navercorp.android.selective.live.model.live.video.VideoUploadSessionKeyResultDto
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.loggingApiCall

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.RandomAccessFile
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds only constants; the retry counters are created inside each retryWhen handler, so separate
 * uploads do not share counts.
 */
object VideoUploader {
    /**
     * Used to split the file, sent in the session request and sent again with every chunk; for
     * example, a 12 MiB file becomes 3 chunks.
     */
    private const val CHUNK_SIZE = 5 * 1024 * 1024 /* 5 MiB */

    /**
     * Pause before retrying a chunk upload, and before retrying a poll after a network error.
     */
    private const val UPLOAD_DELAY_MILLISECONDS = 300L
    private const val UPLOAD_MAX_RETRY_COUNT = 3

    private const val GET_THUMBNAIL_DELAY_SECONDS = 5L
    /**
     * Caps the retries of each polling loop; if every retry is a not-ready wait, that is about 40
     * × 5 = 200 seconds.
     */
    private const val GET_THUMBNAIL_MAX_RETRY_COUNT = 40

    /**
     * Means the server has not finished yet; isRetryError treats it as retryable, so the polling
     * keeps going.
     */
    class VideoUploadStatusNotReadyException(override val message: String? = null) :
        RuntimeException()

    /**
     * Means encoding failed; it is not retryable, so it ends the encoding poll at once.
     */
    class VideoUploadStatusErrorException(override val message: String? = null) :
        RuntimeException()

    /**
     * Both calls are subscribed on the io scheduler so they run at the same time; zip emits only
     * when both succeed and fails if either fails.
     */
    private fun getTokenAndVid(): Single<Pair<UpdateTokenDto, VidDto>> =
        Single.zip(
            LiveRetrofit.videoUploadApi
                .requestVideoToken()
                .subscribeOn(Schedulers.io())
                .loggingApiCall("POST v1/video/update-token"), // 비디오 업로드에 필요한 토큰 발급
            LiveRetrofit.videoUploadApi
                .requestVideoID()
                .subscribeOn(Schedulers.io())
                .loggingApiCall("POST v1/video/vid") // 비디오 업로드에 필요한 비디오 ID 발급
        ) { token, vid -> Pair(token, vid) }

    // 업로드된 동영상의 썸네일 경로를 조회 (준비될 때까지 재시도)
    private fun getUploadedVideoThumbnail(url: String, sessionKey: String): Single<String> {
        // The query is sent as text/plain and asks only for the Thumbnails entry of the session
        // key.
        val query =
            """{"query":"{video(id : \"${sessionKey}\", type:[\"Thumbnails\"]) { type, status, data {...thumbnails } errors {code message} } } fragment thumbnails on Thumbnails {videoId type path timeMark}"}"""

        val path = "$url/api/v1/files"

        return LiveRetrofit.videoUploadApi
            .getVideoStatus(
                path, query.toRequestBody("text/plain".toMediaTypeOrNull())
            )
            .loggingApiCall("POST $path")
            .map {
                // A response without a Thumbnails entry counts as not ready, so it is polled again
                // rather than failed.
                val videoResult = it.data
                    .video
                    .firstOrNull { video -> video.type.equals("Thumbnails", true) }
                    ?: throw VideoUploadStatusNotReadyException("getUploadedVideoThumbnail result.data or result.data.video is null")
                when (videoResult.status.toLowerCaseUs()) {
                    "done" -> {
                        // Keeps at most six non-blank paths, and an empty result counts as not
                        // ready; only the first path is returned.
                        val videoThumbnails = videoResult.data
                            .asSequence()
                            .map { it.path }
                            .filter { it.isNotBlank() }
                            .take(6)
                            .toList()
                            .takeIf { it.isNotEmpty() }
                            ?: throw VideoUploadStatusNotReadyException("videoThumbnails is empty")
                        if (videoThumbnails.isEmpty()) {
                            throw VideoUploadStatusNotReadyException("videoThumbnails is Empty")
                        }
                        videoThumbnails.first()
                    }
                    "error" -> {
                        // IllegalStateException is not a retry error, so a server-side error ends
                        // the polling at once.
                        throw IllegalStateException("getUploadedVideoThumbnail get errors (videoResult.status = error)")
                    }
                    else -> {
                        throw VideoUploadStatusNotReadyException("videoResult.status is not done/error")
                    }
                }
            }
            .retryWhen { errors ->
                val retryCount = AtomicInteger()

                // The counter includes the first failure (0 through 39 pass), so there are at most
                // 40 retries; after that, or after a non-retryable error, the error stream ends.
                errors.takeWhile {
                    retryCount.getAndIncrement() < GET_THUMBNAIL_MAX_RETRY_COUNT && it.isRetryError()
                }.flatMap {
                    // Not-ready results wait 5 seconds before the next poll; network errors wait
                    // only 300 ms.
                    if (it is VideoUploadStatusNotReadyException) {
                        Flowable.timer(
                            GET_THUMBNAIL_DELAY_SECONDS,
                            TimeUnit.SECONDS
                        )
                    } else {
                        Flowable.timer(
                            UPLOAD_DELAY_MILLISECONDS,
                            TimeUnit.MILLISECONDS
                        )
                    }

                }
            }
    }

    /**
     * Polls the same endpoint as the thumbnail lookup, but for the Encoding entry of the video id,
     * until its status is done.
     */
    private fun getVideoEncodingStatus(url: String, vid: String?): Completable {
        val query =
            """{"query":"{ video(id : \"${vid}\") { type, status } }"}"""

        val path = "$url/api/v1/files"
        return LiveRetrofit.videoUploadApi
            .getVideoStatus(
                path, query.toRequestBody("text/plain".toMediaTypeOrNull())
            )
            .flatMapCompletable {
                // This throw happens inside the flatMapCompletable function, so it becomes an
                // error signal and is retried like any other not-ready status.
                val videoResult = it.data
                    .video
                    .firstOrNull { video -> video.type.equals("Encoding", true) }
                    ?: throw VideoUploadStatusNotReadyException("getVideoStatus result.data or result.data.video is null")
                when (videoResult.status.toLowerCaseUs()) {
                    "done" -> {
                        Completable.complete()
                    }
                    "error" -> {
                        Completable.error(
                            VideoUploadStatusErrorException(
                                "videoResult.status is not done/error"
                            )
                        )
                    }
                    else -> {
                        Completable.error(
                            VideoUploadStatusNotReadyException("videoResult.status is not done/error")
                        )
                    }
                }
            }
            .retryWhen { errors ->
                val retryCount = AtomicInteger()

                errors.flatMap {
                    // Unlike the thumbnail poll, this passes the original error on; the error seen
                    // at count 40, the 41st, reaches the caller.
                    if (retryCount.getAndIncrement() >= GET_THUMBNAIL_MAX_RETRY_COUNT || !it.isRetryError()) {
                        Flowable.error<Long>(it)
                    } else if (it is VideoUploadStatusNotReadyException) {
                        Flowable.timer(
                            GET_THUMBNAIL_DELAY_SECONDS,
                            TimeUnit.SECONDS
                        )
                    } else {
                        Flowable.timer(
                            UPLOAD_DELAY_MILLISECONDS,
                            TimeUnit.MILLISECONDS
                        )
                    }

                }
            }
    }

    /**
     * Also checks one level of cause, so an UnknownHostException wrapped in another exception is
     * still retried.
     */
    private fun Throwable.isRetryError(): Boolean {
        return (this is VideoUploadStatusNotReadyException ||
                this is UnknownHostException || cause is UnknownHostException)
    }

    /**
     * fromCallable builds the session URL only on subscription; the ingest path comes from the
     * lowercased region of the video id response.
     */
    private fun makeVideoUploadInfo(videoFile: File, tokenDto: UpdateTokenDto, vidDto: VidDto) =
        Single
            .fromCallable { "${Url.VIDEO_INFRA_API_WRAP}/${tokenDto.serviceId}/upload/v4/${vidDto.videoId}/sessions" }
            .flatMap { url ->
                LiveRetrofit.videoUploadApi
                    .requestVideoUploadSessionKey(
                        url, makeVideoUploadSessionKeyRequestDto(videoFile, tokenDto)
                    )
                    .loggingApiCall("POST $url")
                    .map { sessionKeyResult ->
                        VideoUploadInfo(
                            vidDto.videoId,
                            "${Url.VIDEO_INFRA_API}/${vidDto.region.toLowerCaseUs()}/postman",
                            Url.VIDEO_INFRA_API_WRAP,
                            tokenDto,
                            sessionKeyResult,
                            videoFile
                        )
                    }
            }

    /**
     * chunkUpload = true and CHUNK_SIZE must match the fields sent with each chunk in
     * uploadVideoFileChunk.
     */
    private fun makeVideoUploadSessionKeyRequestDto(
        file: File, tokenDto: UpdateTokenDto
    ) =
        VideoUploadSessionKeyRequestDto(
            token = tokenDto.token,
            fileName = file.name,
            fileSize = file.length(),
            chunkSize = CHUNK_SIZE,
            chunkUpload = true,
            null,
        )

    /**
     * Thumbnail polling starts only after every chunk has succeeded; the encoding check runs after
     * it, and the thumbnail is emitted only once encoding is done.
     */
    private fun uploadVideoFile(videoUploadInfo: VideoUploadInfo) =
        Single.fromCallable {
            checkNotNull(videoUploadInfo.vid)
            val fileSize = videoUploadInfo.videoFile.length()
            // Rounds up: 12 MiB is 2 full chunks plus a remainder, so 3; exactly 10 MiB is 2; an
            // empty file gives 0 chunks and goes straight to polling.
            val chunkCount: Int =
                (fileSize / CHUNK_SIZE + (if (fileSize % CHUNK_SIZE == 0L) 0 else 1)).toInt()
            Pair(videoUploadInfo, chunkCount)
        }.flatMap { (videoUploadInfo, chunkCount) ->
            Flowable.range(0, chunkCount)
                .concatMapCompletable { chunkIndex ->
                    val sessionKey = videoUploadInfo.sessionKey

                    // concatMapCompletable uploads one chunk at a time in index order, and the
                    // first failed chunk stops the rest.
                    uploadVideoFileChunk(sessionKey, chunkIndex, videoUploadInfo.videoFile).ignoreElements()
                }
                .andThen(getUploadedVideoThumbnail(videoUploadInfo.ingestPath, videoUploadInfo.sessionKey.key))
        }.flatMap {
            // 인코딩이 완료될때까지 상태 조회하고 완료되었으면 thumbnail 를 리턴
            getVideoEncodingStatus(videoUploadInfo.ingestPath, videoUploadInfo.vid)
                .andThen(Single.just(it))
        }

    /**
     * Each call opens the file, reads only its own slice and closes it through use before the
     * request is built.
     */
    private fun uploadVideoFileChunk(
        sessionKeyResult: VideoUploadSessionKeyResultDto,
        index: Int,
        videoFile: File
    ): Flowable<VideoChunkUploadResultDto> {
        val requestParams = HashMap<String, RequestBody>()
        val part = RandomAccessFile(videoFile, "r").use { file ->
            val offset = index * CHUNK_SIZE.toLong()
            val fileSize = file.length()
            val filename = videoFile.name
            // Only the last chunk can be short: for a 12 MiB file, index 2 starts at 10 MiB and
            // gets the remaining 2 MiB.
            val chunkSize = if (fileSize - offset < CHUNK_SIZE) (fileSize - offset).toInt() else CHUNK_SIZE
            val chunk = ByteArray(chunkSize)
            file.seek(offset)
            file.read(chunk)

            val reqBody = chunk.toRequestBody("application/octet-stream".toMediaTypeOrNull())

            requestParams["key"] = sessionKeyResult.key.toRequestBody(MultipartBody.FORM)
            // The server counts chunks from 1, while the local index starts at 0.
            requestParams["chunkIndex"] =
                (index + 1).toString().toRequestBody(MultipartBody.FORM)
            requestParams["fileSize"] = fileSize.toString().toRequestBody(MultipartBody.FORM)
            requestParams["fileName"] = filename.toRequestBody(MultipartBody.FORM)
            // chunkSize carries the nominal size, and currentChunkSize carries the actual byte
            // count of this part.
            requestParams["chunkSize"] = CHUNK_SIZE.toString().toRequestBody(MultipartBody.FORM)
            requestParams["currentChunkSize"] =
                chunkSize.toString().toRequestBody(MultipartBody.FORM)
            requestParams["chunkUpload"] = "true".toRequestBody(MultipartBody.FORM)
            MultipartBody.Part.createFormData("file", filename, reqBody)
        }
        // Picks a random server index from 0 up to size − 1; the modulo keeps the index in that
        // range.
        val serverIndex = (Math.random() * sessionKeyResult.servers.size).toInt()
        val modVal = serverIndex % sessionKeyResult.servers.size

        var url = "${sessionKeyResult.servers.get(modVal)}/upload/v1/files"

        // Server entries without a scheme are given an https prefix.
        if (!url.startsWith("http")) {
            url = "https://${url}"
        }

        // Any error of the request is retried up to 3 times, 300 ms apart, with the same part and
        // fields; the error on the fourth failure is passed on.
        return LiveRetrofit.videoUploadApi
            .requestVideoUpload(
                url, part, requestParams,
            ).retryWhen { errors ->
                val retryCount = AtomicInteger()
                errors.flatMap {
                    if (retryCount.getAndIncrement() < UPLOAD_MAX_RETRY_COUNT) {
                        Flowable.timer(
                            UPLOAD_DELAY_MILLISECONDS,
                            TimeUnit.MILLISECONDS
                        )
                    } else {
                        Flowable.error<Long>(it)
                    }
                }

            }
            .loggingApiCall("POST $url")
            .map { result ->
                if (!result.result) {
                    // This check runs after retryWhen, so a failed result from the server is not
                    // retried and stops the chunk sequence.
                    throw IllegalStateException("chunk upload failed")
                }
                result
            }
    }

    /**
     * The public entry point: the FileUtils transformer turns the path into the File used below,
     * and the Single emits a Pair of the video id and the first thumbnail path. Nothing runs until
     * the Single is subscribed.
     */
    fun upload(videoLocalPath: String) =
        Single.just(videoLocalPath)
            .compose(FileUtils.verifyFileExist())
            .flatMap { videoFile ->
                getTokenAndVid()
                    .flatMap { (tokenDto, vidDto) -> makeVideoUploadInfo(videoFile, tokenDto, vidDto) }
                    .flatMap { uploadVideoFile(it).flatMap { thumbnail -> Single.just(Pair(it.vid, thumbnail)) } }
            }
}
