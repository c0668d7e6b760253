/*
 * Gives repositories a shared Rx CompositeDisposable and a fixed page size of 20; dispose()
 * clears, then disposes it.
 */
package com.navercorp.android.selective.common.tools.base

import io.reactivex.disposables.CompositeDisposable

abstract class BaseRepository {
    val compositeDisposable = CompositeDisposable()
    val loadMoreCount = 20

    fun dispose() {
        compositeDisposable.let {
            it.clear()
            it.dispose()
        }
    }
}
