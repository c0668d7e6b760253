/*
 * Private singleton no-argument function object whose invoke has no effect.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenFilter3 : () -> Unit {
    override fun invoke() {
    }
}
