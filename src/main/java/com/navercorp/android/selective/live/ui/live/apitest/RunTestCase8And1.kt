/*
 * Runs API test 8-1 by taking the first live in the response whose title equals the reserved
 * high-quality live title and starting its rehearsal; otherwise it skips this test type.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.model.live.shoppingproduct.BaseLiveListResult

/**
 * API 테스트 8-1. 예약된 라이브 리허설 시작하기
 */
internal suspend fun LiveApiTestViewModel.runTestCase8And1(
    response: BaseLiveListResult<LiveResult>
) {
    // An empty list or no title match makes getOrNull(0) return null, which leads to the skip
    // branch.
    val targetLive = response.list.filter {
        it.title == info.reserveHighQualityLiveTitle
    }.getOrNull(0)

    if (targetLive != null) {
        viewModel.onClickReservedLiveRehearsalStart(targetLive)
    } else {
        skipCurrentTestType(R.string.live_api_test_case_8_1_fail)
    }
}
