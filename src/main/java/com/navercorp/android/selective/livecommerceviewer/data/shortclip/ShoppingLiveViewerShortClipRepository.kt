/*
 * Wraps the short-clip endpoints of ShoppingLiveViewerSandBoxRetrofit.shortClipApi for the viewer,
 * plus a paged product list. Apart from the paged product list, every method returns a cold Flow
 * that makes its API call only when collected. Each flow then emits once: either the call's
 * result, or Unit for calls whose response is not used. JSON request bodies are built with
 * toJsonObject and sent as application/json, and no state is kept between calls. Only the
 * recommend-popup call has a time limit, and errors from any call reach the collector through the
 * flow.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerLiveProductPagingSourceFactory
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerCategoryProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipCountResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipProductType
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipRelatedBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like.ShoppingLiveViewerShortClipLikeCreate
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.like.ShoppingLiveViewerShortClipLikeResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShoppingLiveViewerShortClipRewardsResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipRewardResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Has no fields, so any instance behaves the same, and every request goes through the shared
 * shortClipApi object.
 */
class ShoppingLiveViewerShortClipRepository
    :
    IShoppingLiveViewerCategoryProductRepository {

    // Returns LiveData that starts paging from a source factory built from info once it is
    // observed, rather than a Flow like the other methods.
    override fun getPagedProducts(
        info: ShoppingLiveViewerProductPagingSourceInfo
    ): LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> {
        val factory =
            ShoppingLiveViewerLiveProductPagingSourceFactory(info)
        // Loads 30 items per page. With placeholders off, the list only holds items that have
        // loaded, so its size grows page by page instead of matching a total count known in
        // advance.
        val config = PagedList.Config.Builder().setPageSize(30)
            .setEnablePlaceholders(false)
            .build()
        // toLiveData wires the factory and config together, so each new data source the factory
        // creates feeds a fresh PagedList into the same LiveData.
        return factory.toLiveData(config)
    }

    // Nothing is sent until the flow is collected. Unit is emitted only after requestSubscribeOff
    // returns; if the call throws, nothing is emitted and the exception reaches the collector.
    suspend fun requestAlarmOff(
        channelId: Long,
        broadcastId: Long?,
        shortclipId: Long?,
    ): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.shortClipApi
            .requestSubscribeOff(channelId, broadcastId, shortclipId)
        emit(Unit)
    }

    // Passes both consent flags and the optional body to requestSubscribeOn unchanged, and emits
    // Unit only once the call has returned.
    suspend fun requestAlarmOn(
        channelId: Long,
        broadcastId: Long?,
        shortclipId: Long?,
        nightPushAccepted: Boolean,
        smartNotificationAccepted: Boolean,
        requestBody: RequestBody?
    ): Flow<Unit> =
        flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi
                .requestSubscribeOn(
                    channelId,
                    broadcastId,
                    shortclipId,
                    nightPushAccepted,
                    smartNotificationAccepted,
                    requestBody
                )
            emit(Unit)
        }

    // timeout is in milliseconds, as withTimeout expects. For example, with 3000 a call still
    // running after three seconds is cancelled, and a TimeoutCancellationException reaches the
    // collector instead of a result.
    suspend fun requestShortClipRecommendPopup(
        shortClipId: Long,
        nextKey: String?,
        timeout: Long
    ): Flow<ShoppingLiveViewerRecommendPopupShortClipListResult> =
        flow {
            // Only the API call is inside withTimeout, so the time the collector spends handling
            // the emitted list does not count against the limit.
            emit(
                withTimeout(timeout) {
                    ShoppingLiveViewerSandBoxRetrofit.shortClipApi
                        .requestShortClipRecommendPopup(shortClipId, nextKey)
                }
            )
        }

    // Passes tr through to the API unchanged and emits the parsed result once per collection.
    suspend fun requestShortClipInfo(
        shortClipId: Long,
        tr: String
    ): Flow<ShoppingLiveViewerShortClipResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipInfo(shortClipId, tr))
        }

    // Sends the coupon list for the channel as given. An empty list is still sent, and Unit is
    // emitted after the call returns.
    suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>): Flow<Unit> =
        flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestCouponsIssuance(channelId, couponList)
            emit(Unit)
        }

    suspend fun requestCoupons(
        shortClipId: Long,
    ): Flow<ShoppingLiveViewerCouponListResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestCoupons(shortClipId))
        }

    // The body is built when requestDt is called, before any collection. A serialization failure
    // therefore throws from requestDt itself, and every collection of the returned flow sends the
    // same body.
    suspend fun requestDt(request: ShoppingLiveViewerShortClipDtRequest): Flow<Unit> {
        val requestBody = request.toJsonObject().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        return flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestDt(requestBody)
            emit(Unit)
        }
    }

    // Follows the same pattern as requestDt: the body is built at call time and reused on each
    // collection, with only requestPv made inside the flow.
    suspend fun requestPv(request: ShoppingLiveViewerShortClipPvRequest): Flow<Unit> {
        val requestBody = request.toJsonObject().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestPv(requestBody)
            emit(Unit)
        }
    }

    // Looks up playback data for the given vid and emits the result once.
    suspend fun requestVideoHlsUrl(vid: String): Flow<ShoppingLiveVideoPlayBackResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestVideoHlsUrl(vid))
    }

    suspend fun requestShortClipLounge(shortClipId: Long, tr: String): Flow<ShoppingLiveLoungeResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipLounge(shortClipId, tr))
        }

    suspend fun requestCustomBanner(shortClipId: Long): Flow<ShoppingLiveViewerCustomBannerResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestCustomBanner(shortClipId))
        }

    suspend fun requestEventBanner(shortClipId: Long): Flow<ShoppingLiveEventBannerListResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestEventBanner(shortClipId))
        }

    // Asks requestIsSubscribe for the channel's subscription state, which is what the alarm state
    // is read from.
    suspend fun requestIsAlarmOn(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestIsSubscribe(channelId))
        }

    // Part of the interface, so callers that hold only
    // IShoppingLiveViewerCategoryProductRepository also get discount data from the short-clip API.
    override suspend fun requestProductMaxDiscount(
        productNos: List<Long>
    ): Flow<ShoppingLiveProductMaxDiscountListResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestProductMaxDiscount(productNos))
        }

    // Also from the interface. viewerId and attachmentType are passed straight through, and the
    // whole category list is emitted as a single value.
    override suspend fun requestProductsCategories(
        viewerId: Long,
        attachmentType: String
    ): Flow<List<ShoppingLiveViewerProductsCategoryResult>> =
        flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.shortClipApi
                    .requestProductsCategories(viewerId, attachmentType)
            )
        }

    // Fetches live info through the short-clip API object rather than a separate live API.
    suspend fun requestLiveInfo(liveId: Long): Flow<ShoppingLiveViewerLiveInfoResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestLiveInfo(liveId))
    }

    suspend fun requestRelatedBroadcast(shortClipId: Long): Flow<ShoppingLiveViewerShortClipRelatedBroadcastResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestRelatedBroadcast(shortClipId))
        }

    // Emits the Boolean returned by requestExistReport as it is.
    suspend fun requestReportExist(shortClipId: Long): Flow<Boolean> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestExistReport(shortClipId))
    }

    suspend fun requestShortClipCardBenefit(shortClipId: Long): Flow<ShoppingLiveViewerCardBenefitResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipCardBenefit(shortClipId))
    }

    suspend fun requestShortClipCount(shortClipId: Long): Flow<ShoppingLiveViewerShortClipCountResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipCount(shortClipId))
    }

    suspend fun requestShortClipRewards(shortClipId: Long): Flow<ShoppingLiveViewerShortClipRewardsResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipRewards(shortClipId))
        }

    // Fires the watched call and emits Unit afterwards, so a collector can tell when the call has
    // finished.
    suspend fun requestShortClipWatched(shortClipId: Long): Flow<Unit> =
        flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestShortClipWatched(shortClipId)
            emit(Unit)
        }

    // Like requestCouponsIssuance but takes no coupon list, only the channel.
    suspend fun requestSubscribeCouponsIssuance(channelId: Long): Flow<Unit> =
        flow {
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestSubscribeCouponsIssuance(channelId)
            emit(Unit)
        }

    // The like body is built eagerly from status and count, in that order of constructor
    // arguments. The flow then posts it for id and emits the server's result.
    suspend fun requestLike(
        id: Long,
        count: Int,
        status: String
    ): Flow<ShoppingLiveViewerShortClipLikeResult> {
        val requestBody = ShoppingLiveViewerShortClipLikeCreate(
            status,
            count
        ).toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
        // Every collection repeats the POST with the same body, so collecting twice sends two like
        // requests.
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestLike(id, requestBody))
        }
    }

    // Unlike requestLike, the body is built inside the flow, so serialization runs on each
    // collection and any failure in it surfaces through the flow.
    suspend fun requestReport(
        shortClipId: Long,
        report: ShoppingLiveViewerShortClipReportCreate
    ): Flow<Unit> {
        return flow {
            // The report is sent as its JSON body.
            ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestReport(
                shortClipId,
                report.toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
            )
            emit(Unit)
        }
    }


    // productKey and productType default to null, so callers can send a user action without a
    // product attached.
    suspend fun requestPostShortClipRewards(
        shortClipId: Long,
        shortClipUserActionType: ShortClipUserActionType,
        productKey: String? = null,
        productType: ShoppingLiveViewerShortClipProductType? = null

    ): Flow<ShortClipRewardResult> {

        // The action type and optional product fields are serialized once, when the method is
        // called, and reused on each collection.
        val requestBody = ShoppingLiveViewerShortClipRewardsRequest(
            shortClipUserActionType,
            productKey,
            productType
        )
            .toJsonObject()
            .toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        // Emits the reward result returned for the posted action, once per collection.
        return flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.shortClipApi
                    .requestPostShortClipRewards(shortClipId, requestBody)
            )
        }
    }
}
