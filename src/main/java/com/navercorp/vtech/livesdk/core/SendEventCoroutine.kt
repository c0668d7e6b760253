package com.navercorp.vtech.livesdk.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CompletableDeferred

/**
 * Returns the block without running it; the caller launches it in a scope.
 */
internal fun ByteBufferEncoder.sendEvent(
    event: ByteBufferEncoder.BufferFrame,
    signal: CompletableDeferred<Unit>
): suspend CoroutineScope.() -> Unit = {
    actions.send(QueueInputAction(event, signal))
    // Wait until the queued action has been handled
    signal.await()
}
