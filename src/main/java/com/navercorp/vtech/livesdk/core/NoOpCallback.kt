package com.navercorp.vtech.livesdk.core

/**
 * A single shared instance for callers that need a callback with nothing to do.
 */
internal object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
