/*
 * Callback taking a nullable Long; any value, null included, is ignored.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenFilterLambda13 : Function1<Long?, Unit> {
    override fun invoke(p1: Long?) {    }
}
