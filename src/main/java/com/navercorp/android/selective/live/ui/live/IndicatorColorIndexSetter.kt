/*
 * Observer for pager index changes that ignores the index pair and republishes the view model's
 * current indicator color pair into the mediator.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MediatorLiveData
import com.navercorp.android.selective.live.model.live.LivePagerIndicatorColor
import com.navercorp.android.selective.live.model.live.LiveViewPagerIndex

/**
 * 페이저 인디케이터 색상 설정
 * */
class IndicatorColorIndexSetter(
    private val liveData: MediatorLiveData<Pair<LivePagerIndicatorColor, LivePagerIndicatorColor>>,
    private val viewModel: LiveViewModel,
) : (Pair<LiveViewPagerIndex, Boolean>?) -> Unit {
    override fun invoke(indexPair: Pair<LiveViewPagerIndex, Boolean>?) {
        // setValue must run on the main thread.
        liveData.value = viewModel.viewPagerIndicatorColor
    }
}
