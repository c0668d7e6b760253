package com.naver.prismplayer.utils

import io.reactivex.disposables.Disposable

/**
 * Adapts an Rx Disposable to Cancelable, disposing it on cancel unless it is already disposed.
 */
internal class DisposableCancellable(private val disposable: Disposable) : Cancelable {
    override fun cancel() {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }
}
