/*
 * Deferred action that atomically increments the owner's reference count when run.
 */
package com.navercorp.vtech.livesdk.core

class IncrementRefCountAction(private val owner: RefCounter) : () -> Unit {
    override fun invoke() {
        owner.refCount.incrementAndGet()
    }
}
