/*
 * Base for blueprints that carry a Uri and a mutable alpha. Each one gets a ColorFilterControl
 * unless a subclass overrides createControl.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

abstract class UriFilterBlueprint(val uri: Uri, var alpha: Float) : FilterBlueprint() {

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return ColorFilterControl(parent, zOrderHelper, this)
    }
}
