/*
 * Reacts to live status changes by ignoring the status and pushing the view model's current
 * indicator color pair into the mediator.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveStatus

/**
 * 페이저 인디케이터 색상 설정
 * */
class IndicatorColorStatusSetter(
    private val liveData: MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>,
    private val viewModel: LiveViewModel,
) : (LiveStatus?) -> Unit {
    override fun invoke(status: LiveStatus?) {
        // The color comes from the view model, not from the status argument.
        liveData.value = viewModel.viewPagerIndicatorColor
    }
}
