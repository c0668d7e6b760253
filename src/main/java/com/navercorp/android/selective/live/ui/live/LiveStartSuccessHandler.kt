/*
 * Callback for a successful live start request that hands the result unchanged to the view model's
 * success handling.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.model.live.start.LiveStartResult

/**
 * 라이브 시작 API 요청 성공 핸들러
 * */
class LiveStartSuccessHandler(
    private val viewModel: LiveViewModel,
) : (LiveStartResult) -> Unit {
    override fun invoke(startLiveResult: LiveStartResult) {
        viewModel.onSuccessRequestStartLive(startLiveResult)
    }
}
