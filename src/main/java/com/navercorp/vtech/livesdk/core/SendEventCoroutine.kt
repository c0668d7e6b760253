package com.navercorp.vtech.livesdk.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.x_2

/**
 * Returns the block without running it; the caller launches it in a scope.
 */
internal fun ByteBufferEncoder.sendEvent(
    event: ByteBufferEncoder.BufferFrame,
    signal: x_2<Unit>
): suspend CoroutineScope.() -> Unit = {
    actions.send(QueueInputAction(event, signal))
    // Wait until the queued action has been handled
    signal.b()
}
