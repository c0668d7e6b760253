/*
 * No-argument callback; every invocation does nothing and returns Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenLambda12 : Function0<Unit> {
    override fun invoke() {    }
}
