/*
 * Adapts Rx subscriber errors into RetrofitError values for subclasses and callers. Each Throwable
 * goes through RetrofitErrorUtils.handleError once. The result goes first to the overridable
 * onError hook, then to the optional constructor callback, and an exception from either is logged
 * instead of passed on.
 */
package com.navercorp.android.selective.common.retrofit.subscriber

import android.util.Log

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError
import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.common.tools.Logger

import io.reactivex.subscribers.DisposableSubscriber

abstract class ImErrorSubscriber<T>(private val onError: ((RetrofitError) -> Unit)? = null) : DisposableSubscriber<T>() {
    
    open fun onError(error: RetrofitError) {
    }
    
    /**
     * Final, so subclasses can only react through the RetrofitError hook or the callback. If the
     * hook throws, the callback is skipped, because both share one try block.
     */
    final override fun onError(t: Throwable?) {
        try {
            val error = RetrofitErrorUtils.handleError(t)
            onError(error)
            onError?.invoke(error)
        } catch (e: Exception) {
            Logger.eWithNelo(TAG, Log.getStackTraceString(e))
        }
    }
    
    companion object {
        private const val TAG = "ImErrorSubscriber"
    }
    
}
