/*
 * Collects disposables passed to bind in one CompositeDisposable and clears them when the
 * ViewModel is cleared, so Rx work registered here stops with it.
 */
package com.navercorp.android.selective.common

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * bind(...) 로 등록된 Disposable 들을 onCleared() 시점에 정리한다.
 */
abstract class DisposableViewModel : ViewModel(), DisposeBagAware {
    private val disposeBag = CompositeDisposable()
    private fun disposeAll() {
        // clear disposes the current members but leaves the container usable for later adds.
        disposeBag.clear()
    }

    override fun bind(disposable: Disposable) {
        disposeBag.add(disposable)
    }

    override fun onCleared() {
        disposeAll()
        super.onCleared()
    }
}
