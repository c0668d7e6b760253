/*
 * Starts the first listed live for which isPlanningLiveTest() holds, after flagging it reserved.
 * If there is none, the current test type is skipped with the 5-1 failure message.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

internal suspend fun LiveApiTestViewModel.startTestCase5And2(
    result: BaseLiveListResult<LiveResult>,
) {
    val filteredLive = result.list
        .firstOrNull { it.isPlanningLiveTest() }

    if (filteredLive == null) {
        skipCurrentTestType(R.string.live_api_test_case_5_1_fail)
        return
    }

    filteredLive.isReservedLive = true
    viewModel.onClickReservedLiveStart(filteredLive)
}
