/*
 * Marks the first live titled with the modified reserve title as reserved and starts it. With no
 * match, the test type is skipped.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

internal suspend fun LiveApiTestViewModel.startTestCase4And3(
    result: BaseLiveListResult<LiveResult>,
) {
    // Switching to tab index 2 happens before the lookup, so it runs even when no live matches.
    viewModel.onClickTab(2)

    val filteredLive = result.list
        .firstOrNull { it.title == info.modifiedReserveLiveTitle }

    if (filteredLive == null) {
        skipCurrentTestType(R.string.live_api_test_case_4_1_fail)
        return
    }

    filteredLive.isReservedLive = true
    viewModel.onClickReservedLiveStart(filteredLive)
}
