/*
 * Declares the suspending HTTP calls the short clip viewer makes to its backend, as a Retrofit
 * interface whose implementation Retrofit generates from the annotations. Most calls put the short
 * clip id into the {shortclipId} path segment, but the subscription calls and the member coupon
 * issuance are keyed by a channel number, so callers need both ids. Calls that are not wrapped in
 * Response throw on a non-2xx status, and those with no result type discard the body. Every
 * function is suspend, so each must be called from a coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like.ShoppingLiveViewerShortClipLikeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.ShoppingLiveViewerProductListSortType
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ShoppingLiveViewerShortClipApi {

    /**
     * The tr query value is passed through unchanged; only this call, the info call and the
     * product list call take it, and all three require it.
     */
    @GET("v1/shortclip/{shortclipId}/lounge")
    suspend fun requestShortClipLounge(
        @Path("shortclipId") shortClipId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveLoungeResult

    @GET("v1/shortclip/{shortclipId}")
    suspend fun requestShortClipInfo(
        @Path("shortclipId") shortClipId: Long,
        @Query("tr") tr: String
    ): ShoppingLiveViewerShortClipResult

    @GET("v1/shortclip/{shortclipId}/custom-banner")
    suspend fun requestCustomBanner(
        @Path("shortclipId") shortClipId: Long
    ): ShoppingLiveViewerCustomBannerResult

    @GET("v1/shortclip/{shortclipId}/counts")
    suspend fun requestShortClipCount(
        @Path(value = "shortclipId") shortClipId: Long
    ): ShoppingLiveViewerShortClipCountResult

    /**
     * Paging uses page and size. Retrofit leaves out a query parameter whose value is null, so a
     * null categoryId or sort drops that filter or sort from the request entirely. The sort enum
     * is turned into query text by Retrofit's string conversion.
     */
    @GET("v1/shortclip/{shortclipId}/products")
    suspend fun requestProductList(
        @Path(value = "shortclipId") shortClipId: Long,
        @Query("attachmentType") attachmentType: String,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("tr") tr: String,
        @Query("categoryId") categoryId: Long?,
        @Query("sort") sort: ShoppingLiveViewerProductListSortType?
    ): ShoppingLiveViewerProductListResult<ShoppingLiveViewerShortClipProductResult>

    @GET("v1/shortclip/{shortclipId}/products/categories")
    suspend fun requestProductsCategories(
        @Path(value = "shortclipId") shortClipId: Long,
        @Query("attachmentType") attachmentType: String
    ): List<ShoppingLiveViewerProductsCategoryResult>

    @GET("v1/shortclip/{shortclipId}/coupons")
    suspend fun requestCoupons(
        @Path(value = "shortclipId") shortCLipId: Long
    ): ShoppingLiveViewerCouponListResult

    /**
     * Uses the v2 members path keyed by channel number and sends the publication numbers as a
     * query, not a body. Retrofit repeats couponPublicationNos once per element, so ["a", "b"]
     * becomes couponPublicationNos=a&couponPublicationNos=b, and an empty list sends none. The
     * response body is ignored, so only a thrown exception signals failure.
     */
    @POST("v2/members/{channelNo}/coupons")
    suspend fun requestCouponsIssuance(
        @Path("channelNo") channelNo: Long,
        @Query("couponPublicationNos") couponPublicationNos: List<String>
    )

    @GET("v1/channels/{channelId}/is-subscribed")
    suspend fun requestIsSubscribe(
        @Path("channelId") channelId: Long
    ): ShoppingLiveViewerSubscribeResult

    /**
     * broadcastId and shortclipId are each dropped from the URL when null, so callers may send
     * either one, both or neither. The two notification flags are non-null and are always sent.
     */
    @POST("v1/channels/{channelId}/subscribe")
    suspend fun requestSubscribeOn(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortclipId: Long?,
        @Query("nightPushAccepted") nightPushAccepted: Boolean,
        @Query("smartNotificationAccepted") smartNotificationAccepted: Boolean,
        @Body requestBody: RequestBody?
    )

    /**
     * Uses HTTP DELETE with the same optional broadcastId and shortclipId pair as the subscribe
     * call, but sends no body and no notification flags.
     */
    @DELETE("v1/channels/{channelId}/unsubscribe")
    suspend fun requestSubscribeOff(
        @Path("channelId") channelId: Long,
        @Query("broadcastId") broadcastId: Long?,
        @Query("shortclipId") shortclipId: Long?
    )

    @POST("v1/channels/{channelId}/issue-subscribe-coupons")
    suspend fun requestSubscribeCouponsIssuance(@Path("channelId") channelId: Long)

    @GET("v1/shortclip/{shortclipId}/related-broadcast")
    suspend fun requestRelatedBroadcast(
        @Path("shortclipId") shortClipId: Long
    ): ShoppingLiveViewerShortClipRelatedBroadcastResult

    @POST("v1/shortclip/{shortclipId}/watched")
    suspend fun requestShortClipWatched(
        @Path("shortclipId") shortClipId: Long
    )

    /**
     * Paged by nextKey rather than page numbers; a null key leaves the parameter out of the URL.
     */
    @GET("v1/shortclip/{shortclipId}/recommend-popup")
    suspend fun requestShortClipRecommendPopup(
        @Path("shortclipId") shortClipId: Long,
        @Query("nextKey") nextKey: String?
    ): ShoppingLiveViewerRecommendPopupShortClipListResult

    /**
     * Returns Response<Unit>, so a non-2xx status comes back as a value instead of being thrown,
     * and the caller must check isSuccessful itself. The payload is a prebuilt RequestBody, so its
     * content type and encoding come from whoever builds it.
     */
    @POST("v1/shortclip/events/view")
    suspend fun requestPv(
        @Body requestBody: RequestBody
    ): Response<Unit>

    /**
     * Follows the view event's Response<Unit> contract, so failures here also arrive as a status
     * on the response rather than as an exception.
     */
    @POST("v1/shortclip/events/duration-time")
    suspend fun requestDt(
        @Body requestBody: RequestBody
    ): Response<Unit>

    @GET("v1/shortclip/{shortclipId}/benefit-banner")
    suspend fun requestShortClipCardBenefit(
        @Path("shortclipId") shortClipId: Long
    ): ShoppingLiveViewerCardBenefitResult

    @GET("v1/shortclip/{shortclipId}/event-banner")
    suspend fun requestEventBanner(
        @Path("shortclipId") shortClipId: Long
    ): ShoppingLiveEventBannerListResult

    /**
     * Posts a caller-built body and parses the reply into a like result, unlike the declaration
     * call below, which discards its response.
     */
    @POST("v1/shortclip/{shortclipId}/like")
    suspend fun requestLike(
        @Path("shortclipId") shortClipId: Long,
        @Body requestBody: RequestBody
    ): ShoppingLiveViewerShortClipLikeResult

    @POST("v1/shortclip/{shortclipId}/declaration")
    suspend fun requestReport(
        @Path("shortclipId") shortClipId: Long,
        @Body request: RequestBody
    )

    /**
     * The return type is a bare Boolean, so the configured converter must turn the response body
     * directly into true or false.
     */
    @GET("v1/shortclip/{shortclipId}/exist-declaration")
    suspend fun requestExistReport(
        @Path("shortclipId") shortClipId: Long
    ): Boolean

    /**
     * Looks up playback data by the vid query value alone; no short clip id appears in the path.
     */
    @GET("v2/video/hls-url")
    suspend fun requestVideoHlsUrl(@Query("vid") vid: String): ShoppingLiveVideoPlayBackResult

    /**
     * The literal needTimeMachine=true in the annotation is sent with every live info request,
     * while the broadcast id fills the path segment.
     */
    @GET("v1/broadcast/{broadcastId}?needTimeMachine=true")
    suspend fun requestLiveInfo(@Path("broadcastId") liveId: Long): ShoppingLiveViewerLiveInfoResult

    /**
     * productNos is repeated once per element, so [1, 2] becomes productNos=1&productNos=2 and the
     * URL grows with the list.
     */
    @GET("v1/shopping-products/discount")
    suspend fun requestProductMaxDiscount(@Query("productNos") productNos: List<Long>):
            ShoppingLiveProductMaxDiscountListResult

    /**
     * Shares its path with the POST below: this GET returns the rewards result, while the POST
     * sends a caller-built body and returns a single ShortClipRewardResult.
     */
    @GET("v2/shortclip/{shortclipId}/rewards")
    suspend fun requestShortClipRewards(
        @Path(value = "shortclipId") shortClipId: Long
    ): ShoppingLiveViewerShortClipRewardsResult

    @POST("v1/shortclip/{shortclipId}/rewards")
    suspend fun requestPostShortClipRewards(
        @Path(value = "shortclipId") shortClipId: Long,
        @Body requestBody: RequestBody
    ): ShortClipRewardResult
}
