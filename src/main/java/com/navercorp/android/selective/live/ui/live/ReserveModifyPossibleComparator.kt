package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

/**
 * 예약 수정 가능 여부 판단을 위한 상품 비교 (키와 대표 여부가 같은지)
 * */
object ReserveModifyPossibleComparator :
    (LiveShoppingProductResult, LiveShoppingProductResult) -> Boolean {
    override fun invoke(
        first: LiveShoppingProductResult,
        second: LiveShoppingProductResult,
    ): Boolean {
        // No other fields are compared, so products that differ elsewhere still count as equal.
        return first.key == second.key && first.represent == second.represent
    }
}
