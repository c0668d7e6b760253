/*
 * Events sent through sendEvent are debounced and then throttled before the action runs on the
 * Android main thread. The two subjects are chained: the debounce stream feeds the throttle
 * stream, and only the throttle stream calls the action.
 */
package com.navercorp.android.selective.live.ui.addproduct.smartstore

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class EventDebounceHelper<T : Any>(
    private val debounceThreshold: Long = 100L,
    private val throttleThreshold: Long = 500L,
    action: (T) -> Unit,
) {
    private val disposables = CompositeDisposable()

    private val throttleSubject: PublishSubject<T> = PublishSubject.create()
    private val debounceSubject: PublishSubject<T> = PublishSubject.create()

    init {
        // throttleLatest passes the first event at once. After that it delivers at most one event
        // per 500 ms window, the newest one held.
        disposables.add(throttleSubject
            .throttleLatest(throttleThreshold, TimeUnit.MILLISECONDS, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { action(it) }
        )
        // Debounced events are forwarded into the throttled stream
        disposables.add(debounceSubject
            .debounce(debounceThreshold, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { throttleSubject.onNext(it) }
        )
    }

    fun sendEvent(event: T) {
        debounceSubject.onNext(event)
    }
}
