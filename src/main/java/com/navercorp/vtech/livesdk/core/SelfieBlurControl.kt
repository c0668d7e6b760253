/*
 * Maps sigma from SelfieBackgroundBlurFilter.Control onto the blueprint's blur radius. The control
 * holds no state of its own.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.SelfieBackgroundBlurFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class SelfieBlurControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: SelfieBlurFilterBlueprint,
) : FilterControlBase<SelfieBlurFilterBlueprint>(
    parent,
    zOrderHelper,
    filterBlueprint
),
    SelfieBackgroundBlurFilter.Control {
    /**
     * The value is stored as a Double and read back as a Float, so 2.5f round-trips as 2.5.
     */
    override var sigma: Float
        get() = blueprint.blurRadius.toFloat()
        set(value) {
            blueprint.blurRadius = value.toDouble()
        }
}
