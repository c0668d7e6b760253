/*
 * Private singleton callback that receives an Int index and does nothing.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenToolTip8 : (Int) -> Unit {
    override fun invoke(index: Int) {
    }
}
