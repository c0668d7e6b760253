/*
 * Finds the first live titled with the modified reserve title and starts its rehearsal through
 * viewModel. When none matches, the current test type is skipped with the 4-1 failure message.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

internal suspend fun LiveApiTestViewModel.startTestCase4And1(
    result: BaseLiveListResult<LiveResult>,
) {
    val filteredLive = result.list
        .firstOrNull { it.title == info.modifiedReserveLiveTitle }

    if (filteredLive == null) {
        skipCurrentTestType(R.string.live_api_test_case_4_1_fail)
        return
    }

    viewModel.onClickReservedLiveRehearsalStart(filteredLive)
}
