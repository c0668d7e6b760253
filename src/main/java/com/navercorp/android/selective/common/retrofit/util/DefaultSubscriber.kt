package com.navercorp.android.selective.common.retrofit.util

import io.reactivex.subscribers.c_2

abstract class DefaultSubscriber<T> : c_2<T>() {
    abstract fun onResult(result: T)
    
    /**
     * Null items are dropped, so onResult only ever receives non-null values.
     */
    final override fun onNext(result: T?) {
        result ?: return
        onResult(result)
    }
    
    override fun onError(t: Throwable?) {
    
    }
    
    override fun onComplete() {
    
    }
}
