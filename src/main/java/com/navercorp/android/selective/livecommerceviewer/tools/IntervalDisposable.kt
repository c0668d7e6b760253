/*
 * Runs an action repeatedly on an RxJava interval, first after initInterval and then every
 * interval milliseconds. start replaces any running subscription, and restart reuses the last
 * action given.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

internal class IntervalDisposable constructor(
    private val interval: Long,
    private val initInterval: Long = 0L,
) {

    private var disposable: Disposable? = null
    private var action: (() -> Unit)? = null

    fun restart() {
        this.start(action)
    }

    fun start(action: (() -> Unit)?) {
        action ?: return
        if (disposable?.isDisposed == false) {
            stop()
        }
        this.action = action
        disposable = Flowable.interval(
            initInterval,
            interval,
            TimeUnit.MILLISECONDS
        ).subscribe {
            action.invoke()
        }
    }

    /**
     * The stored action is kept, so restart can run it again after stop.
     */
    fun stop() {
        disposable?.dispose()
    }
}
