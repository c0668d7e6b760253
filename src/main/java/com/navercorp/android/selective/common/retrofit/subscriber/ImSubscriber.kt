/*
 * Delivers each emitted item to an overridable onResponse hook and then to an optional constructor
 * callback. Errors are handled by ImErrorSubscriber. Completion runs only the onComplete callback.
 */
package com.navercorp.android.selective.common.retrofit.subscriber

import android.util.Log

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.tools.Logger

import java.io.IOException

open class ImSubscriber<T>(
    private val onResponse: ((T) -> Unit)? = null,
    onError: ((RetrofitError) -> Unit)? = null,
    private val onComplete: (() -> Unit)? = null,
): ImErrorSubscriber<T>(onError) {
    
    @Throws(IOException::class)
    open fun onResponse(response: T) {
        
    }
    
    /**
     * A subclass that overrides this without calling super never runs the constructor's onComplete
     * callback.
     */
    override fun onComplete() {
        onComplete?.invoke()
    }
    
    /**
     * Exceptions from the hook or the callback are logged and swallowed, so one bad item does not
     * end the subscription. If the hook throws, the callback for that item is skipped.
     */
    final override fun onNext(t: T) {
        try {
            onResponse(t)
            this.onResponse?.invoke(t)
        } catch (e: Exception) {
            Logger.eWithNelo(TAG, Log.getStackTraceString(e))
        }
    }
    
    companion object {
        private const val TAG = "ImSubscriber"
    }
}
