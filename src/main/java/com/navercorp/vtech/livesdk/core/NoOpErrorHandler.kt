package com.navercorp.vtech.livesdk.core

/**
 * For places that require an error handler where failures can be dropped.
 */
object NoOpErrorHandler : (Throwable) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") error: Throwable) {
        // Errors are intentionally ignored.
    }
}
