/*
 * A callback that passes the Boolean it receives straight to the view model's onFailStartLive.
 */
package com.navercorp.android.selective.live.ui.live

internal class StartLiveOnFailStart(private val model: LiveViewModel) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        model.onFailStartLive(it)
    }

}
