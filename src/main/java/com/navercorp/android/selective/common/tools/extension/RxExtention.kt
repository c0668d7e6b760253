/*
 * Rx helpers for subscribing and scheduling. Most request overloads subscribe on the io scheduler
 * and deliver on the Android main thread. subscribeBy fills in missing callbacks with stubs whose
 * error handler logs under TAG. Disposables can be collected into a CompositeDisposable through
 * addTo or the request overload that takes one.
 */
package com.navercorp.android.selective.common.tools.extension

import com.navercorp.android.selective.common.livecommonlogger.LiveCommonLogger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import org.reactivestreams.Subscriber

private val onNextStub: (Any) -> Unit = {}
/**
 * The default error callback logs the message and throwable under TAG, so a missing handler does
 * not become an unhandled Rx error.
 */
private val onErrorStub: (Throwable) -> Unit = { LiveCommonLogger.eWithNelo(TAG, it.message, it) }
private val onCompleteStub: () -> Unit = {}

private const val TAG = "RX_ERROR"

/**
 * Wraps the Kotlin lambdas in Rx Consumer and Action types; the returned Disposable must be kept
 * to cancel the subscription.
 */
@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun <T : Any> Single<T>.subscribeBy(
    onSuccess: (T) -> Unit = onNextStub,
    onError: (Throwable) -> Unit = onErrorStub,
): Disposable = subscribe(Consumer { onSuccess(it) }, Consumer { onError(it) })

@CheckReturnValue
@SchedulerSupport(SchedulerSupport.NONE)
fun Completable.subscribeBy(
    onComplete: () -> Unit = onCompleteStub,
    onError: (Throwable) -> Unit = onErrorStub,
): Disposable = subscribe(Action { onComplete() }, Consumer { onError(it) })

fun <T> Flowable<T>.request(subscriber: Subscriber<T>) =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)

fun <T> Flowable<T>.request(subscriber: DisposableSubscriber<T>): DisposableSubscriber<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(subscriber)

/**
 * The subscriber is added to the composite before subscribing, so clearing the composite also
 * disposes this request.
 */
fun <T> Flowable<T>.request(subscriber: DisposableSubscriber<T>, compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(subscriber)
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

/**
 * Merges all the Flowables, so the subscriber receives their items interleaved in arrival order
 * and sees one error if any source fails.
 */
fun <T> Array<Flowable<T>>.request(subscriber: Subscriber<T>) =
    Flowable.mergeArray(*this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)

fun <T> Flowable<T>.request(listSubscriber: List<Subscriber<T>>) {
    // publish shares a single upstream subscription among all subscribers instead of running the
    // source once per subscriber.
    val result = subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .publish()

    for (subscriber in listSubscriber) {
        result.subscribe(subscriber)
    }

    // Connecting only after every subscriber is attached means none of them misses early items; an
    // empty list still starts the source.
    result.connect()
}

fun <T> Flowable<T>.request(onNext: Consumer<T>, onError: Consumer<in Throwable>, onComplete: Action) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onNext, onError, onComplete)
}

/**
 * Returns the scheduled Flowable without subscribing, leaving the subscription to the caller.
 */
fun <T> Flowable<T>.request() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Sends apiCall as Flowable.request() does: onSuccess gets each result, onError the failure, and onFinished runs
 * after either.
 */
fun <T> request(apiCall: Flowable<T>, onSuccess: (T) -> Unit, onError: (Throwable) -> Unit, onFinished: () -> Unit): Disposable =
    apiCall.request().doFinally { onFinished() }.subscribe({ onSuccess(it) }, { onError(it) })

fun <T> Single<T>.request() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.request() =
        subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * Returning the same Disposable lets the call be chained after subscribe while the composite takes
 * ownership for disposal.
 */
infix fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable {
    compositeDisposable.add(this)
    return this
}
