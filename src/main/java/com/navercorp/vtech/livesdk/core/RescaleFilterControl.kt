/*
 * Exposes a ScaleFilter blueprint's scale as the rescale property of RescaleFilter.Control,
 * reading and writing it directly.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.RescaleFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class RescaleFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: ScaleFilter
) : FilterControlBase<ScaleFilter>(parent, zOrderHelper, filterBlueprint), RescaleFilter.Control
{
    // This is the same object as blueprint, so values set through rescale change the blueprint
    // itself.
    val scaleFilter: ScaleFilter = blueprint

    override var rescale: Float
        get() = scaleFilter.scale
        set(value) { scaleFilter.scale = value }
}
