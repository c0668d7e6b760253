/*
 * Supplies a zero-argument callback that does nothing when invoked.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

internal object PreviewNoOpActionOne : () -> Unit {
    override fun invoke() = Unit
}
