/*
 * Writes the received error into the shared AtomicReference, so a later error overwrites an
 * earlier one.
 */
package com.navercorp.vtech.broadcast.record

import java.util.concurrent.atomic.AtomicReference

internal class ErrorHolderUpdater(private val holder: AtomicReference<Throwable>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        holder.set(error)
    }
}
