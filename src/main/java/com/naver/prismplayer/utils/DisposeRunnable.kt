/*
 * Wraps a Disposable as a Runnable that disposes it when run, skipping one already disposed.
 */
package com.naver.prismplayer.utils

import io.reactivex.disposables.Disposable

class DisposeRunnable(private val disposable: Disposable) : Runnable {
    override fun run() {
        if (disposable.isDisposed.not()) {
            disposable.dispose()
        }
    }
}
