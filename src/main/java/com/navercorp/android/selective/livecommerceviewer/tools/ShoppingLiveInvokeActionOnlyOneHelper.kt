/*
 * Runs an action on the first value passed to invokeOnce() and ignores later calls until reset().
 */
package com.navercorp.android.selective.livecommerceviewer.tools

class ShoppingLiveInvokeActionOnlyOneHelper<T>(
    private val action: T.() -> Unit,
) {

    private var invoked: Boolean = false

    fun reset() {
        invoked = false
    }

    fun invokeOnce(value: T) {
        if (invoked) {
            return
        }

        // Set before the action runs, so a nested call from inside it, or a retry after it throws,
        // is ignored.
        invoked = true

        action.invoke(value)
    }

}
