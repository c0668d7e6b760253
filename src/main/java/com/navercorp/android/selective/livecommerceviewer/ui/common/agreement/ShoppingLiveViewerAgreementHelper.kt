/*
 * Decides, before a viewer action runs, whether the user must first log in or accept terms, then
 * runs the action, asks for login, or shows the agreement UI. checkAgreement is the entry point.
 * It checks the auth account type, then the login state, then the agreement info stored by
 * ShoppingLiveViewerPreferenceManager. For the naver auth type it opens a modal web view, and
 * handleWebDataResult handles what comes back from it. Otherwise it posts to
 * solutionAgreementRequest, and the callback in that request asks the view model to send the
 * agreement update. The on…Success/Failure/Canceled methods log API outcomes and update the stored
 * agreement info; for the external viewer they retry through one shared retry helper, which
 * resetRetryHelper drops.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.agreement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementLocalInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.getExternalPolicyLinkUrl
import com.navercorp.android.selective.livecommerceviewer.data.common.model.isExternalUserAgreementAccepted
import com.navercorp.android.selective.livecommerceviewer.data.common.model.isNeedUpdate
import com.navercorp.android.selective.livecommerceviewer.data.common.model.isShowDialog
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.solution.ShoppingLiveViewerSolutionAgreementRequestInfo
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceKey
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewHeaderType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewType

/**
 * Holds no agreement state of its own beyond the pending snack bar and the retry helper; every
 * login, agreement and token decision is read fresh from the static config, token and preference
 * managers on each call.
 */
internal class ShoppingLiveViewerAgreementHelper(
    val viewModel: IShoppingLiveViewerAgreementHelperViewModel,
) {
    companion object {
        const val DELAY_MILLIS = 500L
    }

    /**
     * Contract the helper drives. The view model supplies the live request info and the expanded
     * flag, and performs login, snack bars, modal web views and the two agreement API requests;
     * the on… methods below take those requests' outcomes, keyed by the same tag.
     */
    interface IShoppingLiveViewerAgreementHelperViewModel {
        val requestInfo: ShoppingLiveViewerRequestInfo
        val isExpandedView: Boolean
        fun requestLogin()
        fun showSnackBar(info: ShoppingLiveViewerSnackBarInfo)
        fun showModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo)
        fun requestNoneNaverAuthTypeAgreementUpdate(
            tag: String,
            types: Array<String>,
            actionAfterAgreement: (() -> Unit)?
        )
        fun requestAgreementIsAccepted(tag: String)
    }

    /**
     * Null until the first external-viewer API error. Once created it keeps the error and retry
     * action it was built with, so later errors reuse it until resetRetryHelper sets this back to
     * null.
     */
    private var solutionRetryHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    /**
     * Each value carries a policy link and a callback; whoever observes this must invoke the
     * callback for the agreement update to be sent.
     */
    private val _solutionAgreementRequest: MutableLiveData<ShoppingLiveViewerSolutionAgreementRequestInfo> =
        MutableLiveData()
    val solutionAgreementRequest: LiveData<ShoppingLiveViewerSolutionAgreementRequestInfo> =
        _solutionAgreementRequest

    private val _errorMessage: MutableLiveData<String> =
        MutableLiveData()
    val errorMessages: LiveData<String> = _errorMessage

    /**
     * Snack bar held back while the agreement web view is open; it is shown, at most once, by
     * flushSnackBarInfo.
     */
    private var snackBarInfo: ShoppingLiveViewerSnackBarInfo? = null

    /**
     * Uses setValue rather than postValue, so this must run on the main thread, as LiveData
     * requires.
     */
    private fun postSolutionAgreementRequest(requestInfo: ShoppingLiveViewerSolutionAgreementRequestInfo) {
        _solutionAgreementRequest.value = requestInfo
    }

    /**
     * Shows the pending snack bar if there is one, then clears it, so a second flush shows
     * nothing.
     */
    private fun flushSnackBarInfo() {
        snackBarInfo?.let {
            viewModel.showSnackBar(it)
        }
        snackBarInfo = null
    }

    /**
     * Used only for non-naver auth types; the agreement UI itself is left to the observer of
     * solutionAgreementRequest.
     */
    private fun showNoneNaverAuthTypeAgreementDialog(
        tag: String,
        externalPolicyLinkUrl: String,
        actionAfterAgreement: (() -> Unit)?
    ) {
        postSolutionAgreementRequest(
            ShoppingLiveViewerSolutionAgreementRequestInfo(
                policyLinkUrl = externalPolicyLinkUrl,
            ) {
                // ADNETWORK_OPERATE_POLICY 인가?
                val isAdNetworkPolicy: Boolean =
                    ShoppingLiveViewerSdkConfigsManager.isExternalServiceTypeAdNetwork()

                // The policy type is chosen when the callback runs, not when the request is
                // posted, so it follows the ad-network setting at the moment of acceptance.
                val types = if (isAdNetworkPolicy) {
                    arrayOf("ADNETWORK_OPERATE_POLICY")
                } else {
                    arrayOf("LIVESOLUTION_OPERATE_POLICY")
                }

                requestNoneNaverAuthTypeAgreementUpdate(
                    tag = tag,
                    types = types,
                    actionAfterAgreement = actionAfterAgreement
                )
            }
        )
    }

    /**
     * No header is used. The expanded or fixed-half layout follows the view model's isExpandedView
     * at the time of the call.
     */
    private fun showModalWebView(
        url: String,
        actionAfterWebDataReceived: (() -> Unit)?
    ) {
        val viewerModalWebViewHeaderType = ShoppingLiveViewerModalWebViewHeaderType.NoHeaderType()
        val viewType = if (viewModel.isExpandedView) {
            ShoppingLiveViewerModalWebViewType.ExpandedViewType
        } else {
            ShoppingLiveViewerModalWebViewType.FixedHalfViewType
        }
        viewModel.showModalWebView(
            requestInfo = ShoppingLiveViewerModalWebViewRequestInfo(
                viewType = viewType,
                headerType = viewerModalWebViewHeaderType,
                url = url,
                actionAfterWebDataReceived = actionAfterWebDataReceived
            )
        )
    }

    /**
     * Refreshes the stored agreement info from the server when it is out of date; it does not show
     * any UI itself.
     */
    private fun checkAndRequestAgreement(tag: String) {
        val isNaverLoggedIn = ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()
        val isAccessTokenExpired = ShoppingLiveViewerExternalTokenManager.isAccessTokenExpired()
        // Skips the request only when both checks fail: no naver login and an expired external
        // access token. A naver-logged-in user is checked even with an expired token.
        if (isNaverLoggedIn.not() && isAccessTokenExpired) {
            ShoppingLiveViewerLogger.reportDebug(
                tag,
                "$tag" +
                        " > requestAgreementIsAccepted, " +
                        "\nisNaverLoggedIn=$isNaverLoggedIn " +
                        "\nisAccessTokenExpired=$isAccessTokenExpired"
            )
            return
        }

        // 약관 동의 필요 여부를 확인합니다
        val isNeedAgreement = ShoppingLiveViewerPreferenceManager.getAgreementInfo().isNeedUpdate()
        // An up-to-date local agreement record means no network call is made.
        if (isNeedAgreement.not()) {
            return
        }

        // The response comes back through onAgreementIsAcceptedSuccess, Failure or Canceled, which
        // store or retry.
        viewModel.requestAgreementIsAccepted(tag)
    }

    /**
     * Logs the request with its types and external service id, then hands it to the view model;
     * the result arrives in onNoneNaverAuthTypeAgreementSuccess or Failure.
     */
    private fun requestNoneNaverAuthTypeAgreementUpdate(
        tag: String,
        types: Array<String>,
        actionAfterAgreement: (() -> Unit)?
    ) {
        val typesTrace = types.toList()
        val externalServiceId = ShoppingLiveViewerSdkConfigsManager.externalServiceId
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 요청 - requestNoneNaverAuthTypeAgreementUpdate - $tag" +
                    " > types=$typesTrace , externalServiceId=$externalServiceId"
        )
        viewModel.requestNoneNaverAuthTypeAgreementUpdate(
            tag = tag,
            types = types,
            actionAfterAgreement = actionAfterAgreement
        )
    }

    /**
     * 약관 확인을 합니다
     *
     * @param startType 뷰어의 컨텐츠 화면
     * @param linkedAction 약관확인 이후에 실행할 액션
     * @param linkedActionAfterAgreement 약관 동의 API 성공 이후에 실행하는 액션
     * @param tag 로그 추적용 태그
     */
    fun checkAgreement(
        startType: ShoppingLiveViewerAgreementFragmentStartType,
        linkedAction: () -> Unit,
        linkedActionAfterAgreement: (() -> Unit)? = linkedAction,
        tag: String,
    ) {
        // 유효한 인증 계정 타입인지 확인
        if (ShoppingLiveViewerSdkConfigsManager.isValidAuthAccountType().not()) {
            // Config values are read here only so they can appear in the warning; the user just
            // sees a temporary error snack bar, and no action runs.
            val customConfig: ShoppingLiveCustomConfigResult? =
                ShoppingLiveViewerSdkConfigsManager.initConfigurationResult?.customConfig
            val authAccountType = customConfig?.serviceConfig?.authAccountType
            ShoppingLiveViewerLogger.reportWarning(
                tag,
                "$tag > checkAgreement() : \n" + "authAccountType=$authAccountType, \n"
            )
            viewModel.showSnackBar(
                ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo()
            )
            return
        }

        val liveId = viewModel.requestInfo.liveId
        // Login is required for every start type except CHAT, and for CHAT only when chat writing
        // needs login. For example, CHAT with isChatWriteNeedToLogin() false skips the whole login
        // block below.
        val isNeedLogin = startType != ShoppingLiveViewerAgreementFragmentStartType.CHAT ||
                ShoppingLiveViewerSdkUiConfigsManager.isChatWriteNeedToLogin()

        val customConfig: ShoppingLiveCustomConfigResult? = ShoppingLiveViewerSdkConfigsManager.initConfigurationResult?.customConfig
        val agreementKey = ShoppingLiveViewerPreferenceKey.getViewerAgreementKey()
        val externalPolicyUserAgreement =
            ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.toJsonObject()
        val isShowDialog = ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.isShowDialog()
        val agreementUrl = ShoppingLiveViewerUrl.instance.getAgreementUrl(liveId)
        val getExternalPolicyLinkUrl =
            ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.getExternalPolicyLinkUrl()
        val isExternalUserAgreementAccepted =
            ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.isExternalUserAgreementAccepted()
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "$tag > checkAgreement() : \n" +
                    "needToLogin=$isNeedLogin, \n" +
                    "customConfig?.serviceConfig=${customConfig?.serviceConfig}, \n" +
                    "ShoppingLiveViewerPreferenceKey.getViewerAgreementKey()=$agreementKey, \n" +
                    "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()=${externalPolicyUserAgreement}, \n" +
                    "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.isShowDialog()=${isShowDialog}, \n" +
                    "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.ShoppingLiveViewerUrl.instance.getAgreementUrl(liveId)()=$agreementUrl, \n" +
                    "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.getExternalPolicyLinkUrl()=${getExternalPolicyLinkUrl}, \n" +
                    "ShoppingLiveViewerPreferenceManager.getPolicyUserAgreement()?.isExternalUserAgreementAccepted()=${isExternalUserAgreementAccepted}"
        )

        // 로그인 필요한 상황에서 로그인 상태에 따라 처리
        if (isNeedLogin) {
            when {
                // If the account type is neither naver nor external, no login check is made here
                // and control falls through to the agreement decision.
                ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType() -> {
                    if (ShoppingLiveViewerSdkConfigsManager.isNaverLoggedIn()
                            .not()
                    ) {
                        // For SHARE the action still runs, and the method returns before any
                        // agreement check, so sharing never shows terms while logged out.
                        when (startType) {
                            ShoppingLiveViewerAgreementFragmentStartType.SHARE -> {
                                // 공유하기 버튼의 경우 로그인하지 않아도 동작이 실행되어야 한다
                                linkedAction()
                            }

                            else -> {
                                viewModel.requestLogin()
                            }
                        }
                        return
                    }
                }

                ShoppingLiveViewerSdkConfigsManager.isExternalAuthAccountType() -> {
                    if (ShoppingLiveViewerSdkConfigsManager.isExternalLoggedIn()
                            .not()
                    ) {
                        when (startType) {
                            ShoppingLiveViewerAgreementFragmentStartType.SHARE -> {
                                // 공유하기 버튼의 경우 로그인하지 않아도 동작이 실행되어야 한다
                                linkedAction()
                            }

                            else -> {
                                viewModel.requestLogin()
                            }
                        }
                        return
                    }
                }
            }
        }

        // 액션 실행 여부 결정 로직
        when {
            // A missing agreement record gives null here, which is not true, so the user is sent
            // to the agreement web view instead of running the action.
            ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType() -> {
                // 네이버 타입 로그인 플로우 (동의 완료 여부 확인)
                val isAgreementCompleted =
                    ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.isShowDialog()
                        ?.not() == true
                if (isAgreementCompleted) {
                    linkedAction()
                    return
                }
            }

            else -> {
                // 비-네이버 타입 플로우 (공유 버튼 또는 동의 완료 여부 확인)
                val isShareButtonStart =
                    startType == ShoppingLiveViewerAgreementFragmentStartType.SHARE

                // Non-naver types let SHARE through without agreement. Otherwise the action runs
                // only when the stored external agreement is explicitly accepted.
                if (isShareButtonStart ||
                    ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.isExternalUserAgreementAccepted() == true
                ) {
                    linkedAction()
                    return
                }
            }
        }

        // Reached only when no earlier branch ran the action. The after-agreement action, which
        // defaults to linkedAction, is handed on so it runs only after acceptance.
        if (ShoppingLiveViewerSdkConfigsManager.isNaverAuthAccountType()) {
            showModalWebView(
                ShoppingLiveViewerUrl.instance.getAgreementUrl(liveId),
                linkedActionAfterAgreement
            )
        } else {
            // A missing external policy link becomes an empty URL, so the dialog is still
            // requested.
            val url =
                ShoppingLiveViewerPreferenceManager.getAgreementInfo()?.getExternalPolicyLinkUrl()
                    ?: ""

            showNoneNaverAuthTypeAgreementDialog(
                tag = tag,
                externalPolicyLinkUrl = url,
                actionAfterAgreement = linkedActionAfterAgreement
            )
        }
    }

    /**
     * Marks a copy as pending rather than the caller's object; passing null clears any pending
     * snack bar.
     */
    fun setSnackBarInfo(info: ShoppingLiveViewerSnackBarInfo?) {
        snackBarInfo = info?.copy(isPendingSnackBar = true)
    }

    /**
     * Handles the agreement web view's reply. On an error it only reports the message. When the
     * agreement flag holds, it marks every agreement as agreed locally and runs the follow-up
     * action.
     */
    fun handleWebDataResult(
        webDataResult: ShoppingLiveViewerWebDataResult,
        actionAfterWebDataReceived: (() -> Unit)?
    ) {
        // Without agreement data it returns before closing the modal, so the web view stays open
        // and any pending snack bar stays held.
        val agreementInfo = webDataResult.agreement ?: return
        if (null != agreementInfo.error) {
            showErrorMessage(agreementInfo.errorMessage)
        } else if (agreementInfo.isAgreement.isNotTrue().not()) {
            ShoppingLiveViewerPreferenceManager.markAllAgreementsAgreed()
            actionAfterWebDataReceived?.invoke()
        }

        // Runs after both the error and the success path, so the modal closes and the held snack
        // bar appears even when agreement failed.
        ShoppingLiveViewerSdkConfigsManager.closeModalWebView()
        flushSnackBarInfo()
    }

    /**
     * Retries only for the external viewer. The retry action runs only when the token manager's
     * callback fires, after it has handled the token error.
     */
    fun onErrorIfSolution(
        error: RetrofitError,
        onRetrySuccessAction: () -> Unit
    ) {
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) {
            return
        }
        // With an existing helper, the new error and the new onRetrySuccessAction are ignored; the
        // helper built on the first error is invoked again.
        solutionRetryHelper?.let {
            it.invokeOnce(Unit)
            // Makes let return a non-null value, so the elvis branch that builds a helper runs
            // only when solutionRetryHelper is null.
            Unit
        } ?: ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
            ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
                onRetrySuccessAction()
            }
        }.also {
            solutionRetryHelper = it
        }.invokeOnce(Unit)
    }

    /**
     * After this, the next solution error builds a fresh helper with its own error and retry
     * action.
     */
    fun resetRetryHelper() {
        solutionRetryHelper = null
    }

    /**
     * Drops the old retry helper before checking, so a failure during this refresh retries with
     * this refresh's tag.
     */
    fun refreshAgreement(tag: String) {
        resetRetryHelper()
        checkAndRequestAgreement(tag)
    }

    fun onAgreementIsAcceptedCanceled(tag: String, error: RetrofitError) {
        val errorCode = error.errorCode
        val message = error.message
        ShoppingLiveViewerLogger.reportInfo(
            tag,
            "API 응답(취소) : v2/user/agreement/is-accepted - $tag" +
                    " > requestAgreementIsAccepted() > " +
                    "(1) 요청데이터 : 없음 \n" +
                    "(2) 응답에러 : errorCode=$errorCode, message=$message",
        )
    }

    /**
     * Replaces the stored agreement info with the full server list, stamped with the current
     * wall-clock time in milliseconds.
     */
    fun onAgreementIsAcceptedSuccess(
        tag: String,
        response: List<ShoppingLiveViewerAgreementResult>,
    ) {
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 응답(성공) : v2/user/agreement/is-accepted  - $tag" +
                    " > requestAgreementIsAccepted() > " +
                    "(1) 요청데이터 : 없음 \n" +
                    "(2) 응답데이터 : response=${response.toJsonString()}"
        )

        val data: List<ShoppingLiveViewerAgreementResult> = response
        ShoppingLiveViewerPreferenceManager.saveAgreementInfo(
            data = ShoppingLiveViewerAgreementLocalInfo(
                list = data,
                writeTime = System.currentTimeMillis()
            )
        )
    }

    /**
     * On the external viewer, a failure retries the whole checkAndRequestAgreement path, including
     * its login and token checks, rather than resending the request directly.
     */
    fun onAgreementIsAcceptedFailure(tag: String, error: RetrofitError) {
        val errorCode = error.errorCode
        val message = error.message
        ShoppingLiveViewerLogger.reportWarning(
            tag,
            "API 응답(실패) : v2/user/agreement/is-accepted - $tag" +
                    " > requestAgreementIsAccepted() > " +
                    "(1) 요청데이터 : 없음 \n" +
                    "(2) 응답에러 : errorCode=$errorCode, message=$message",
            error.throwable
        )
        onErrorIfSolution(error) {
            checkAndRequestAgreement(tag)
        }
    }

    /**
     * Cancellation is only logged: no snack bar, no retry, and the stored agreement info is
     * unchanged.
     */
    fun onNoneNaverAuthTypeAgreementCanceled(
        tag: String,
        types: Array<String>,
        error: RetrofitError,
    ) {
        val typesTrace = types.toList()
        val viewerInfoString = viewModel.requestInfo.viewerInfoString
        val errorCode = error.errorCode
        val message = error.message

        ShoppingLiveViewerLogger.reportInfo(
            tag,
            "API 응답(취소) : v2/user/agreement - $tag" +
                    " > requestNoneNaverAuthTypeAgreementUpdate() > \n" +
                    "(1) 요청데이터 : types = $typesTrace, \n" +
                    "viewerRequestInfo.getViewerInfoString() = $viewerInfoString \n" +
                    "(2) 응답에러 : errorCode=$errorCode, message=$message",
        )
    }

    /**
     * Marks only the given policy types as agreed, then runs the caller's action.
     */
    fun onNoneNaverAuthTypeAgreementSuccess(
        tag: String,
        types: Array<String>,
        actionAfterAgreement: (() -> Unit)?
    ) {
        val typesTrace = types.toList()
        val viewerInfoString = viewModel.requestInfo.viewerInfoString

        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 응답(성공) : v2/user/agreement - $tag" +
                    " > requestNoneNaverAuthTypeAgreementUpdate() > \n" +
                    "(1) 요청데이터 : types = $typesTrace, \n" +
                    "viewerRequestInfo.getViewerInfoString() = $viewerInfoString"
        )
        ShoppingLiveViewerPreferenceManager.markAgreementsByType(types)
        actionAfterAgreement?.invoke()
        // Cleared after success so that a later failure builds a fresh retry helper with its own
        // retry action.
        resetRetryHelper()
    }

    /**
     * The API error snack bar is shown for every viewer type. The retry below applies only to the
     * external viewer.
     */
    fun onNoneNaverAuthTypeAgreementFailure(
        tag: String,
        types: Array<String>,
        actionAfterAgreement: (() -> Unit)?,
        error: RetrofitError,
    ) {
        val typesTrace = types.toList()
        val viewerInfoString = viewModel.requestInfo.viewerInfoString
        val errorCode = error.errorCode
        val message = error.message

        ShoppingLiveViewerLogger.reportWarning(
            tag,
            "API 응답(실패) : v2/user/agreement - $tag" +
                    " > requestNoneNaverAuthTypeAgreementUpdate() > \n" +
                    "(1) 요청데이터 : types = $typesTrace, \n" +
                    "viewerRequestInfo.getViewerInfoString() = $viewerInfoString \n" +
                    "(2) 응답에러 : errorCode=$errorCode, message=$message",
            error.throwable
        )
        viewModel.showSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
        // The retry resends the same types and action straight through the view model, skipping
        // this helper's logging wrapper.
        onErrorIfSolution(error) {
            viewModel.requestNoneNaverAuthTypeAgreementUpdate(
                tag = tag,
                types = types,
                actionAfterAgreement = actionAfterAgreement
            )
        }
    }

    /**
     * A null message is ignored. Otherwise the value is set with setValue, so this must be called
     * on the main thread.
     */
    fun showErrorMessage(message: String?) {
        message?.let {
            _errorMessage.value = it
        }
    }
}
