/*
 * Attaches logging to RxJava Single, Flowable and Completable chains: each item, completion or
 * error calls LiveSdkManager.loggingApiCallIfNeed with a success flag and the message, with the
 * error's message appended on failure. The request variants also subscribe on the io scheduler and
 * observe on the main thread, so their logging callbacks run on the main thread.
 */
package com.navercorp.android.selective.live.tools.extension

import com.navercorp.android.selective.live.config.LiveSdkManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

/**
 * No scheduler is set here, so logging runs on whichever thread the caller's chain delivers on.
 */
fun <T> Single<T>.loggingApiCall(message: String): Single<T> {
    return this.doOnSuccess {
        LiveSdkManager.loggingApiCallIfNeed(true, message)
    }.doOnError {
        LiveSdkManager.loggingApiCallIfNeed(false, "$message ${it.message}")
    }
}

fun <T> Flowable<T>.requestWithLoggingApiCall(
    subscriber: DisposableSubscriber<T>,
    message: String,
): DisposableSubscriber<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            LiveSdkManager.loggingApiCallIfNeed(true, message)
        }
        .doOnError {
            LiveSdkManager.loggingApiCallIfNeed(false, "$message ${it.message}")
        }
        .doOnComplete {
            LiveSdkManager.loggingApiCallIfNeed(true, message)
        }
        .subscribeWith(subscriber)
}

fun <T> Flowable<T>.loggingApiCall(message: String): Flowable<T> {
    return this.doOnNext {
        LiveSdkManager.loggingApiCallIfNeed(true, message)
    }.doOnError {
        LiveSdkManager.loggingApiCallIfNeed(false, "$message ${it.message}")
    }
}

fun <T> Single<T>.requestWithLoggingApiCall(message: String): Single<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess {
            LiveSdkManager.loggingApiCallIfNeed(true, message)
        }
        .doOnError {
            LiveSdkManager.loggingApiCallIfNeed(false, "$message ${it.message}")
        }
}

/**
 * With no items, success is logged only on completion.
 */
fun Completable.requestWithLoggingApiCall(message: String): Completable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError {
            LiveSdkManager.loggingApiCallIfNeed(false, "$message ${it.message}")
        }
        .doOnComplete {
            LiveSdkManager.loggingApiCallIfNeed(true, message)
        }
}
