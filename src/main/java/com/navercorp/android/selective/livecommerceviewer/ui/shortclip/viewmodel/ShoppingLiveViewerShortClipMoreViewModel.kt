/*
 * Runs the report flow behind a short clip's "more" panel. It wraps a
 * ShoppingLiveViewerReportViewModelHelper, passes UI events to it (dismiss, reason choice, text
 * entry, submit, URL opening) and exposes the helper's flows to the view. The helper calls back
 * through an anonymous interface object for request info, login checks, web views, snack bars and
 * the two report API calls. Those calls run on pageSelectedScope against the repository, using a
 * shortClipId that is read once. A retry wrapper for token errors in the external viewer is kept
 * in actionHelper until the helper reports that the dialog was dismissed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.IShoppingLiveViewerReportCreate
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipReportCreate
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerReportViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.report.ShoppingLiveViewerReportUserReasonType
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataStore

import kotlinx.coroutines.flow.StateFlow

internal class ShoppingLiveViewerShortClipMoreViewModel(
    private val dataStore: IShoppingLiveViewerShortClipDataStore,
) : ShoppingLiveViewerBaseViewModel() {
    companion object {
        private val TAG: String = ShoppingLiveViewerShortClipMoreViewModel::class.java.simpleName
    }

    /**
     * Holds the retry wrapper built by handleFailure. A non-null value is reused for later
     * failures, and dismissReportDialog clears it so the next failure builds a fresh wrapper
     * around the newest error.
     */
    private var actionHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null
    override val fullDataStore: IShoppingLiveViewerShortClipDataStore
        get() = dataStore

    /**
     * Read from the data store on first access and kept afterwards. Later changes to the store's
     * requestInfo are not seen here.
     */
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
        fullDataStore.requestInfo
    }
    /**
     * Fixed at first use. Both report requests send this id, so every request from this view model
     * targets the same clip.
     */
    private val shortClipId: Long by lazy {
        viewerRequestInfo.shortClipId
    }
    private val repository: ShoppingLiveViewerShortClipRepository by lazy {
        ShoppingLiveViewerShortClipRepository()
    }
    /**
     * Report
     */
    private val reportViewModelHelper: ShoppingLiveViewerReportViewModelHelper by lazy {
        // Although this is lazy, the property initializers just below read the helper, so it is in
        // practice built while the view model is constructed, after viewModelScope is available.
        initReportViewModelHelper()
    }
    // report
    val enabledState = reportViewModelHelper.showReportDialogState
    /**
     * Exposes the helper's okBtnEnabledFlow under this name.
     */
    val visibleFlow: StateFlow<Boolean> = reportViewModelHelper.okBtnEnabledFlow
    /**
     * Exposes the helper's reasonIconIdFlow under this name.
     */
    val countFlow: StateFlow<Int> = reportViewModelHelper.reasonIconIdFlow

    fun onDismiss() {
        reportViewModelHelper.resetReportState()
    }

    /**
     * Hands the tapped area's coordinates to the helper as the position of a report-option click.
     */
    fun updateAreaPosition(areaPosition: IntArray) {
        reportViewModelHelper.onOptionReportClicked(areaPosition)
    }
    fun selectReportReason(type: ShoppingLiveViewerReportUserReasonType) {
        reportViewModelHelper.setReasonType(type)
    }
    private fun initReportViewModelHelper(): ShoppingLiveViewerReportViewModelHelper =
        ShoppingLiveViewerReportViewModelHelper(
            tag = TAG,
            viewModelScope = viewModelScope,
            viewModel = object : ShoppingLiveViewerReportViewModelHelper.IShoppingLiveViewerReportViewModel {
                override fun getRequestInfo(): ShoppingLiveViewerRequestInfo = viewerRequestInfo

                // Delegates the blocked check to the base class's startLoginIfNeeded.
                override fun isReportBlocked() = startLoginIfNeeded()
                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipMoreViewModel.updateShowWebView(value)
                }

                // Only ShoppingLiveViewerShortClipReportCreate reports are sent. Any other
                // implementation makes the safe cast yield null, and no request is made.
                override fun requestReport(report: IShoppingLiveViewerReportCreate) {
                    (report as? ShoppingLiveViewerShortClipReportCreate)
                        ?.let { create ->
                            pageSelectedScope.requestApiWithFlow(
                                action = {
                                    repository.requestReport(shortClipId, create)
                                },
                                onSuccess = {
                                    reportViewModelHelper.onReportSucceeded(report, "v1/shortclip/{shortclipId}/declaration")
                                },
                                onFailure = {
                                    reportViewModelHelper.onReportFailed(report, it, "v1/shortclip/{shortclipId}/declaration")
                                },
                                onCancel = {
                                    reportViewModelHelper.logReportCancelled(report, it, "v1/shortclip/{shortclipId}/declaration")
                                }
                            )
                        }
                }

                // Dropping the wrapper here keeps a retry wrapper from one dialog from being
                // reused after the dialog closes.
                override fun dismissReportDialog() {
                    actionHelper = null
                }

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerShortClipMoreViewModel.updateShowSnackBar(value)
                }

                override fun showModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    this@ShoppingLiveViewerShortClipMoreViewModel.updateShowModalWebView(value)
                }

                // Asks the repository whether a report already exists for this clip. The helper
                // gets the response, the failure or the cancellation along with the endpoint path
                // string.
                override fun requestExistReport() {
                    pageSelectedScope.requestApiWithFlow(
                        action = {
                            repository.requestReportExist(shortClipId)
                        },
                        onSuccess = {
                            reportViewModelHelper.onExistReportResponse(it, "v1/shortclip/{shortclipId}/exist-declaration")
                        },
                        onFailure = {
                            reportViewModelHelper.onExistReportFailed(it, "v1/shortclip/{shortclipId}/exist-declaration")
                        },
                        onCancel = {
                            reportViewModelHelper.logExistReportCancelled(it, "v1/shortclip/{shortclipId}/exist-declaration")
                        }
                    )
                }

                override fun handleFailure(error: RetrofitError, onRetrySuccessAction: () -> Unit) {
                    // The token-retry handling applies only in the external viewer. Elsewhere the
                    // failure is ignored here.
                    if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer().not()) {
                        return
                    }

                    // When actionHelper is set, its invokeOnce is called. When the safe call
                    // yields null, as it does with no wrapper, the block after the elvis runs.
                    actionHelper?.invokeOnce(Unit)
                        ?: {
                            // Builds a wrapper that asks the external token manager to handle this
                            // error, passing a callback that runs onRetrySuccessAction. The
                            // wrapper is then invoked straight away.
                            actionHelper = ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
                                ShoppingLiveViewerExternalTokenManager.requestExternalTokenIfExternalTokenError(
                                    error,
                                ) {
                                    onRetrySuccessAction.invoke()
                                }
                            }

                            actionHelper?.invokeOnce(Unit)
                        }.invoke()
                }

            },
        )
    /**
     * True only when content reporting is enabled in the UI config and the current short clip
     * status says reporting is allowed. A null status value gives false.
     */
    val isReportable: Boolean
        get() = ShoppingLiveViewerSdkUiConfigsManager.isContentReportEnable() && fullDataStore
            .shortClipStatus
            .value
            ?.isReportEnable() == true
    /**
     * Builds the report from the helper's current text and reason type and sends it through the
     * helper, which ends up in requestReport above.
     */
    fun submitReport() {
        val reportText = reportViewModelHelper.getReportText()
        val type = reportViewModelHelper.getReasonType()
        // The reason type's enum name is sent as userReasonType. With no reason selected the
        // function returns and nothing is sent.
        val reason = type?.name?.let {
            ShoppingLiveViewerShortClipReportCreate(
                userReason = reportText,
                userReasonType = it,
            )
        } ?: return

        reportViewModelHelper.requestReport(reason)
    }
    fun setUserReason(userReason: String) {
        reportViewModelHelper.setReportText(userReason)
    }
    fun openUrl(url: String) {
        reportViewModelHelper.openUrl(url)
    }
    /**
     * Hides the report panel through the helper without calling resetReportState, so the entered
     * text and reason are left to the helper's own handling.
     */
    fun hideReportPanel() {
        reportViewModelHelper.updateShowReportDialog(false)
    }

}
