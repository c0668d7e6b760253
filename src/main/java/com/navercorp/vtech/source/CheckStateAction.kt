package com.navercorp.vtech.source

import kotlin.concurrent.withLock

internal class CheckStateAction(
        private val camera: InternalCamera2,
        private val states: Array<InternalCamera2.State>,
        private val state: InternalCamera2.State
) : () -> Unit {

    override fun invoke() = camera.stateLock.withLock {
        // Throws IllegalStateException when state is not in states, checked under stateLock.
        check(state in states) { "invalid state. expected : ${states.contentToString()} actual : ${state}" }
        Unit
    }

}
