package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

/**
 * A lazy value without synchronization (LazyThreadSafetyMode.NONE): the live view model's lazy
 * members are first read on the main thread only.
 */
internal fun <T> lazyNone(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
