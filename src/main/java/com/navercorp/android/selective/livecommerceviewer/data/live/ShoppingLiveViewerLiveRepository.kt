/*
 * Wraps the calls of ShoppingLiveViewerSandBoxRetrofit.liveApi that the live viewer needs, one
 * method per call, and builds a paged product list for the category product interface. Most
 * methods return a cold Flow whose block makes a single liveApi call and emits its result, so no
 * request is sent until a collector starts, and each new collection sends it again. Methods that
 * send JSON serialize their model into an OkHttp RequestBody before building the Flow, so every
 * collection of that Flow reuses that one body. Three methods return RxJava Single or Completable
 * values instead of Flows. The class holds no fields, so its methods share no state and can be
 * called in any order.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerLiveProductPagingSourceFactory
import com.navercorp.android.selective.livecommerceviewer.data.common.ShoppingLiveViewerProductPagingSourceInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerCategoryProductRepository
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
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveCountResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveNoticeCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerShareUrlResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerChatCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.LiveSessionIoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJson
import com.navercorp.android.selective.livecommerceviewer.tools.extension.ioCompletable
import com.navercorp.android.selective.livecommerceviewer.tools.extension.ioSingle

import io.reactivex.Completable
import io.reactivex.Single

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Has no constructor arguments or fields; every method reaches the network through the shared
 * ShoppingLiveViewerSandBoxRetrofit.liveApi object.
 */
class ShoppingLiveViewerLiveRepository :
    IShoppingLiveViewerCategoryProductRepository {

    /** 좋아요 */
    suspend fun requestLike(
        liveId: Long,
        count: Int,
        status: String
    ): Flow<ShoppingLiveViewerLikeResult> {
        // Runs at call time, not at collection, so a serialization failure throws from requestLike
        // itself rather than through the Flow.
        val requestBody = ShoppingLiveViewerLikeCreate(count, status).toJson().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        // Any exception from requestLike on liveApi reaches the collector, and nothing is emitted.
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLike(liveId, requestBody))
        }
    }

    /** 신고 */
    suspend fun requestReport(
        liveId: Long,
        report: ShoppingLiveViewerLiveReportCreate,
    ): Flow<Unit> {
        // The report model is turned into JSON and wrapped as an application/json body; the liveId
        // travels as a separate argument, not inside this body.
        val requestBody = report.toJson().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestReport(liveId, requestBody))
        }
    }

    /** 체팅 신고 */
    suspend fun requestChatReport(
        liveId: Long,
        commentNo: Long
    ): Flow<Unit> {
        // Only commentNo goes into the body; liveId is passed to liveApi separately.
        val requestBody = ShoppingLiveViewerReportCreate(commentNo).toJson().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestChatReport(liveId, requestBody))
        }
    }

    /**
     * Unlike the Flow methods, this returns a Single from liveApi.requestRxPlayback, passed
     * through ioSingle before it is returned.
     */
    fun requestRxPlayback3(liveId: Long): Single<ShoppingLiveVideoPlayBackResult> =
        ShoppingLiveViewerSandBoxRetrofit.liveApi.requestRxPlayback(liveId).ioSingle()

    /** 방송 재생시간 */
    suspend fun requestDuration(
        liveId: Long,
        durationTime: Int,
        statUniqueId: String,
        status: String,
        collectDurationTime: Boolean = false
    ): Flow<Unit> = flow {
        // The emitted Unit only marks that the call returned; for example, with
        // collectDurationTime left at its default of false, that false is forwarded to requestDt
        // unchanged.
        emit(
            ShoppingLiveViewerSandBoxRetrofit.liveApi.requestDt(
                liveId,
                durationTime,
                statUniqueId,
                status,
                collectDurationTime
            )
        )
    }

    /**
     * Returns a Single, so this is the Rx form of a session request, passed through ioSingle like
     * requestRxPlayback3.
     */
    fun requestRxSessionIo(liveId: Long, statUniqueId: String): Single<LiveSessionIoResult> =
        ShoppingLiveViewerSandBoxRetrofit.liveApi.requestSessionIo(liveId, statUniqueId).ioSingle()

    /**
     * A Completable carries no value: subscribers learn only whether requestSessionConnected
     * finished or failed.
     */
    fun requestSessionConnected2(liveId: Long, statUniqueId: String): Completable =
        ShoppingLiveViewerSandBoxRetrofit.liveApi.requestSessionConnected(liveId, statUniqueId)
            .ioCompletable()

    /**
     * Every argument is forwarded positionally to liveApi.requestPv, and several neighbours share
     * a type (replay and eventBroadcast are Boolean; from, srk, statUniqueId and status are
     * String), so a swap would still compile.
     */
    suspend fun requestPv(
        liveId: Long,
        from: String,
        replay: Boolean,
        srk: String,
        statUniqueId: String,
        status: String,
        eventBroadcast: Boolean
    ): Flow<Unit> =
        flow {
            emit(
                ShoppingLiveViewerSandBoxRetrofit.liveApi.requestPv(
                    liveId,
                    from,
                    replay,
                    srk,
                    statUniqueId,
                    status,
                    eventBroadcast
                )
            )
        }

    /**
     * Takes a String vid rather than a liveId, yet yields the same ShoppingLiveVideoPlayBackResult
     * type as requestLivePlayback.
     */
    suspend fun requestVideoHlsUrl(vid: String): Flow<ShoppingLiveVideoPlayBackResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestVideoHlsUrl(vid))
        }

    /**
     * Unpacks requestParams into separate liveApi arguments, so adding a field to
     * ShoppingLiveExtraRequestParams has no effect until it is passed here too.
     */
    suspend fun requestLiveExtras(
        liveId: Long,
        requestParams: ShoppingLiveExtraRequestParams
    ): Flow<ShoppingLiveExtraResult> =
        flow {
            // The eleven fields follow liveId in the order liveApi.requestLiveExtras declares
            // them; because they are positional, reordering them here would send values under the
            // wrong parameters.
            emit(
                ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLiveExtras(
                    liveId,
                    requestParams.statUniqueId,
                    requestParams.extraAuthority,
                    requestParams.extraCount,
                    requestParams.hasBridge,
                    requestParams.recentNotice,
                    requestParams.rewardConfig,
                    requestParams.shareRebatePolicy,
                    requestParams.benefits,
                    requestParams.replyCommentCount,
                    requestParams.polling,
                    requestParams.tr,
                )
            )
        }

    // 이벤트 배너 리스트 조회
    suspend fun requestEventBanner(liveId: Long): Flow<ShoppingLiveEventBannerListResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestEventBanner(liveId))
        }

    // 채팅 조회
    suspend fun requestLiveChatList(
        liveId: Long,
        next: Long
    ): Flow<ShoppingLiveViewerLiveChatListResult> =
        flow {
            // next is passed unchanged, so whatever paging value the caller holds picks the page
            // of chat returned.
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLiveChatList(liveId, next))
        }

    /**
     * The array of agreement types goes straight to liveApi without a JSON body built here.
     */
    suspend fun requestNoneNaverAuthTypeAgreementUpdate(types: Array<String>): Flow<Unit> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestNoneNaverAuthTypeAgreementUpdate(types))
        }

    suspend fun requestAgreementIsAccepted(): Flow<List<ShoppingLiveViewerAgreementResult>> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestAgreementIsAccepted())
        }

    /**
     * couponList is sent as a list argument; an empty list is forwarded as is, with no check here.
     */
    suspend fun requestCouponsIssuance(
        channelId: Long,
        couponList: List<String>
    ): Flow<Unit> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCouponsIssuance(channelId, couponList))
    }

    // 채팅 생성
    suspend fun requestCreateChat(
        liveId: Long,
        contents: String,
        status: String,
        commentType: String,
    ): Flow<ShoppingLiveViewerLiveChatResult> {
        // The body serializes the value returned by displayNickNameIfLiveSolution, not the
        // ShoppingLiveViewerChatCreate itself, so that property decides the JSON sent.
        val requestBody = ShoppingLiveViewerChatCreate(contents, commentType).displayNickNameIfLiveSolution.toJson().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            // status goes as its own argument beside liveId, separate from the JSON body.
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCreateChat(liveId, status, requestBody))
        }
    }

    // 프로모션 정보 조회
    suspend fun requestPromotions(liveId: Long): Flow<ShoppingLivePromotionsResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestPromotions(liveId))
        }

    /**
     * Builds the Flow directly, with no request body and no timeout; the call happens at
     * collection like the others.
     */
    suspend fun requestLivePlayback(liveId: Long): Flow<ShoppingLiveVideoPlayBackResult> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLivePlayback(liveId))
    }

    // 라운지 조회
    suspend fun requestLounge(liveId: Long, tr: String): Flow<ShoppingLiveLoungeResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLounge(liveId, tr))
        }

    /** 카드혜택 조회 */
    suspend fun requestCardBenefit(liveId: Long): Flow<ShoppingLiveViewerCardBenefitResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCardBenefit(liveId)) }

    /** 그룹라방 */
    suspend fun requestGroupLiveInfo(groupId: Long, liveId: Long): Flow<ShoppingLiveViewerGroupLiveInfoResult> =
        flow {
            // Both groupId and liveId are sent, while requestGroupLiveCount below needs only
            // groupId.
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestGroupLiveInfo(groupId, liveId))
        }

    // 그룹 라이브 개수
    suspend fun requestGroupLiveCount(groupId: Long): Flow<ShoppingLiveViewerGroupLiveCountResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestGroupLiveCount(groupId)) }

    /** 구독 유저 쿠폰 발행 */
    suspend fun requestSubscribeCouponsIssuance(channelId: Long): Flow<Unit> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestSubscribeCouponsIssuance(channelId)) }

    /** 구독여부 체크 */
    suspend fun requestIsAlarmOn(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestIsSubscribe(channelId)) }

    /** 구독시작 */
    suspend fun requestAlarmOn(
        channelId: Long,
        broadcastId: Long?,
        shortClipId: Long?,
        nightPushAccepted: Boolean,
        smartNotificationAccepted: Boolean,
        requestBody: RequestBody?
    ): Flow<Unit> = flow {
        // The nullable broadcastId, shortClipId and requestBody are forwarded even when null, so
        // this method adds no check for which one must be set.
        emit(
            ShoppingLiveViewerSandBoxRetrofit.liveApi.requestSubscribeOn(
                channelId,
                broadcastId,
                shortClipId,
                nightPushAccepted,
                smartNotificationAccepted,
                requestBody
            )
        )
    }

    /** 구독해지 */
    suspend fun requestAlarmOff(channelId: Long, broadcastId: Long?, shortClipId: Long?): Flow<Unit> =
        flow {
            // Takes the same channelId, broadcastId and shortClipId as requestAlarmOn, without the
            // notification flags or body.
            emit(
                ShoppingLiveViewerSandBoxRetrofit.liveApi.requestSubscribeOff(
                    channelId,
                    broadcastId,
                    shortClipId
                )
            )
        }

    // custom banner 조회
    suspend fun requestCustomBanner(broadcastId: Long): Flow<ShoppingLiveViewerCustomBannerResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCustomBanner(broadcastId)) }

    // 공유 URL 조회
    suspend fun requestShareUrl(liveId: Long): Flow<ShoppingLiveViewerShareUrlResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestShareUrl(liveId)) }

    // 라이브 정보 조회
    suspend fun requestLiveInfo(
        liveId: Long,
        tr: String,
    ): Flow<ShoppingLiveViewerLiveInfoResult> =
        flow {
            // tr is forwarded unchanged beside liveId, as in requestLounge.
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLiveInfo(liveId, tr))
        }

    // 라이브 추천 조회
    suspend fun requestLiveRecommendPopup(
        liveId: Long,
        nextKey: String?,
        timeout: Long
    ): Flow<ShoppingLiveViewerRecommendPopupListResult> =
        flow {
            // nextKey may be null. timeout bounds the whole call.
            emit(
                withTimeout(timeout) {
                    // withTimeout counts milliseconds from the moment of collection; if the call
                    // takes longer, TimeoutCancellationException is thrown to the collector and
                    // nothing is emitted, and a non-positive timeout fails at once.
                    ShoppingLiveViewerSandBoxRetrofit.liveApi.requestLiveRecommendPopup(
                        liveId,
                        nextKey,
                    )
                }
            )
        }

    /**
     * Emits Unit once the call returns; as with the other Flows, nothing is sent unless it is
     * collected.
     */
    suspend fun requestWatched(liveId: Long): Flow<Unit> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestWatched(liveId)) }

    /**
     * Implements the category interface by forwarding viewerId and attachmentType and emitting the
     * list liveApi returns.
     */
    override suspend fun requestProductsCategories(
        viewerId: Long,
        attachmentType: String
    ): Flow<List<ShoppingLiveViewerProductsCategoryResult>> = flow {
        emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestProductsCategories(viewerId, attachmentType))
    }

    /**
     * productNos goes to liveApi as one list in a single request.
     */
    override suspend fun requestProductMaxDiscount(productNos: List<Long>): Flow<ShoppingLiveProductMaxDiscountListResult> =
        flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestProductMaxDiscount(productNos))
        }

    // 라이브 공지 생성
    suspend fun requestCreateLiveNotice(notice: ShoppingLiveViewerLiveNoticeCreate): Flow<Unit> {
        // Unlike requestDeleteLiveNotice, creation carries everything in a JSON body and passes no
        // separate liveId.
        val requestBody = notice.toJson().toString()
            .toRequestBody("application/json".toMediaTypeOrNull())
        return flow {
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCreateLiveNotice(requestBody))
        }
    }

    // 라이브 공지 삭제
    suspend fun requestDeleteLiveNotice(
        noticeId: Long,
        liveId: Long
    ): Flow<Unit> =
        flow {
            // Deletion needs both noticeId and liveId, passed positionally in that order.
            emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestDeleteLiveNotice(noticeId, liveId))
        }

    /**
     * Returns LiveData rather than a Flow; each call builds a new factory and a new LiveData, so
     * callers that want one list should keep the result.
     */
    override fun getPagedProducts(info: ShoppingLiveViewerProductPagingSourceInfo): LiveData<PagedList<IShoppingLiveViewerProductListItemInfo>> {
        // With a page size of 30 and other settings left at their defaults, the first load asks
        // for 90 items (three pages) and later loads ask for 30, with prefetch beginning 30 items
        // before the end; without placeholders the list size grows only as pages arrive.
        val config = PagedList.Config.Builder()
            .setPageSize(30)
            .setEnablePlaceholders(false)
            .build()
        // The factory gets info, and toLiveData creates a data source from it each time the paged
        // list is rebuilt.
        return ShoppingLiveViewerLiveProductPagingSourceFactory(info).toLiveData(config)
    }

    // 신고 여부 조회
    suspend fun requestExistReport(liveId: Long): Flow<Boolean> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestExistReport(liveId)) }

    /** 쿠폰 리스트 */
    suspend fun requestCoupons(broadcastId: Long): Flow<ShoppingLiveViewerCouponListResult> =
        flow { emit(ShoppingLiveViewerSandBoxRetrofit.liveApi.requestCoupons(broadcastId)) }
}
