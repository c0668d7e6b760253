/*
 * Fetches maximum-discount prices for products through a request function supplied by the caller,
 * and keeps the results in two places: a map keyed by product number for list and paging lookups,
 * and a StateFlow for the representative product. The list and paging entry points both pass
 * through requestProductMaxDiscount. That method checks login cookies and the SDK flag, sends at
 * most the first 30 product numbers, merges the response into the map, and calls onComplete after
 * success, after failure, or when the check fails. The representative path drops calls while its
 * previous job is active and waits the socket-supplied seconds on every call except the first. It
 * clears the StateFlow before requesting and then publishes the response. resetFirstRequest brings
 * back the no-wait first call.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.secondsToMillis
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productpager.ShoppingLiveViewerModalProductTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 상품별 최대할인가를 조회하고 결과를 보관하는 [ShoppingLiveViewerProductMaxDiscountViewModelHelper]
 */
internal class ShoppingLiveViewerProductMaxDiscountViewModelHelper {

    companion object {

        /**
         * Used as the log tag for every message here, and as the default `from` of
         * requestRepresentProductMaxDiscount.
         */
        private val TAG: String = ShoppingLiveViewerProductMaxDiscountViewModelHelper::class.java.simpleName
    }

    // Job
    private var requestJob: Job? = null

    /**
     * 설명: 최초 1회 api 는 지연 없이 바로 요청하기 위한 용도
     */
    private var isFirstRequest = true

    /**
     * Only the success branch of requestProductMaxDiscount fills this map, one entry per discount
     * that has a non-null productNo; a later response for the same product overwrites the earlier
     * entry. Nothing in this class removes entries, so results from earlier pages stay readable
     * through getMaxDiscountByProductNo.
     */
    private val maxDiscountMap: HashMap<Long, ShoppingLiveProductMaxDiscountResult> = HashMap()

    // Result StateFlow
    private val mutableResult: MutableStateFlow<ShoppingLiveProductMaxDiscountListResult?> = MutableStateFlow(null)
    /**
     * Only requestRepresentProductMaxDiscount writes here, so list and paging requests never
     * change it. It is null at start and is set back to null just before each representative
     * request, so collectors must read null as "no data yet".
     */
    val result: StateFlow<ShoppingLiveProductMaxDiscountListResult?> = mutableResult

    /**
     * MutableStateFlow compares values with equals, so posting a value equal to the current one
     * does not emit again to collectors.
     */
    private fun postResult(result: ShoppingLiveProductMaxDiscountListResult?) {
        mutableResult.value = result
    }

    /**
     * Reads the map only and never starts a fetch; it returns null for a null productNo and for
     * any product that has not come back in a successful list or paging response yet.
     */
    fun getMaxDiscountByProductNo(productNo: Long?): ShoppingLiveProductMaxDiscountResult? {
        return if (productNo == null) {
            null
        } else {
            maxDiscountMap[productNo]
        }
    }

    /**
     * Shared body of the list and paging requests. getApiString is called each time a log is
     * written, so the request log shows the map before the call and the success log shows it after
     * this response was merged.
     */
    private fun requestProductMaxDiscount(
        pageSelectedScope: CoroutineScope,
        productNoList: List<Long>?,
        request: suspend ((List<Long>) -> Flow<ShoppingLiveProductMaxDiscountListResult>),
        onComplete: (() -> Unit)? = null,
        getApiString: () -> String,
    ) {
        // All three conditions must hold, so a null or empty list, a missing login cookie or a
        // disabled flag sends nothing and goes straight to the else branch.
        if (!productNoList.isNullOrEmpty() && ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies() && ShoppingLiveViewerSdkUiConfigsManager.isMaxDiscountEnable()) {

            Logger.debugLog(
                message = "${getApiString()}\n" + "" +
                        "API 요청 : v1/shopping-products/discount - ${TAG} > requestProductListProductMaxDiscount() : " +
                        "\n(1) 요청데이터 : productNoList = ${productNoList.size}개, $productNoList" +
                        " \n키워드 = 최대할인가 \n",
                tag = TAG
            )

            // Only the first 30 numbers are sent. For a list of 45, subList(0, 30) requests
            // products 1 to 30, and the other 15 stay out of the map unless a later call includes
            // them.
            val pageSize = 30
            val productNoListChunkedByPageSize: List<Long> =
                if (productNoList.size > pageSize) productNoList.subList(0, pageSize) else productNoList

            // The returned job is not stored, so list and paging requests are never deduplicated
            // and can overlap each other and the representative request. onComplete runs in the
            // success and failure handlers but not in the cancel handler.
            pageSelectedScope.requestApiWithFlow(
                action = {
                    request(productNoListChunkedByPageSize)
                },
                onSuccess = { response: ShoppingLiveProductMaxDiscountListResult ->
                    response.shoppingProductDiscounts?.forEach { discount ->
                        discount.productNo?.let {
                            // Keyed by the productNo in the response, not the requested one, so a
                            // product missing from the response keeps any older entry.
                            maxDiscountMap[it] = discount
                        }
                    }

                    ShoppingLiveViewerLogger.log(
                        tag = TAG,
                        message = "${getApiString()}\n" +"" +
                                "API 응답(성공) : v1/shopping-products/discount - ${TAG} > requestLiveProductListProductMaxDiscount() : " +
                                "\n(1) 요청데이터 : productNoList = ${productNoList.size}개, $productNoList" +
                                " \nproductNoListChunkedByPageSize = ${productNoListChunkedByPageSize.size}개, $productNoListChunkedByPageSize" +
                                " \n(2) 응답데이터 : response = ${response.toJsonString()}" +
                                " \n키워드 = 최대할인가" +
                                " \ntime = ${ShoppingLiveViewerDateUtil.getCurrentTimestampString()}" + " \n",
                    )
                    onComplete?.invoke()
                },
                onFailure = { error: RetrofitError ->
                    val message =
                        "${getApiString()}\n" + "" +
                                "API 응답(실패) : v1/shopping-products/discount - ${TAG} > requestLiveProductListProductMaxDiscount() : " +
                                "\n(1) 요청데이터 : productNoList = ${productNoList.size}개, $productNoList" +
                                " \nproductNoListChunkedByPageSize = ${productNoListChunkedByPageSize.size}개, $productNoListChunkedByPageSize" +
                                " \n(2) 응답에러 : errorCode = ${error.errorCode}, message = ${error.message}" +
                                " \n키워드 = 최대할인가"
                    ShoppingLiveViewerLogger.reportRetrofitError(TAG, message, error.throwable, error)
                    onComplete?.invoke()
                },
                onCancel = { error: RetrofitError ->
                    ShoppingLiveViewerLogger.reportWarning(
                        tag = TAG,
                        message = "${getApiString()}\n" + "" +
                                "API 응답(취소) : v1/shopping-products/discount - ${TAG} > requestLiveProductListProductMaxDiscount() : " +
                                "\n(1) 요청데이터 : productNoList = ${productNoList.size}개, $productNoList" +
                                " \nproductNoListChunkedByPageSize = ${productNoListChunkedByPageSize.size}개, $productNoListChunkedByPageSize" +
                                " \n(2) 응답에러 : errorCode = ${error.errorCode}, message = ${error.message}" +
                                " \n키워드 = 최대할인가"
                    )
                },)
        } else {
            // Callers waiting on onComplete still move on when the request is skipped, exactly as
            // they would after an answer.
            onComplete?.invoke()
        }
    }

    /**
     * Entry for product list tabs; it adds the current tab and the map contents to every log
     * message for this request.
     */
    fun requestProductListProductMaxDiscount(
        pageSelectedScope: CoroutineScope,
        currentProductTab: ShoppingLiveViewerModalProductTab,
        productNoList: List<Long>?,
        request: suspend ((List<Long>) -> Flow<ShoppingLiveProductMaxDiscountListResult>),
        onComplete: (() -> Unit)? = null,
        from: String,
    ) {
        requestProductMaxDiscount(
            pageSelectedScope = pageSelectedScope,
            productNoList = productNoList,
            request = request,
            onComplete = onComplete,
            getApiString = {
                "from: $from" +
                        "\ncurrentProductTab: $currentProductTab" +
                        "\nmaxDiscountHashMapBefore: $maxDiscountMap"
            }
        )
    }

    /**
     * Fetches the representative product's discount into result instead of the map. The list is
     * sent whole, without the 30-item limit, and only failure is reported back through onFail.
     */
    fun requestRepresentProductMaxDiscount(
        pageSelectedScope: CoroutineScope,
        productNoList: List<Long>,
        productDiscountDelayTimeInSecondsFromSocket: Long? = null,
        request: suspend ((List<Long>) -> Flow<ShoppingLiveProductMaxDiscountListResult>),
        onFail: (() -> Unit)? = null,
        from: String = TAG,
    ) {
        // Both gates are read once, so the log below and the check at the if use the same values.
        val hasNaverLoginCookies = ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies()
        val isMaxDiscountEnable = ShoppingLiveViewerSdkUiConfigsManager.isMaxDiscountEnable()
        Logger.debugLog(
            message = "requestRepresentProductMaxDiscount() 시작 =======>" +
                    " 메소드 호출 시간 = ${ShoppingLiveViewerDateUtil.getCurrentTimestampString()}" +
                    ", ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies() = $hasNaverLoginCookies" +
                    ", ShoppingLiveViewerSdkUiConfigsManager.isMaxDiscountEnable() = $isMaxDiscountEnable" +
                    ", productDiscountDelayTimeInSecondsFromSocket = $productDiscountDelayTimeInSecondsFromSocket" +
                    ", productNoList = $productNoList" +
                    ", from = $from",
            tag = TAG
        )
        // When either gate is false nothing happens: no request, no callback, and result keeps its
        // last value.
        if (hasNaverLoginCookies && isMaxDiscountEnable) {
            // An empty list is ignored silently, and isFirstRequest stays unchanged.
            if (productNoList.isNotEmpty()) {
                /**
                 * 설명: request job 이 진행중일때 return
                 */
                if (requestJob?.isActive == true) {
                    // The job stays active through its delay as well as the network call. With a
                    // 3-second delay, a second call 1 second later is dropped, not queued, and its
                    // productNoList is never requested.
                    Logger.debugLog(
                        message = "requestRepresentProductMaxDiscount() 진입하였으나 리턴됨" +
                                "\n이유 : requestProductMaxDiscountJob >> isActive=${requestJob?.isActive}, isCompleted = ${requestJob?.isCompleted}, isCancelled = ${requestJob?.isCancelled}",
                        tag = TAG,
                    )
                    return
                }

                /**
                 * 설명: 최초 1회 api 는 지연 없이 바로 요청하기 위한 용도
                 */
                val delayTimeMillis = if (isFirstRequest) {
                    // The first call after construction or resetFirstRequest sends right away,
                    // whatever the socket delay is.
                    0L
                } else {
                    // Later calls wait the socket-supplied number of seconds, converted to
                    // milliseconds, before requesting.
                    productDiscountDelayTimeInSecondsFromSocket.secondsToMillis()
                }
                // Cleared before the job starts, so even when this first request fails or is
                // cancelled, the next call waits; only resetFirstRequest sets it back.
                isFirstRequest = false

                // Stored so the isActive check above can see it. The delay runs inside action, so
                // cancelling the scope during the wait cancels the request too. After the wait,
                // result is set to null and then the request is sent; if it fails or is cancelled,
                // result stays null.
                requestJob = pageSelectedScope.requestApiWithFlow(
                    action = {
                        Logger.debugLog(
                            message = "" +
                                    "API 요청 전 delay 시작 : v1/shopping-products/discount - $TAG > requestRepresentProductMaxDiscount() : " +
                                    "(1) 요청데이터 : productNoList = $productNoList" +
                                    " \n요청시간 = ${ShoppingLiveViewerDateUtil.getCurrentTimestampString()}" +
                                    ", delayMillis=$delayTimeMillis" +
                                    ", from = $from" +
                                    " \n키워드 = 최대할인가",
                            tag = TAG,
                        )
                        delay(delayTimeMillis)
                        Logger.debugLog(
                            message = "" +
                                    "API 요청 전 delay 종료 & API 요청 : v1/shopping-products/discount - $TAG > requestRepresentProductMaxDiscount() : " +
                                    "(1) 요청데이터 : productNoList = $productNoList" +
                                    " \n요청시간 = ${ShoppingLiveViewerDateUtil.getCurrentTimestampString()}" +
                                    ", delayMillis=$delayTimeMillis" +
                                    ", API 요청 시작" +
                                    ", from = $from" +
                                    " \n키워드 = 최대할인가",
                            tag = TAG,
                        )
                        postResult(null)
                        request(productNoList)
                    },
                    onSuccess = { response: ShoppingLiveProductMaxDiscountListResult ->
                        ShoppingLiveViewerLogger.log(
                            tag = TAG,
                            message = "API 응답(성공) : v1/shopping-products/discount - $TAG > requestRepresentProductMaxDiscount() : " +
                                    "\n(1) 요청데이터 : productNoList = $productNoList" +
                                    " \n(2) 응답데이터 : response = ${response.toJsonObject()}" +
                                    " \n키워드 = 최대할인가",
                        )
                        postResult(response)
                    },
                    onFailure = { error: RetrofitError ->
                        val message = "API 응답(실패) : v1/shopping-products/discount - $TAG} > requestRepresentProductMaxDiscount() : " +
                                "\n(1) 요청데이터 : productNoList = $productNoList" +
                                " \n(2) 응답에러 : errorCode = ${error.errorCode}, onCancel=${error.message}" +
                                " \n키워드 = 최대할인가"
                        ShoppingLiveViewerLogger.reportRetrofitError(TAG, message, error.throwable, error)
                        onFail?.invoke()
                    },
                    onCancel = { error: RetrofitError ->
                        ShoppingLiveViewerLogger.reportWarning(
                            tag = TAG,
                            message = "" +
                                    "API 응답(취소) : v1/shopping-products/discount - $TAG} > requestRepresentProductMaxDiscount() : " +
                                    "\n(1) 요청데이터 : productNoList = $productNoList" +
                                    " \n(2) 응답에러 : errorCode = ${error.errorCode}, message=${error.message}" +
                                    " \n키워드 = 최대할인가",
                        )
                    },
                )
            }
        }
    }

    /**
     * Paging counterpart of the list request, with the same 30-item limit and map merge.
     * onComplete is required here and runs after success, failure or a skipped request, but not
     * after cancellation.
     */
    fun requestProductMaxDiscountInPaging(
        pageSelectedScope: CoroutineScope,
        productNoList: List<Long>?,
        request: suspend ((List<Long>) -> Flow<ShoppingLiveProductMaxDiscountListResult>),
        onComplete: () -> Unit,
        from: String,
    ) {
        // The log context carries only `from` and the map contents, with no product tab.
        requestProductMaxDiscount(
            pageSelectedScope = pageSelectedScope,
            productNoList = productNoList,
            request = request,
            onComplete = onComplete,
            getApiString = {
                "from: $from" + "\nmaxDiscountHashMapBefore: $maxDiscountMap"
            }
        )
    }

    /**
     * 설명: [isFirstRequest] 를 true 로 되돌려 다음 최초 요청은 바로 처리되도록
     */
    fun resetFirstRequest() {
        // Also makes the next representative request skip its delay, even if that request is made
        // while an earlier job is still running.
        isFirstRequest = true
    }

}
