/*
 * Maps any error to a Flowable timer that emits once after three seconds; the error itself is
 * ignored, so every failure waits the same time.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import io.reactivex.Flowable
import org.reactivestreams.Publisher

import java.util.concurrent.TimeUnit

internal object LivePlaybackRetryDelay : Function1<Throwable, Publisher<out Long>> {

    override fun invoke(it: Throwable): Publisher<out Long> {
        return Flowable.timer(3, TimeUnit.SECONDS)
    }
}
