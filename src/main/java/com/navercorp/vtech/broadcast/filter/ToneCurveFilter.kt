package com.navercorp.vtech.broadcast.filter

import android.graphics.PointF

import com.navercorp.vtech.util.CurveBoundaryCondition

/**
 * 색상에 대한 밝기의 비율을 표시하여 영상의 톤(tone)을 변경하는 Tone Curve 필터
 */
class ToneCurveFilter : Filter<ToneCurveFilter.Control> {
    companion object {
        /**
         * Named as a point-count limit. Nothing shown here enforces it on the point lists.
         */
        const val MAX_POINT_NUM: Int = 16
    }

    /**
     * The composite and each of red, green and blue have their own boundary condition and point
     * list, set independently.
     */
    interface Control : Filter.Control {
        var rgbCompositeToneCurveBoundaryCondition: CurveBoundaryCondition

        /**
         * fit to 0~1 range
         */
        var rgbCompositeToneCurvePoints: List<PointF>

        var redToneCurveBoundaryCondition: CurveBoundaryCondition

        /**
         * fit to 0~1 range
         */
        var redToneCurvePoints: List<PointF>

        var greenToneCurveBoundaryCondition: CurveBoundaryCondition

        /**
         * fit to 0~1 range
         */
        var greenToneCurvePoints: List<PointF>

        var blueToneCurveBoundaryCondition: CurveBoundaryCondition

        /**
         * fit to 0~1 range
         */
        var blueToneCurvePoints: List<PointF>

        /**
         * 0.0 ~ 1.0
         */
        var intensity: Float
    }
}
