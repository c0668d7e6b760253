/*
 * Wraps a LiveData in a NonNullMediatorLiveData that forwards only non-null values, and lets a
 * lambda observe that mediator while seeing non-null values only.
 */
@file:JvmName("LiveData2Kt")

package com.navercorp.android.selective.common.tools.kotlin

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * LiveData<T> 의 확장메소드이다. null 일 경우 필터링 하는 역할을 한다.
 */
fun <T> LiveData<T>.nonNull(): NonNullMediatorLiveData<T> {
    val mediator: NonNullMediatorLiveData<T> =
        NonNullMediatorLiveData()
    // Null emissions from the source are dropped, so the mediator keeps its last non-null value.
    // The source is observed only while the mediator has active observers.
    mediator.addSource(this) { value -> value?.let { mediator.setValue(it) } }
    return mediator
}

fun <T> NonNullMediatorLiveData<T>.observe(owner: LifecycleOwner, observer: (T) -> Unit) {
    this.observe(owner, Observer { value ->
        value?.let(observer)
    })
}
