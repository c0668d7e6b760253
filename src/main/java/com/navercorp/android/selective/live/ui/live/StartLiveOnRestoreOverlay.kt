/*
 * A callable object that forwards each invocation to the view model's onRestoreOverlay.
 */
package com.navercorp.android.selective.live.ui.live

class StartLiveOnRestoreOverlay(private val model: LiveViewModel) : () -> Unit {
    override fun invoke() {
        model.onRestoreOverlay()
    }

}
