/*
 * Keeps the latest card-benefit response and a request-finished flag in two state flows, fills
 * them through a request supplied by the caller, and turns the stored response into a
 * rolling-banner entry. requestCardBenefit runs the request on the listener's coroutine scope. On
 * success it stores the response and then sets the flag. On failure it only sets the flag, and on
 * cancel it only logs. addCardBenefitBanner reads the stored value, so it adds nothing until a
 * successful response has arrived, and reset puts both flows back to null and false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerCardBenefitViewModelHelper(
    private val tag: String,
    private val listener: Listener,
) {
    /**
     * Null means no response has been stored since creation or the last reset;
     * addCardBenefitBanner returns early in that case.
     */
    private val _benefitResult = MutableStateFlow<ShoppingLiveViewerCardBenefitResult?>(null)
    internal val benefitResultFlow: StateFlow<ShoppingLiveViewerCardBenefitResult?> = _benefitResult
    private fun updateBenefitResult(value: ShoppingLiveViewerCardBenefitResult?) {
        _benefitResult.value = value
    }

    // becomes true once a card benefit request has finished, whether it succeeded or failed
    private val _loading = MutableStateFlow(false)
    internal val loadingFlow: StateFlow<Boolean> = _loading
    private fun updateLoading(value: Boolean) {
        _loading.value = value
    }

    /**
     * Logs the request and the JSON response, then stores the response before setting the flag, so
     * anyone who sees loadingFlow turn true can already read the result from benefitResultFlow.
     */
    private fun onRequestSuccess(
        response: ShoppingLiveViewerCardBenefitResult,
        viewerId: Long,
        apiString: String,
    ) {
        ShoppingLiveViewerLogger.reportInfo(
            tag,
            "API 응답(성공) : $apiString - $tag > requestCardBenefit()" +
                    " \n(1) 요청데이터 : viewerId=$viewerId" +
                    " \n(2) 응답데이터 : response=${response.toJsonString()}",
        )

        updateBenefitResult(response)
        updateLoading(true)
    }

    /**
     * Leaves any earlier stored result untouched, so a failed request that is not preceded by
     * reset still lets the previous banner be built.
     */
    private fun onRequestFailure(
        error: RetrofitError,
        viewerId: Long,
        apiString: String,
    ) {
        error.apply {
            ShoppingLiveViewerLogger.reportError(
                tag = tag,
                message = "API 응답(실패) : $apiString - $tag > requestCardBenefit() :" +
                        " \n(1) 요청데이터 : viewerId=$viewerId" +
                        " \n(2) 응답에러 : errorCode=$errorCode, message=$message",
                t = throwable,
            )
        }

        // Set even though no result arrived, so loadingFlow reports a finished request in both
        // outcomes.
        updateLoading(true)
    }

    /**
     * Null or blank URLs are ignored. When isExternalViewer() is false the link opens in a full
     * web view, otherwise in a modal web view.
     */
    internal fun openUrl(url: String?) {
        if (url.isNullOrBlank()) return

        if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            listener.openWebView(
                ShoppingLiveViewerWebViewRequestInfo(
                    url = url,
                )
            )
        } else {
            listener.openModalWebView(
                ShoppingLiveViewerModalWebViewRequestInfo(
                    url = url,
                )
            )
        }
    }

    /**
     * The caller supplies the API call as request, and it is invoked with viewerId; apiString only
     * labels the log messages. A cancelled request changes neither flow.
     */
    internal fun requestCardBenefit(
        apiString: String,
        viewerId: Long,
        request: suspend (Long) -> Flow<ShoppingLiveViewerCardBenefitResult>,
    ) {
        listener.coroutineScope.requestApiWithFlow(
            action = {
                request.invoke(viewerId)
            },
            onSuccess = {
                onRequestSuccess(
                    response = it,
                    viewerId = viewerId,
                    apiString = apiString,
                )
            },
            onFailure = {
                onRequestFailure(
                    error = it,
                    viewerId = viewerId,
                    apiString = apiString,
                )
            },
            onCancel = {
                ShoppingLiveViewerLogger.reportDebug(
                    tag = tag,
                    message = "API 응답(취소) : $apiString - $tag > requestCardBenefit() :" +
                            " \n(1) 요청데이터 : viewerId=$viewerId" +
                            " \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}"
                )
            },)
    }

    /**
     * Appends at most one CardBenefit entry to the caller's list. It returns without change when
     * nothing is stored, when solution external product exposure is on, or when the result reports
     * no card benefit.
     */
    internal fun addCardBenefitBanner(bannerList: MutableList<ShoppingLiveViewerRollingBannerType>) {
        val benefitResult = benefitResultFlow.value ?: return
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) return

        if (listener.isBannerBlocked.isNotTrue()) return

        if (benefitResult.hasCardBenefit().not()) return

        bannerList.add(
            ShoppingLiveViewerRollingBannerType.CardBenefit(
                title = benefitResult.exposureText.orEmpty(),
                subTitle = benefitResult.exposureSubText.orEmpty(),
                linkUrl = benefitResult.linkUrl,
            )
        )
    }

    /**
     * Restores the initial state, so addCardBenefitBanner adds nothing until the next successful
     * request completes.
     */
    internal fun reset() {
        updateBenefitResult(null)
        updateLoading(false)
    }

    /**
     * Supplies the scope that requestCardBenefit launches on, the flag that addCardBenefitBanner
     * checks, and the two openers that openUrl chooses between.
     */
    interface Listener {
        val coroutineScope: CoroutineScope
        val isBannerBlocked: Boolean

        fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)
        fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)
    }
}
