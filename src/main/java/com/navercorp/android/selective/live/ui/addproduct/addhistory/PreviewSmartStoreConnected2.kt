/*
 * Singleton no-argument callback object whose invocation does nothing at all.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

object PreviewSmartStoreConnected2 : () -> Unit {
    override fun invoke() {
    }
}
