/*
 * When invoked, reads the list item at the captured index and hands it, cast to SmartStoreResult,
 * to the click callback; an out-of-range index or non-SmartStoreResult item throws.
 */
package com.navercorp.android.selective.live.ui.addproduct.addhistory

import com.navercorp.android.selective.common.model.ProductAddHistoryResult
import com.navercorp.android.selective.common.model.SmartStoreResult

class ProductAddHistoryListItemClickLambda(
	private val onClickSmartStore: (SmartStoreResult) -> Unit,
	private val list: List<ProductAddHistoryResult>,
	private val index: Int
) : () -> Unit {
	override fun invoke() {
    val item = list[index]
    onClickSmartStore(item as SmartStoreResult)
  }
}
