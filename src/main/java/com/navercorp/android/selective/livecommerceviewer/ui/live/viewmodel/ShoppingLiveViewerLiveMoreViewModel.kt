/*
 * Backs the more-options menu of a live viewer page: it decides whether the menu button shows and
 * whether the menu opens, builds share links, and drives content reporting. It reads live status
 * from the injected data store and exposes results as LiveData and flows. Consent checks go
 * through a lazily built agreement helper, and report work goes through a report helper built
 * during construction. Both helpers call back through anonymous adapters that forward to this view
 * model's snackbar, web view and login hooks. API calls run in pageSelectedScope, and their
 * success, failure or cancel results are fed back into the matching helper.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAgreementFragmentStartType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.data.live.model.IShoppingLiveViewerReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerShareUrlResult
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParamIfPresent
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerReportViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.agreement.ShoppingLiveViewerAgreementHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerLiveReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportUserReasonType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Receives live-info and status callbacks as a data-update listener, and serves the report dialog
 * through the dialog's view-model interface, which it mostly delegates to reportViewModelHelper.
 */
internal class ShoppingLiveViewerLiveMoreViewModel(
    dataStore: IShoppingLiveViewerLiveDataStore,
) :
    ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    ShoppingLiveViewerLiveReportDialogFragment.IShoppingLiveViewerLiveReportDialogViewModel {

    /**
     * Null until the first token-related report failure in handleFailure; dismissReportDialog sets
     * it back to null, so the next failure after a dismiss builds a fresh helper.
     */
    private var oneTimeActionHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    /**
     * DataStore
     */
    private val dataStore: IShoppingLiveViewerLiveDataStore = dataStore

    /**
     * Exposes the same store as the private field, so the helpers' adapters and the report dialog
     * interface read identical state.
     */
    override val fullDataStore: IShoppingLiveViewerLiveDataStore get() = dataStore

    /**
     * Created on first use, which is the first share, agreement or report API call.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    /**
     * Captured once on first access; later changes to the store's requestInfo are not picked up
     * here.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        fullDataStore.requestInfo
    }

    /**
     * Fixed at first access, and sent with every share, exist-report and report request.
     */
    private val liveId: Long by lazy {
        this.viewerRequestInfo.liveId
    }

    /**
     * Although lazy, this is forced during construction by the flow properties below, so
     * viewModelScope and TAG must already be usable at that point.
     */
    private val reportViewModelHelper: ShoppingLiveViewerReportViewModelHelper by lazy {
        initReportViewModelHelper()
    }

    /**
     * Public so the view can reach it; its adapter calls back into agreementHelper, which is
     * already built by the time any callback runs.
     */
    val agreementHelper: ShoppingLiveViewerAgreementHelper by lazy {
        initAgreementHelper()
    }

    /**
     * Initializing this reads reportViewModelHelper and creates it; these three flow properties
     * must stay declared after it.
     */
    val reportExistFlow: SharedFlow<Boolean> = this.reportViewModelHelper.showReportDialogState

    /**
     * Holds the helper's okBtnEnabledFlow under another name; observeEnabled hands it to the
     * report dialog.
     */
    private val shareEnabledFlow: StateFlow<Boolean> = this.reportViewModelHelper.okBtnEnabledFlow

    /**
     * Holds the helper's reasonIconIdFlow; observeSelectedIndex hands it to the report dialog.
     */
    private val countFlow: StateFlow<Int> = this.reportViewModelHelper.reasonIconIdFlow

    // 공유하기
    private val _shareUrl = MutableLiveData<String>()
    /**
     * Set to a share link when sharing succeeds and set to null by clearShareUrl; a null value
     * means nothing is pending.
     */
    val shareUrl: LiveData<String> = _shareUrl

    // 옵션 다이얼로그
    private val _moreDialogVisible = MutableLiveData<Boolean>()
    /**
     * Written by menu open and close paths as well as by status changes that force the menu shut.
     */
    val moreDialogVisibleLiveData: LiveData<Boolean> = _moreDialogVisible

    private val _moreButtonVisible = MutableLiveData<Boolean>()
    /**
     * distinctUntilChanged keeps observers from seeing repeats, because every live-info update
     * writes this value again.
     */
    val moreButtonVisibleLiveData: LiveData<Boolean> =
        _moreButtonVisible.distinctUntilChanged()

    /**
     * Runs after all property initializers above, including the forced creation of the report
     * helper.
     */
    init {
        registerDataUpdateListener()
    }

    /**
     * Read fresh on each access; it is null until the store has a status, which makes the checks
     * below evaluate to false.
     */
    val liveStatus: ShoppingLiveStatus?
        get() = fullDataStore.statusData.value

    /**
     * Both must hold: the SDK UI config allows content reports, and the current status permits
     * them.
     */
    val isReportEnabled: Boolean
        get() = ShoppingLiveViewerSdkUiConfigsManager.isContentReportEnable() &&
                liveStatus?.isReportEnable() == true

    /**
     * False when no status has arrived yet.
     */
    val isBlindLive: Boolean
        get() = liveStatus?.isBlind == true

    /**
     * Either condition is enough. If the SDK config enables sharing, a paused or unstarted live
     * can still be shared; otherwise the request must be a live and its status must report
     * started.
     */
    private val isShareEnable: Boolean
        get() = ShoppingLiveViewerSdkUiConfigsManager.isShareEnable() ||
                (this.viewerRequestInfo.isLive && liveStatus?.isStarted == true)

    /**
     * Wraps this view model in the helper's callback interface, so consent UI, login prompts and
     * agreement API calls are routed through its hooks.
     */
    private fun initAgreementHelper(): ShoppingLiveViewerAgreementHelper {
        return ShoppingLiveViewerAgreementHelper(object :
            ShoppingLiveViewerAgreementHelper.IShoppingLiveViewerAgreementHelperViewModel {

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveMoreViewModel.updateShowSnackBar(value)
            }

            override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                this@ShoppingLiveViewerLiveMoreViewModel.updateShowModalWebView(value)
            }

            override val requestInfo: ShoppingLiveViewerRequestInfo
                get() = this@ShoppingLiveViewerLiveMoreViewModel.viewerRequestInfo

            // Landscape orientation is what the helper receives as its expanded-view flag.
            override val isExpandedView: Boolean
                get() = this@ShoppingLiveViewerLiveMoreViewModel.fullDataStore.isLandscape

            fun isLoggedIn(): Boolean {
                return this@ShoppingLiveViewerLiveMoreViewModel.fullDataStore.isLoggedIn()
            }

            // Delegates to startLoginIfNeeded and ignores its Boolean result.
            override fun requestLogin() {
                this@ShoppingLiveViewerLiveMoreViewModel.startLoginIfNeeded()
            }

            override fun requestAgreementIsAccepted(tag: String) {
                // Each outcome goes back to agreementHelper with the same tag, so the helper can
                // match the response to the check that started it.
                pageSelectedScope.requestApiWithFlow(
                    action = {
                        repository.requestAgreementIsAccepted()
                    },
                    onSuccess = { liveAgreementResults ->
                        this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.onAgreementIsAcceptedSuccess(
                            tag,
                            liveAgreementResults
                        )
                    },
                    onFailure = { retrofitError ->
                        this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.onAgreementIsAcceptedFailure(
                            tag,
                            retrofitError
                        )
                    },
                    onCancel = { error ->
                        agreementHelper.onAgreementIsAcceptedCanceled(
                            tag,
                            error
                        )
                    },
                )
            }

            // Only the success and failure paths receive actionAfterAgreement; the cancel path
            // passes tag, types and error only.
            override fun requestNoneNaverAuthTypeAgreementUpdate(
                tag: String,
                types: Array<String>,
                actionAfterAgreement: (() -> Unit)?
            ) {
                // The types array is sent unchanged to the repository and handed back to the
                // helper on every outcome.
                pageSelectedScope.requestApiWithFlow(
                    action = {
                        repository.requestNoneNaverAuthTypeAgreementUpdate(
                            types
                        )
                    },
                    onSuccess = {
                        this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.onNoneNaverAuthTypeAgreementSuccess(
                            tag,
                            types,
                            actionAfterAgreement
                        )
                    },
                    onFailure = { retrofitError ->
                        this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.onNoneNaverAuthTypeAgreementFailure(
                            tag,
                            types,
                            actionAfterAgreement,
                            retrofitError
                        )
                    },
                    onCancel = { error ->
                        this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.onNoneNaverAuthTypeAgreementCanceled(
                            tag,
                            types,
                            error
                        )
                    },
                )
            }
        })
    }

    private fun initReportViewModelHelper(): ShoppingLiveViewerReportViewModelHelper {
        // The helper gets viewModelScope for its own work, while the adapter's API requests below
        // run in pageSelectedScope.
        return ShoppingLiveViewerReportViewModelHelper(
            TAG,
            viewModelScope,
            object :
                ShoppingLiveViewerReportViewModelHelper.IShoppingLiveViewerReportViewModel {

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerLiveMoreViewModel.updateShowSnackBar(value)
                }

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerLiveMoreViewModel.updateShowModalWebView(value)
                }

                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    this@ShoppingLiveViewerLiveMoreViewModel.updateShowWebView(value)
                }

                override fun getRequestInfo(): ShoppingLiveViewerRequestInfo {
                    return this@ShoppingLiveViewerLiveMoreViewModel.viewerRequestInfo
                }

                // Dropping the one-time helper means a token error after the dialog closes can
                // start a new token request.
                override fun dismissReportDialog() {
                    this@ShoppingLiveViewerLiveMoreViewModel.oneTimeActionHelper = null
                }

                // The report counts as blocked when startLoginIfNeeded returns true.
                override fun isReportBlocked(): Boolean {
                    return this@ShoppingLiveViewerLiveMoreViewModel.startLoginIfNeeded()
                }

                // On failure, a token refresh may be attempted; onRetrySuccessAction is passed on
                // to the token manager as the callback to run after it.
                override fun handleFailure(
                    error: RetrofitError,
                    onRetrySuccessAction: () -> Unit
                ) {
                    // Embedded (non-external) viewers skip token recovery entirely.
                    if (!ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
                        return
                    }
                    // The elvis branch runs when no helper exists yet, or when invokeOnce yields
                    // null; otherwise the existing helper is invoked again.
                    this@ShoppingLiveViewerLiveMoreViewModel.oneTimeActionHelper?.invokeOnce(
                        Unit
                    ) ?: let {
                        // The new helper captures this particular error and retry action, and
                        // later failures reuse it until dismissReportDialog clears it.
                        this@ShoppingLiveViewerLiveMoreViewModel.oneTimeActionHelper =
                            ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
                                ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(
                                    error
                                ) {
                                    onRetrySuccessAction()
                                }
                            }
                        this@ShoppingLiveViewerLiveMoreViewModel.oneTimeActionHelper?.invokeOnce(
                            Unit
                        )
                    }
                }

                // Checks whether a report already exists for this live; each result is passed on
                // with the endpoint label used in the helper's logs.
                override fun requestExistReport() {
                    // 신고하기 조회 요청
                    this@ShoppingLiveViewerLiveMoreViewModel.pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestExistReport(
                                this@ShoppingLiveViewerLiveMoreViewModel.liveId
                            )
                        },
                        onSuccess = { exist ->
                            reportViewModelHelper.onExistReportResponse(exist, "v1/broadcast/{id}/exist-declaration")
                        },
                        onFailure = { retrofitError ->
                            reportViewModelHelper.onExistReportFailed(retrofitError, "v1/broadcast/{id}/exist-declaration")
                        },
                        onCancel = { error ->
                            reportViewModelHelper.logExistReportCancelled(error, "v1/broadcast/{id}/exist-declaration")
                        }
                    )
                }

                override fun requestReport(report: IShoppingLiveViewerReportCreate) {
                    // Only live report payloads are accepted; any other implementation of the
                    // report interface is dropped without a call or a callback.
                    if (report !is ShoppingLiveViewerLiveReportCreate) {
                        return
                    }

                    // 신고하기 요청
                    this@ShoppingLiveViewerLiveMoreViewModel.pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestReport(
                                this@ShoppingLiveViewerLiveMoreViewModel.liveId,
                                report
                            )
                        },
                        onSuccess = {
                            reportViewModelHelper.onReportSucceeded(report, "v1/broadcast/{id}/declaration")
                        },
                        onFailure = {
                            this@ShoppingLiveViewerLiveMoreViewModel.reportViewModelHelper.onReportFailed(
                                report,
                                it,
                                "v1/broadcast/{id}/declaration"
                            )
                        },
                        onCancel = {
                            reportViewModelHelper.logReportCancelled(
                                report,
                                it,
                                "v1/broadcast/{id}/declaration"
                            )
                        }
                    )
                }
            }
        )
    }

    /**
     * Satisfies the dialog interface by exposing the helper's okBtnEnabledFlow.
     */
    override fun observeEnabled(): StateFlow<Boolean> {
        return shareEnabledFlow
    }

    /**
     * Satisfies the dialog interface by exposing the helper's reasonIconIdFlow.
     */
    override fun observeSelectedIndex(): StateFlow<Int> {
        return countFlow
    }

    override fun onPageSelectedChanged(value: Boolean) {
        // The base class is named explicitly because more than one supertype declares this method.
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        // Leaving the page hides the button; selecting the page again does not show it until the
        // next live-info update.
        if (!value) {
            setMoreButtonVisible(false)
        }
    }

    /**
     * Clears the report state the helper holds, so a reopened dialog starts empty.
     */
    override fun onDismiss() {
        this.reportViewModelHelper.resetReportState()
    }

    /**
     * The value parameter is not used; visibility is decided from the store's current status
     * instead.
     */
    override fun onLiveInfoUpdated(
        value: ShoppingLiveViewerLiveInfoResult,
        isFirst: Boolean,
        from: String
    ) {
        // Closes an open menu when the status asks for it; otherwise the menu's state is left
        // alone.
        if (liveStatus?.isHideMoreDialog == true) {
            setMoreDialogVisible(false)
        }

        // A null status counts as not visible.
        setMoreButtonVisible(liveStatus?.isLiveMoreButtonVisible == true)
    }

    /**
     * Only true closes the menu; false leaves it as it is.
     */
    override fun onLiveStatusChanged(value: Boolean) {
        if (value) {
            setMoreDialogVisible(false)
        }
    }

    // 옵션 버튼 클릭 처리
    fun onBasicOptionClick(areaPosition: IntArray) {
        // The click is logged before the share check, so it is recorded even when the menu then
        // stays closed.
        ShoppingLiveViewerNlogClient.sendClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_OPTION,
            areaPosition
        )

        if (!ensureShareAvailable()) {
            return
        }

        setMoreDialogVisible(true)
    }

    /**
     * Returns whether sharing is allowed; when it is not, it shows a snackbar and returns false so
     * the caller stops.
     */
    private fun ensureShareAvailable(): Boolean {
        if (!isShareEnable) {
            // A paused live gets its own message; every other blocked state, including a null
            // status, gets the other one.
            val errorMessageResId =
                if (liveStatus?.isPaused == true) R.string.ec else R.string.dc

            updateShowSnackBar(
                ShoppingLiveViewerSnackBarInfo(
                    message = ResourceUtils.getStringResource(errorMessageResId),
                    resId = R.drawable.w5
                )
            )
            return false
        }
        return true
    }

    /**
     * The share steps run as linkedAction, only after the agreement helper has accepted consent.
     */
    fun onClickShare(areaPosition: IntArray) {
        this.agreementHelper.checkAgreement(
            ShoppingLiveViewerAgreementFragmentStartType.SHARE,
            linkedAction = {
                ShoppingLiveViewerNlogClient.sendClickEvent(
                    ShoppingLiveViewerNlogClickEvent.OPTION_SHARE,
                    areaPosition
                )
                this@ShoppingLiveViewerLiveMoreViewModel.agreementHelper.resetRetryHelper()
                requestShareUrl()
            },
            tag = TAG
        )
        // Closes the menu right away, whether or not the agreement check has finished.
        setMoreDialogVisible(false)
    }

    /**
     * Returns true only when a link was pending; after clearing, a second call returns false.
     */
    fun clearShareUrl(): Boolean {
        return if (_shareUrl.value != null) {
            setShareUrl(null)
            true
        } else false
    }

    private fun requestShareUrl() {
        // External viewers build the link locally and make no API call.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            val requestServiceShareUrl =
                ShoppingLiveViewerSdkConfigsManager.getServiceLiveShareUrl(this.liveId)
            // A service URL from the SDK config is used as given; only the fallback live URL gets
            // the share query parameters.
            setShareUrl(
                requestServiceShareUrl
                    ?: ShoppingLiveViewerUrl.instance.getLiveUrl(this.liveId).makeLiveShareUrl()
            )
        } else {
            // Internal viewers ask the server for the share link; success and failure are handled
            // by the two methods below.
            this.pageSelectedScope.requestApiWithFlow(
                action = { this.repository.requestShareUrl(this.liveId) },
                onSuccess = { this.onSuccessRequestShareUrl(it) },
                onFailure = { this.onCheckApiFail(it) },
                onCancel = { retrofitError ->
                    ShoppingLiveViewerLogger.reportDebug(
                        TAG,
                        "API 응답(취소) : v1/broadcast/{broadcastId}/share-rebate-url - ${TAG} > requestShareUrl() : " +
                                "\n(1) 요청데이터 : liveId=${this.liveId}, externalServiceId=${this.viewerRequestInfo.externalServiceId} " +
                                "\n(2) 응답에러 : errorCode=${retrofitError.errorCode}, message=${retrofitError.message}"
                    )
                }
            )
        }
    }

    /**
     * Logs the full response, then turns a usable URL into the share link.
     */
    private fun onSuccessRequestShareUrl(response: ShoppingLiveViewerShareUrlResult) {
        ShoppingLiveViewerLogger.reportInfo(
            TAG,
            "API 응답(성공) : v1/broadcast/{broadcastId}/share-rebate-url - ${TAG} > requestShareUrl() : " +
                    "\n(1) 요청데이터 : liveId=${this.liveId}, externalServiceId=${this.viewerRequestInfo.externalServiceId} " +
                    "\n(2) 응답데이터 : response:${response.toJsonString()}"
        )

        val url = response.shareUrl
        // A null or blank URL shows a snackbar and logs an error, and _shareUrl keeps its previous
        // value.
        if (url.isNullOrBlank()) {
            updateShowSnackBar(
                ShoppingLiveViewerSnackBarInfo(
                    message = ResourceUtils.getStringResource(R.string.P0),
                    resId = R.drawable.w5
                )
            )
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "TAG > onSuccessRequestShareUrl url error > liveId:$liveId > url:$url"
            )
            return
        }

        // The server's URL gets the same share parameters as the local fallback link.
        setShareUrl(url.makeLiveShareUrl())
    }

    /**
     * Logs the failure with its throwable and shows the generic API error snackbar; no retry is
     * made.
     */
    private fun onCheckApiFail(retrofitError: RetrofitError) {
        ShoppingLiveViewerLogger.reportError(
            TAG,
            "API 응답(실패) : v1/broadcast/{broadcastId}/share-rebate-url - ${TAG} > requestShareUrl() : " +
                    "\n(1) 요청데이터 : liveId=${this.liveId}, externalServiceId=${this.viewerRequestInfo.externalServiceId} " +
                    "\n(2) 응답에러 : errorCode=${retrofitError.errorCode}, message=${retrofitError.message}",
            retrofitError.throwable
        )

        updateShowSnackBar(
            ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo()
        )
    }

    // LiveData 설정
    private fun setShareUrl(value: String?) {
        // Uses setValue, so like any LiveData value assignment it must run on the main thread.
        _shareUrl.value = value
    }

    /**
     * Public so the view can also close the menu itself, for example after its own dismiss.
     */
    fun setMoreDialogVisible(visible: Boolean) {
        _moreDialogVisible.value = visible
    }

    /**
     * Private: only the page-selection and live-info callbacks change the button.
     */
    private fun setMoreButtonVisible(visible: Boolean) {
        _moreButtonVisible.value = visible
    }

    /**
     * 신고하기 옵션 클릭 처리
     */
    fun onReportClick(areaPosition: IntArray) {
        // The menu closes before the report flow starts, so the two dialogs never show together.
        setMoreDialogVisible(false)
        reportViewModelHelper.onOptionReportClicked(areaPosition)
    }

    /**
     * Stores the typed reason in the helper; submitSeconds reads it back when building the report.
     */
    override fun submitUserReason(userReason: String) {
        this.reportViewModelHelper.setReportText(userReason)
    }

    override fun submitReasonType(type: ShoppingLiveViewerReportUserReasonType) {
        this.reportViewModelHelper.setReasonType(type)
    }

    /**
     * Only hides the report dialog; the report request itself is sent from submitSeconds.
     */
    override fun submitReport() {
        this.reportViewModelHelper.updateShowReportDialog(false)
    }

    override fun submitUrl(url: String) {
        this.reportViewModelHelper.openUrl(url)
    }

    /**
     * Builds the report from the stored text, the given seconds and the stored reason type, then
     * sends it through the helper to requestReport above.
     */
    override fun submitSeconds(userReasonSeconds: Long) {
        val userReason = this.reportViewModelHelper.getReportText()
        // With no reason type chosen, the method returns and nothing is sent. The type's enum name
        // becomes the payload's type string, so an enum constant named OTHER would be sent as
        // OTHER.
        val reportCreate = this.reportViewModelHelper.getReasonType()
            ?.name?.let { userReasonType ->
                ShoppingLiveViewerLiveReportCreate(
                    userReason,
                    userReasonSeconds,
                    userReasonType
                )
            } ?: return

        reportViewModelHelper.requestReport(reportCreate)
    }

    private fun String.makeLiveShareUrl(): String {
        return try {
            // Adds the fm and sn parameters, then copies srk from the receiver string's own query
            // when present.
            this.appendQueryParam("fm", "shoppinglive")
                .appendQueryParam("sn", "share")
                .let { url ->
                    url.appendQueryParamIfPresent("srk", Uri.parse(this)?.getQueryParameter("srk"))
                }
                .also { newShareUrl ->
                    ShoppingLiveViewerLogger.reportInfo(
                        TAG,
                        "$TAG > makeLiveShareUrl() > \noriginUrl = ${this}, \nnewShareUrl=${newShareUrl}"
                    )
                }
        } catch (throwable: Throwable) {
            // Any failure while building or parsing is logged, and the URL is returned unchanged,
            // so sharing still gets a usable link.
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > makeLiveShareUrl() > liveId:$liveId > message:${throwable.message}",
                throwable
            )
            this
        }
    }

    companion object {
        /**
         * Simple class name used as the log tag and as the tag for agreement checks.
         */
        private val TAG: String = ShoppingLiveViewerLiveMoreViewModel::class.java.simpleName

        /**
         * Looks up the string resource on each call, so it follows the current locale.
         */
        fun getShareTitle(): String {
            return ResourceUtils.getStringResource(R.string.x7)
        }

        fun getShareMessage(): String {
            return ResourceUtils.getStringResource(R.string.I7)
        }

        /**
         * Id of the "off" subtitle option; the player view model turns subtitles off for it.
         */
        const val FINISH_MEDIATEXT = "FINISH_MEDIATEXT"

        /**
         * Getter with no backing field: each access reads the string resource again.
         */
        val lowLatencyOptionText: String
            get() = ResourceUtils.getStringResource(R.string.shopping_live_viewer_low_latency_mode)

        val reducedLatencyOptionText: String
            get() = ResourceUtils.getStringResource(R.string.shopping_live_viewer_reduced_latency_mode)
    }

    /**
     * Hands out FINISH_MEDIATEXT as the id of the off option.
     */
    object DefaultMediaTextUnit {
        fun getTextTrackOffId(): String = FINISH_MEDIATEXT
    }
}
