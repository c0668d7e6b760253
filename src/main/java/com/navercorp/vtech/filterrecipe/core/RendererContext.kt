/*
 * Guards one-time setup and teardown of renderer resources across threads. initializeIfNeeded runs
 * on the render thread and records the DSL context and that thread's handler once. release may be
 * called from any thread, runs releaseInternal on the render thread and blocks until it finishes.
 * Both methods take the same lock, so a release before initialization skips the render-thread
 * work.
 */
package com.navercorp.vtech.filterrecipe.core

import android.os.Handler
import android.os.Looper

import androidx.annotation.AnyThread

import com.navercorp.vtech.filterrecipe.annotation.RenderThread

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

/**
 * Thread-safe context for initializing or releasing resources.
 *
 */
abstract class RendererContext {

    private lateinit var filterRecipeDSLContext: FilterRecipeDSLContext
    private lateinit var renderThreadHandler: Handler

    private val rendererContextLock = ReentrantLock()

    private val _isInitialized = AtomicBoolean(false)
    private val _isReleased = AtomicBoolean(false)

    val isInitialized: Boolean get() = _isInitialized.get()

    val isReleased: Boolean get() = _isReleased.get()

    @RenderThread
    fun <T : RendererContext> T.initializeIfNeeded(
        filterRecipeDSLContext: FilterRecipeDSLContext,
        initBlock: T.() -> Unit = {}
    ) {
        rendererContextLock.withLock {
            // Once released, the context is never initialized again.
            if (isReleased) return

            // start initialization.
            if (_isInitialized.compareAndSet(false, true)) {
                this.filterRecipeDSLContext = filterRecipeDSLContext
                // The calling thread needs a Looper, because this handler later routes release
                // back to it.
                renderThreadHandler = Handler(Looper.myLooper()!!)

                initBlock()
            }
        }
    }

    @AnyThread
    fun release() {
        rendererContextLock.withLock {
            // already released by another thread. return.
            if (!_isReleased.compareAndSet(false, true)) return

            // can release directly.
            releaseNonInitializedInternal()

            // Without initialization there is no handler or DSL context to use, so release ends
            // here.
            if (!isInitialized) {
                return
            }
        }

        if (renderThreadHandler.looper == Looper.myLooper()) {
            filterRecipeDSLContext.executeDSL(releaseInternal())
        } else {
            // release on the render thread and wait for it to finish
            val latch = CountDownLatch(1)
            val posted = renderThreadHandler.post {
                try {
                    filterRecipeDSLContext.executeDSL(releaseInternal())
                } finally {
                    latch.countDown()
                }
            }
            // If the post fails, the latch is never counted down, so the wait is skipped.
            if (posted) latch.await()
        }
    }
    
    @RenderThread
    protected abstract fun releaseInternal(): FilterRecipeDSL

    @AnyThread
    protected open fun releaseNonInitializedInternal() {
    }
}
