/*
 * Base view model for viewer screens that turns calls from subclasses and the data store into UI
 * requests, exposed as LiveData plus two SharedFlow streams for the modal pager. Work that should
 * last only while the page is selected goes into pageSelectedScope and disposables. When the store
 * reports deselection, that work is cancelled but both containers stay reusable; onCleared shuts
 * them down for good and releases the store. registerDataUpdateListener must be called before the
 * store can deliver onPageSelectedChanged here.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.base

import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerLoginManager
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.chatExpanded
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataUpdateListener
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerFullDataStore

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

internal abstract class ShoppingLiveViewerBaseViewModel: ViewModel(), IShoppingLiveViewerDataUpdateListener {
    companion object {
        private val TAG = ShoppingLiveViewerBaseViewModel::class.java.simpleName
        /**
         * Used as the CancellationException message when page-bound coroutines are cancelled on
         * deselection; unlike the cleared reason it is public.
         */
        const val CANCEL_REASON_PAGE_NOT_SELECTED = "PAGE_NOT_SELECTED"
        private const val CANCEL_REASON_CLEARED = "CLEARED"
    }

    protected abstract val fullDataStore: IShoppingLiveViewerFullDataStore

    /**
     * Lazy so the abstract fullDataStore, supplied by a subclass, is read on first use rather than
     * during base-class construction, when subclass properties are not yet initialised.
     */
    protected open val neloLogString by lazy {
        "hashCode:${this.hashCode()} > ${fullDataStore.requestInfo.neloLogString}"
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope;
     * Main.immediate runs launched work at once when already on the main thread.
     */
    val pageSelectedScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    val disposables by lazy { CompositeDisposable() }

    private val _modalWebViewRequest = MutableLiveData<ShoppingLiveViewerModalWebViewRequestInfo?>()
    val modalWebViewRequest: LiveData<ShoppingLiveViewerModalWebViewRequestInfo?> = _modalWebViewRequest

    private val _snackBar = MutableLiveData<ShoppingLiveViewerSnackBarInfo?>()
    val snackBar: LiveData<ShoppingLiveViewerSnackBarInfo?> = _snackBar

    private val _pipWebView = MutableLiveData<ShoppingLiveViewerWebViewRequestInfo?>()
    val pipWebView: LiveData<ShoppingLiveViewerWebViewRequestInfo?> = _pipWebView

    private val _message = MutableLiveData<String?>()
    val message: LiveData<String?> = _message

    private val _selectedRequest = MutableLiveData<ShoppingLiveViewerRequestInfo?>()
    val selectedRequest: LiveData<ShoppingLiveViewerRequestInfo?> = _selectedRequest

    private val _error = MutableLiveData<ShoppingLiveViewerError?>()
    val error: LiveData<ShoppingLiveViewerError?> = _error

    private val _request = MutableLiveData<ShoppingLiveViewerRequestInfo?>()
    val request: LiveData<ShoppingLiveViewerRequestInfo?> = _request

    private val _pageReload = MutableLiveData<Unit>()
    val pageReload: LiveData<Unit> = _pageReload

    private val _webView = MutableLiveData<ShoppingLiveViewerWebViewRequestInfo?>()
    val webView: LiveData<ShoppingLiveViewerWebViewRequestInfo?> = _webView

    private val _dismiss = MutableLiveData<Unit>()
    val dismiss: LiveData<Unit> = _dismiss

    /**
     * Default MutableSharedFlow has no replay and no buffer, so a tab emitted while nothing is
     * collecting is lost, and emit suspends until current collectors take it.
     */
    private val modalPagerTabEvents = MutableSharedFlow<ShoppingLiveViewerModalPagerTab>()
    val modalPagerTabEventStream: SharedFlow<ShoppingLiveViewerModalPagerTab> = modalPagerTabEvents

    private val finishModalPagerEvents = MutableSharedFlow<Unit>()
    val finishModalPagerEventStream: SharedFlow<Unit> = finishModalPagerEvents

    @CallSuper
    override fun onPageSelectedChanged(value: Boolean) {
        // Only deselection (false) does anything here; subclasses add their own handling and must
        // call super.
        if (!value) {
            // clear() disposes current subscriptions but keeps the container usable for the next
            // selection, unlike dispose() in onCleared.
            disposables.clear()
            // Only the running work is cancelled, so the scope stays usable afterwards
            pageSelectedScope.coroutineContext.cancelChildren(CancellationException(CANCEL_REASON_PAGE_NOT_SELECTED))
        }
    }

    @CallSuper
    override fun onCleared() {
        // Order matters: subscriptions and coroutines are stopped before the store is released, so
        // no running work reaches a released store; after cancel, launches in pageSelectedScope
        // never run.
        disposables.dispose()
        pageSelectedScope.cancel(CancellationException(CANCEL_REASON_CLEARED))
        fullDataStore.release()
        super.onCleared()
    }

    fun registerDataUpdateListener() {
        // Passes this view model as the listener, which is how onPageSelectedChanged gets called.
        fullDataStore.addDataUpdateListener(this)
    }

    fun updateRequest(value: ShoppingLiveViewerRequestInfo) {
        // selectedRequest is posted only for the selected page, while request is always updated;
        // with two pages receiving requests, only the selected one updates both.
        if (fullDataStore.isPageSelected()) {
            postSelectedRequest(value)
        }

        _request.value = value
    }

    private fun postSelectedRequest(value: ShoppingLiveViewerRequestInfo) {
        _selectedRequest.value = value
    }

    @CallSuper
    open fun updateShowErrorDialog(value: ShoppingLiveViewerError) {
        // When chatExpanded is true the error is also reported to the debug log with
        // neloLogString; it is posted to error in every case.
        if (chatExpanded) {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > updateShowErrorDialog() > 스와이프중에 뷰어 이탈 발생 > error:$value > $neloLogString")
        }

        _error.value = value
    }

    fun updateRequestPipWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
        // Mutates the caller's object, marking it to start PiP before it is posted.
        value.isStartPip = true
        _pipWebView.value = value
    }

    fun updateShowModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
        _modalWebViewRequest.value = value
    }

    fun updateShowMessage(value: String) {
        _message.value = value
    }

    fun updateShowSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
        _snackBar.value = value
    }

    fun updateShowWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
        _webView.value = value
    }

    fun reloadPage() {
        _pageReload.value = Unit
    }

    fun requestDismiss() {
        _dismiss.value = Unit
    }

    fun updateShowModalPager(tab: ShoppingLiveViewerModalPagerTab) {
        // Uses viewModelScope rather than pageSelectedScope, so deselecting the page does not
        // cancel the emit.
        viewModelScope.launch {
            modalPagerTabEvents.emit(tab)
        }
    }

    fun updateFinishModalPager() {
        viewModelScope.launch {
            finishModalPagerEvents.emit(Unit)
        }
    }

    fun startLoginIfNeeded(): Boolean {
        // Returns whatever the login manager returns; the lambda passed to it posts to message,
        // with the configured dialog text for an external viewer and a string resource otherwise.
        return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            ShoppingLiveViewerLoginManager.startLoginIfNeeded {
                updateShowMessage(ShoppingLiveViewerSdkConfigsManager.getLoginDialogText())
            }
        } else {
            ShoppingLiveViewerLoginManager.startNaverLoginIfNeeded {
                updateShowMessage(ResourceUtils.getStringResource(R.string.shopping_live_viewer_need_login))
            }
        }
    }

    fun startLoginIfNeededForProduct(): Boolean {
        // Returns true whenever product detail needs login by config, whatever startLoginIfNeeded
        // returns; false means no login was attempted.
        return if (ShoppingLiveViewerSdkUiConfigsManager.isExternalProductDetailNeedToLogin()) {
            startLoginIfNeeded()
            true
        } else {
            false
        }
    }

    fun showWebViewUrl(url: String) {
        // Built with only the url and sent down the PiP path, so it gets isStartPip = true.
        val request = ShoppingLiveViewerWebViewRequestInfo(url = url)
        updateRequestPipWebView(request)
    }
}
