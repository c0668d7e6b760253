/*
 * Thin wrappers around RxJava Observable factories.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util

import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object RxUtil {
    fun execute(): Observable<Any> {
        // Completes at once without emitting anything.
        return Observable.empty()
    }

    fun pulse(duration: Long, timeUnit: TimeUnit): Observable<Long> {
        // Emits 0, 1, 2 and so on, the first one duration after subscribing and then once per
        // duration.
        return Observable.interval(duration, timeUnit)
    }

    fun timer(delay: Long, timeUnit: TimeUnit): Observable<Long> {
        return Observable.timer(delay, timeUnit)
    }
}
