/*
 * Private singleton callback that receives a ShortClipListFilterType, ignores it, and returns
 * Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenFilter7 : (ShortClipListViewModel.ShortClipListFilterType) -> Unit {
    override fun invoke(it: ShortClipListViewModel.ShortClipListFilterType) {
    }
}
