/*
 * Holds the user-report state for a live viewer and routes report actions between the UI and a
 * view model that implements IShoppingLiveViewerReportViewModel. The UI writes the chosen reason
 * and text through the setters, and two derived StateFlows for the OK button and the reason icon
 * follow those values in viewModelScope. A click goes through onOptionReportClicked, which asks
 * the view model to check for an earlier report. That check's success, failure or cancel callback
 * then shows a snack bar, opens the dialog through showReportDialogState, or retries. Submitting
 * goes through requestReport, whose callbacks hide the popup and show the outcome.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.IShoppingLiveViewerReportCreate
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toStateFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportUserReasonType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * tag labels every log line, and viewModelScope owns the derived StateFlows and every dialog
 * emission, so these live only as long as that scope.
 */
internal class ShoppingLiveViewerReportViewModelHelper(
    val tag: String,
    val viewModelScope: CoroutineScope,
    val viewModel: IShoppingLiveViewerReportViewModel
) {
    /**
     * Read from the view model on first use, which in this class is always a log call, and cached
     * afterwards. A later change to the request info does not reach these log lines.
     */
    private val viewerId by lazy { viewModel.getRequestInfo().viewerId }
    private val externalServiceId by lazy { viewModel.getRequestInfo().externalServiceId }

    /**
     * This flow has no replay, so a show or hide emitted while nothing collects
     * showReportDialogState is dropped rather than delivered later.
     */
    private val showReportDialogFlow = MutableSharedFlow<Boolean>()
    val showReportDialogState: SharedFlow<Boolean> = showReportDialogFlow

    /**
     * Starts empty, so the OK button stays disabled until text is entered.
     */
    private val reportTextFlow = MutableStateFlow("")
    fun getReportText(): String = reportTextFlow.value
    fun setReportText(value: String) {
        reportTextFlow.value = value
    }

    private val reasonTypeFlow = MutableStateFlow<ShoppingLiveViewerReportUserReasonType?>(null)
    fun getReasonType(): ShoppingLiveViewerReportUserReasonType? = reasonTypeFlow.value
    fun setReasonType(value: ShoppingLiveViewerReportUserReasonType?) {
        reasonTypeFlow.value = value
    }

    /**
     * Enabled only when a reason is chosen and the text is non-empty. For example, a chosen reason
     * with text "" gives false, and typing one character flips it to true. Whitespace-only text
     * counts as non-empty here.
     */
    private val okBtnEnabledState: StateFlow<Boolean> = reasonTypeFlow
        .combine(reportTextFlow) { reasonType, reportText ->
            reasonType != null && reportText.isNotEmpty()
        }
        .toStateFlow(viewModelScope, initialValue = false)
    val okBtnEnabledFlow: StateFlow<Boolean> get() = okBtnEnabledState

    /**
     * Picks one drawable whenever a reason is selected and the other when it is null, starting
     * from the null case.
     */
    private val reasonIconIdState: StateFlow<Int> = reasonTypeFlow
        .map { reasonType ->
            if (reasonType != null) {
                R.drawable.Nc
            } else {
                R.drawable.Mc
            }
        }
        .toStateFlow(viewModelScope, initialValue = R.drawable.Mc)
    val reasonIconIdFlow: StateFlow<Int> get() = reasonIconIdState

    /**
     * 사용자 신고: 신고 팝업 노출 여부 전달
     *
     * viewModelScope 에서 launch 하여 emit
     */
    fun updateShowReportDialog(show: Boolean) {
        // emit is a suspend call, so it runs in a launched coroutine, and callers return before
        // the value reaches collectors.
        viewModelScope.launch {
            showReportDialogFlow.emit(show)
        }
    }

    /**
     * 사용자 신고: API 응답(실패) - 신고한 내역 유무 확인하기
     */
    fun onExistReportFailed(error: RetrofitError, apiString: String) {
        ShoppingLiveViewerLogger.logError(
            tag,
            "API 응답(실패) : $apiString - $tag > requestExistReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )

        // Inside apply, unqualified calls resolve to the view model first, so requestExistReport
        // here and in the retry lambda is the view model's method.
        viewModel.apply {
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeReportApiErrorInfo(error))
            handleFailure(error) { requestExistReport() }
        }
    }

    /**
     * 사용자 신고: API 응답(취소) - 신고한 내역 유무 확인하기
     */
    fun logExistReportCancelled(error: RetrofitError, apiString: String) {
        ShoppingLiveViewerLogger.logDebug(
            tag,
            "API 응답(취소) : $apiString - $tag > requestExistReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }

    /**
     * 사용자 신고: API 응답(성공) - 신고한 내역 유무 확인하기
     */
    fun onExistReportResponse(response: Boolean, apiString: String) {
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 응답(성공) : $apiString - $tag > requestExistReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId \n" +
                "(2) 응답데이터 : response:$response"
        )

        viewModel.apply {
            // true means a report already exists, so a snack bar is shown instead of the dialog.
            // false opens the dialog through updateShowReportDialog, which resolves to this helper
            // because the interface has no such member.
            if (response) {
                showSnackBar(
                    ShoppingLiveViewerSnackBarInfo(
                        message = ResourceUtils.getString(R.string.Pb),
                        resId = R.drawable.w5
                    )
                )
            } else {
                updateShowReportDialog(true)
            }

            // Runs in both branches, after the show request has been launched but not necessarily
            // delivered.
            dismissReportDialog()
        }
    }

    /**
     * 사용자 신고: 신고하기 - 클릭 처리
     */
    fun onOptionReportClicked(areaPosition: IntArray) {
        val isNeedToLogin = ShoppingLiveViewerSdkUiConfigsManager.isContentReportNeedToLogin()
        // The blocked check applies only when the UI config requires login for content reports;
        // otherwise the click always proceeds. Returning here also skips the click log.
        if (isNeedToLogin && viewModel.isReportBlocked()) {
            return
        }

        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.OPTION_REPORT, areaPosition)

        viewModel.apply {
            dismissReportDialog()
            // The dialog itself opens later, from onExistReportResponse when it receives false.
            requestExistReport()
        }
    }

    /**
     * 사용자 신고: 신고 정보 전달 요청
     */
    fun requestReport(report: IShoppingLiveViewerReportCreate) {
        // Within apply, requestReport resolves to the view model's method, not this one, so this
        // does not recurse. The dialog is dismissed before the request is sent.
        viewModel.apply {
            dismissReportDialog()
            requestReport(report)
        }
    }

    /**
     * 사용자 신고: API 응답(취소) - 신고 정보 전달
     */
    fun logReportCancelled(
        report: IShoppingLiveViewerReportCreate,
        error: RetrofitError,
        apiString: String
    ) {
        ShoppingLiveViewerLogger.logDebug(
            tag,
            "API 응답(취소) : $apiString - $tag > requestReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId, report:${report.toJsonString()} \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }

    /**
     * 사용자 신고: API 응답(성공) - 신고 정보 전달
     */
    fun onReportSucceeded(report: IShoppingLiveViewerReportCreate, apiString: String) {
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 응답(성공) : $apiString - $tag > requestReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId, report:${report.toJsonString()}"
        )

        // Emits false so collectors hide the report popup, then the success message is shown.
        updateShowReportDialog(false)

        viewModel.apply {
            showSnackBar(
                ShoppingLiveViewerSnackBarInfo(
                    message = ResourceUtils.getString(R.string.Wb),
                    resId = R.drawable.Q4
                )
            )
            dismissReportDialog()
        }
    }

    /**
     * 사용자 신고: URL 열기 (네이버앱이면 웹뷰, 아니면 모달 웹뷰)
     */
    fun openUrl(url: String) {
        viewModel.apply {
            // When isNaverApp is true, a regular web view is opened. Any other host gets an
            // expanded modal web view whose header is built from the url.
            if (ShoppingLiveViewerSdkConfigsManager.isNaverApp()) {
                openWebView(ShoppingLiveViewerWebViewRequestInfo(url, true))
            } else {
                showModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        viewType = ShoppingLiveViewerModalWebViewType.ExpandedViewType,
                        headerType = ShoppingLiveViewerModalWebViewHeaderType.create(url),
                        url = url
                    )
                )
            }
        }

    }


    /**
     * 사용자 신고: API 응답(실패) - 신고 정보 전달
     */
    fun onReportFailed(report: IShoppingLiveViewerReportCreate, error: RetrofitError, apiString: String) {
        ShoppingLiveViewerLogger.logError(
            tag,
            "API 응답(실패) : $apiString - $tag > requestReport() : \n" +
                "(1) 요청데이터 : viewerId=$viewerId, externalServiceId=$externalServiceId, report:${report.toJsonString()} \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )

        // The popup is hidden before the error snack bar, so a retry through handleFailure resends
        // the same report without reopening it.
        updateShowReportDialog(false)

        viewModel.apply {
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeReportApiErrorInfo(error))
            // The retry lambda calls the view model's requestReport directly and skips the
            // dismissReportDialog step in this class's requestReport.
            handleFailure(error) { requestReport(report) }
        }
    }

    /**
     * 사용자 신고: 신고 팝업 > 상태정보 Reset
     */
    fun resetReportState() {
        // Clearing the reason also resets the icon. Together with the empty text, it disables the
        // OK button through the derived flows.
        setReasonType(null)
        setReportText("")
    }


    /* **********************************************************************************************
     * ViewModel
     * ********************************************************************************************* */
    internal interface IShoppingLiveViewerReportViewModel {
        /**
         * onRetrySuccessAction is the call to repeat, and both failure handlers pass the request
         * that just failed.
         */
        fun handleFailure(error: RetrofitError, onRetrySuccessAction: () -> Unit)

        fun requestExistReport()
        fun requestReport(report: IShoppingLiveViewerReportCreate)

        fun getRequestInfo() : ShoppingLiveViewerRequestInfo

        fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo)

        fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo)
        fun showModalWebView(modalWebViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo)

        fun dismissReportDialog()

        fun isReportBlocked(): Boolean
    }
}
