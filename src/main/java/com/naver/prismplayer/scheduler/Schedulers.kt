/*
 * Sends work to the main thread, to one shared player HandlerThread, or to RxJava's IO pool, and
 * builds schedulers for delayed work on the caller's looper. PLAYER_SCHEDULER is created eagerly
 * and reads the player looper, so the first use of Schedulers starts the player thread.
 * runOnHandler is the core path: the main-thread and player-thread helpers run the block inline
 * when the caller is already on the target looper, and post it otherwise. The async helpers return
 * a Disposable or a Cancelable so callers can drop pending work.
 */
package com.naver.prismplayer.scheduler

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.DisposableCancellable
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit

/**
 * 특정 Thread에 할 일들을 전달하기 위해 [HandlerThread]를 이용하여 Handler 또는 Scheduler를 생성하여 반환한다.
 */
object Schedulers {
    /**
     * The thread starts on first access and is never quit here, so one player thread serves the
     * whole process.
     */
    private val PLAYER_THREAD: HandlerThread by lazy {
        HandlerThread("PlayerThread").apply {
            start()
        }
    }
    private val MAIN_HANDLER: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val PLAYER_HANDLER: Handler by lazy {
        Handler(PLAYER_THREAD.looper)
    }
    /**
     * This is not lazy, so it forces PLAYER_THREAD to start as soon as the object initializes.
     */
    private val PLAYER_SCHEDULER: Scheduler = AndroidSchedulers.from(PLAYER_THREAD.looper)


    /**
     * 호출된 스레드와 상관없이, Main 스레드에서 작업 처리되도록 한다
     */
    @JvmStatic
    fun runOnMainThread(block: () -> Unit) =
        runOnHandler(MAIN_HANDLER) { block() }

    /**
     * 호출된 스레드와 상관없이, Main 스레드에서 작업 처리되도록 한다
     */
    @JvmStatic
    fun runOnMainThread(block: Runnable) = runOnMainThread { block.run() }


    /**
     * [PLAYER_THREAD]에서 [block]을 수행하고 그 결과를 메인스레드로 전달한다.
     * @param block [PLAYER_THREAD]에서 수행될 람다 함수
     * @param delivery 메인스레드로 전달 받을 함수
     * @see [Single.subscribe]
     */
    @JvmStatic
    fun <R : Any> computeAndDeliver(
        block: () -> R,
        delivery: ((R) -> Unit)? = null
    ): Cancelable = Single.create<R> { emitter ->
        if (!emitter.isDisposed) {
            // Runs on the player thread. An exception here goes to the empty error consumer, so
            // delivery is silently skipped.
            val result = block()
            // If the caller cancelled while block was running, the result is dropped and delivery
            // never runs.
            if (!emitter.isDisposed) {
                emitter.onSuccess(result)
            }
        }
    }
        .subscribeOn(PLAYER_SCHEDULER)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { delivery?.invoke(it) },
            { /* Compute 에러는 무시됨 */ }
        )
        .let { DisposableCancellable(it) }

    /**
     * 공용으로 사용하는 [PLAYER_SCHEDULER]를 반환한다.
     */
    @JvmStatic
    fun getPlayerScheduler() = PLAYER_SCHEDULER

    /**
     * 공용으로 사용하는 [PLAYER_THREAD]에서 수행되도록 한다. 호출된 스레드가 [PLAYER_THREAD]라면 바로 수행한다.
     */
    @JvmStatic
    fun runOnPlayerThread(block: () -> Unit) {
        // A call made from the player thread runs synchronously, ahead of any messages already
        // queued on it.
        runOnHandler(PLAYER_HANDLER) { block() }
    }

    @JvmStatic
    fun runOnPlayerThread(block: Runnable) =
        runOnPlayerThread { block.run() }

    /**
     * 현재 스레드와 [handler]의 looper가 동일하다면 바로 실행하는 좀더 빠른 `#post` 실행방법.
     */
    @JvmStatic
    fun runOnHandler(handler: Handler, block: () -> Unit) {
        // Running inline keeps work in call order on the same thread. Posting would defer it
        // behind every queued message.
        if (handler.looper == Looper.myLooper()) {
            block()
        } else {
            handler.post {
                block()
            }
        }
    }

    /**
     * IO 스레드로 작업을 전달한다.
     */
    @JvmStatic
    fun runOnIoThread(block: () -> Unit) =
        Completable.create { emitter ->
            try {
                // Each check skips the work or the completion once the returned Disposable has
                // been disposed. Errors reach the empty error consumer and are ignored.
                if (!emitter.isDisposed) block()
                if (!emitter.isDisposed) emitter.onComplete()
            } catch (e: Exception) {
                if (!emitter.isDisposed) emitter.onError(e)
            }
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({}, {})

    /**
     * Wraps the Disposable so Java callers get a Cancelable.
     */
    @JvmStatic
    fun runOnIoThread(block: Runnable): Cancelable =
        DisposableCancellable(runOnIoThread { block.run() })

    /**
     * msec 후에 [block]을 수행한다. [delay]가 음수이면 바로 수행한다.
     */
    @JvmStatic
    fun runDelayedMillis(
        delay: Long,
        block: () -> Unit
    ) = if (delay < 0) {
        // A negative delay runs on the caller's thread before this returns. A delay of 0 still
        // goes through the timer, so it runs later. For example, -1 runs now and 0 is posted.
        block()
        Disposables.empty()
    } else {
        // The scheduler is chosen at call time, so block later runs on the caller's looper.
        Observable.timer(delay, TimeUnit.MILLISECONDS, getLooperScheduler())
            .subscribe {
                block()
            }
    }

    @JvmStatic
    fun runDelayedMillis(
        delay: Int,
        block: () -> Unit
    ) = runDelayedMillis(delay.toLong(), block)

    @JvmStatic
    fun runDelayedSeconds(
        delay: Long,
        block: () -> Unit
    ) = if (delay < 0) {
        block()
        Disposables.empty()
    } else {
        Observable.timer(delay, TimeUnit.SECONDS, getLooperScheduler())
            .subscribe {
                block()
            }
    }

    @JvmStatic
    fun runDelayedSeconds(
        delay: Int,
        block: () -> Unit
    ) = runDelayedSeconds(delay.toLong(), block)

    @JvmStatic
    fun <T> applyOnMainThread(receiver: T, block: T.() -> Unit) =
        runOnMainThread {
            block(receiver)
        }

    @JvmStatic
    fun <T> applyOnPlayerThread(receiver: T, block: T.() -> Unit) =
        runOnPlayerThread {
            block(receiver)
        }

    @JvmStatic
    fun assertMainThread(strict: Boolean = false) {
        // Off the main thread this always logs a warning. Only strict mode also throws.
        Thread.currentThread().takeIf { it != Looper.getMainLooper().thread }?.let {
            val tag = "Schedulers"
            val message = "not accessed by ui thread. currentThread=${it.name}"
            Logger.warn(tag, message)

            if (strict) {
                throw IllegalThreadStateException(message)
            }
        }
    }

    /**
     * 현재 스레드의 looper에 맞는 Scheduler를 반환한다.
     */
    @JvmStatic
    fun getLooperScheduler(): Scheduler {
        // A thread with no looper, such as an IO pool thread, falls back to the main looper.
        val looper = Looper.myLooper() ?: Looper.getMainLooper()
        return when (looper) {
            // Reuses the shared scheduler instead of wrapping the player looper again.
            PLAYER_THREAD.looper -> PLAYER_SCHEDULER
            Looper.getMainLooper() -> AndroidSchedulers.mainThread()
            else -> AndroidSchedulers.from(looper)
        }
    }

    @JvmStatic
    fun getMainHandler(): Handler = MAIN_HANDLER

    @JvmStatic
    fun getPlayerLooper(): Looper = PLAYER_THREAD.looper

    @JvmStatic
    fun getPlayerHandler(): Handler = PLAYER_HANDLER
}
