/*
 * Wraps the replay viewer's network calls as cold Kotlin Flows and supplies a paged product list.
 * Each request method builds a `flow` that calls `ShoppingLiveViewerSandBoxRetrofit.replayApi`
 * only when collected. The flow then emits either the decoded response or `Unit` for calls whose
 * answer is ignored. Any exception from the call, or from `withTimeout`, reaches the collector
 * rather than the caller. The class keeps no fields, so its methods need no call order. Three
 * methods serialize a JSON request body before the flow is built, and `getPagedProducts` turns a
 * paging factory into `LiveData`.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerLiveProductPagingSourceFactory
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeCreate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveSubtitleResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerFaqListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayCountResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplyListResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.extraresult.ShoppingLiveReplayExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Has no state of its own; every request goes through the shared `replayApi` object, so separate
 * instances behave the same. Only `getPagedProducts` and `requestProductMaxDiscount` come from
 * `IShoppingLiveViewerProductRepository`; the other methods are specific to replay.
 */
internal class ShoppingLiveViewerReplayRepository: IShoppingLiveViewerProductRepository {

    /**
     * Returns `LiveData` that builds a `PagedList` from the data source the factory creates, and
     * builds a new one when that source is invalidated.
     */
    override fun getPagedProducts(info : ShoppingLiveViewerProductPagingSourceInfo): LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> {
        // Loads products in pages of 30. With placeholders off, the list holds only items already
        // loaded, so its size grows as pages arrive instead of showing the full count up front.
        val config = PagedList.Config.Builder()
            .setPageSize(30)
            .setEnablePlaceholders(false)
            .build()
        // Uses the same paging factory type as the live screen, so the `info` passed in alone
        // decides which products are loaded.
        return ShoppingLiveViewerLiveProductPagingSourceFactory(info).toLiveData(config)
    }

    /**
     * Calling this only creates the flow; the request is sent on each collection, so collecting
     * twice sends it twice.
     */
    suspend fun requestWatched(liveId: Long): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestWatched(liveId)
        // Emits only after the call returns without throwing, so a collector that sees `Unit`
        // knows the server call went through. The response itself is discarded.
        emit(Unit)
    }

    /**
     * Sends the playback duration and status for `statUniqueId`. `collectDurationTime` defaults to
     * false unless the caller opts in.
     */
    suspend fun requestDt(
        liveId: Long,
        durationTime: Int,
        statUniqueId: String,
        status: String,
        collectDurationTime: Boolean = false
    ): Flow<Unit> = flow {
        // durationTime: 재생시간
        // collectDurationTime: 재생시간 콜렉트 여부
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestDt(
            liveId, durationTime, statUniqueId, status, collectDurationTime
        )
        emit(Unit)
    }

    /**
     * Unlike the plain flow methods, this one does part of its work at call time rather than at
     * collection.
     */
    suspend fun requestLike(liveId: Long, count: Int, status: String): Flow<ShoppingLiveViewerLikeResult> {
        // The like body is serialized to JSON once, when this function is called and not when the
        // flow is collected. A serialization error is therefore thrown by the call itself, and
        // every collection posts the same body.
        val requestBody = ShoppingLiveViewerLikeCreate(count, status)
            .toJsonObject()
            .toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        // Emits the server's like result, so the collector receives the updated state rather than
        // just `Unit`.
        return flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit
                    .replayApi
                    .requestLike(
                        liveId,
                        requestBody
                    )
            )
        }
    }

    /**
     * Posts the listed coupon publication numbers for the channel; `channelId` is sent under the
     * name `channelNo`. An empty list is passed through as is.
     */
    suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestCouponsIssuance(
            channelNo = channelId,
            couponPublicationNos = couponList
        )
        emit(Unit)
    }

    /**
     * Builds the report body from the comment number before returning the flow, so each collection
     * reports the same comment.
     */
    suspend fun requestChatReport(liveId: Long, commentNo: Long): Flow<Unit> {
        val json = ShoppingLiveViewerReportCreate(commentNo).toJsonObject().toString()
        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestChatReport(liveId, requestBody)
            emit(Unit)
        }
    }

    suspend fun requestReport(
        liveId: Long,
        report: ShoppingLiveViewerLiveReportCreate
    ): Flow<Unit> {
        // Serializes the whole report object at call time; changes to `report` after this call do
        // not affect the request.
        val json = report.toJsonObject().toString()
        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReport(liveId, requestBody)
            emit(Unit)
        }
    }

    /**
     * `broadcastId` and `shortClipId` are both nullable and forwarded unchanged, so the caller
     * decides which target the subscription is for. `requestBody` may also be null.
     */
    suspend fun requestAlarmOn(
        channelId: Long,
        broadcastId: Long?,
        shortClipId: Long?,
        nightPushAccepted: Boolean,
        smartNotificationAccepted: Boolean,
        requestBody: RequestBody?
    ): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestSubscribeOn(
            channelId = channelId,
            broadcastId = broadcastId,
            shortClipId = shortClipId,
            nightPushAccepted = nightPushAccepted,
            smartNotificationAccepted = smartNotificationAccepted,
            requestBody = requestBody
        )
        emit(Unit)
    }

    /**
     * Mirrors `requestAlarmOn` with the same target identifiers, but without the consent flags or
     * a body.
     */
    suspend fun requestAlarmOff(
        channelId: Long,
        broadcastId: Long?,
        shortClipId: Long?
    ): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestSubscribeOff(
            channelId = channelId,
            broadcastId = broadcastId,
            shortClipId = shortClipId
        )
        emit(Unit)
    }

    suspend fun requestReplayRecommendPopup(
        liveId: Long,
        nextKey: String?,
        timeout: Long
    ): Flow<ShoppingLiveViewerRecommendPopupListResult> = flow {
        // A null nextKey is left out of the query. timeout bounds the whole call.
        emit(
            withTimeout(timeout) {
                // `withTimeout` takes milliseconds. If the call runs past `timeout`, a
                // `TimeoutCancellationException` is thrown to the collector instead of a value
                // being emitted.
                ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayRecommendPopup(
                    liveId = liveId,
                    nextKey = nextKey
                )
            }
        )
    }

    /**
     * Reports the current subscription state for the channel. It changes nothing, unlike
     * `requestAlarmOn` and `requestAlarmOff`.
     */
    suspend fun requestIsAlarmOn(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestIsSubscribe(channelId = channelId)
        )
    }

    /**
     * `tr` is passed through unchanged; `requestReplayProducts`, `requestReplayExtras` and
     * `requestLounge` take the same kind of value.
     */
    suspend fun requestLiveInfo(
        liveId: Long,
        tr: String
    ): Flow<ShoppingLiveViewerLiveInfoResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestLiveInfo(
                liveId = liveId,
                tr = tr,
            )
        )
    }

    /**
     * Sends a page-view event. Whether it counts as a replay view depends on the caller's `replay`
     * flag rather than being fixed to true here.
     */
    suspend fun requestPv(
        liveId: Long,
        from: String,
        replay :Boolean,
        srk: String,
        statUniqueId: String,
        status: String,
        eventBroadcast: Boolean,
    ): Flow<Unit> = flow {
        // from: 유입 경로
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestPv(
            liveId = liveId,
            from = from,
            replay = replay,
            srk = srk,
            statUniqueId = statUniqueId,
            status = status,
            eventBroadcast = eventBroadcast,
        )
        emit(Unit)
    }

    /**
     * Emits the card benefit result for the broadcast, one response per collection.
     */
    suspend fun requestCardBenefit(liveId: Long): Flow<ShoppingLiveViewerCardBenefitResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestCardBenefit(
                liveId = liveId
            )
        )
    }

    /**
     * Pages through replay chat using the last comment number and its creation time as the cursor,
     * 100 comments per request unless `size` is given. `includeBeforeComment` is forwarded as
     * given.
     */
    suspend fun requestReplayChatList(
        liveId: Long,
        includeBeforeComment: Boolean,
        lastCommentNo: Long,
        lastCreatedAtMilli: Long,
        size: Int = 100
    ): Flow<ShoppingLiveViewerReplayChatListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayChatList(
                liveId = liveId,
                includeBeforeComment = includeBeforeComment,
                lastCommentNo = lastCommentNo,
                lastCreatedAtMilli = lastCreatedAtMilli,
                size = size
            )
        )
    }

    /**
     * Pages products with the `next` cursor; `includeBefore` is forwarded as given, in the same
     * way as in `requestReplayNoticeList`.
     */
    suspend fun requestReplayProducts(
        liveId: Long,
        includeBefore: Boolean,
        next: Long,
        tr : String
    ): Flow<ShoppingLiveViewerReplayProductResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayProducts(
                liveId = liveId,
                includeBefore = includeBefore,
                next = next,
                tr = tr
            )
        )
    }

    /**
     * Emits the Boolean the API returns for the given broadcast.
     */
    suspend fun requestExistReport(liveId: Long): Flow<Boolean> = flow {
        val result = ShoppingLiveViewerSandBoxRetrofit.replayApi.requestExistReport(liveId)
        emit(result)
    }

    suspend fun requestFaqList(liveId: Long): Flow<ShoppingLiveViewerFaqListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestFaqList(liveId = liveId)
        )
    }

    /**
     * Sends the replay's `liveId` as the API's `broadcastId` parameter; the two are treated as the
     * same identifier here.
     */
    suspend fun requestPromotions(liveId: Long): Flow<ShoppingLivePromotionsResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestPromotions(broadcastId = liveId)
        )
    }

    /**
     * Pages notices with the same `next` / `includeBefore` cursor pair as `requestReplayProducts`.
     */
    suspend fun requestReplayNoticeList(
        liveId: Long,
        includeBefore: Boolean,
        next: Long
    ): Flow<ShoppingLiveViewerReplayNoticeListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayNoticeList(
                liveId = liveId,
                includeBefore = includeBefore,
                next = next,
            )
        )
    }

    /**
     * Takes a video id rather than a `liveId`, so the caller must already hold the `vid` for the
     * replay.
     */
    suspend fun requestVideoHlsUrl(vid: String): Flow<ShoppingLiveVideoPlayBackResult> = flow {
        val result = ShoppingLiveViewerSandBoxRetrofit.replayApi.requestVideoHlsUrl(vid)
        emit(result)
    }

    /**
     * The id and `tr` are passed by position, so their order must match the API method's parameter
     * order.
     */
    suspend fun requestReplayExtras(
        liveId: Long,
        tr: String,
    ) : Flow<ShoppingLiveReplayExtraResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayExtras(
                liveId,
                tr
            )
        )
    }

    /**
     * Implements the shared product-repository contract by sending all product numbers in one
     * request.
     */
    override suspend fun requestProductMaxDiscount(productNos: List<Long>): Flow<ShoppingLiveProductMaxDiscountListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestProductMaxDiscount(
                productNos = productNos
            )
        )
    }

    /**
     * Takes no arguments and emits the list the API returns for all agreement types in one
     * response.
     */
    suspend fun requestAgreementIsAccepted() : Flow<List<ShoppingLiveViewerAgreementResult>> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestAgreementIsAccepted()
        )
    }

    /**
     * Emits whatever the API call returns, which the `Flow<Unit>` type requires to be `Unit`.
     * Collectors behave the same as with the other `Unit` methods.
     */
    suspend fun requestNoneNaverAuthTypeAgreementUpdate(types: Array<String>): Flow<Unit> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi
                .requestNoneNaverAuthTypeAgreementUpdate(types = types)
        )
    }

    suspend fun requestLounge(
        liveId: Long,
        tr: String
    ): Flow<ShoppingLiveLoungeResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestLounge(
                liveId = liveId,
                tr = tr
            )
        )
    }

    suspend fun requestCoupons(
        broadcastId: Long
    ): Flow<ShoppingLiveViewerCouponListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestCoupons(
                broadcastId = broadcastId
            )
        )
    }

    /**
     * The emitted value may be null, so collectors must handle a null result as well as a subtitle
     * result.
     */
    suspend fun requestSubtitleValid(
        liveId: Long
    ): Flow<ShoppingLiveSubtitleResult?> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestSubtitleValid(
                liveId = liveId,
            )
        )
    }

    /**
     * Looked up by `broadcastId`, in the same way as `requestCoupons`.
     */
    suspend fun requestCustomBanner(
        broadcastId: Long
    ): Flow<ShoppingLiveViewerCustomBannerResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestCustomBanner(
                broadcastId = broadcastId,
            )
        )
    }

    /**
     * Takes only the channel, unlike `requestCouponsIssuance`, which names specific coupon
     * numbers.
     */
    suspend fun requestSubscribeCouponsIssuance(channelId: Long): Flow<Unit> = flow {
        ShoppingLiveViewerSandBoxRetrofit.replayApi.requestSubscribeCouponsIssuance(channelId = channelId)
        emit(Unit)
    }

    /**
     * Always asks for the first page: `next` is fixed to null and `size` to 30, so replies beyond
     * that first page are never fetched through this method.
     */
    suspend fun requestReplyList(
        liveId: Long
    ): Flow<ShoppingLiveViewerReplyListResult> = flow {
        emit(
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplyList(
                liveId = liveId,
                next = null,
                size = 30
            )
        )
    }

    /**
     * Emits the count result for the given `liveId`, one request per collection.
     */
    suspend fun requestReplayCount(
        liveId: Long
    ): Flow<ShoppingLiveViewerReplayCountResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayCount(liveId = liveId))
    }

}
