/*
 * Supplies a selection callback that accepts the flag, indexed product and checked state, then
 * ignores them all and returns Unit.
 */
package com.navercorp.android.selective.live.ui.addproduct.productorder

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

internal object PreviewSelectionChangeAction : (Boolean, IndexedValue<LiveShoppingProductResult>, Boolean) -> Unit {
    override fun invoke(
        isRepresented: Boolean,
        indexedProduct: IndexedValue<LiveShoppingProductResult>,
        isChecked: Boolean
    ) = Unit
}
