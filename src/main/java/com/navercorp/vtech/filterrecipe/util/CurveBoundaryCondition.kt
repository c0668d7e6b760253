package com.navercorp.vtech.filterrecipe.util

/**
 * @param SMOOTH x가 커질수록 스플라인 자료에 저장된 범위가 아니라 x값의 범위가 넓어질수록 곡선이 계속 이어지도록함.
 * @param FLAT. x값이 커지다가 스플라인 자료에 저장된 마지막 argument를 넘어가면 flat하게 동작하여 마지막 제어점의 값으로 고정되도록 함.
 */
enum class CurveBoundaryCondition {
    /**
     * Extends the end cubic segments beyond the control points.
     */
    SMOOTH,
    FLAT
}
