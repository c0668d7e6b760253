/*
 * A shared no-argument callback whose invocation does nothing at all.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

internal object ProductAddHistoryScreenNoOpAction : () -> Unit {
    override operator fun invoke() = Unit
}
