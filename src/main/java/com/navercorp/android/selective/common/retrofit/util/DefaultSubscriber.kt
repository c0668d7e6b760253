/*
 * Forwards only non-null items to onResult. onError and onComplete do nothing unless a subclass
 * overrides them.
 */
package com.navercorp.android.selective.common.retrofit.util

import io.reactivex.subscribers.DisposableSubscriber

abstract class DefaultSubscriber<T> : DisposableSubscriber<T>() {
    abstract fun onResult(result: T)
    
    final override fun onNext(result: T?) {
        result ?: return
        onResult(result)
    }
    
    override fun onError(t: Throwable?) {
    
    }
    
    override fun onComplete() {
    
    }
}
