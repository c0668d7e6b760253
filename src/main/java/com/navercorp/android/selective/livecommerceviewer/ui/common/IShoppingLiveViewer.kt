package com.navercorp.android.selective.livecommerceviewer.ui.common

/**
 * Contract for one viewer page. Insets here are given in dp, not pixels.
 */
internal interface IShoppingLiveViewer {

    /**
     * 라이브영상 노출 비율 업데이트
     */
    fun updateExposureRatio(exposureRatio: Float)

    /**
     * 비디오 상단 inset 및 하단 inset 설정
     * @param topDp inset 상단 dp
     * @param bottomDp inset 하단 dp
     */
    fun setVerticalInsetsDp(topDp: Int, bottomDp: Int)

    /**
     * Viewer page changing view model values
     * @param isPageSelected: selected status
     */
    fun onPageSelected(isPageSelected: Boolean)
}
