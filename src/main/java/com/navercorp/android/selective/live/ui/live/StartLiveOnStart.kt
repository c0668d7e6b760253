/*
 * A callable object that forwards each invocation to the view model's onStartLive.
 */
package com.navercorp.android.selective.live.ui.live

internal class StartLiveOnStart(private val model: LiveViewModel) : () -> Unit {
    override fun invoke() {
        model.onStartLive()
    }
}
