/*
 * Another no-argument callback object that does nothing when it is invoked.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

internal object ProductAddHistoryScreenNoOpTrailingAction : () -> Unit {
    override operator fun invoke() = Unit
}
