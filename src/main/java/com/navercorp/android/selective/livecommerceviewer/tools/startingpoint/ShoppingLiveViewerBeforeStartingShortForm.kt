/*
 * Starts the short-form viewer's pre-start request, holding it back while the device has no
 * network transport and retrying it when the network comes back. The object registers itself with
 * NetworkCallbackHelper as soon as it is built, and release must be called to unregister it, which
 * stops onNetworkAvailable. onStartRequested picks one of two loadSlCtx calls, subscribes, and
 * reports the outcome to beforeStartingCallback. The subscription goes into the
 * CompositeDisposable passed in by the caller. needRetry is the only state shared between the
 * start path and the network callback.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.startingpoint

import android.net.Network
import com.navercorp.android.selective.livecommerceviewer.data.common.api.IShoppingLiveViewerBeforeStartingRepository
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.addDisposable
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetWorkCallbackListener
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import io.reactivex.disposables.CompositeDisposable

/**
 * This file-level TAG is used both in log lines and in the logTag passed to the base class.
 */
private val TAG = ShoppingLiveViewerBeforeStartingShortForm::class.java.simpleName

internal class ShoppingLiveViewerBeforeStartingShortForm(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    disposable: CompositeDisposable,
    beforeStartingRepository: IShoppingLiveViewerBeforeStartingRepository,
    beforeStartingCallback: IShoppingLiveViewerBeforeStartingCallback
) : ShoppingLiveViewerBeforeStartingBase(
    viewerRequestInfo = viewerRequestInfo,
    disposable = disposable,
    beforeStartingRepository = beforeStartingRepository,
    beforeStartingCallback = beforeStartingCallback,
    logTag = "ProductModule > $TAG"
), NetWorkCallbackListener {

    // Set when a start is requested while offline; the start is retried once the network is available.
    private var needRetry = false

    /**
     * Registering in init makes the listener live before any start request, so an offline start
     * can later be retried by a network callback.
     */
    init {
        NetworkCallbackHelper.addListener(this)
    }

    override fun onStartRequested() {
        // Offline branch: report onRequestStarted, set needRetry and return without issuing a
        // request, so nothing is added to disposable here.
        if (NetworkCallbackHelper.isNoTransportOn()) {
            this.beforeStartingCallback.onRequestStarted()
            this.needRetry = true

            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > initStart() > isOffLine > url=${viewerRequestInfo.url} > ${viewerRequestInfo.neloLogString} >  needRetry=true"
            )

            return
        }

        // With fm, sn and ea present in the request info, they are passed explicitly to loadSlCtx;
        // otherwise the no-argument overload is used.
        val single = if (viewerRequestInfo.hasFmSnEa()) {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > loadSlCtx() > has Fm/Sn/Ea > url=${viewerRequestInfo.url} > ${viewerRequestInfo.neloLogString}"
            )

            loadSlCtx(
                fm = viewerRequestInfo.fm,
                sn = viewerRequestInfo.sn,
                ea = viewerRequestInfo.ea,
            )
        } else {
            ShoppingLiveViewerLogger.reportDebug(
                TAG,
                "ProductModule > $TAG > loadSlCtx() > has NOT Fm/Sn/Ea > url=${viewerRequestInfo.url} > ${viewerRequestInfo.neloLogString}"
            )

            loadSlCtx()
        }

        val subscription = single.subscribe(
            { result ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "ProductModule > $TAG > initStart() > onSuccess > url=${viewerRequestInfo.url} > ${viewerRequestInfo.neloLogString}"
                )

                // A successful start, retried or not, clears the retry flag and calls
                // onRequestFinished.
                this.needRetry = false
                this.beforeStartingCallback.onRequestFinished()
            },
            {
                ShoppingLiveViewerLogger.reportError(
                    TAG,
                    "ProductModule > $TAG > initStart() > onError > message:${it.message}, url=${viewerRequestInfo.url} > ${viewerRequestInfo.neloLogString}",
                    it
                )

                // An error always reports both onInitConfigError and onRequestFinished. needRetry is left as
                // it was, so a later network callback can start again.
                this.beforeStartingCallback.onInitConfigError(it)
                this.beforeStartingCallback.onRequestFinished()
            })

        // Adding the subscription to the shared composite lets its owner cancel an in-flight
        // request; each retry adds one more subscription.
        addDisposable(
            disposable = subscription,
            compositeDisposable = this.disposable
        )
    }

    /**
     * Example: a start while offline sets needRetry to true; when the network returns, this
     * callback re-runs onStartRequested. If that request fails, needRetry stays true, so the next
     * availability callback tries again.
     */
    override fun onNetworkAvailable(network: Network?) {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > onAvailable() > needRetry=$needRetry > ${viewerRequestInfo.neloLogString}"
        )

        // When needRetry is false, as after a success or when no offline start happened, network
        // changes are only logged.
        if (this.needRetry) {
            onStartRequested()
        }
    }

    /**
     * Release only unregisters from the helper. It neither disposes the subscription nor resets
     * needRetry; the subscription is disposed through the composite's owner.
     */
    override fun release() {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "ProductModule > $TAG > releaseBeforeStaring() > ${viewerRequestInfo.neloLogString}"
        )

        NetworkCallbackHelper.removeListener(this)
    }

}
