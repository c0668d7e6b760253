/*
 * Singleton no-argument callback object; calling it has no effect whatsoever.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

object PreviewSmartStoreConnected3 : () -> Unit {
    override fun invoke() {
    }
}
