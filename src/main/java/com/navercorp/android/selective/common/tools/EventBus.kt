/*
 * Provides an app-wide publish/subscribe bus. `send` pushes any object, and each subscriber of
 * `receive` gets it on the main thread.
 */
package com.navercorp.android.selective.common.tools

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

object EventBus {
    /**
     * `toSerialized` lets `send` be called from several threads at once. A `PublishProcessor`
     * delivers only to current subscribers, so objects sent while none exist are lost.
     */
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    @JvmStatic
    fun receive(): Flowable<Any> = bus.onBackpressureBuffer()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    @JvmStatic
    fun send(o: Any) {
        bus.onNext(o)
    }

    fun hasSubscribers(): Boolean {
        return bus.hasSubscribers()
    }
}
