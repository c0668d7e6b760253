/*
 * Exposes the blueprint's alpha through ColorFilter.Control. The property keeps no copy of its own
 * and reads and writes the shared blueprint field directly.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.ColorFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class ColorFilterControl(
    parent: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    filterBlueprint: UriFilterBlueprint
) : FilterControlBase<UriFilterBlueprint>(parent, zOrderHelper, filterBlueprint), ColorFilter.Control {

    private val uriBlueprint: UriFilterBlueprint = blueprint

    override var alpha: Float
        get() = uriBlueprint.alpha
        set(value) {
            uriBlueprint.alpha = value
        }
}
