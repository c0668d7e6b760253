/*
 * Exposes the network operations behind a live broadcast by delegating each call to the API
 * objects on LiveRetrofit. These cover channel and broadcast info, starting and finishing a live,
 * shopping products, push registration, notifications and image upload. Calls come in three
 * shapes: Rx Single, Completable or Flowable values, mostly passed through request() or
 * requestWithLoggingApiCall with an endpoint label; plain suspend calls; and suspend calls that
 * move to Dispatchers.IO and wrap the work in suspendRunCatching to return a Result. A few methods
 * do more than forward a call: they parse category JSON with Gson, reduce a promotion response to
 * one Boolean, split product lookups into chunks of 100, or run a metadata update before going on
 * air. clear() disposes the two disposable containers together.
 */
package com.navercorp.android.selective.live.ui.live

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.navercorp.android.selective.common.data.source.Result
import com.navercorp.android.selective.common.data.source.suspendRunCatching
import com.navercorp.android.selective.common.model.base.SelectiveBaseResponse
import com.navercorp.android.selective.common.model.photoupload.PhotoUploadResponse
import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.tools.extension.toJsonObject
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.model.BooleanResult
import com.navercorp.android.selective.live.model.bridge.BridgeFloatingNoticeResult
import com.navercorp.android.selective.live.model.bridge.BridgeGraphInfoItem
import com.navercorp.android.selective.live.model.bridge.ChannelInfoResult
import com.navercorp.android.selective.live.model.live.LiveCategoryInfoResult
import com.navercorp.android.selective.live.model.live.LiveCouponResult
import com.navercorp.android.selective.live.model.live.LiveNetworkCheckStreamResult
import com.navercorp.android.selective.live.model.live.LivePresetType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.LiveUpdateResult
import com.navercorp.android.selective.live.model.live.SmartStoreUrlsResult
import com.navercorp.android.selective.live.model.live.agreement.LiveClauseAgreementInfo
import com.navercorp.android.selective.live.model.live.authority.LiveContentType
import com.navercorp.android.selective.live.model.live.reserve.LiveReserveInfo
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductDiscountResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult
import com.navercorp.android.selective.live.model.live.socket.ShoppingLiveExtraResult
import com.navercorp.android.selective.live.model.live.start.LiveStartOpenLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartReservedLiveInfo
import com.navercorp.android.selective.live.model.live.start.LiveStartResult
import com.navercorp.android.selective.live.model.notification.NotificationClickType
import com.navercorp.android.selective.live.model.notification.NotificationResult
import com.navercorp.android.selective.live.model.push.PushConfigResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.LiveImageUploader
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.reactive.awaitSingle
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

internal class LiveRepository {

    companion object {
        private const val TAG = "LiveRepository"
    }

    /**
     * Both containers are disposed only in clear(); once disposed, a CompositeDisposable
     * immediately disposes anything added to it later, so clear() ends this instance's use of
     * them.
     */
    private val subscriptions = CompositeDisposable()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val gson: Gson = Gson()

    /**
     * Disposes the two containers in order; calling it again has no further effect.
     */
    fun clear() {
        subscriptions.dispose()
        compositeDisposable.dispose()
    }

    /**
     * Plain suspend call; the nullable list comes straight from ownerApi with no dispatcher switch
     * or error wrapping.
     */
    suspend fun requestBridgeFloatingNotice(): List<BridgeFloatingNoticeResult>? =
        LiveRetrofit.ownerApi.requestBridgeFloatingNotice()

    /**
     * The response is a JsonObject keyed by the product number as a string. That entry is parsed
     * into LiveCategoryInfoResult items, kept only when the id starts with "dc", and mapped to
     * their non-null names. Example: ids "dc1"/name "A", "x2"/name "B" and "dc3"/null name give
     * ["A"].
     */
    fun requestCategoryInfoList(channelProductNos: Long): Single<List<String>> =
        LiveRetrofit.getLiveApi().requestCategoryInfoList(channelProductNos)
            .map<List<String>> { response ->
                val categoryInfos = mutableListOf<String>()
                // Builds the runtime type for List<LiveCategoryInfoResult>, which Gson needs
                // because the element type is erased from a plain List class.
                val itemType =
                    TypeToken.getParameterized(List::class.java, LiveCategoryInfoResult::class.java).type
                val resultList = gson.fromJson<List<LiveCategoryInfoResult>>(
                    response[channelProductNos.toString()],
                    itemType
                )
                val categories = resultList.filter { result ->
                    result.id?.startsWith("dc") ?: false
                }
                categories.forEach { category ->
                    category.name?.let { name ->
                        categoryInfos.add(name)
                    }
                }
                categoryInfos
            }
            .request()

    suspend fun requestContentsTrendGraph(
        contentType: String
    ): List<BridgeGraphInfoItem>? = LiveRetrofit.getLiveApi().requestContentsTrendGraph(contentType)

    fun requestChannelInfo(): Single<ChannelInfoResult> =
        LiveRetrofit.getLiveApi().requestChannelInfo()

    /**
     * Emits false as soon as any entry of the response object is false, and true otherwise,
     * including for an empty object. Example: {"a":true,"b":false} gives false.
     */
    fun requestCheckPromotionWinnerElected(liveId: Long): Single<Boolean> {
        return LiveRetrofit.getLiveApi().requestCheckPromotionWinnerElected(liveId)
            .flatMap { response: JsonObject ->
                LiveLogger.iWithNelo(TAG, "당첨차 미발표 체크 API 응답값 = $response ")
                response.entrySet().forEach {
                    if (!response.get(it.key).asBoolean) {
                        // Because forEach is inline, this labelled return leaves the flatMap
                        // lambda at once, so later entries are not checked.
                        return@flatMap Single.just(false)
                    }
                }
                Single.just(true)
            }.request()
    }

    /**
     * Sends the single URL as a one-element list, runs on the IO dispatcher and awaits the Rx
     * result; wrapping it in suspendRunCatching returns the outcome as a Result.
     */
    suspend fun requestCheckSmartStoreUrl(url: String): Result<JsonObject> {
        return withContext(Dispatchers.IO) {
            suspendRunCatching {
                LiveRetrofit.getLiveApi().requestCheckSmartStoreUrl(arrayListOf(url)).request().awaitSingle()
            }
        }
    }

    fun requestClauseAgreementInfo(): Single<ArrayList<LiveClauseAgreementInfo>> =
        LiveRetrofit.getLiveApi().requestAgreementInfo().request()

    fun requestCouponInfoByContentId(
        contentType: LiveContentType,
        id: Int
    ): Single<List<LiveCouponResult>> =
        LiveRetrofit.getLiveApi().requestCouponInfoByContentId(contentType, id)
            .requestWithLoggingApiCall("GET v1/coupons/by-content-id")

    fun requestCreateStream(): Single<LiveNetworkCheckStreamResult> =
        LiveRetrofit.getLiveApi().requestCreateStream()
            .request()

    fun requestDeleteLiveToken(): Completable =
        LiveRetrofit.getLiveApi().requestDeleteLiveToken()
            .request()

    /**
     * Named arguments map the device string to the API's deviceType parameter.
     */
    fun requestDeletePushInfo(device: String, deviceId: String): Completable =
        LiveRetrofit.pushApi.requestDeletePushInfo(
            deviceType = device,
            deviceId = deviceId,
        ).request()

    fun requestFinishLive(id: Int, replaySaved: Boolean): Completable =
        LiveRetrofit.getLiveApi().requestFinishLive(id, replaySaved)
            .requestWithLoggingApiCall("PATCH v2/broadcast/{id}/offair")

    /**
     * The two true flags are fixed for every caller; only the live id varies.
     */
    fun requestLiveExtras(liveId: Long): Single<ShoppingLiveExtraResult> =
        LiveRetrofit.getLiveApi().requestLiveExtras(liveId, true, true)
            .requestWithLoggingApiCall("GET v3/broadcast/{id}/extras")

    fun requestLiveInfo(id: Int) =
        LiveRetrofit.getLiveApi().requestLiveInfo(id)
            .requestWithLoggingApiCall("GET v2/broadcast/{id}/app")

    fun requestLiveOnAir(id: Int, presetType: LivePresetType): Single<LiveStartResult> =
        LiveRetrofit.getLiveApi().requestLiveOnAir(id, presetType)
            .request()

    /**
     * Serializes the reserve info to JSON and sends it as an application/json request body.
     */
    fun requestLiveReserve(result: LiveReserveInfo): Single<LiveResult> =
        LiveRetrofit.getLiveApi().requestLiveReserve(
            result.toJsonObject().toString()
                .toRequestBody("application/json".toMediaTypeOrNull())
        ).requestWithLoggingApiCall("POST v2/broadcast/reserve")

    /**
     * Runs on the IO dispatcher and returns one map merged from every chunk's response, inside a
     * Result.
     */
    suspend fun requestLiveShoppingProductExtrasList(
        productNos: List<Long>,
        liveDiscountProductAppKey: String? = null,
    ): Result<Map<String, LiveShoppingProductResult>> {
        return withContext(Dispatchers.IO) {
            suspendRunCatching {
                // Product numbers are requested in chunks of 100 and the responses merged
                val chunkCount = productNos.size / 100 + if (productNos.size % 100 == 0) 0 else 1
                // An empty list gives zero chunks; it is still sent once, as an empty array, and
                // this is the only path that uses the logging wrapper.
                if (chunkCount == 0) {
                    return@suspendRunCatching LiveRetrofit.getLiveApi().requestLiveShoppingProductExtrasList(
                        productNos.toTypedArray(),
                        liveDiscountProductAppKey
                    ).requestWithLoggingApiCall("GET v2/shopping-product/extras")
                        .request()
                        .await()
                }
                val responses = ArrayList<Map<String, LiveShoppingProductResult>>()
                // Chunks are requested one after another, each awaited before the next starts.
                // Example: 250 numbers give chunkCount 2 + 1 = 3, covering [0,100), [100,200) and
                // [200,250).
                for (index in 0 until chunkCount) {
                    var toIndex = (index + 1) * 100
                    // Clamps the last chunk's end to the list size so subList stays in range.
                    if (toIndex > productNos.size) {
                        toIndex = productNos.size
                    }
                    val chunk = productNos.subList(index * 100, toIndex)
                    responses.add(
                        LiveRetrofit.getLiveApi().requestLiveShoppingProductExtrasList(
                            chunk.toTypedArray(),
                            liveDiscountProductAppKey
                        ).request().await()
                    )
                }
                // LinkedHashMap keeps the keys in chunk order; a key that appears in more than one
                // response keeps the value from the later chunk.
                val merged = LinkedHashMap<String, LiveShoppingProductResult>()
                responses.forEach { merged.putAll(it) }
                merged.toMap()
            }
        }
    }

    /**
     * Results are delivered through the given subscriber instead of being returned.
     */
    fun requestMyOnAirList(subscriber: ImSubscriber<List<LiveResult>>) {
        LiveRetrofit.getLiveApi().requestMyOnAirList()
            .request(subscriber)
    }

    suspend fun requestNewNotifications(broadcastOwnerId: Long): BooleanResult? =
        LiveRetrofit.ownerApi.requestNewNotifications(broadcastOwnerId)

    suspend fun requestNotificationList(
        channelId: Long,
        count: Long,
        next: String?,
    ): SelectiveBaseResponse<NotificationResult>? =
        LiveRetrofit.ownerApi.requestNotificationList(channelId, count, next)

    /**
     * Returned as the raw Flowable, with no request() or logging wrapper applied.
     */
    fun requestPushConfigList(broadcastOwnerId: Long): Flowable<ArrayList<PushConfigResult>> =
        LiveRetrofit.pushApi.requestPushConfigList(broadcastOwnerId)

    fun requestPutPushInfo(
        device: String,
        deviceId: String,
        broadcastOwnerId: Long
    ): Completable =
        LiveRetrofit.pushApi.requestPutPushInfo(
            deviceType = device,
            deviceId = deviceId,
            broadcastOwnerId = broadcastOwnerId,
        ).request()

    /**
     * The response, if any, is discarded.
     */
    suspend fun requestReadAllNotification(broadcastOwnerId: Long) {
        LiveRetrofit.ownerApi.requestReadAllNotification(broadcastOwnerId)
    }

    suspend fun requestReadNotification(
        notificationId: Int,
        notificationClickType: NotificationClickType,
    ) {
        LiveRetrofit.ownerApi.requestReadNotification(
            notificationId,
            notificationClickType,
        )
    }

    /**
     * Returns kotlin.Result from runCatching rather than the common Result type, and runs on the
     * caller's dispatcher.
     */
    suspend fun requestShoppingProductDiscountInfo(
        productNo: Long,
    ): kotlin.Result<LiveShoppingProductDiscountResult> {
        return runCatching {
            LiveRetrofit.getLiveApi().requestShoppingProductDiscountInfo(productNo)
        }
    }

    suspend fun requestShoppingProductsValidate(productNos: LongArray): Result<ArrayList<Long>> {
        return withContext(Dispatchers.IO) {
            suspendRunCatching {
                LiveRetrofit.getLiveApi().requestShoppingProductValidate(productNos)
                    .request()
                    .await()
            }
        }
    }

    fun requestSmartStoreUrlsInfo(): Single<SmartStoreUrlsResult> =
        LiveRetrofit.getLiveApi().requestSmartStoreUrlsInfo().request()

    /**
     * The body is built and logged with its parameters before the create-with-onair request is
     * made.
     */
    fun requestStartOpenLive(result: LiveStartOpenLiveInfo): Single<LiveStartResult> {
        val requestBody =
            result.toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
        LiveLogger.iWithNelo(
            TAG,
            "[Live/Start] 라이브 시작 api 호출. api=v1/broadcast\nparameters = $result"
        )
        return LiveRetrofit.getLiveApi().requestCreateLive(requestBody)
            .requestWithLoggingApiCall("POST v1/broadcast/create-with-onair")
    }

    /**
     * Returns null when the reserved live has no id, so callers must handle null. When the
     * external-expose agreement needs updating, the metadata PUT runs first and only its success
     * leads to the on-air request; the update's own result is dropped.
     */
    fun requestStartReserveLive(reservedLiveInfo: LiveStartReservedLiveInfo): Single<LiveStartResult>? {
        val id = reservedLiveInfo.id
        return if (null != id) {
            if (reservedLiveInfo.needUpdateExternalExposeAgreement()) {
                val updateInfo = LiveUpdateResult.newInstance(reservedLiveInfo)
                val requestBody = updateInfo.toJsonObject().toString()
                    .toRequestBody("application/json".toMediaTypeOrNull())
                LiveRetrofit.getLiveApi().requestUpdateLiveInfo(id, requestBody)
                    .flatMap { requestLiveOnAir(reservedLiveInfo, id) }
                    .requestWithLoggingApiCall("PUT v2/broadcast/{id}/meta")
            } else {
                requestLiveOnAir(reservedLiveInfo, id)
                    .requestWithLoggingApiCall("PATCH v2/broadcast/{id}/onair")
            }
        } else {
            null
        }
    }

    fun requestUpdate1080pResolutionPreset(id: Int): Single<LiveNetworkCheckStreamResult> =
        LiveRetrofit.getLiveApi().requestUpdate1080pResolutionPreset(id)
            .request()

    /**
     * Overloads the public requestLiveOnAir by parameter types and takes the preset from the
     * reserved info. Success and failure are reported through loggingApiCallIfNeed with true or
     * false, and the error message is appended on failure.
     */
    private fun requestLiveOnAir(
        reservedLiveInfo: LiveStartReservedLiveInfo,
        liveId: Int
    ): Single<LiveStartResult> {
        LiveLogger.iWithNelo(TAG, "[Live/Start] 라이브 시작 api 호출. api=v2/broadcast/$liveId/onair\nparameters = null")
        return LiveRetrofit.getLiveApi().requestLiveOnAir(liveId, reservedLiveInfo.presetType)
            .doOnSuccess {
                LiveSdkManager.loggingApiCallIfNeed(true, "PATCH v3/broadcast/{id}/onair")
            }.doOnError {
                LiveSdkManager.loggingApiCallIfNeed(false, "PATCH v3/broadcast/{id}/onair  " + it.message)
            }
    }

    /**
     * Sends the update info as a JSON body, the same way requestLiveReserve builds its body.
     */
    fun requestUpdateLiveInfo(id: Int, updateInfo: LiveUpdateResult): Single<LiveResult> =
        LiveRetrofit.getLiveApi().requestUpdateLiveInfo(
            id,
            updateInfo.toJsonObject().toString().toRequestBody("application/json".toMediaTypeOrNull())
        ).requestWithLoggingApiCall("PUT v2/broadcast/{id}/meta")

    /**
     * Delegates to LiveImageUploader; checkValidation defaults to true.
     */
    suspend fun requestUploadImage(
        imagePath: String,
        checkValidation: Boolean = true
    ): kotlin.Result<PhotoUploadResponse> {
        return LiveImageUploader.requestUploadImage(imagePath, checkValidation)
    }

    /**
     * Always sends the same two clause types, "TERMS" and "OPERATE_POLICY".
     */
    fun updateClauseAgreement(): Completable =
        LiveRetrofit.getLiveApi().updateClauseAgreement(arrayOf("TERMS", "OPERATE_POLICY")).request()
}
