/*
 * Tracks whether another page may be fetched: the shared Rx transformer marks loading while a
 * stream runs, and subclasses clear loadability once the last page arrives.
 */
package com.navercorp.android.selective.common.ui.list

import io.reactivex.FlowableTransformer

open class LoadMoreManager : LoadMoreCallback {
    private var isLoading = false
    private var isLoadable = true

    /**
     * Loading is reset in doFinally, so it clears on completion, error or cancellation.
     */
    protected fun <T: Any> applyFlowableCommonProcess() = FlowableTransformer<T, T> { flowable ->
        flowable.doOnSubscribe { setLoading(true) }
            .doFinally { setLoading(false) }
    }

    /**
     * True only when paging has not ended and no request is in flight.
     */
    override fun isLoadable() = isLoadable && !isLoading()

    override fun isLoading() = isLoading

    override fun setLoadable(isLoadable: Boolean) {
        this.isLoadable = isLoadable
    }

    override fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
