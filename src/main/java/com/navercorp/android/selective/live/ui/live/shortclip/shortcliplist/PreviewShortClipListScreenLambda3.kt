/*
 * No-argument callback object; invoking it does nothing and returns Unit.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenLambda3 : Function0<Unit> {
    override fun invoke() {    }
}
