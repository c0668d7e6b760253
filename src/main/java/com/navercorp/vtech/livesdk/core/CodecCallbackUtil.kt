/*
 * Registers encoder callbacks built from lambdas and adds a helper that cancels a group of
 * coroutine Jobs. attachCallback wraps the lambdas in a ByteBufferEncoder.Callback that reports a
 * format change before the first buffer and whenever the format changes. It then checks the
 * encoder state under its lock, picks a looper and queues a SetCallbackAction on the encoder's
 * actions channel.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.trySendBlocking

internal inline fun ByteBufferEncoder.attachCallback(
    crossinline onOutputBufferAvailable: (ByteBuffer, MediaCodec.BufferInfo) -> Unit,
    crossinline onOutputFormatChanged: (MediaFormat) -> Unit,
    crossinline onError: (Throwable) -> Unit,
    handler: Handler?,
) {
    val callback = object : ByteBufferEncoder.Callback {
        // Formats are compared by their toString text; the first buffer always counts as a change
        // because previousFormat starts as null.
        var previousFormat: MediaFormat? = null

        override fun onError(enc: ByteBufferEncoder, t: Throwable) {
            onError.invoke(t)
        }

        override fun onOutputBufferAvailable(
            enc: ByteBufferEncoder,
            buffer: ByteBuffer,
            info: MediaCodec.BufferInfo,
            format: MediaFormat,
        ) {
            if (format.toString() != previousFormat?.toString()) {
                onOutputFormatChanged.invoke(format)
            }
            previousFormat = format
            onOutputBufferAvailable.invoke(buffer, info)
        }
    }
    // Only Uninitialized or Configured encoders accept a callback; any other state throws
    // IllegalStateException. callbackSet is set under the same lock.
    lock.withLock {
        check(
            state in setOf(
                ByteBufferEncoder.State.Uninitialized,
                ByteBufferEncoder.State.Configured,
            ),
        ) { "setCallback() in $state state" }
        callbackSet = true
    }
    // Uses the given handler's looper; otherwise the calling thread's looper, then the main
    // looper.
    val looper = handler?.looper
        ?: run {
            val mainLooper = Looper.myLooper() ?: Looper.getMainLooper()
            checkNotNull(mainLooper) {
                "Can't create handler inside thread ${Thread.currentThread()} that has not called Looper.prepare()"
            }
            mainLooper
        }
    // Blocks until the action is queued; getOrThrow rethrows if the channel is closed or the send
    // fails.
    actions.trySendBlocking(
        SetCallbackAction(
            callback = callback,
            handler = HandlerFactory.createHandler(
                looper,
                autoAsync = true,
            ),
        ),
    ).getOrThrow()
}

internal fun Collection<Job>.cancelAll() {
    forEach(Job::cancel)
}
