/*
 * Opens the reserved live whose title matches the configured reserve title, fills in the modified
 * title, description, time and products, then submits the modification after a pause. If no live
 * matches, the current test type is skipped instead.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

import kotlinx.coroutines.delay

internal suspend fun LiveApiTestViewModel.startTestCase3And1(
    result: BaseLiveListResult<LiveResult>,
) {
    val filteredLive = result.list
        .filter { it.title == info.reserveLiveTitle }
        .getOrNull(0)
        ?.apply {
            // This changes the list item itself: its products are cleared and it is flagged
            // reserved before it is opened.
            shoppingProducts = null
            isReservedLive = true
        }

    if (filteredLive == null) {
        skipCurrentTestType(R.string.live_api_test_case_3_1_fail)
        return
    }

    viewModel.onClickReservedLive(filteredLive)
    viewModel.onTitleChanged(info.modifiedReserveLiveTitle)
    viewModel.onDescriptionChanged(info.modifiedReserveLiveDescription)
    viewModel.onSetReserveTime(info.modifiedReserveLiveTime)
    viewModel.productListViewModel.addProduct(info.modifiedReserveLiveProductList)

    // Waits 10000 ms, ten seconds, before pressing the modify-complete button.
    delay(10000L)
    viewModel.onClickReserveLiveModifyCompleteButton()
}
