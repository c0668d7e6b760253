/*
 * Singleton no-argument callback object; calling it has no effect whatsoever.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

object PreviewSmartStoreNotConnected3 : () -> Unit {
    override fun invoke() {
    }
}
