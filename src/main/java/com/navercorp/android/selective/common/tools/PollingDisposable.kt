package com.navercorp.android.selective.common.tools

import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * A class to manage polling operations using RxJava, allowing for starting, stopping, and checking the status of the polling.
 * This class is useful for performing a certain action at regular intervals or with a delay before the first execution.
 *
 * @constructor Creates a [PollingDisposable] instance with a defined time interval, initial delay, and the action to execute.
 * @param interval The interval between action executions, measured in milliseconds.
 * @param initInterval The delay before the first action execution, measured in milliseconds. Defaults to 0.
 * @param action The function to be executed at each interval. This function should not return a value.
 */
class PollingDisposable(private val interval: Long, private val initInterval: Long = 0, private val action: () -> Unit) {
    /**
     * Null until the first start(). After stop() the disposed value is kept, so isStopped() still
     * reports true.
     */
    private var disposable: Disposable? = null

    /**
     * Checks if the polling is currently stopped.
     * @return `true` if the polling is stopped or not started, `false` otherwise.
     */
    fun isStopped() = disposable?.isDisposed ?: true

    /**
     * Starts the polling process if it is not already running.
     */
    fun start() {
        // A live subscription is never replaced, so repeated start() calls don't poll in parallel.
        // After stop() a fresh one is created.
        if (disposable?.isDisposed == false) return
        disposable =
            Flowable.interval(initInterval, interval, TimeUnit.MILLISECONDS)
                .subscribe { action.invoke() }
    }

    /**
     * Stops the polling process if it is running.
     */
    fun stop() {
        // Safe to call before start() or twice. A later start() resumes polling after initInterval
        // again.
        disposable?.dispose()
    }
}
