/*
 * Declares, for Retrofit, the HTTP calls the viewer makes in replay mode; the interface holds no
 * state and needs no call order. Each suspend method sends one request: @Path arguments fill the
 * placeholders in its relative URL, @Query arguments are appended to it, and @Body arguments go
 * out as prebuilt OkHttp RequestBody objects. Methods with a result type get it from the Retrofit
 * instance's converter; methods without one report success only by returning normally, and a
 * failed request surfaces as an exception from the call.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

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
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveSubtitleResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerFaqListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplyListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 다시보기 모드 api service
 */
interface ShoppingLiveViewerReplayApi {

    /**
     * The fixed needTimeMachine=true query written into the URL is sent together with the tr
     * query, so every live-info request carries both.
     */
    @GET("v1/broadcast/{broadcastId}?needTimeMachine=true")
    suspend fun requestLiveInfo(
        @Path("broadcastId") liveId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveViewerLiveInfoResult

    @GET("v2/user/agreement/is-accepted")
    suspend fun requestAgreementIsAccepted(): List<ShoppingLiveViewerAgreementResult>

    /**
     * Returns nothing: the caller only learns that the POST completed, and a non-success response
     * is thrown rather than returned.
     */
    @POST("v1/broadcast/{broadcastId}/watched")
    suspend fun requestWatched(
        @Path("broadcastId") liveId: Long
    )

    @GET("v2/video/hls-url")
    suspend fun requestVideoHlsUrl(
        @Query("vid") vid: String
    ): ShoppingLiveVideoPlayBackResult

    @GET("v1/broadcast/{id}/replays/recommend-popup")
    suspend fun requestReplayRecommendPopup(
        @Path("id") liveId: Long,
        @Query("nextKey") nextKey: String?
    ): ShoppingLiveViewerRecommendPopupListResult

    /**
     * The response body is converted straight into a Boolean rather than into a result object.
     */
    @GET("v1/broadcast/{id}/exist-declaration?")
    suspend fun requestExistReport(
        @Path("id") liveId: Long
    ): Boolean

    @GET("v1/broadcast/{broadcastId}/subtitles-info")
    suspend fun requestSubtitleValid(
        @Path("broadcastId") liveId: Long
    ): ShoppingLiveSubtitleResult

    @GET("v1/broadcast/{broadcastId}/lounge")
    suspend fun requestLounge(
        @Path("broadcastId") liveId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveLoungeResult

    @GET("v1/channels/{channelId}/is-subscribed")
    suspend fun requestIsSubscribe(
        @Path("channelId") channelId: Long
    ): ShoppingLiveViewerSubscribeResult

    /**
     * broadcastId and shortClipId are each omitted from the query when null, so a caller can pass
     * one, both or neither; unsubscribe uses DELETE while subscribe uses POST under the same
     * channel path.
     */
    @DELETE("v1/channels/{channelId}/unsubscribe")
    suspend fun requestSubscribeOff(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortClipId: Long?
    )

    /**
     * Both Boolean flags are always written into the query as true or false, unlike the two
     * nullable id queries.
     */
    @POST("v1/channels/{channelId}/subscribe")
    suspend fun requestSubscribeOn(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortClipId: Long?,
        @Query("nightPushAccepted") nightPushAccepted: Boolean,
        @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean,
        @Body requestBody: RequestBody?
    )

    /**
     * Takes only the channel id and sends no query or body; success is known only by the call
     * returning.
     */
    @POST("v1/channels/{channelId}/issue-subscribe-coupons")
    suspend fun requestSubscribeCouponsIssuance(
        @Path("channelId") channelId: Long
    )

    @GET("v1/promotions")
    suspend fun requestPromotions(
        @Query("broadcastId") broadcastId: Long
    ): ShoppingLivePromotionsResult

    @GET("v1/shopping-products/discount")
    suspend fun requestProductMaxDiscount(
        @Query("productNos") productNos: List<Long>
    ): ShoppingLiveProductMaxDiscountListResult

    /**
     * All six query arguments are non-null, so every request carries each of them; the replay and
     * eventBroadcast flags go out as the text true or false.
     */
    @GET("v1/broadcast/{id}/events/view")
    suspend fun requestPv(
        @Path("id") liveId: Long,
        @Query("from") from: String,
        @Query("replay") replay: Boolean,
        @Query("srk") srk: String,
        @Query("statUniqueId") statUniqueId: String,
        @Query("status") status: String,
        @Query("eventBroadcast") eventBroadcast: Boolean
    )

    /**
     * durationTime is an Int written into the query as its decimal text; like requestPv, this GET
     * returns nothing and only its completion matters to callers.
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
     * Unlike the report calls below, which return nothing, this POST converts its response into
     * ShoppingLiveViewerLikeResult.
     */
    @POST("v1/broadcast/{id}/like")
    suspend fun requestLike(
        @Path("id") liveId: Long,
        @Body requestBody: RequestBody
    ): ShoppingLiveViewerLikeResult

    @POST("v1/broadcast/{id}/declaration")
    suspend fun requestReport(
        @Path("id") liveId: Long,
        @Body request: RequestBody
    )

    @POST("v1/broadcast/{id}/comment-report")
    suspend fun requestChatReport(
        @Path("id") liveId: Long,
        @Body requestBody: RequestBody
    )

    @GET("v1/broadcast/{broadcastId}/custom-banner")
    suspend fun requestCustomBanner(
        @Path("broadcastId") broadcastId: Long
    ): ShoppingLiveViewerCustomBannerResult

    /**
     * lastCommentNo, lastCreatedAtMilli and size are all non-null, so each request sends all four
     * query parameters and there is no way to leave the starting point out.
     */
    @GET("v1/broadcast/{id}/replays/comments")
    suspend fun requestReplayChatList(
        @Path("id") liveId: Long,
        @Query("includeBeforeComment") includeBeforeComment: Boolean,
        @Query("lastCommentNo") lastCommentNo: Long,
        @Query("lastCreatedAtMilli") lastCreatedAtMilli: Long,
        @Query("size") size: Int
    ): ShoppingLiveViewerReplayChatListResult

    /**
     * Here next and size are nullable, so either can be left out of the query by passing null,
     * unlike the non-null next of requestReplayNoticeList and requestReplayProducts.
     */
    @GET("v1/broadcast/{id}/reply-comments")
    suspend fun requestReplyList(
        @Path("id") liveId: Long,
        @Query("next") next: Long?,
        @Query("size") size: Int?
    ): ShoppingLiveViewerReplyListResult

    @GET("v2/broadcast/{broadcastId}/replays/extras")
    suspend fun requestReplayExtras(
        @Path("broadcastId") liveId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveReplayExtraResult

    @GET("v1/broadcast/{broadcastId}/counts")
    suspend fun requestReplayCount(
        @Path("broadcastId") liveId: Long
    ): ShoppingLiveViewerReplayCountResult

    @GET("v2/broadcast/{id}/replays/notices")
    suspend fun requestReplayNoticeList(
        @Path("id") liveId: Long,
        @Query("includeBefore") includeBefore: Boolean,
        @Query("next") next: Long
    ): ShoppingLiveViewerReplayNoticeListResult

    @GET("v1/broadcast/{broadcastId}/coupons")
    suspend fun requestCoupons(
        @Path("broadcastId") broadcastId: Long,
    ): ShoppingLiveViewerCouponListResult

    /**
     * Issues coupons by POST with no body: each element of couponPublicationNos becomes its own
     * couponPublicationNos query parameter, and nothing is returned.
     */
    @POST("v2/members/{channelNo}/coupons")
    suspend fun requestCouponsIssuance(
        @Path("channelNo") channelNo: Long,
        @Query("couponPublicationNos") couponPublicationNos: List<String>,
    )

    @GET("v1/broadcast/{broadcastId}/benefit-banner")
    suspend fun requestCardBenefit(
        @Path("broadcastId") liveId: Long
    ): ShoppingLiveViewerCardBenefitResult

    @GET("v2/broadcast/{id}/faqs")
    suspend fun requestFaqList(
        @Path("id") liveId: Long
    ): ShoppingLiveViewerFaqListResult

    /**
     * next is required but tr is nullable, so a null tr drops that parameter while includeBefore
     * and next are always sent.
     */
    @GET("v2/broadcast/{id}/replays/products")
    suspend fun requestReplayProducts(
        @Path("id") liveId: Long,
        @Query("includeBefore") includeBefore: Boolean,
        @Query("next") next: Long,
        @Query("tr") tr: String?
    ): ShoppingLiveViewerReplayProductResult

    /**
     * 약관 동의 업데이트 (as in ShoppingLiveViewerSolutionSandBoxApi): no body, each type is a
     * repeated "types" query parameter.
     */
    @POST("v2/user/agreement")
    suspend fun requestNoneNaverAuthTypeAgreementUpdate(
        @Query("types") types: Array<String>
    )
}
