/*
 * Implements the stamp filter's control interface by forwarding each call to the blueprint's
 * StampFilterContext. Points and callbacks therefore act on the same context the filter renders
 * with.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.StampFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class StampFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    blueprint: StampFilterBlueprint
) : FilterControlBase<StampFilterBlueprint>(parent, zOrderHelper, blueprint), StampFilter.Control {
    override fun addPoint(x: Float, y: Float) =
        blueprint.stampFilterContext.addPoint(x, y)

    override fun addPoint(x: Float, y: Float, type: Int, textPos: Int) =
        blueprint.stampFilterContext.addPoint(x, y, type, textPos)

    override fun isRunning(): Boolean = blueprint.stampFilterContext.isRunning()

    /**
     * The caller's callback is wrapped in an adapter, together with the blueprint, before it
     * reaches the context.
     */
    override fun setCallback(callback: StampFilter.Control.Callback) {
        blueprint.stampFilterContext.setCallback(StampCallbackAdapter(callback, blueprint))
    }
}
