/*
 * Ignores each emitted value, null included; every emission just makes the view model reset its
 * essential values.
 */
package com.navercorp.android.selective.live.ui.live

import kotlinx.coroutines.flow.FlowCollector

/**
 * 수집한 모든 값 데이터 초기화
 * */
class AllEssentialValuesCollector(
    private val viewModel: LiveViewModel,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        viewModel.initAllEssentialValues()
    }
}
