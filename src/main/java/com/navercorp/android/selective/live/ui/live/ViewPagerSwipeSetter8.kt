/*
 * Mediator source callback that ignores the incoming Boolean, null included, and republishes the
 * view model's current swipe-enabled state.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.lifecycle.MediatorLiveData

/**
 * 뷰 페이저 스와이프 설정
 * */
class ViewPagerSwipeSetter8(
    private val liveData: MediatorLiveData<Boolean>,
    private val viewModel: LiveViewModel,
) : (Boolean?) -> Unit {

    override fun invoke(status: Boolean?) {
        liveData.value = viewModel.isEnableViewPagerSwipe()
    }
}
