/*
 * Callback for a failed live start request that forwards the Retrofit error unchanged to the view
 * model's failure handling.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitError

/**
 * 라이브 시작 API 요청 실패 핸들러
 * */
class LiveStartFailureHandler(
    private val viewModel: LiveViewModel,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        viewModel.onFailRequestStartLive(error)
    }
}
