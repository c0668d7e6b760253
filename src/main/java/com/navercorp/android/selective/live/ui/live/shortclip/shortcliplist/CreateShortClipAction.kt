/*
 * Wraps a create-short-clip callback as a plain function object that forwards each call unchanged.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

internal class CreateShortClipAction(
    private val onClickCreateShortClip: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClickCreateShortClip()
    }
}
