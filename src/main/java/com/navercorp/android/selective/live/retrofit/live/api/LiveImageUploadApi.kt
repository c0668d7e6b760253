/*
 * Declares the photo upload calls as suspend Retrofit functions. Both LiveImageUploadRetrofit
 * (uploader domain, XML) and LiveRetrofit (live API base, Gson) build proxies of it, so the host
 * and the decoding depend on which object created the proxy.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.live.model.live.imagevalidation.LiveImageValidationResult
import com.navercorp.android.selective.live.model.photoupload.SessionKeyResult
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Live image upload API
 *
 */
interface LiveImageUploadApi {
    @GET("phinf/session-key")
    suspend fun requestPhotoUploadSessionKey(@Query("broadcasterId") id: String): SessionKeyResult

    /**
     * The session key goes into both the path and the sessionKey query, so callers pass it twice.
     * index fills the segment after simpleUpload, photo is the file part, and params adds extra
     * named parts.
     */
    @Multipart
    @POST("{sessionKey}/simpleUpload/{index}")
    suspend fun requestPhotoUpload(
        @Path("sessionKey") sessionKeyPath: String,
        @Path("index") index: Int,
        @Query("sessionKey") sessionKeyQuery: String,
        @Query("userId") userId: String,
        @Part photo: MultipartBody.Part,
        @PartMap params: Map<String, @JvmSuppressWildcards RequestBody?>): PhotoUploadResponse

    /**
     * Unless the caller overrides them, the query sends minHeight=960 and minWidth=600.
     */
    @Multipart
    @POST("v1/image-quality/is-valid")
    suspend fun requestImageValidation(
        @Part imageFile: MultipartBody.Part,
        @Query("minHeight") minHeight: Int = 960,
        @Query("minWidth") minWidth: Int = 600): LiveImageValidationResult
}
