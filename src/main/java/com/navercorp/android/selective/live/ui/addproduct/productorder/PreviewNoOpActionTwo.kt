/*
 * Supplies a zero-argument callback that does nothing when invoked.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

internal object PreviewNoOpActionTwo : () -> Unit {
    override fun invoke() = Unit
}
