/*
 * Exposes the sharpen filter's sharpness on top of FilterControlBase, which supplies enabled,
 * zOrder and the release checks.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.SharpenFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class SharpenFilterControl (
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    blueprint: SharpenBlueprint
): SharpenFilter.Control, FilterControlBase<SharpenBlueprint>(parent, zOrderHelper, blueprint) {
    /**
     * Goes through the blueprint field rather than getBlueprint(), so unlike enabled and zOrder it
     * does not throw after release.
     */
    override var sharpness: Float
        get() = blueprint.sharpness
        set(value) {
            blueprint.sharpness = value
        }
}
