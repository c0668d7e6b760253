/*
 * Extensions wiring RxJava 2 streams to schedulers and disposable containers: subscribing on the
 * io pool, delivering on the Android main thread, and registering Disposables or Cancelables for
 * later bulk disposal. The Single helpers build on one another, so subscribeIoObserveMainFlowable
 * is subscribeIo followed by observeMain.
 */
package com.naver.prismplayer.utils

import android.os.Looper
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

/**
 * Returns the same disposable so a subscribe chain can end with addTo and still be kept in a
 * variable.
 */
internal fun Disposable.addTo(compositeDisposable: CompositeDisposable) =
    this.apply { compositeDisposable.add(this) }

internal fun Disposable.addToTagged(tag: Any, compositeDisposable: TaggedCompositeDisposable) =
    this.apply { compositeDisposable.addTagged(tag, this) }

/**
 * Emits nothing until both sources have emitted, then a pair of the latest values on each emission
 * from either.
 */
internal infix fun <T, R> Observable<T>.combineLatestPair(observable: Observable<R>): Observable<Pair<T, R>> =
    Observable.combineLatest(this, observable, { t, r -> Pair(t, r) })

/**
 * Upstream work is subscribed on the io pool while downstream consumers receive items on the main
 * thread.
 */
internal fun <T> Observable<T>.subscribeIoObserveMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

internal fun <T> Single<T>.subscribeIoObserveMainFlowable(): Single<T> {
    return this.subscribeIo().observeMain()
}

internal fun <T> Single<T>.subscribeIo(): Single<T> {
    return this.subscribeOn(Schedulers.io())
}

internal fun <T> Single<T>.observeIo(): Single<T> {
    return this.observeOn(Schedulers.io())
}

internal fun <T> Single<T>.observeMain(): Single<T> {
    return this.observeOn(AndroidSchedulers.mainThread())
}

internal fun <T> Single<T>.flatMapMainThread(): Single<T> {
    return this.flatMap { justOnMain(it) }
}

private fun <T> justOnMain(item: T): Single<T> {
    // Hops to the main thread only when not already on it; on the main looper the item passes
    // through synchronously.
    return if (Looper.myLooper() != Looper.getMainLooper()) {
        Single.just(item).observeMain()
    } else {
        Single.just(item)
    }
}

internal fun CompositeDisposable.addCancelable(cancelable: Cancelable) {
    // Disposing the composite runs a CancelRunnable over the cancelable.
    add(Disposables.fromRunnable(CancelRunnable(cancelable)))
}

internal fun CompositeDisposable.addDisposable(disposable: Disposable) {
    add(disposable)
}

/**
 * Runs [block] once on the io scheduler.
 */
fun runAsync(block: () -> Unit): Disposable = Schedulers.io().scheduleDirect(block)

/**
 * This Single with its error wrapped as a load error of the player (a PrismPlayerException stays
 * as it is), as loaders hand errors on.
 */
fun <T : Any> io.reactivex.Single<T>.wrapSingle(): io.reactivex.Single<T> =
    onErrorResumeNext { e: Throwable ->
        io.reactivex.Single.error(com.naver.prismplayer.player.PrismPlayerException.createForLoad(e))
    }
