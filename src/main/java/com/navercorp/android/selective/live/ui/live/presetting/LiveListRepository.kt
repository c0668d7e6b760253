/*
 * Loads reserved live broadcasts page by page and deletes one by id. FIRST restarts at page 1,
 * UPDATE moves one page ahead while hasNext holds, and each response's page number decides when
 * paging stops.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.common.tools.extension.request
import com.navercorp.android.selective.common.ui.enums.RequestType
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class LiveListRepository {

    var hasNext = false

    /**
     * Rolled back after a failed UPDATE, so a retry asks for the same page.
     */
    private var nextPage = 1

    private val subscriptions = CompositeDisposable()

    /**
     * Only delete subscriptions are tracked here; the caller owns the subscription to the list
     * Single.
     */
    fun clear() {
        subscriptions.clear()
    }

    fun requestDeleteLive(id: Int, subscriber: ImSubscriber<Void>) {
        subscriptions.add(subscriber)
        LiveRetrofit.getLiveApi().requestDeleteLive(id).request(subscriber)
    }

    fun requestReservedLiveList(requestType: RequestType): Single<BaseLiveListResult<LiveResult>>? {
        // Null tells the caller there is nothing more to load.
        if (requestType.isUpdate && !hasNext) return null

        when (requestType) {
            RequestType.FIRST -> {
                nextPage = 1
                hasNext = true
            }

            RequestType.UPDATE -> {
                nextPage++
            }

            else -> {}
        }

        val call = LiveRetrofit.getLiveApi()
            .requestReservedLiveList(nextPage)
            .flatMap { liveListResult ->
                // A page number lower than the requested one means there are no more pages
                if ((liveListResult.page ?: 0) < nextPage) {
                    hasNext = false
                }
                return@flatMap Single.just(liveListResult)
            }
            .doOnError {
                if (requestType.isUpdate) {
                    // Undoes the increment made before the call.
                    nextPage--
                }
            }

        return call.requestWithLoggingApiCall("GET v3/broadcast/my/before-onairs")
    }
}
