/*
 * A process-wide publish/subscribe channel. post pushes any object into one shared processor, and
 * observe gives each subscriber that stream, delivered on the Android main thread.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.eventbus

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

object EventBus {
    /**
     * The processor is serialized so post may be called from several threads at once. A
     * PublishProcessor replays nothing, so a subscriber only sees events posted after it
     * subscribes.
     */
    private val subject : FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    @JvmStatic
    fun post(o : Any) {
        subject.onNext(o)
    }

    @JvmStatic
    fun observe() : Flowable<Any> {
        // Each call builds a new chain with its own unbounded buffer. subscribeOn(io) moves only
        // the subscribe step, and observeOn hands every event to the main thread.
        return subject.onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
