/*
 * Singleton callback with an empty invoke body, taking no arguments.
 */
package com.navercorp.android.selective.live.ui.live.shortclip.shortcliplist

private object PreviewShortClipListScreenLambda4 : Function0<Unit> {
    override fun invoke() {    }
}
