/*
 * Callback taking an Int and discarding it, returning Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenLambda8 : Function1<Int, Unit> {
    override fun invoke(p1: Int) {    }
}
