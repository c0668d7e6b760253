/*
 * Backs the replay viewer's "more" menu: it holds the bottom sheet's visibility, the share text, a
 * progress flag, the highlight flag and the content-report dialog flow. Report work goes to a
 * lazily built report helper. That helper calls back through an anonymous callback object, which
 * sends requests to the repository on pageSelectedScope and handles token failures. The data store
 * supplies the request info, the live info and the highlight flag, and live info changes are
 * received through the listener callbacks. Reporting is allowed only while the SDK config enables
 * it and the highlight is off.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.IShoppingLiveViewerReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerLiveReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerReportViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerLiveReportDialogFragment
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportUserReasonType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataStore
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener
import kotlinx.coroutines.flow.StateFlow

/**
 * Acts as a data store listener and as the report dialog's view model; the dialog feeds its
 * choices in through the submit methods below.
 */
internal class ShoppingLiveViewerReplayMoreViewModel(
    private val dataStore: IShoppingLiveViewerReplayDataStore
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerReplayDataUpdateListener,
    ShoppingLiveViewerLiveReportDialogFragment.IShoppingLiveViewerLiveReportDialogViewModel {

    companion object {
        private val TAG: String = ShoppingLiveViewerReplayMoreViewModel::class.java.simpleName
    }

    /**
     * Built on the first handled request failure and reused by later failures; dismissing the
     * report dialog clears it, so the next dialog session builds a new one.
     */
    private var actionOnlyOneHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null

    override val fullDataStore
        get() = dataStore

    /**
     * Lazy, so the data store's request info is read only on first use rather than during
     * construction.
     */
    val viewerRequestInfo by lazy { fullDataStore.requestInfo }
    private val liveId by lazy { viewerRequestInfo.liveId }

    private val repository by lazy {
        ShoppingLiveViewerReplayRepository()
    }

    private val reportViewModelHelper: ShoppingLiveViewerReportViewModelHelper by lazy {
        initReportViewModelHelper()
    }
    /**
     * Reading the helper here forces its lazy initialization while the view model is being
     * constructed, so viewModelScope and the callback object exist from the start.
     */
    val showReportDialogState = reportViewModelHelper.showReportDialogState
    private val okBtnEnabledFlow = reportViewModelHelper.okBtnEnabledFlow
    private val reasonIconIdFlow = reportViewModelHelper.reasonIconIdFlow

    private val _reportText = MutableLiveData<String?>()
    val reportText: LiveData<String?> = _reportText

    private val _progressVisible = MutableLiveData<Boolean>()
    val progressVisible: LiveData<Boolean> = _progressVisible

    private val _highlightEnabled = MutableLiveData<Boolean>()

    /**
     * Filters repeated equal values, e.g. false set once by a page deselection and again by a
     * later live info change reaches observers only once.
     */
    val highlightEnabled: LiveData<Boolean> = _highlightEnabled.distinctUntilChanged()

    /** The header's more button shows once the replay's info is there. */
    val moreVisibleLiveData: LiveData<Boolean> = fullDataStore.liveInfo.map { it != null }

    private val _moreSheetVisible = MutableLiveData<Boolean>()
    val moreSheetVisible: LiveData<Boolean> = _moreSheetVisible

    /**
     * Runs after every property initializer above, because Kotlin executes initializers and init
     * blocks in declaration order, so all fields are ready before updates can arrive.
     */
    init {
        registerDataUpdateListener()
    }


    /**
     * Combines the text and reason type stored earlier through submitUserReason and
     * submitReasonType; with no reason type chosen, nothing is sent. Example: type chosen, text
     * "x", seconds 30 gives ShoppingLiveViewerLiveReportCreate("x", 30, type.name), which is
     * passed to the helper.
     */
    override fun submitSeconds(userReasonSeconds: Long) {
        val userReason = reportViewModelHelper.getReportText()
        val reportUserReasonType = reportViewModelHelper.getReasonType()
        reportUserReasonType?.name?.let { reportUserReason ->
            ShoppingLiveViewerLiveReportCreate(userReason, userReasonSeconds, reportUserReason)
        }?.let { report ->
            reportViewModelHelper.requestReport(report)
        }
    }


    override fun submitUserReason(userReason: String) {
        reportViewModelHelper.setReportText(userReason)
    }

    override fun submitReasonType(type: ShoppingLiveViewerReportUserReasonType) {
        reportViewModelHelper.setReasonType(type)
    }

    override fun submitUrl(url: String) {
        reportViewModelHelper.openUrl(url = url)
    }

    override fun onLiveInfoChanged(value: ShoppingLiveViewerLiveInfoResult) {
        // Every live info change sets highlightEnabled to the data store's highlight flag.
        updateHighlight(highlightOn = isHighlightOn())
    }

    private fun updateHighlight(highlightOn: Boolean) {
        _highlightEnabled.value = highlightOn
    }

    /**
     * The base class's handling runs first. Deselecting the page forces the highlight off, and
     * selecting it again does not restore the highlight; only the next onLiveInfoChanged does.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (!value) {
            updateHighlight(highlightOn = false)
        }
    }


    private fun initReportViewModelHelper(): ShoppingLiveViewerReportViewModelHelper {
        return ShoppingLiveViewerReportViewModelHelper(
            TAG,
            viewModelScope,
            object : ShoppingLiveViewerReportViewModelHelper.IShoppingLiveViewerReportViewModel {
                // A true result blocks the report; it is whatever startLoginIfNeeded returns.
                override fun isReportBlocked(): Boolean {
                    return startLoginIfNeeded()
                }

                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    updateShowWebView(value)
                }

                override fun requestReport(report: IShoppingLiveViewerReportCreate) {
                    // Only live report objects are sent; any other report type returns here
                    // without a request.
                    val liveReport = report as? ShoppingLiveViewerLiveReportCreate ?: return

                    // Arguments are, in order, the API call, then the success, failure and
                    // cancellation handlers, each given the endpoint path. Running on
                    // pageSelectedScope ties the request to the selected page.
                    pageSelectedScope.requestApiWithFlow(
                        { repository.requestReport(liveId, liveReport) },
                        { reportViewModelHelper.onReportSucceeded(liveReport, "v1/broadcast/{id}/declaration") },
                        { reportViewModelHelper.onReportFailed(liveReport, it, "v1/broadcast/{id}/declaration") },
                        { reportViewModelHelper.logReportCancelled(liveReport, it, "v1/broadcast/{id}/declaration") })
                }

                override fun dismissReportDialog() {
                    // Dropping the helper lets the next failure build a fresh one.
                    actionOnlyOneHelper = null
                }

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerReplayMoreViewModel.updateShowSnackBar(value = value)
                }

                override fun requestExistReport() {
                    pageSelectedScope.requestApiWithFlow(
                        { repository.requestExistReport(liveId) },
                        { reportViewModelHelper.onExistReportResponse(it,  "v1/broadcast/{id}/exist-declaration")  },
                        { reportViewModelHelper.onExistReportFailed(it, "v1/broadcast/{id}/exist-declaration") },
                        { reportViewModelHelper.logExistReportCancelled(it, "v1/broadcast/{id}/exist-declaration") })
                }

                override fun handleFailure(
                    error: RetrofitError,
                    onRetrySuccessAction: () -> Unit
                ) {
                    // Outside the external viewer, failures get no token handling here.
                    if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) return

                    // A stored helper is invoked again. If none is stored, a helper is built whose
                    // action asks for an external token refresh for this error and reruns
                    // onRetrySuccessAction, then it is stored and invoked.
                    actionOnlyOneHelper?.invokeOnce(Unit)
                        ?: ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
                            ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(error) {
                                onRetrySuccessAction()
                            }
                        }.also {
                            actionOnlyOneHelper = it
                        }.invokeOnce(Unit)
                }

                override fun getRequestInfo(): ShoppingLiveViewerRequestInfo =
                    this@ShoppingLiveViewerReplayMoreViewModel.viewerRequestInfo

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerReplayMoreViewModel.updateShowModalWebView(value = value)
                }
            }
        )
    }


    /**
     * The dialog's OK button follows the helper's enabled flow.
     */
    override fun observeEnabled(): StateFlow<Boolean> {
        return okBtnEnabledFlow
    }

    fun updateProgressVisible(value: Boolean) {
        _progressVisible.value = value
    }

    private fun updateReportText(value: String?) {
        _reportText.value = value
    }


    /////////////////////////////
    // INTERFACE
    /////////////////////////////

    override fun observeSelectedIndex(): StateFlow<Int> {
        return reasonIconIdFlow
    }

    /**
     * Only hides the dialog through the helper; the report itself is sent from submitSeconds.
     */
    override fun submitReport() {
        reportViewModelHelper.updateShowReportDialog(false)
    }

    /**
     * Clears the helper's report state so the next dialog starts empty.
     */
    override fun onDismiss() {
        reportViewModelHelper.resetReportState()
    }

    /////////////////////////////
    // REPORT
    /////////////////////////////

    fun isReportEnabled(): Boolean {
        // Config off gives false; config on with highlight on gives false; config on with
        // highlight off gives true.
        return ShoppingLiveViewerSdkUiConfigsManager.isContentReportEnable().let {
            if (it) {
                isHighlightOn().not()
            } else {
                it
            }
        }
    }

    fun isHighlightOn(): Boolean {
        return fullDataStore.isHighlightEnabled()
    }

    /** Reporting is the only flow of the sheet while the highlight is on (no player options). */
    fun isReportFlow(): Boolean = isHighlightOn()

    /**
     * Exact negation of isReportEnabled.
     */
    fun isPreventReportFlow(): Boolean = isReportEnabled().not()

    /////////////////////////////
    // MORE
    /////////////////////////////

    fun onMoreClicked(areaPosition: IntArray) {
        // Sends the click log before the sheet is shown.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(ShoppingLiveViewerNlogClickEvent.VW_BASIC_OPTION, areaPosition)
        setMoreBottomSheetVisible(true)
    }

    fun setMoreBottomSheetVisible(isVisible: Boolean) {
        _moreSheetVisible.value = isVisible
    }

    /////////////////////////////
    // CLICK
    /////////////////////////////

    //////////////////////////
    // REPORT
    //////////////////////////
    fun dismissReportText(): Boolean {
        // Returns true only when text was showing and has now been cleared, so the caller can tell
        // whether anything was dismissed.
        return if (_reportText.value != null) {
            updateReportText(value = null)
            true
        } else {
            false
        }
    }

    fun onReportOptionClicked(areaPosition: IntArray) {
        // Hides progress before the helper handles the report click.
        updateProgressVisible(false)

        reportViewModelHelper.onOptionReportClicked(areaPosition)
    }

    //////////////////////////
    // SHARE
    //////////////////////////
    fun onShareOptionClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.OPTION_SHARE,
            areaPosition = areaPosition
        )

        updateProgressVisible(false)
        // The share URL becomes the shown text; it is an empty string when no URL can be built.
        updateReportText(value = makeReplayShareUrl())
    }

    private fun makeReplayShareUrl(): String {
        // A service replay share URL from the SDK config wins. Otherwise the replay end URL gets
        // fm=shoppinglive and sn=share appended and is wrapped by makeExternalViewerUrl with the
        // external service id. With no live info or no end URL, orEmpty yields "".
        val newShareUrl = ShoppingLiveViewerSdkConfigsManager.getServiceReplayShareUrl(
            liveId
        ) ?: fullDataStore.liveInfo.value?.broadcastReplayEndUrl
            ?.appendQueryParam("fm", "shoppinglive")
            ?.appendQueryParam("sn", "share")
            ?.let {
                ShoppingLiveViewerUrlMaker.makeExternalViewerUrl(
                    it,
                    ShoppingLiveViewerSdkConfigsManager.externalServiceId
                )
            }.orEmpty()

        val tag = TAG
        // Logs the config request URL, the replay end URL and the chosen result for debugging.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "$tag > makeReplayShareUrl() > " +
                    "\nviewerRequestInfo?.url=${ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.url}" +
                    ", \nliveInfoResultValue?.broadcastReplayEndUrl = ${fullDataStore.liveInfo.value?.broadcastReplayEndUrl}" +
                    ", \nnewShareUrl=$newShareUrl"
        )

        return newShareUrl
    }

    //////////////////////////
    // BASIC OPTIONS
    //////////////////////////
    fun onBasicOptionClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_OPTION,
            areaPosition = areaPosition
        )

        // Unlike the share and report options, which set progress to false, the basic option sets
        // it to true.
        updateProgressVisible(true)
    }

}
