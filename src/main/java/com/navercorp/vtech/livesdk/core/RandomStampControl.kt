/*
 * Forwards random-stamp operations to the context of its RandomStampBlueprint.
 */
package com.navercorp.vtech.livesdk.core

import android.os.Handler
import com.navercorp.vtech.broadcast.filter.RandomStampFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class RandomStampControl(
        parent: AVCaptureMgr,
        zOrderHelper: ZOrderHelper,
        filterBlueprint: RandomStampBlueprint
) : FilterControlBase<RandomStampBlueprint>(parent, zOrderHelper, filterBlueprint),
        RandomStampFilter.Control {

    override fun addAnimation() {
        blueprint.context.addAnimation()
    }

    /**
     * A non-null callback is wrapped in a RandomStampCallbackAdapter with the blueprint. Null is
     * forwarded as null, and the handler is passed unchanged.
     */
    override fun setCallback(callback: RandomStampFilter.Control.Callback?, handler: Handler?) {
        blueprint.context.setCallback(
                callback?.let { RandomStampCallbackAdapter(callback, blueprint) },
                handler
        )
    }
}
