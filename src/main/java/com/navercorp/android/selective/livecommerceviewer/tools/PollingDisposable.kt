/*
 * Runs an action repeatedly on an RxJava interval timer that can be started, stopped and
 * restarted. start() does nothing while a subscription is live; after stop(), a new start()
 * creates a fresh subscription.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class PollingDisposable(
    val interval: Long,
    private val initInterval: Long = ShoppingLiveViewerConstants.ZERO.toLong(),
    private val action: () -> Unit
) {

    private var disposable: Disposable? = null
    /**
     * True before the first start() as well as after stop().
     */
    val isDisposed: Boolean
        get() = disposable?.isDisposed ?: true

    fun start() {
        disposable?.also {
            if (!it.isDisposed) {
                return
            }
        }

        // Emits after initInterval and then every interval milliseconds
        disposable = Flowable.interval(
            initInterval, interval, TimeUnit.MILLISECONDS
        ).subscribe {
            // Flowable.interval emits on the computation scheduler by default, so the action runs
            // off the main thread.
            action.invoke()
        }
    }

    fun stop() {
        disposable?.dispose()
    }

}
