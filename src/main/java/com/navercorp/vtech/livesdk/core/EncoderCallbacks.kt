/*
 * Installs a callback on a SurfaceEncoder that splits each encoded output into a format-change
 * notification and a buffer notification. Before it is sent, the encoder state is checked under
 * its lock. The callback is then delivered through the encoder's command channel, with a handler
 * built on the chosen looper.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import java.nio.ByteBuffer
import kotlin.concurrent.withLock
import kotlinx.coroutines.channels.trySendBlocking

internal fun SurfaceEncoder.setCallback2(
    onOutputBufferAvailable: (ByteBuffer, MediaCodec.BufferInfo) -> Unit,
    onOutputFormatChanged: (MediaFormat) -> Unit,
    onError: (Throwable) -> Unit,
    handler: Handler?
) {
    val cb = object : SurfaceEncoder.Callback {
        // Null before the first output, so the first output always reports a format change.
        private var lastFormat: MediaFormat? = null

        override fun onEncodedOutput(
            enc: SurfaceEncoder,
            buffer: ByteBuffer,
            info: MediaCodec.BufferInfo,
            format: MediaFormat
        ) {
            val newFormat = format.toString()
            // Formats are compared by their string form, so an equal format arriving in a new
            // object does not repeat the notification.
            if (newFormat != lastFormat?.toString()) {
                onOutputFormatChanged(format)
            }
            lastFormat = format

            onOutputBufferAvailable(buffer, info)
        }

        override fun onError(enc: SurfaceEncoder, t: Throwable) {
            onError(t)
        }
    }

    lock.withLock {
        // Only the Uninitialized or Configured state is accepted; any other state throws before
        // hasCallback is set.
        if (state !in setOf(SurfaceEncoder.State.Uninitialized, SurfaceEncoder.State.Configured)) {
            throw IllegalStateException("setCallback() in $state state")
        }
        hasCallback = true
    }

    // Without a handler, fall back to the current thread's looper, then to the main looper.
    val looper = handler?.looper ?: Looper.myLooper() ?: Looper.getMainLooper()
        ?: throw IllegalStateException(
            "Can't create handler inside thread ${Thread.currentThread()} that has not called Looper.prepare()"
        )

    // Blocks until the command is queued; getOrThrow rethrows when sending fails, such as on a
    // closed channel.
    commandChannel.trySendBlocking(
        this.SetCallbackCommand(
            cb,
            HandlerFactory.createHandler(looper, true)
        )
    ).getOrThrow()
}
