/*
 * Declares the video upload endpoints. Two fixed-path POSTs against the base URL hand out a video
 * id and an update token. Three more calls take an absolute URL from the caller to get an upload
 * session key, send one file chunk as multipart, and query upload status with a raw request body.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.navercorp.android.selective.live.model.live.video.UpdateTokenDto
import com.navercorp.android.selective.live.model.live.video.VidDto
import com.navercorp.android.selective.live.model.live.video.VideoChunkUploadResultDto
import com.navercorp.android.selective.live.model.live.video.VideoStatusResultDto
import com.navercorp.android.selective.live.model.live.video.VideoUploadSessionKeyRequestDto
import com.navercorp.android.selective.live.model.live.video.VideoUploadSessionKeyResultDto

import io.reactivex.Flowable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

interface VideoUploadApi {
    @POST("v1/video/vid")
    fun requestVideoID(): Single<VidDto>

    @POST("v1/video/update-token")
    fun requestVideoToken(): Single<UpdateTokenDto>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST
    fun requestVideoUploadSessionKey(
        @Url url: String,
        @Body body: VideoUploadSessionKeyRequestDto
    ): Single<VideoUploadSessionKeyResultDto>

    @Multipart
    @POST
    fun requestVideoUpload(
        @Url url: String,
        @Part file: MultipartBody.Part,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody>
    ): Flowable<VideoChunkUploadResultDto>

    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST
    fun getVideoStatus(
        @Url url: String,
        @Body graphQuery: RequestBody
    ): Single<VideoStatusResultDto>
}
