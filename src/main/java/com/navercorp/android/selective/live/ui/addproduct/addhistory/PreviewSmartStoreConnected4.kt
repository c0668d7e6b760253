/*
 * Singleton callback taking a SmartStoreResult; invoking it ignores the argument and does nothing.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import com.navercorp.android.selective.common.model.SmartStoreResult

object PreviewSmartStoreConnected4 : (SmartStoreResult) -> Unit {
    override fun invoke(it: SmartStoreResult) {
    }
}
