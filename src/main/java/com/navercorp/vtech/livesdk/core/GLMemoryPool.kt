package com.navercorp.vtech.livesdk.core

import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the GL memories that may be handed out at once: a copy takes one from available, and
 * closing it gives it back (through [refCount], the same counter).
 */
internal class GLMemoryPool(capacity: Int) : RefCounter {
    val available = AtomicInteger(capacity)

    override val refCount: AtomicInteger
        get() = available
}
