/*
 * Runs the wrapped action only on the first invoke and ignores later values until init clears the
 * flag again.
 */
package com.navercorp.android.selective.live.tools

class LiveActionOnceHelper<T>(private val action:(value:T) -> Unit) {
    private var isAlreadyAction = false

    fun init() {
        isAlreadyAction = false
    }

    operator fun invoke(value: T) {
        if (isAlreadyAction) return
        isAlreadyAction = true
        action(value)
    }
}
