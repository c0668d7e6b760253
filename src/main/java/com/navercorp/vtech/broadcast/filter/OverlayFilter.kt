package com.navercorp.vtech.broadcast.filter

import android.graphics.PointF
import android.graphics.RectF
import android.util.Size

/**
 * 화면에 그림을 그리는 Filter.
 *
 */
interface OverlayFilter<out T : OverlayFilter.Control> : Filter<T> {
    /**
     * translate and cropRect use 0.0f to 1.0f screen or video fractions, not pixels.
     */
    interface Control : Filter.Control {
        /** 그려진 Overlay의 불투명도 0.0f - 투명 / 1.0f - 불투명 */
        var opacity: Float

        /** 그려진 Overlay의 화면 크기 */
        val contentSize: Size

        /** Overlay의 중심 화면(0.0f - 화면 위치 시작, 1.0f - 화면 위치 끝) */
        var translate: PointF
        /** Overlay 크기 배율(1.0f - 원본 크기) */
        var scale: Float
        /** Overlay 회전 각도 */
        var angle: Float

        /** Overlay 표시 여부 */
        val isShow: Boolean
        /**
         * isShow is read-only, so visibility changes only through show and hide.
         */
        fun show()
        fun hide()
        /** 0.0f - 영상 위치 시작, 1.0f - 영상 위치 끝 */
        var cropRect: RectF
    }
}
