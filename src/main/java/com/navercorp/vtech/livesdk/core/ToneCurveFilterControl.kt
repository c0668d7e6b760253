package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import com.navercorp.vtech.broadcast.filter.ToneCurveFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.util.CurveBoundaryCondition
import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition as FLCurveBoundaryCondition

class ToneCurveFilterControl internal constructor(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    blueprint: ToneCurveBlueprint
) : ToneCurveFilter.Control, FilterControlBase<ToneCurveBlueprint>(parent, zOrderHelper, blueprint) {
    override var redToneCurvePoints: List<PointF>
        get() = redBlueprint.redCurvePoints
        set(value) {
            redBlueprint.redCurvePoints = value
        }

    override var rgbCompositeToneCurvePoints: List<PointF>
        get() = rgbCompositeBlueprint.rgbCompositeCurvePoints
        set(value) {
            rgbCompositeBlueprint.rgbCompositeCurvePoints = value
        }

    override var rgbCompositeToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().rgbCompositeCurveBoundaryCondition)
        set(value) {
            getBlueprint().rgbCompositeCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var blueToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().blueCurveBoundaryCondition)
        set(value) {
            getBlueprint().blueCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var redToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().redCurveBoundaryCondition)
        set(value) {
            getBlueprint().redCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var greenToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().greenCurveBoundaryCondition)
        set(value) {
            getBlueprint().greenCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var intensity: Float
        get() = blueprint.strength
        set(value) {
            intensityBlueprint.strength = value

        }

    override var blueToneCurvePoints: List<PointF>
        get() = blueBlueprint.blueCurvePoints
        set(value) {
            blueBlueprint.blueCurvePoints = value
        }

    override var greenToneCurvePoints: List<PointF>
        get() = greenBlueprint.greenCurvePoints
        set(value) {
            greenBlueprint.greenCurvePoints = value
        }

    private val intensityBlueprint = blueprint
    private val rgbCompositeBlueprint = blueprint
    private val redBlueprint = blueprint
    private val greenBlueprint = blueprint
    private val blueBlueprint = blueprint

    private class CurveBoundaryMapper {
        fun toFilterRecipeCondition(condition: CurveBoundaryCondition): FLCurveBoundaryCondition {
            return when (condition) {
                CurveBoundaryCondition.FLAT -> FLCurveBoundaryCondition.FLAT
                CurveBoundaryCondition.SMOOTH -> FLCurveBoundaryCondition.SMOOTH
            }
        }

        fun fromFilterRecipeCondition(condition: FLCurveBoundaryCondition): CurveBoundaryCondition {
            return when (condition) {
                FLCurveBoundaryCondition.FLAT -> CurveBoundaryCondition.FLAT
                FLCurveBoundaryCondition.SMOOTH -> CurveBoundaryCondition.SMOOTH
            }
        }
    }

    companion object {
        private val mapper = CurveBoundaryMapper()
    }
}
