/*
 * Base for blueprints whose control is a VfxFilterControl built from the capture manager, the
 * z-order helper and this blueprint.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

abstract class BaseFilterBlueprint : FilterBlueprint() {

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return VfxFilterControl(parent, zOrderHelper, this)
    }
}
