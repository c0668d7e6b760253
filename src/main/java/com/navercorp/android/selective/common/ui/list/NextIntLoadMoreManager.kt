/*
 * Pages through a list keyed by an integer cursor: each emitted response's next value is kept for
 * the following request, and paging stops on -1, null or the optional predicate. clearOffset
 * restarts from 0.
 */
package com.navercorp.android.selective.common.ui.list

import io.reactivex.FlowableTransformer

class NextIntLoadMoreManager(firstNext: Int = 0) : LoadMoreManager() {
    var next: Int? = firstNext

    fun <T : NextIntProvider> applyFlowableGetOffsetList(loadFinishPredicate: ((T) -> Boolean)? = null) =
        FlowableTransformer<T, T> { flowable ->
            flowable.compose(applyFlowableCommonProcess())
                .doOnNext { listResponse ->
                    when (listResponse.next) {
                        // -1 marks that there is no further page
                        -1 -> setLoadable(false)
                        null -> setLoadable(false)
                        else -> {
                            // The predicate is consulted only for a real cursor; it can end paging
                            // but never re-enable it.
                            loadFinishPredicate?.run {
                                if (this(listResponse)) {
                                    setLoadable(false)
                                }
                            }
                        }
                    }

                    // Stored even when -1 or null, so check isLoadable before reusing next.
                    next = listResponse.next
                }
        }

    /**
     * Resets next to 0 and makes loading possible again.
     */
    fun clearOffset() {
        next = 0
        setLoadable(true)
    }
}
