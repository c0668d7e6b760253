/*
 * Callback taking a ShortClipListFilterType value and ignoring it, so choosing a filter changes
 * nothing.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenLambda7 : Function1<ShortClipListViewModel.ShortClipListFilterType, Unit> {
    override fun invoke(p1: ShortClipListViewModel.ShortClipListFilterType) {    }
}
