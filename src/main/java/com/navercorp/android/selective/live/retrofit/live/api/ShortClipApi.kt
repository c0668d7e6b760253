/*
 * Declares the Retrofit endpoints for short clips and the lives they link to, resolved against the
 * base URL of whatever Retrofit instance creates this interface. Most calls are suspend functions
 * that return the decoded body. Video info, clip detail, connect, delete and connected-clip
 * lookups return an RxJava Single or Completable instead. Retrofit leaves a query argument out of
 * the URL when it is null, so a null default means that filter is not sent.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveListResult
import com.navercorp.android.selective.live.model.live.mylivelist.RelatedLiveResult
import com.navercorp.android.selective.live.model.live.shortclip.CheckCreateShortClipValidationResult
import com.navercorp.android.selective.live.model.live.shortclip.ConnectedShortClipListResult
import com.navercorp.android.selective.live.model.live.shortclip.RelatedLiveExtraResult
import com.navercorp.android.selective.live.model.live.shortclip.RepresentProductImageResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCategoryListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipCreateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipDetailResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipListResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipResult
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipUpdateRequest
import com.navercorp.android.selective.live.model.live.shortclip.ShortClipVideoInfoResult

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ShortClipApi {
    @GET("v1/shortclip/is-channel-possible-to-create")
    suspend fun checkCreateShortClipValidation(): CheckCreateShortClipValidationResult

    /**
     * excludedShortclipId is left out of the query entirely when null, while expectedNotifyAt is
     * always sent as the given string.
     */
    @GET("v1/shortclip/is-channel-possible-to-notify")
    suspend fun requestNotificationAvailable(
        @Query("excludedShortclipId") excludedShortclipId: Long? = null,
        @Query("expectedNotifyAt") expectedNotifyAt: String
    ): BooleanResult

    /**
     * The Response wrapper lets the caller read the HTTP status and error body instead of getting
     * an exception on a non-2xx code. With pageNum=2 and the other defaults, the query is
     * pageNum=2&pageSize=50, and a null pageNum is dropped.
     */
    @GET("v1/shortclip/my")
    suspend fun requestShortClipList(
        @Query("pageNum") pageNum: Int?,
        @Query("pageSize") pageSize: Int = 50,
        @Query("createdType") createdType: String? = null,
        @Query("status") statuses: String? = null,
        @Query("exposeType") exposeType: String? = null
    ): Response<ShortClipListResult<ShortClipResult>>

    /**
     * Paged by cursor: nextPage goes out as next and is omitted when null, and size defaults to
     * 20.
     */
    @GET("v2/broadcast/my")
    suspend fun requestRelatedLiveList(
        @Query("next") nextPage: Long?,
        @Query("size") size: Int = 20
    ): RelatedLiveListResult<RelatedLiveResult>

    @GET("v1/shortclip/represent-product-image")
    suspend fun syncRepresentProductImage(
        @Query("channelProductNo") channelProductNo: Long?
    ): RepresentProductImageResult

    /**
     * With no return type, only the status is checked and no body is decoded; a non-2xx status is
     * thrown out of the suspend call.
     */
    @POST("v3/shortclip")
    suspend fun requestCreateShortClip(@Body requestBody: ShortClipCreateRequest)

    @PUT("v2/shortclip/{id}")
    suspend fun requestUpdateShortClip(
        @Path("id") id: Long,
        @Body requestBody: ShortClipUpdateRequest
    )

    @GET("v1/video/play-info")
    fun requestVideoInfo(@Query("vid") vid: String): Single<ShortClipVideoInfoResult>

    /**
     * Retrofit repeats the key for each list element, so ids [3, 7] become ids=3&ids=7, and
     * viewerTotalCount is sent as true unless false is passed.
     */
    @GET("v1/broadcast/extras")
    suspend fun requestRelatedLiveExtras(
        @Query("ids") ids: List<Long>,
        @Query("viewerTotalCount") viewerTotalCount: Boolean = true,
    ): List<RelatedLiveExtraResult>

    @GET("v2/shortclip/{id}")
    fun requestShortClipSingle(@Path("id") id: Long): Single<ShortClipDetailResult>

    /**
     * A null broadcastId drops the query parameter, so the PUT carries only the clip id in the
     * path.
     */
    @PUT("v1/shortclip/{id}/update-broadcast-id")
    fun requestConnectShortClip(
        @Path("id") id: Long,
        @Query("broadcastId") broadcastId: Long?
    ): Completable

    @DELETE("v1/shortclip/{id}")
    fun requestDeleteShortClip(@Path("id") id: Long): Completable

    @GET("v1/shortclip/{shortclipId}/display-category")
    suspend fun requestDisplayCategoryWhenModify(@Path("shortclipId") shortclipId: Long): ShortClipCategoryListResult

    /**
     * pageSize has no default and must be passed even when pageNum stays at 1.
     */
    @GET("v1/shortclip/by/broadcast-id")
    fun requestConnectedShortClipList(
        @Query("broadcastId") broadcastId: Long,
        @Query("pageNum") pageNum: Int = 1,
        @Query("pageSize") pageSize: Int
    ): Single<ConnectedShortClipListResult>
}
