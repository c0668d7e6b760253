/*
 * Keeps at most one pending Rx timer per message id, and on completion dispatches that id through
 * MessageBus on the main thread. Starting a timer for an id that already has one disposes the old
 * one, so only the latest fires. stopTimer cancels an id's timer without dispatching.
 */
package com.navercorp.android.selective.live.ui.live.overlay.util

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kr.seldedor.libs.messagebus.MessageBus
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Shared Object Timer Manager
 */
object TimerManager {
    val disposables: MutableMap<Int, Disposable> = HashMap()

    @JvmStatic
    fun startTimer(message: Int, delay: Long, timeUnit: TimeUnit?) {
        // A null timeUnit throws NullPointerException here, before any existing timer for the
        // message is touched.
        val timer = RxUtil.timer(delay, timeUnit!!)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The entry is removed before dispatch, so a handler that restarts the same
                // message stores its new timer without it being removed afterwards.
                disposables.remove(message)
                MessageBus.getInstance().dispatch(message, null)
            }

        if (disposables.containsKey(message)) {
            val disposable = disposables[message]
            if (disposable != null && !disposable.isDisposed) {
                disposable.dispose()
            }
        }
        // Completion is observed on the main-thread scheduler, so the entry stored here is in
        // place before doOnComplete removes it.
        disposables[message] = timer.subscribe()
    }

    @JvmStatic
    fun stopTimer(message: Int) {
        // An unknown message gives null, so this only removes a missing key.
        val disposable = disposables[message]
        disposable?.dispose()
        disposables.remove(message)
    }
}
