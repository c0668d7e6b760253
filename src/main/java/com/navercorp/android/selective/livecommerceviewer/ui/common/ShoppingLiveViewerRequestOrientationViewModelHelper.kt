package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.StateFlow

/**
 * 화면 회전 요청을 처리한다.
 */
internal interface ShoppingLiveViewerRequestOrientationViewModelHelper {
    /**
     * screen orientation 결정 완료 여부를 관찰한다.
     */
    fun observeOrientationDetermined(): StateFlow<Boolean>

    /**
     * 화면 회전을 요구한다.
     */
    suspend fun requestOrientation()

    /**
     * 현재 콘텐츠의 위치정보를 갱신한다.
     */
    fun updateAreaPosition(areaPosition: IntArray)

    /**
     * 화면 회전 버튼 클릭: 현재와 반대 방향을 요청한다.
     */
    fun onClickRotateView(areaPosition: IntArray)

    /**
     * Shared by all instances and defaults to true; nothing in this interface reads or writes it.
     */
    companion object {
        var determined: Boolean = true
    }
}
