/*
 * Turns a stream of playback errors into a delay signal, where each of the first ten errors is
 * answered by a three-second timer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import io.reactivex.Flowable
import org.reactivestreams.Publisher

internal object LivePlaybackRetry : Function1<Flowable<Throwable>, Publisher<*>> {

    override fun invoke(it: Flowable<Throwable>): Publisher<*> {
        // take(10) passes only the first ten errors, and after that the returned stream completes,
        // so no eleventh delay is produced.
        return it.take(10).flatMap { error -> LivePlaybackRetryDelay(error) }
    }
}
