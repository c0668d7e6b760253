/*
 * RxJava helpers that run upstream work on the io scheduler and deliver results on the Android
 * main thread, or leave them on io. Some only return the rescheduled stream; others also
 * subscribe. Some of those register the subscription in a CompositeDisposable, so disposing it
 * cancels the work.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import org.reactivestreams.Subscriber

/**
 * observeOn comes after subscribeOn so emissions hop to the main thread once work runs on io; the
 * same order repeats below.
 */
fun Completable.ioToMain(): Completable {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.ioToMain(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.ioToMain(): Flowable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Subscribes the given subscriber if non-null, yet returns the rescheduled Flowable itself, so
 * each later subscribe on it opens another upstream subscription.
 */
fun <T> Flowable<T>.ioToMainAndSubscribe(
    subscriber: Subscriber<T>? = null
): Flowable<T> {
    return this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .apply {
            if (subscriber != null) {
                subscribe(subscriber)
            }
        }
}

fun <T> Single<T>.ioToMain(): Single<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

/**
 * Returns the observer it was given, so a disposable observer can be kept and disposed.
 */
fun <T> Single<T>.ioToMainSubscribeWith(observer: SingleObserver<T>): SingleObserver<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(observer)
}

/**
 * Returns this so adding can end a subscription chain.
 */
fun Disposable.addTo(disposable: CompositeDisposable): Disposable {
    disposable.add(this)
    return this
}

fun <T> Flowable<T>.subscribeWithIoMain(subscriber: DisposableSubscriber<T>): DisposableSubscriber<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(subscriber)
}

fun <T> Flowable<T>.subscribeIoMainWith(subscriber: DisposableSubscriber<T>, compositeDisposable: CompositeDisposable) {
    // The subscriber is registered before subscribing, so disposing the composite cancels it; if
    // the composite is already disposed, add disposes the subscriber at once.
    compositeDisposable.add(subscriber)

    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeIoMain(subscriber: Subscriber<T>) {
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeIoMain(
    onNext: Consumer<T>,
    onError: Consumer<in Throwable>,
    onComplete: Action
) {
    this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onNext, onError, onComplete)
}

/**
 * All sources are merged so their items interleave as they arrive at one subscriber; an empty
 * array only completes.
 */
fun <T> Array<Flowable<T>>.subscribeMergedIoMain(subscriber: Subscriber<T>) {
    Flowable.mergeArray(*this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeAllIoMain(listSubscriber: List<Subscriber<T>>) {
    // publish shares one upstream subscription; every subscriber is attached before connect, so
    // none misses items emitted as soon as the source starts.
    val processor = this
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .publish()

    listSubscriber.forEach {
        processor.subscribe(it)
    }

    // With an empty list, connect still starts the source with no one receiving its items.
    processor.connect()
}

/**
 * Work on the io scheduler, results on the main thread.
 */
fun Completable.applySchedulers(): Completable = ioToMain()

fun <T> Single<T>.applySchedulers(): Single<T> = ioToMain()

fun <T> Flowable<T>.applySchedulers(): Flowable<T> = ioToMain()

fun <T> Observable<T>.applySchedulers(): Observable<T> = ioToMain()

/**
 * Work on the io scheduler; results stay on it.
 */
fun <T> Single<T>.ioSingle(): Single<T> = subscribeOn(Schedulers.io())

/**
 * No observeOn here, so completion is signalled on an io thread.
 */
fun Completable.ioCompletable(): Completable = subscribeOn(Schedulers.io())

/**
 * The same values as a Single of the type the caller expects (a nullable one included).
 */
fun <T> Single<out T>.toSingle(): Single<T> = map { it }

/**
 * Subscribes observer with the work on the io scheduler and the results on the main thread.
 */
fun <T, O : SingleObserver<in T>> Single<T>.subscribeWithObserver(observer: O): O =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(observer)

/**
 * Same as addTo without returning the disposable.
 */
fun addDisposable(disposable: Disposable, compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(disposable)
}
