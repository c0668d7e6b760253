/*
 * A text callback that accepts a string and ignores it.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

internal object ProductAddHistoryScreenIgnoreText : (String) -> Unit {
    override operator fun invoke(p1: String) = Unit
}
