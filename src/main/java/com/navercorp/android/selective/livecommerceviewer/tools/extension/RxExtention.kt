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
import io.reactivex.subscribers.c_2
import org.reactivestreams.Subscriber

fun Completable.ioToMain(): Completable {
    return this.J0(Schedulers.d())
        .n0(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.ioToMain(): Observable<T> {
    // subscribeOn sets where upstream work runs, and observeOn moves emissions to the main thread,
    // so downstream callbacks may touch views.
    return this.subscribeOn(Schedulers.d())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.ioToMain(): Flowable<T> {
    return this.l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
}

fun <T> Flowable<T>.ioToMainAndSubscribe(
    subscriber: Subscriber<T>? = null
): Flowable<T> {
    // The scheduled chain is returned whether or not it was subscribed here, so a non-null
    // subscriber must not be attached again by the caller.
    return this
        .l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .apply {
            if (subscriber != null) {
                subscribe(subscriber)
            }
        }
}

fun <T> Single<T>.ioToMain(): Single<T> {
    return this.c1(Schedulers.d())
        .H0(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.ioToMainSubscribeWith(observer: SingleObserver<T>): SingleObserver<T> {
    return this.c1(Schedulers.d())
        .H0(AndroidSchedulers.mainThread())
        .subscribeWith(observer)
}

fun Disposable.addTo(disposable: CompositeDisposable): Disposable {
    disposable.c(this)
    return this
}

fun <T> Flowable<T>.subscribeWithIoMain(subscriber: c_2<T>): c_2<T> {
    return this.l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .n6(subscriber)
}

fun <T> Flowable<T>.subscribeIoMainWith(subscriber: c_2<T>, compositeDisposable: CompositeDisposable) {
    // The subscriber is registered with the composite before the upstream is subscribed to.
    compositeDisposable.c(subscriber)

    this.l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .j6(subscriber)
}

fun <T> Flowable<T>.subscribeIoMain(subscriber: Subscriber<T>) {
    this.l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeIoMain(
    onNext: Consumer<T>,
    onError: Consumer<in Throwable>,
    onComplete: Action
) {
    this.l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .subscribe(onNext, onError, onComplete)
}

fun <T> Array<Flowable<T>>.subscribeMergedIoMain(subscriber: Subscriber<T>) {
    Flowable.V3(*this)
        .l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Flowable<T>.subscribeAllIoMain(listSubscriber: List<Subscriber<T>>) {
    val processor = this
        .l6(Schedulers.d())
        .l4(AndroidSchedulers.mainThread())
        .L4()

    // Every subscriber is attached to the same processor before P8() is called on it.
    listSubscriber.forEach {
        processor.subscribe(it)
    }

    processor.P8()
}
