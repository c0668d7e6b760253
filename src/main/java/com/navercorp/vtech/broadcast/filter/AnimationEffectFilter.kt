package com.navercorp.vtech.broadcast.filter

import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationInfo

/**
 * 애니메이션 관련 이펙트를 적용할 때 사용한다.
 *
 * ### 주의
 * AnimationEffectFilter 는 아직 개발 중인 알파 기능이다.
 * 현재는 반짝임 효과만을 지원하고 있다.
 */
data class AnimationEffectFilter(
    val info: AnimationInfo,
): Filter<AnimationEffectFilter.Control> {
    /**
     * The ranges in the property docs are stated only; nothing in this interface checks them, and
     * frameRate has no stated range.
     */
    interface Control : Filter.Control {
        /**
         * 반짝임 발생 강도 문턱(threshold)값.
         * 실제 반짝임 계산을 위한 시간계산에 threshold 값이 곱해지며, 해당 값을 기준으로 랜덤으로 계산된 시간 값이 초과 시, 반짝임이 발생하게 된다.
         * 즉, threshold 값이 커질수록 반짝임이 덜 나타난다.
         *
         * ### Range
         * 0.0f <= threshold
         */
        var intensityThreshold: Float

        /**
         * 반짝임의 최대 사이즈
         *
         * ### Range
         * 0.0f <= size
         */
        var maxSparkleSize: Float

        /**
         * 반짝임의 감도
         *
         * ### Range
         * 0 <= sensitivity <= 100
         */
        var sensitivity: Float

        /**
         * 1초 당 이펙트가 렌더링 되는 프레임 수
         */
        var frameRate: Float
    }
}
