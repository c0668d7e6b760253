/*
 * Singleton callback taking a String; invoking it ignores the argument entirely.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

object PreviewSmartStoreNotConnected6 : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
