/*
 * Private singleton callback that accepts a nullable Long, including null, and ignores it.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenToolTip13 : (Long?) -> Unit {
    override fun invoke(clipNo: Long?) {
    }
}
