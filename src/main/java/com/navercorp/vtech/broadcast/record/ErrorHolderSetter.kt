/*
 * Stores each received error into a shared AtomicReference, replacing any error held before.
 */
package com.navercorp.vtech.broadcast.record

import java.util.concurrent.atomic.AtomicReference

internal class ErrorHolderSetter(private val holder: AtomicReference<Throwable>) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        holder.set(error)
    }
}
