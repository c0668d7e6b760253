/*
 * Turns a GLMemory into a 2D texture by binding its EGL image, and runs blocks on a Handler's
 * thread, either waiting for the result or returning at once. withHandler posts the block, then
 * polls a latch every 50 ms while checking that the looper thread is alive. Any failure from the
 * block is rethrown on the caller's thread. withHandlerAsync instead hands the result or failure
 * to callbacks on the handler thread.
 */
@file:JvmName("GLMemoryUtil")

package com.navercorp.vtech.opengl

import android.opengl.GLES20
import android.os.Handler

import androidx.annotation.WorkerThread

import com.navercorp.vtech.graphics.GLMemoryBase

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Accepts only a GLMemoryBase that is still valid. It waits on the memory's sync, then wraps a new
 * texture bound to the EGL image, using the memory's width and height and RGBA format.
 */
internal fun GLMemory.toTextureImage2d(): GLTextureImage2D {
    if (this !is GLMemoryBase) {
        throw IllegalStateException("This glMemory was not produced by this GLMemoryReader")
    }

    if (!isValid()) {
        throw IllegalStateException("This glMemory is already closed")
    }

    // The sync wait comes before binding, so the texture is not read ahead of the work the sync
    // guards.
    eglSync.waitSync()

    return GLTexture.createTexture2D().let { tex ->
        tex.bind {
            bindMemoryToTexture(this, tex)
        }
        GLTextureImage2D(tex, width, height, GLES20.GL_RGBA)
    }
}

private fun bindMemoryToTexture(
    glMemory: GLMemory,
    texture: GLTexture
) {
    // The cast holds because toTextureImage2d checks the type first; any other GLMemory would
    // throw ClassCastException here.
    val eglImage = (glMemory as GLMemoryBase).eglImageTexture2d
    eglImage.bindToTargetTexture(texture.target)
}

// Runs the block on the handler's thread and waits for its result.
@WorkerThread
internal fun <T> withHandler(handler: Handler, block: () -> T): T {
    // runAndStoreResult counts the latch down once, whether the block returns or throws, so the
    // wait below ends in both cases.
    val latch = CountDownLatch(1)
    val retRef = AtomicReference<T?>()
    val exRef = AtomicReference<Throwable?>()

    // A handler whose thread has quit takes no block: waiting for it would never end.
    check(handler.post { runAndStoreResult(block, retRef, exRef, latch) }) { "the handler's thread has quit" }

    // A thread that quits before it runs the block drops it: the wait ends with the thread.
    while (!latch.await(50, TimeUnit.MILLISECONDS)) {
        check(handler.looper.thread.isAlive || latch.count == 0L) { "the handler's thread has quit" }
    }
    // A failure from the block is rethrown here, before any result is read.
    exRef.get()?.let {
        throw it
    }

    // A stored null comes back as is, so T may be nullable.
    @Suppress("UNCHECKED_CAST")
    return retRef.get() as T
}

/**
 * countDown runs after the result or error has been set, so the waiting thread sees the stored
 * value once await returns.
 */
private fun <T> runAndStoreResult(
    block: () -> T,
    retRef: AtomicReference<T?>,
    exRef: AtomicReference<Throwable?>,
    latch: CountDownLatch
) = runCatching(block).fold(
    onSuccess = { retRef.set(it) },
    onFailure = { exRef.set(it) }
).also { latch.countDown() }

@JvmName("withHandlerOn")
internal fun <T> Handler.withHandler(block: () -> T): T = withHandler(this, block)

@JvmName("withHandlerAsyncOn")
internal fun <T> Handler.withHandlerAsync(block: () -> T) = withHandlerAsync(this, block)

/**
 * Returns without waiting; onSuccess or onError runs later on the handler's thread, and both
 * default to doing nothing.
 */
internal fun <T> withHandlerAsync(
    handler: Handler,
    block: () -> T,
    onSuccess: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {}
) {
    handler.post { runWithCallbacks(block, onSuccess, onError) }
}

private fun <T> runWithCallbacks(
    block: () -> T,
    onSuccess: (T) -> Unit,
    onError: (Throwable) -> Unit
) = runCatching(block).fold(
    onSuccess = onSuccess,
    onFailure = onError
)
