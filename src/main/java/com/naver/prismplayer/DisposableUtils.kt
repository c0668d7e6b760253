/*
 * Keeps one shared CompositeDisposable of Rx subscriptions and disposes them only when the
 * lifecycle is DESTROYED and no player remains. addOrDispose and subscribeSafely add to the set,
 * subscribeSafely removes each entry again on success or error, and disposeAll clears the set.
 */
package com.naver.prismplayer

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private val disposables = CompositeDisposable()

/**
 * 수명 주기가 종료되었고 남은 플레이어가 없으면 추가된 모든 Disposable을 해제합니다.
 */
fun disposeAll(hint: String?) {
    logAndDispose(hint)
}

/**
 * 수명 주기가 종료된 상태면 Disposable을 즉시 해제하고, 아니면 나중에 해제되도록 추가합니다.
 */
fun addOrDispose(disposable: Disposable) {
    // Already disposed subscriptions are ignored, and under a test config nothing is tracked.
    if (disposable.isDisposed) {
        return
    }
    if (PrismPlayer.installedConfig?.isTest() == true) {
        return
    }

    // After DESTROYED with no players left, new subscriptions are disposed at once instead of
    // being kept.
    if (isLifecycleDestroyed()) {
        disposable.dispose()
    } else {
        disposables.add(disposable)
    }
}

private fun isLifecycleDestroyed(): Boolean {
    return LifecycleObserver.lifecycle == Lifecycle.DESTROYED && PlayerObserver.count() == 0
}

/**
 * [Single.subscribe]와 [CompositeDisposable.remove]를 묶어, unsubscribe를 수행합니다.
 */
fun <T : Any> Single<T>.subscribeSafely(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit) {
    // Declared before subscribe so the callbacks can remove the entry; if the Single ends during
    // subscribe it is still null there, and addOrDispose then skips the finished subscription.
    var disposable: Disposable? = null
    disposable = subscribe({
        onSuccess(it)
        disposable?.let { element -> disposables.remove(element) }
    }, {
        onError(it)
        disposable?.let { element -> disposables.remove(element) }
    })
    addOrDispose(disposable)
}

private fun logAndDispose(hint: String?) {
    if (isLifecycleDestroyed()) {
        // clear, not dispose, so the set still accepts later additions.
        if (disposables.size() > 0) {
            Logger.info("@lifecycle", "`$hint` dispose!! size=${disposables.size()}")
            disposables.clear()
        } else {
            Logger.error("@lifecycle", "`$hint` nothing to be disposed!")
        }
    }
}
