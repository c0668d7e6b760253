package com.navercorp.android.selective.live.ui.live.overlay.core

import com.airbnb.lottie.LottieAnimationView

/**
 * 오버레이 오브젝트를 추가할 때 필요한 뷰 생성을 디스패칭한다.
 * */
interface OverlayObjectDispatcher {
    /**
     * 라이브 중앙에 뜨는 Lottie 애니메이션 뷰를 생성한다.
     * */
    fun createCenterFocusView(onAnimationEndCallback: (LottieAnimationView) -> Unit): LottieAnimationView
}
