/*
 * Fetches a broadcast's live statistics by id and keeps every subscriber in one
 * CompositeDisposable so that clear() cancels them together.
 */
package com.navercorp.android.selective.live.ui.live.stat

import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.live.model.live.LiveStatResult
import com.navercorp.android.selective.live.retrofit.live.LiveRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall

import io.reactivex.disposables.CompositeDisposable

class LiveStatRepository {

    private val subscriptions = CompositeDisposable()

    // 모든 구독 해지
    fun clear() {
        // A disposed CompositeDisposable stays disposed, so any subscriber added by a later
        // requestLiveStat call is disposed at once.
        subscriptions.dispose()
    }

    fun requestLiveStat(
        id: Int,
        subscriber: ImSubscriber<LiveStatResult>,
    ) {
        // The subscriber is registered before the call starts, so a clear() that runs during the
        // request still cancels it.
        subscriptions.add(subscriber)
        LiveRetrofit.getLiveApi().requestLiveStat(id).requestWithLoggingApiCall(subscriber, "GET v1/broadcast/{id}/stat")
    }
}
