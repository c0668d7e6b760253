/*
 * Runs API test 8-3: it selects tab index 2, finds the first live titled with the reserved
 * high-quality title, and starts it as a reserved live; with no match it skips the test type.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

/**
 * API 테스트 8-3. 라이브 시작하기
 */
internal suspend fun LiveApiTestViewModel.runTestCase8And3(
    response: BaseLiveListResult<LiveResult>
) {
    viewModel.onClickTab(2)

    val targetLive = response.list.filter {
        it.title == info.reserveHighQualityLiveTitle
    }.getOrNull(0)

    if (targetLive != null) {
        // The flag is set on the response object itself before that object is passed to the start
        // call.
        targetLive.isReservedLive = true
        viewModel.onClickReservedLiveStart(targetLive)
    } else {
        skipCurrentTestType(R.string.live_api_test_case_8_1_fail)
    }
}
