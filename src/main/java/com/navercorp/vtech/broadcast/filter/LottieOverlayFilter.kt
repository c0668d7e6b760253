package com.navercorp.vtech.broadcast.filter

import com.airbnb.lottie.LottieComposition

/**
 * Lottie (https://github.com/airbnb/lottie-android) 애니메이션을 그리는 Filter.
 *
 * @property composition 파싱된 Lottie json 파일
 */
data class LottieOverlayFilter(val composition: LottieComposition) : OverlayFilter<LottieOverlayFilter.Control> {
    /**
     * Adds playback methods and state to the shared overlay controls.
     */
    interface Control : OverlayFilter.Control {
        var isLoop: Boolean
        fun play()
        fun pause()
        var progress: Float
    }
}
