/*
 * Wraps a no-argument callback and runs it each time invoke is called.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

internal class StartChatCallback(
    private val callback: () -> Unit
) {
    fun invoke() {
        callback.invoke()
    }
}
