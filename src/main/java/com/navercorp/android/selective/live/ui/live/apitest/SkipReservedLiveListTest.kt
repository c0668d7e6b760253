/*
 * Skips the current test type, passing the reserved-live-list request failure message as the
 * reason.
 */
package com.navercorp.android.selective.live.ui.live.apitest

import com.navercorp.android.selective.live.R

internal suspend fun LiveApiTestViewModel.skipReservedLiveListTest() {
    skipCurrentTestType(R.string.live_api_test_case_request_reserve_live_list_fail)
}
