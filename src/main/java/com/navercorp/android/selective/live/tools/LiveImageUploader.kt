/*
 * Uploads one local image file for a live broadcast and returns the outcome as a Result. Each call
 * takes a shared mutex. It rejects GIF paths and may ask the validation API first. It then fetches
 * an upload session key, stores that session's phinf info, resets the upload client and posts the
 * file as multipart form data. Success or failure is logged through LiveSdkManager.
 */
package com.navercorp.android.selective.live.tools

import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.retrofit.api.error.GifUploadNotSupportedException
import com.navercorp.android.selective.common.retrofit.api.error.ImageInvalidException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageLowQualityException
import com.navercorp.android.selective.common.retrofit.api.error.InvalidImageSizeException
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.retrofit.api.error.ServiceError
import com.navercorp.android.selective.common.tools.utils.FileUtils
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.retrofit.live.LiveImageUploadRetrofit
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

object LiveImageUploader {
    // Uploads run one at a time.
    private val mutex = Mutex()

    /**
     * Every failure comes back as Result.failure rather than being thrown, whether it is the GIF
     * check, a validation rejection or a network error. checkValidation defaults to false, which
     * skips the validation request.
     */
    suspend fun requestUploadImage(
        imagePath: String,
        checkValidation: Boolean = false
    ): Result<PhotoUploadResponse> = mutex.withLock {
        return runCatching {
            val imageFile = FileUtils.checkFileExist(imagePath)

            // Only the path's extension is tested, ignoring case: photo.GIF is rejected, while GIF
            // data saved under a .jpg name is sent on.
            if (imageFile.path.lowercase().endsWith(".gif")) {
                throw GifUploadNotSupportedException()
            }

            // This part is sent under the form field imageFile and is used only by the validation
            // request. Its media type is image/jpeg whatever the file holds.
            val body = imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
            val part =
                MultipartBody.Part.createFormData("imageFile", imageFile.name, body)

            if (checkValidation) {
                // Only an invalid answer and the three error codes below rethrow. Any other
                // validation failure falls through, and the upload goes ahead anyway.
                runCatching {
                    val imageValidationResponse =
                        LiveRetrofit.liveImageUploadApi.requestImageValidation(part)
                    if (!imageValidationResponse.isValid) {
                        throw ImageInvalidException()
                    }
                }.onFailure {
                    if (it is ImageInvalidException) throw it
                    // handleError turns the throwable into an exception whose errorCode is matched
                    // against the service error codes below.
                    val retrofitException = RetrofitErrorUtils.handleError(it)

                    when (retrofitException.errorCode) {
                        ServiceError.INVALID_IMAGE_LOW_QUALITY.code -> {
                            throw InvalidImageLowQualityException(retrofitException.message)
                        }

                        ServiceError.INVALID_IMAGE_SIZE.code,
                        ServiceError.INVALID_IMAGE_SIZE_AND_LOW_QUALITY.code -> {
                            throw InvalidImageSizeException(retrofitException.message)
                        }
                    }
                }
            }

            // The broadcaster id from LiveConfigManager goes with the request, and the response
            // carries both the session key and the phinf info.
            val sessionKeyResponse =
                LiveRetrofit.liveImageUploadApi.requestPhotoUploadSessionKey(LiveConfigManager.broadcasterId)
            // A second body and part are built for the upload itself, under the field name image
            // rather than imageFile.
            val firstBody = imageFile.asRequestBody("image/jpeg".toMediaTypeOrNull())
            val firstPart =
                MultipartBody.Part.createFormData("image", imageFile.name, firstBody)

            // This adds a plain form field named autorotate with the value true alongside the
            // image part.
            val options = hashMapOf("autorotate" to RequestBody.create(MultipartBody.FORM, "true"))
            // The phinf info is stored before resetRetrofit runs, so anything read during the
            // reset sees this session's value.
            LiveConfigManager.livePhinfInfo = sessionKeyResponse.phinfInfo
            LiveImageUploadRetrofit.resetRetrofit()

            // The session key fills both the first and third arguments with index 0, and a null
            // key is sent as an empty string.
            LiveImageUploadRetrofit.photoUploadApi.requestPhotoUpload(
                sessionKeyResponse.sessionKey ?: "",
                0,
                sessionKeyResponse.sessionKey ?: "",
                LiveConfigManager.broadcasterId,
                firstPart,
                options
            )
        }.onSuccess {
            // The two calls are logged as a pair: a success marks both as succeeded.
            LiveSdkManager.loggingApiCallIfNeed(true, "GET phinf/session-key")
            LiveSdkManager.loggingApiCallIfNeed(true, "POST {sessionKey}/simpleUpload/{index}")
        }.onFailure {
            // Any failure logs both calls as failed with the same message, even a GIF rejection
            // that happened before any request was sent.
            LiveSdkManager.loggingApiCallIfNeed(false, "GET phinf/session-key ${it.message}")
            LiveSdkManager.loggingApiCallIfNeed(
                false,
                "POST {sessionKey}/simpleUpload/{index}  ${it.message}"
            )
        }
    }
}
