/*
 * Maps per-channel curve points, boundary conditions and intensity onto one ToneCurveBlueprint and
 * its context. Curve points and intensity go through field aliases with no release check. The four
 * boundary-condition properties use getBlueprint(), which throws once the capture manager or the
 * control is released. Boundary conditions are translated between the public
 * CurveBoundaryCondition enum and the filter-recipe enum by a stateless mapper shared through the
 * companion object.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import com.navercorp.vtech.broadcast.filter.ToneCurveFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.util.CurveBoundaryCondition
import com.navercorp.vtech.filterrecipe.util.CurveBoundaryCondition as FLCurveBoundaryCondition

internal class ToneCurveFilterControl internal constructor(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    blueprint: ToneCurveBlueprint
) : ToneCurveFilter.Control, FilterControlBase<ToneCurveBlueprint>(parent, zOrderHelper, blueprint) {
    /**
     * Reads and writes the red list on the blueprint's context; nothing here checks or orders the
     * points, and the green and blue properties below work the same way.
     */
    override var redToneCurvePoints: List<PointF>
        get() = redBlueprint.context.redCurvePoints
        set(value) {
            redBlueprint.context.redCurvePoints = value
        }

    override var rgbCompositeToneCurvePoints: List<PointF>
        get() = rgbCompositeBlueprint.context.rgbCompositeCurvePoints
        set(value) {
            rgbCompositeBlueprint.context.rgbCompositeCurvePoints = value
        }

    /**
     * The getter converts the stored filter-recipe value back to the public enum, so a SMOOTH
     * written here reads back as SMOOTH; the other channels follow the same pattern.
     */
    override var rgbCompositeToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().context.rgbCompositeCurveBoundaryCondition)
        set(value) {
            getBlueprint().context.rgbCompositeCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var blueToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().context.blueCurveBoundaryCondition)
        set(value) {
            getBlueprint().context.blueCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var redToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().context.redCurveBoundaryCondition)
        set(value) {
            getBlueprint().context.redCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    override var greenToneCurveBoundaryCondition: CurveBoundaryCondition
        get() = mapper.fromFilterRecipeCondition(getBlueprint().context.greenCurveBoundaryCondition)
        set(value) {
            getBlueprint().context.greenCurveBoundaryCondition = mapper.toFilterRecipeCondition(value)
        }

    /**
     * The getter reads blueprint and the setter writes intensityBlueprint, but both name the same
     * object, so a value that is set reads back unchanged.
     */
    override var intensity: Float
        get() = blueprint.strength
        set(value) {
            intensityBlueprint.strength = value

        }

    override var blueToneCurvePoints: List<PointF>
        get() = blueBlueprint.context.blueCurvePoints
        set(value) {
            blueBlueprint.context.blueCurvePoints = value
        }

    override var greenToneCurvePoints: List<PointF>
        get() = greenBlueprint.context.greenCurvePoints
        set(value) {
            greenBlueprint.context.greenCurvePoints = value
        }

    /**
     * All five aliases are set to the same constructor blueprint during construction, so the
     * accessors above see them assigned once the object exists.
     */
    private val intensityBlueprint = blueprint
    private val rgbCompositeBlueprint = blueprint
    private val redBlueprint = blueprint
    private val greenBlueprint = blueprint
    private val blueBlueprint = blueprint

    /**
     * Translates both ways between the public and filter-recipe boundary enums. Each when is
     * exhaustive, so adding a constant to either enum stops compilation until it is mapped.
     */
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
        /**
         * Holds no state, so one instance serves every control.
         */
        private val mapper = CurveBoundaryMapper()
    }
}
