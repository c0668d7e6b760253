/*
 * Declares the live API endpoints as a Retrofit interface. LiveRetrofit.getLiveApi builds it over
 * Url.LIVE_API with Gson, so every path is relative to that base and JSON bodies decode into the
 * declared types. Calls come as RxJava Single, Flowable or Completable, which send the request
 * only when subscribed, or as suspend functions for coroutines. Array query arguments are sent as
 * one repeated parameter per element, and null query values are left out. Callers that pass a
 * RequestBody build it and its media type themselves.
 */
package com.navercorp.android.selective.live.retrofit.live.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem
import com.navercorp.android.selective.live.model.bridge.BroadcasterResult
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult
import com.navercorp.android.selective.live.model.bridge.SessionKeyResult
import com.navercorp.android.selective.live.model.bridge.ShortFormEditorAuthResult
import com.navercorp.android.selective.live.model.live.LiveCouponResult
import com.navercorp.android.selective.live.model.live.LiveNetworkCheckStreamResult
import com.navercorp.android.selective.live.model.live.LiveNotice
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveStatResult
import com.navercorp.android.selective.live.model.live.SmartStoreUrlsResult
import com.navercorp.android.selective.live.model.live.agreement.LiveClauseAgreementInfo
import com.navercorp.android.selective.live.model.live.authority.LiveAuthorityResult
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.socket.LiveSessionIoResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveExtraResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveUserChatListResult
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Live API interface
 *
 */
interface LiveApi {

    /**
     * 라이브 정보 가져오기
     *
     * @param id 라이브 id
     *
     * @return LiveResult
     */
    @GET("v2/broadcast/{id}/app")
    fun requestLiveInfo(@Path("id") id: Int): Single<LiveResult>

    /**
     * 라이브 예약하기
     *
     * @param requestBody 예약에 필요한 라이브 정보 request body
     *
     * @return LiveResult
     */
    @POST("v2/broadcast/reserve")
    fun requestLiveReserve(@Body requestBody: RequestBody): Single<LiveResult>

    /**
     * 라이브 정보 수정하기
     *
     * @param id 수정할 라이브 id
     * @param requestBody 수정할 라이브 정보 request body
     *
     * @return LiveResult
     */
    @PUT("v2/broadcast/{id}/meta")
    fun requestUpdateLiveInfo(@Path("id") id: Int, @Body requestBody: RequestBody): Single<LiveResult>

    /**
     * Takes no parameters. The JSON array is decoded into one List that the Flowable emits once
     * before completing.
     */
    @GET("v2/broadcast/my/onairs")
    fun requestMyOnAirList(): Flowable<List<LiveResult>>

    /**
     * Uses a v1 path, while reading and editing a broadcast use v2. The id fills the path segment,
     * and the Void type means no response content is read for the caller.
     */
    @DELETE("v1/broadcast/before-onairs/{id}")
    fun requestDeleteLive(@Path("id") id: Int): Flowable<Void>

    /**
     * 쇼핑 상품 Validation 체크
     *
     * @param productNos 상품번호 배열입니다.
     *
     * @return 유효성처리된 상품번호리스트
     */
    @GET("v1/shopping-products/validate")
    fun requestShoppingProductValidate(@Query("productNos") productNos: LongArray): Single<ArrayList<Long>>

    /**
     * 라이브 추가 정보
     *
     * @param liveId 라이브 id
     * @param extraCount 추가 정보 갯수 조회 여부
     * @param recentNotice 신규 공지 조회 여부
     *
     * @return ShoppingLiveExtraResult
     */
    @GET("v3/broadcast/{id}/extras")
    fun requestLiveExtras(@Path("id") liveId: Long, @Query("extraCount") extraCount: Boolean, @Query("recentNotice") recentNotice: Boolean): Single<ShoppingLiveExtraResult>

    /**
     * contentType is sent as a raw string. The return is nullable, so an empty response body gives
     * null instead of failing the coroutine.
     */
    @GET("v1/bridge/contents-trend-graph")
    suspend fun requestContentsTrendGraph(@Query("contentType") contentType: String): List<BridgeGraphInfoItem>?

    @PATCH("v2/broadcast/{id}/offair")
    fun requestFinishLive(@Path("id") id: Int, @Query("needVideoSave") needVideoSave: Boolean): Completable

    /**
     * A null pageNum drops that parameter. pageSize falls back to 20 when a Kotlin caller omits
     * it, so requestReservedLiveList(2) sends pageNum=2&pageSize=20.
     */
    @GET("v3/broadcast/my/before-onairs")
    fun requestReservedLiveList(@Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int = 20): Single<BaseLiveListResult<LiveResult>>

    /**
     * @param productNos 상품 번호
     *
     * @return LiveShoppingProductResult
     */
    @GET("v2/shopping-product/extras")
    fun requestLiveShoppingProductExtrasList(@Query("productNos") productNos: Array<Long?>, @Query("liveDiscountProductAppKey") liveDiscountProductAppKey: String?): Single<Map<String, LiveShoppingProductResult>>

    /**
     * Returns an untyped JsonObject, so callers read the fields themselves. liveId is a Long here,
     * while several other broadcast calls take an Int.
     */
    @GET("v1/broadcasts/{liveId}/promotions/not-winner-elected")
    fun requestCheckPromotionWinnerElected(@Path("liveId") liveId: Long): Single<JsonObject>

    /**
     * @param channelProductNos 상품번호
     *
     * @return 상품번호별 카테고리 정보
     */
    @GET("v1/shopping-products/categories")
    fun requestCategoryInfoList(@Query("channelProductNos") channelProductNos: Long): Single<Map<String, JsonArray>>

    /**
     * Statistics for one broadcast by Int id, delivered as a Flowable emission.
     */
    @GET("v1/broadcast/{id}/stat")
    fun requestLiveStat(@Path("id") id: Int): Flowable<LiveStatResult>

    /**
     * 라이브 채널 정보
     *
     * @return channel info
     */
    @GET("v1/bridge/channel-info")
    fun requestChannelInfo(): Single<ChannelInfoResult>

    /**
     * 채널 권한 정보
     *
     * @return LiveAuthorityResult
     */
    @GET("v1/channel/authority")
    fun requestCheckAuthority(): Single<LiveAuthorityResult>

    /**
     * 라이브 방송약관 동의 여부
     */
    @GET("v1/broadcast-owner/agreement/is-accepted")
    fun requestAgreementInfo(): Single<ArrayList<LiveClauseAgreementInfo>>

    /**
     * @param id 라이브 Id
     *
     * @return LiveSessionIoResult
     */
    @GET("v1/broadcast/{id}/auth")
    fun requestSessionIo(@Path("id") id: Long): Single<LiveSessionIoResult>

    /**
     * preset defaults to P_1080, so passing only the id requests that preset; another string
     * changes just the query value. It shares its result type and default with
     * requestCreateStream.
     */
    @PATCH("v1/broadcast/{id}/update-stream")
    fun requestUpdate1080pResolutionPreset(
        @Path("id") broadcastId: Int,
        @Query("preset") preset: String = "P_1080"): Single<LiveNetworkCheckStreamResult>

    /**
     * Returns the bridge SessionKeyResult, a different class from the photoupload SessionKeyResult
     * returned by LiveImageUploadApi's session-key call.
     */
    @GET("v1/phinf/domain")
    fun requestPhotoInfraDomain(): Single<SessionKeyResult>

    /**
     *  최근 유저 채팅리스트 내용 조회
     */
    @GET("v1/broadcast/{id}/recent-comments")
    fun requestLiveUserChatList(@Path("id") id: Int, @Query("next") next: Int): Flowable<ShoppingLiveUserChatListResult>

    /**
     * Shares the v1/configurations prefix with requestLiveConfiguration. This call decodes the
     * body straight into SmartStoreUrlsResult, while that one wraps its result in Response, so
     * HTTP error codes reach its caller as a value instead of an error.
     */
    @GET("v1/configurations")
    fun requestSmartStoreUrlsInfo(): Single<SmartStoreUrlsResult>

    /**
     * 단축링크 유효성체크
     */
    @GET("v1/shopping-product/validate/urls")
    fun requestCheckSmartStoreUrl(@Query("urls") urls: ArrayList<String>): Flowable<JsonObject>

    /**
     * 기본 서버 설정 값 조회
     */
    @GET("v1/configurations/broadcaster")
    fun requestLiveConfiguration(): Single<Response<BroadcasterResult>>

    /**
     * The caller supplies the complete body. The created notice is decoded as LiveNotice.
     */
    @POST("v1/notice")
    fun requestCreateLiveNotice(@Body body: RequestBody): Flowable<LiveNotice>

    /**
     * Both ids are required Ints: the notice id goes in the path and the broadcast id in the
     * query.
     */
    @DELETE("v1/notice/{id}")
    fun requestDeleteLiveNotice(@Path("id") id: Int, @Query("broadcastId") broadcastId: Int): Flowable<Void>

    /**
     * contentType is an enum written into the query through Retrofit's string conversion of the
     * value. The reply is decoded as a list of LiveCouponResult.
     */
    @GET("v1/coupons/by-content-id")
    fun requestCouponInfoByContentId(@Query("contentType") contentType: LiveContentType, @Query("contentId") contentId: Int): Single<List<LiveCouponResult>>

    /**
     * Each entry of types becomes its own types parameter, so two entries yield types=a&types=b
     * and an empty array sends none. The Completable reports only completion or error.
     */
    @POST("v1/broadcast-owner/agreement")
    fun updateClauseAgreement(@Query("types") types: Array<String>): Completable

    /**
     * 라이브 토큰 삭제
     */
    @DELETE("v1/broadcast-owner/tokens")
    fun requestDeleteLiveToken(): Completable

    /**
     * 라이브 세션키 생성
     */
    @POST("v1/broadcast/create-stream")
    fun requestCreateStream(@Query("preset") preset: String = "P_1080") : Single<LiveNetworkCheckStreamResult>

    /**
     * 라이브 생성과 onAir를 한번에
     */
    @POST("v1/broadcast/create-with-onair")
    fun requestCreateLive(@Body requestBody: RequestBody): Single<LiveStartResult>

    /**
     * 라이브 OnAir
     */
    @PATCH("v3/broadcast/{id}/onair")
    fun requestLiveOnAir(@Path("id") id: Int, @Query("preset") preset: LivePresetType) : Single<LiveStartResult>

    /**
     * The return type is non-null, so under Retrofit's coroutine support a null body makes the
     * call throw instead of returning.
     */
    @GET("v1/shortform-editor/auth")
    suspend fun requestShortformEditorAuth(): ShortFormEditorAuthResult

    /**
     * The channel product number goes in the path. As with the call above, a missing body raises
     * an error instead of returning null.
     */
    @GET("v1/shopping-product-discounts/by-channel-product-no/{channelProductNo}")
    suspend fun requestShoppingProductDiscountInfo(@Path("channelProductNo") channelProductNo: Long): LiveShoppingProductDiscountResult
}
