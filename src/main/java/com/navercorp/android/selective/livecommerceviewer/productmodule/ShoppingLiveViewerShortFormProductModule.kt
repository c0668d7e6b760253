/*
 * Shows a short-form product display inside a given parent view and keeps it refreshed by polling.
 * Once the parent is attached, the module takes the view tree's lifecycle owner and builds the
 * product view, a before-starting step and a polling manager, then starts the before-starting
 * step. When that step finishes, show requests products in the lifecycle's coroutine scope, hands
 * the result to the product view and passes the returned interval back to the polling manager.
 * Later SHORT_FORM_PRODUCT polling ticks call show again. hide tears all of this down, and the
 * lifecycle's destroy event goes through the SDK manager's unbindProduct.
 */
package com.navercorp.android.selective.livecommerceviewer.productmodule

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform.ShoppingLiveViewerShortFormBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform.ShoppingLiveViewerShortFormProductRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.ShoppingLiveViewerShortFormProductResult
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLiveShortFormPollingCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.polling.IShoppingLiveViewerShortFormPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShoppingLiveViewerShortFormPollingManager
import com.navercorp.android.selective.livecommerceviewer.tools.polling.ShortFormPollingType
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStarting
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.IShoppingLiveViewerBeforeStartingCallback
import com.navercorp.android.selective.livecommerceviewer.tools.startingpoint.ShoppingLiveViewerBeforeStartingShortForm
import com.navercorp.android.selective.livecommerceviewer.ui.common.product.ShoppingLiveViewerProductView
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.launch

/**
 * Used as the log tag and also embedded in every log message.
 */
private val TAG = ShoppingLiveViewerShortFormProductModule::class.java.simpleName

/**
 * parentView is a var so hide can drop the reference; the click callbacks receive URLs, and
 * errorCallback receives message text.
 */
class ShoppingLiveViewerShortFormProductModule(
    private var parentView: ViewGroup?,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val errorCallback: ((String) -> Unit)? = null,
    private val productBannerClick: ((String) -> Unit)? = null,
    private val productMoreClick: ((String) -> Unit)? = null,
    private val productOnDrawComplete: (() -> Unit)? = null,
) : IShoppingLiveViewerBeforeStartingCallback,
    IShoppingLiveShortFormPollingCallbackListener,
    IShoppingLiveViewerProductModule,
    DefaultLifecycleObserver {

    /**
     * Handed to the before-starting step and disposed in hide; a disposed CompositeDisposable also
     * disposes anything added later, so a module is not reusable after hide.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays null until the parent is attached, is set in bindToParent and is cleared in hide.
     */
    private var lifecycleOwner: LifecycleOwner? = null

    private val shortFormRepository: ShoppingLiveViewerShortFormProductRepository by lazy {
        ShoppingLiveViewerShortFormProductRepository()
    }

    /**
     * Recomputed on each access, so it is null before binding and after hide; in those states show
     * launches nothing.
     */
    private val lifecycleScope: LifecycleCoroutineScope?
        get() = lifecycleOwner?.lifecycleScope

    private var beforeStarting: IShoppingLiveViewerBeforeStarting? = null

    /**
     * Null before binding and after hide, so every safe call on it then does nothing.
     */
    private var pollingManager: IShoppingLiveViewerShortFormPollingManager? = null

    private var productView: ShoppingLiveViewerProductView? = null

    override fun onShortFormPollingTypeChanged(pollingType: ShortFormPollingType) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > callBackAtPollingTime > polingType=${pollingType.name} > ${viewerRequestInfo.neloLogString}}",
        )
        // Only the product polling type triggers a new request; ticks of any other type are
        // ignored here.
        when (pollingType) {
            ShortFormPollingType.SHORT_FORM_PRODUCT -> show("폴링")
            else -> {}
        }
    }

    override fun release() {
        Logger.debugLog(
            TAG,
            "ProductModule > $TAG > onPageNotSelected > ${viewerRequestInfo.neloLogString}"
        )
        // release resumes polling with startPolling, while refresh pauses it with stopPolling.
        pollingManager?.startPolling()
    }

    override fun show(from: String) {
        // lifecycleScope cancels the launched request when the owner is destroyed.
        this.lifecycleScope?.launch {
            runCatching {
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "ProductModule > $TAG > requestProductData > API 요청($from) > ${viewerRequestInfo.neloLogString}"
                )
                // Any exception thrown by the request lands in onFailure and goes to
                // reportProductError.
                shortFormRepository.requestProducts(
                    viewerRequestInfo.viewerId,
                    viewerRequestInfo.tr
                )
            }.onSuccess { result ->
                bindData(result)
            }.onFailure { error ->
                reportProductError(error)
            }
        }
    }

    private fun bindData(result: ShoppingLiveViewerShortFormProductResult) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > requestProductData > API 응답(성공) > ${viewerRequestInfo.neloLogString} > response:${result.toJsonObject()}"
        )
        // Only the product keys are collected, and only for the log line; a null product list logs
        // null.
        val pro = result.products?.map { it.key }
        Logger.debugLog(
            TAG,
            "ProductModule > $TAG > bindData > productList=$pro > ${viewerRequestInfo.neloLogString}"
        )
        productView?.setProductDisplay(result)
        // The interval from each response resets the product polling, so the server can speed up
        // or slow down the next request.
        pollingManager?.changePollingInterval(
            ShortFormPollingType.SHORT_FORM_PRODUCT,
            result.pollingIntervalInMillis
        )
    }

    override fun hide(reason: String) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > unbindProduct > shortClipId=${viewerRequestInfo.viewerId} > reason=$reason > ${viewerRequestInfo.neloLogString}"
        )
        // The observer is removed first, so onDestroy no longer reaches this module after hide.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        beforeStarting?.release()
        pollingManager?.releasePolling()
        productView?.release()
        // Children are released before their references are nulled; after this the disposables
        // container cannot hold new subscriptions.
        disposables.dispose()
        beforeStarting = null
        pollingManager = null
        productView = null
        parentView = null
        lifecycleOwner = null
    }

    /**
     * Routes product view events to the constructor callbacks: onUrlError and openUrl go to
     * productMoreClick, onUrlHidden and openProduct go to productBannerClick, and onClose goes to
     * productOnDrawComplete. Each override runs the interface default first.
     */
    private val productViewCallback = object : IShoppingLiveViewerProductViewCallback {
        private fun logClick(endUrl: String, from: String) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > ${
                    TAG
                } > doOnClick > from=$from > ${viewerRequestInfo.neloLogString} > url=$endUrl",
            )
        }
        override fun onUrlError(url: String) {
            super.onUrlError(url)
            logClick(url, "clickBannerMore")
            productMoreClick?.invoke(url)
        }

        override fun onUrlHidden(url: String) {
            super.onUrlHidden(url)
            logClick(url, "clickBanner")
            productBannerClick?.invoke(url)
        }

        override fun onClose() {
            super.onClose()
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > onDrawProductComplete > ${viewerRequestInfo.neloLogString}",
            )
            productOnDrawComplete?.invoke()
        }

        override fun openProduct(url: String, productKey: String?) {
            super.openProduct(url, productKey)
            logClick(url, "clickProduct")
            productBannerClick?.invoke(url)
        }

        override fun openUrl(url: String) {
            super.openUrl(url)
            logClick(url, "clickProductMore")
            productMoreClick?.invoke(url)
        }
    }

    // Binds right away if the parent is already attached, otherwise once it gets attached
    init {
        parentView?.apply {
            if (ViewCompat.isAttachedToWindow(this)) {
                bindToParent(this)
            } else {
                this.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself, so binding runs once even if the parent
                        // later detaches and reattaches.
                        this@apply.removeOnAttachStateChangeListener(this)
                        bindToParent(v)
                    }

                    override fun onViewDetachedFromWindow(v: View) {}
                })
            }
        }
    }

    private fun bindToParent(parentView: View) {
        // The shared nlog client gets this request info before any view or request starts.
        ShoppingLiveViewerNlogClient.setRequestInfo(viewerRequestInfo)
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > parentView is Attached > tag=${parentView.tag} > ${viewerRequestInfo.neloLogString}"
        )
        // If the view tree has no lifecycle owner, no observer is added, show does nothing, and
        // the polling manager receives null.
        lifecycleOwner = parentView.findViewTreeLifecycleOwner()
        lifecycleOwner?.lifecycle?.addObserver(this)

        productView = ShoppingLiveViewerProductView(parentView.context).apply {
            // The cast holds because the view passed in here is the parentView ViewGroup from
            // init.
            initialize(parentView as ViewGroup, viewerRequestInfo, productViewCallback)
        }

        beforeStarting =  ShoppingLiveViewerBeforeStartingShortForm(
            viewerRequestInfo,
            disposables,
            ShoppingLiveViewerShortFormBeforeStartingRepository(),
            this
        )
        // Built before the before-starting step starts, so the step's completion callback can
        // already reach the polling manager.
        pollingManager =
            ShoppingLiveViewerShortFormPollingManager(viewerRequestInfo, this, lifecycleOwner)
        // This start eventually leads to onRequestStarted and onRequestFinished on this module.
        beforeStarting?.onStartRequested()
    }

    private fun reportProductError(error: Throwable) {
        val message = "ProductModule > $TAG > requestProductData > API 응답(실패) > ${viewerRequestInfo.neloLogString} > error:${error.message}"
        // The same message is logged with the throwable and then passed to errorCallback.
        ShoppingLiveViewerLogger.reportError(TAG, message, error)
        errorCallback?.invoke(message)
    }

    override fun onRequestStarted() {
        // When the before-starting request starts, the fixed text "Network off-Line" is sent
        // through errorCallback.
        errorCallback?.invoke("Network off-Line")
    }

    override fun onRequestFinished() {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > afterStartingAction > ${viewerRequestInfo.neloLogString}"
        )
        // The first product request happens here, and checkPolling runs right after it.
        show("첫 진입")
        pollingManager?.checkPolling()
    }

    override fun refresh() {
        Logger.debugLog(
            TAG,
            "ProductModule > $TAG > onPageSelected > ${viewerRequestInfo.neloLogString}"
        )
        pollingManager?.stopPolling()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > 네앱숏폼 onDestroy > ${viewerRequestInfo.neloLogString}}",
        )
        // Skipped when hide has already cleared parentView; otherwise the SDK manager unbinds by
        // the request URL with reason "byLifecycle".
        parentView?.let { parentView ->
            ShoppingLiveViewerSdkManager.unbindProduct(
                viewerRequestInfo.url,
                parentView,
                "byLifecycle",
            )
        }
    }
}
