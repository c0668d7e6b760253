/*
 * Issues effect resource requests through LiveEffectRetrofit.liveResourceApi and collects each
 * caller's subscriber in one CompositeDisposable so that clear() can drop them together. Each
 * request method adds the subscriber to the container before starting the call. It then passes the
 * subscriber to requestWithLoggingApiCall along with a label for logging.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect.manager

import com.navercorp.android.selective.common.retrofit.subscriber.ImSubscriber
import com.navercorp.android.selective.live.model.live.effect.LiveEffectCategoryResult
import com.navercorp.android.selective.live.retrofit.prism.LiveEffectRetrofit
import com.navercorp.android.selective.live.tools.extension.requestWithLoggingApiCall
import io.reactivex.disposables.CompositeDisposable
import okhttp3.ResponseBody

class LiveEffectRequestRepository {

    private val subscriptions = CompositeDisposable()

    /**
     * CompositeDisposable.clear() disposes the registered subscribers but leaves the container
     * usable, so later requests can still be added to it.
     */
    fun clear() {
        subscriptions.clear()
    }

    fun requestEffectList(resourceUrl: String, subscriber: ImSubscriber<ResponseBody>) {
        subscriptions.add(subscriber)
        LiveEffectRetrofit.liveResourceApi
            .requestResourceList(resourceUrl)
            .requestWithLoggingApiCall(subscriber, resourceUrl)
    }

    fun requestLatestEffectCategory(
        subscriber: ImSubscriber<List<LiveEffectCategoryResult>>
    ) {
        subscriptions.add(subscriber)
        LiveEffectRetrofit.liveResourceApi
            .requestLatestResourceCategory()
            .requestWithLoggingApiCall(subscriber, "GET resource/v3/latest/categories")
    }

}
