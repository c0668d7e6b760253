/*
 * Flowable counterpart of the single observer: DisposableSubscriber signals are routed to the
 * onResponse, onRetrofitError and onCompletion hooks. Each final override first disposes when
 * autoDispose is true, then calls the hook inside a try that logs any Exception rather than
 * rethrowing. With autoDispose true, the first onNext already cancels the upstream subscription.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.subscriber

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import io.reactivex.subscribers.DisposableSubscriber

open class ShoppingLiveViewerSubscriber<T>(private val autoDispose: Boolean = true) : DisposableSubscriber<T>() {
    
    private val TAG = ShoppingLiveViewerSubscriber::class.java.simpleName
    
    final override fun onComplete() {
        try {
            disposeIfAutoDispose()
            onCompletion()
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, Log.getStackTraceString(e))
        }
    }
    
    /**
     * The Throwable is nullable here and goes unchanged to RetrofitErrorUtils.toRetrofitError for
     * conversion.
     */
    final override fun onError(t: Throwable?) {
        try {
            disposeIfAutoDispose()
            onRetrofitError(RetrofitErrorUtils.toRetrofitError(t))
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, Log.getStackTraceString(e))
        }
    }
    
    final override fun onNext(t: T) {
        try {
            disposeIfAutoDispose()
            onResponse(t)
        } catch (e: Exception) {
            ShoppingLiveViewerLogger.reportError(TAG, Log.getStackTraceString(e))
        }
    }
    
    open fun onRetrofitError(error: RetrofitError) { /* no-op */
    }
    
    open fun onResponse(response: T) { /* no-op */
    }
    
    open fun onCompletion() { /* no-op */
    }
    
    /**
     * dispose cancels the upstream subscription held by DisposableSubscriber; later calls from
     * onComplete or onError after an onNext repeat a dispose that has already happened.
     */
    private fun disposeIfAutoDispose() {
        if (autoDispose) {
            dispose()
        }
    }
}
