/*
 * Base SingleObserver that turns RxJava success and error signals into the onResponse and
 * onError(RetrofitError) hooks for subclasses. It keeps the Disposable from onSubscribe and, when
 * autoDispose is true, disposes it before calling the hook. The final overrides catch any
 * Exception from the conversion or the hook and log it rather than rethrowing.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.subscriber

import android.util.Log
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.RetrofitErrorUtils
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

open class ShoppingLiveViewerSingleObserver<T : Any>(private val autoDispose: Boolean = true) : SingleObserver<T> {
	
	private val TAG = ShoppingLiveViewerSingleObserver::class.java.simpleName
	
	/**
	 * Null until onSubscribe runs; while null, disposeIfAutoDispose does nothing.
	 */
	private var disposable:Disposable? = null
	
	/**
	 * Final, so subclasses handle errors through the RetrofitError overload, which receives the
	 * Throwable after RetrofitErrorUtils converts it.
	 */
	final override fun onError(t: Throwable) {
		try {
			disposeIfAutoDispose()
			onError(RetrofitErrorUtils.toRetrofitError(t))
		} catch (e: Exception) {
			ShoppingLiveViewerLogger.reportError(TAG, Log.getStackTraceString(e))
		}
	}
	
	open fun onError(error: RetrofitError) { /* no-op */
	}
	
	private fun disposeIfAutoDispose() {
		if (autoDispose) {
			disposable?.dispose()
		}
	}
	
	override fun onSubscribe(d: Disposable) {
		disposable = d
	}
	
	final override fun onSuccess(t: T) {
		try {
			disposeIfAutoDispose()
			onResponse(t)
		} catch (e: Exception) {
			ShoppingLiveViewerLogger.reportError(TAG, Log.getStackTraceString(e))
		}
	}
	
	open fun onResponse(response: T) { /* no-op */
	}
}
