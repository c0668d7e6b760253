/*
 * Declares the HTTP endpoints for one live broadcast, its channel, products, coupons, notices and
 * user agreements, as a Retrofit service interface whose implementation Retrofit generates at
 * runtime. Most calls are suspend functions that return the decoded body, or Unit when the
 * response is not read, while a few return RxJava Single or Completable and only hit the network
 * once subscribed. Path segments come from @Path arguments and everything else from @Query or
 * @Body, so callers build any RequestBody themselves. Nullable query arguments are dropped from
 * the URL by Retrofit when null, which is how several calls here make a filter optional.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerShareUrlResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerLiveApi {
    /**
     * The fixed needTimeMachine=true stays in the relative URL, and Retrofit appends tr after it,
     * e.g. v1/broadcast/7?needTimeMachine=true&tr=x.
     */
    @GET("v1/broadcast/{broadcastId}?needTimeMachine=true")
    suspend fun requestLiveInfo(
        @Path("broadcastId") liveId: Long,
        @Query("tr") tr: String,
    ): ShoppingLiveViewerLiveInfoResult

    /**
     * Fire-and-forget event call with no return type, so the response body is discarded and only
     * an HTTP error or IO failure reaches the caller as an exception.
     */
    @GET("v1/broadcast/{id}/events/view")
    suspend fun requestPv(
        @Path("id") liveId: Long,
        @Query("from") from: String,
        @Query("replay") replay: Boolean,
        @Query("srk") srk: String,
        @Query("statUniqueId") statUniqueId: String,
        @Query("status") status: String,
        @Query("eventBroadcast") eventBroadcast: Boolean,
    )

    /**
     * The comment payload travels in requestBody, whose serialization the caller chooses, while
     * status rides in the query string next to it.
     */
    @POST("v1/broadcast/{id}/comment")
    suspend fun requestCreateChat(
        @Path("id") liveId: Long,
        @Query("status") status: String,
        @Body requestBody: RequestBody,
    ): ShoppingLiveViewerLiveChatResult

    /**
     * The endpoint answers with a JSON array, decoded directly into a list rather than a wrapper
     * result.
     */
    @GET("v2/user/agreement/is-accepted")
    suspend fun requestAgreementIsAccepted(): List<ShoppingLiveViewerAgreementResult>

    /**
     * Every Boolean is always sent as a literal true or false query value, so the caller must
     * decide each flag on every call; none of them can be left out.
     */
    @GET("v3/broadcast/{id}/extras")
    suspend fun requestLiveExtras(
        @Path("id") liveId: Long,
        @Query("statUniqueId") statUniqueId: String,
        @Query("extraAuthority") extraAuthority: Boolean,
        @Query("extraCount") extraCount: Boolean,
        @Query("hasBridge") hasBridge: Boolean,
        @Query("recentNotice") recentNotice: Boolean,
        @Query("rewardConfig") rewardConfig: Boolean,
        @Query("shareRebatePolicy") shareRebatePolicy: Boolean,
        @Query("benefits") benefits: Boolean,
        @Query("replyCommentCount") replyCommentCount: Boolean,
        @Query("polling") polling: Boolean,
        @Query("tr") tr: String,
    ): ShoppingLiveExtraResult

    @GET("v1/broadcast/{broadcastId}/lounge")
    suspend fun requestLounge(
        @Path("broadcastId") liveId: Long,
        @Query("tr") tr: String,
    ): ShoppingLiveLoungeResult

    @POST("v1/broadcast/{id}/like")
    suspend fun requestLike(
        @Path("id") liveId: Long,
        @Body requestBody: RequestBody,
    ): ShoppingLiveViewerLikeResult

    @GET("v1/broadcast/{broadcastId}/benefit-banner")
    suspend fun requestCardBenefit(
        @Path("broadcastId") liveId: Long,
    ): ShoppingLiveViewerCardBenefitResult

    /**
     * Not a suspend function: the Completable is cold, so nothing is sent until it is subscribed,
     * and each further subscription sends the request again.
     */
    @GET("v1/broadcast/{id}/auth/connected")
    fun requestSessionConnected(
        @Path("id") liveId: Long,
        @Query("statUniqueId") statUniqueId: String,
    ): Completable

    @GET("v1/broadcast/{id}/exist-declaration?")
    suspend fun requestExistReport(
        @Path("id") liveId: Long
    ): Boolean

    @POST("v1/broadcast/{id}/declaration")
    suspend fun requestReport(
        @Path("id") liveId: Long,
        @Body request: RequestBody
    )

    /**
     * The size default of 30 is a Kotlin default, applied only when a caller omits the argument;
     * next is always sent because it is non-null.
     */
    @GET("v1/broadcast/{id}/recent-comments")
    suspend fun requestLiveChatList(
        @Path("id") liveId: Long,
        @Query("next") next: Long,
        @Query("size") size: Int = 30
    ): ShoppingLiveViewerLiveChatListResult

    /**
     * Shares the v1/broadcast/{id}/auth prefix with requestSessionConnected but returns a Single,
     * so it emits one decoded LiveSessionIoResult or an error per subscription.
     */
    @GET("v1/broadcast/{id}/auth")
    fun requestSessionIo(
        @Path("id") liveId: Long,
        @Query("statUniqueId") statUniqueId: String,
    ): Single<LiveSessionIoResult>

    @GET("v1/broadcast/{broadcastId}/custom-banner")
    suspend fun requestCustomBanner(
        @Path("broadcastId") broadcastId: Long
    ): ShoppingLiveViewerCustomBannerResult

    @GET("v1/channels/{channelId}/is-subscribed")
    suspend fun requestIsSubscribe(
        @Path("channelId") channelId: Long,
    ): ShoppingLiveViewerSubscribeResult

    /**
     * When broadcastId or shortClipId is null, that parameter is left out of the URL, so a caller
     * can name either source or neither.
     */
    @DELETE("v1/channels/{channelId}/unsubscribe")
    suspend fun requestSubscribeOff(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortClipId: Long?,
    )

    /**
     * Same optional-id rule as requestSubscribeOff, and both notification flags are always sent.
     */
    @POST("v1/channels/{channelId}/subscribe")
    suspend fun requestSubscribeOn(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortClipId: Long?,
        @Query("nightPushAccepted") nightPushAccepted: Boolean,
        @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean,
        @Body requestBody: RequestBody?,
    )

    /**
     * The group id goes in the path while the current broadcast id is always sent as a query
     * value.
     */
    @GET("v1/broadcast-group/{id}")
    suspend fun requestGroupLiveInfo(
        @Path("id") groupId: Long,
        @Query("broadcastId") broadcastId: Long,
    ): ShoppingLiveViewerGroupLiveInfoResult

    @GET("v1/broadcast-group/{id}/counts")
    suspend fun requestGroupLiveCount(
        @Path("id") groupId: Long,
    ): ShoppingLiveViewerGroupLiveCountResult

    /**
     * A null nextKey omits the parameter, so the server receives no paging key on that request.
     */
    @GET("v1/broadcast/{id}/lives/recommend-popup")
    suspend fun requestLiveRecommendPopup(
        @Path("id") liveId: Long,
        @Query("nextKey") nextKey: String?,
    ): ShoppingLiveViewerRecommendPopupListResult

    @POST("v1/broadcast/{id}/comment-report")
    suspend fun requestChatReport(
        @Path("id") liveId: Long,
        @Body requestBody: RequestBody,
    )

    /**
     * Like requestPv, there is no return type, so success means only that no exception was thrown.
     */
    @GET("v1/broadcast/{id}/events/duration-time")
    suspend fun requestDt(
        @Path("id") liveId: Long,
        @Query("durationTime") durationTime: Int,
        @Query("statUniqueId") statUniqueId: String,
        @Query("status") status: String,
        @Query("collectDurationTime") collectDurationTime: Boolean
    )

    /**
     * categoryId and sort are optional: each is omitted when null. A non-null sort is turned into
     * text by Retrofit's string conversion, which is toString() unless a converter factory
     * supplies another, so the enum constant's name is sent by default.
     */
    @GET("v1/broadcast/{id}/products")
    suspend fun requestProducts(
        @Path("id") broadcastId: Long,
        @Query("attachmentType") attachmentType: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("tr") tr: String,
        @Query("categoryId") categoryId: Long?,
        @Query("sort") sort: ShoppingLiveViewerProductListSortType?,
    ): ShoppingLiveViewerProductListResult<ShoppingLiveProductResult>

    /**
     * Returns a bare JSON array of categories, keyed by the same attachmentType value that
     * requestProducts takes.
     */
    @GET("v1/broadcast/{broadcastId}/products/categories")
    suspend fun requestProductsCategories(
        @Path("broadcastId") liveId: Long,
        @Query("attachmentType") attachmentType: String
    ): List<ShoppingLiveViewerProductsCategoryResult>

    /**
     * broadcastId is a query value here rather than a path segment.
     */
    @GET("v1/promotions")
    suspend fun requestPromotions(
        @Query("broadcastId") broadcastId: Long,
    ): ShoppingLivePromotionsResult


    /**
     * Hits the same play-info URL as requestLivePlayback, but through an RxJava Single instead of
     * a suspend call.
     */
    @Deprecated("requestPlayback 사용해주세요")
    @GET("v2/broadcast/{id}/play-info?needTimeMachine=true")
    fun requestRxPlayback(
        @Path("id") liveId: Long
    ): Single<ShoppingLiveVideoPlayBackResult>

    @GET("v2/broadcast/{id}/play-info?needTimeMachine=true")
    suspend fun requestLivePlayback(
        @Path("id") liveId: Long
    ): ShoppingLiveVideoPlayBackResult

    /**
     * vid is a required string query value, and the result uses the same playback model as the two
     * play-info calls.
     */
    @GET("v2/video/hls-url")
    suspend fun requestVideoHlsUrl(
        @Query("vid") vid: String
    ): ShoppingLiveVideoPlayBackResult

    /**
     * A List query becomes one parameter per element, e.g. [1, 2] gives productNos=1&productNos=2,
     * and an empty list sends no productNos at all.
     */
    @GET("v1/shopping-products/discount")
    suspend fun requestProductMaxDiscount(
        @Query("productNos") productNos: List<Long>,
    ): ShoppingLiveProductMaxDiscountListResult

    @POST("v1/broadcast/{broadcastId}/watched")
    suspend fun requestWatched(
        @Path("broadcastId") liveId: Long
    )

    @POST("v1/notice")
    suspend fun requestCreateLiveNotice(
        @Body body: RequestBody,
    )

    /**
     * Deleting a notice needs both the notice id in the path and the broadcast id in the query.
     */
    @DELETE("v1/notice/{id}")
    suspend fun requestDeleteLiveNotice(
        @Path("id") noticeId: Long,
        @Query("broadcastId") broadcastId: Long,
    )

    /**
     * Unlike most broadcast calls, the id travels as the broadcastId query value.
     */
    @GET("v3/event-banner")
    suspend fun requestEventBanner(
        @Query("broadcastId") liveId: Long,
    ): ShoppingLiveEventBannerListResult

    @GET("v1/broadcast/{broadcastId}/share-rebate-url")
    suspend fun requestShareUrl(
        @Path("broadcastId") liveId: Long
    ): ShoppingLiveViewerShareUrlResult

    @GET("v1/broadcast/{broadcastId}/coupons")
    suspend fun requestCoupons(
        @Path("broadcastId") broadcastId: Long
    ): ShoppingLiveViewerCouponListResult

    /**
     * Each publication number becomes its own couponPublicationNos parameter, and the POST carries
     * no body.
     */
    @POST("v2/members/{channelNo}/coupons")
    suspend fun requestCouponsIssuance(
        @Path("channelNo") channelNo: Long,
        @Query("couponPublicationNos") couponPublicationNos: List<String>,
    )

    /**
     * Only the channel id in the path identifies the request; no body or query values are sent.
     */
    @POST("v1/channels/{channelId}/issue-subscribe-coupons")
    suspend fun requestSubscribeCouponsIssuance(
        @Path("channelId") channelId: Long,
    )

    /**
     * 약관 동의 업데이트 (as in ShoppingLiveViewerSolutionSandBoxApi): no body, each type is a
     * repeated "types" query parameter.
     */
    @POST("v2/user/agreement")
    suspend fun requestNoneNaverAuthTypeAgreementUpdate(
        @Query("types") types: Array<String>
    )
}
