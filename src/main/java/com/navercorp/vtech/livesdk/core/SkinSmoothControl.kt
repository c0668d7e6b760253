/*
 * Maps the control's opacity onto the blueprint's strength field, so reading opacity returns
 * whatever strength currently holds.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.SkinSmoothFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class SkinSmoothControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper,
        filterBlueprint: SkinSmoothBlueprint
) : FilterControlBase<SkinSmoothBlueprint>(parent, zOrderHelper, filterBlueprint),
        SkinSmoothFilter.Control {

    /**
     * The same object as blueprint, not a copy.
     */
    private val filter = blueprint

    override fun setOpacity(opacity: Float) {
        filter.strength = opacity
    }

    override fun getOpacity(): Float {
        return filter.strength
    }
}
