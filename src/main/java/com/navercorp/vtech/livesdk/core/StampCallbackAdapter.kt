/*
 * Forwards stamp animation start and finish events to a StampFilter callback, passing the owner's
 * current stampInfo rather than the info it received.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.StampFilter
import com.navercorp.vtech.filterrecipe.filter.stamp.StampFilterContext
import com.navercorp.vtech.filterrecipe.filter.stamp.StampInfo

internal class StampCallbackAdapter(
    val callback: StampFilter.Control.Callback,
    val owner: StampFilterBlueprint
) : StampFilterContext.Callback {
    override fun onAnimationStarted(info: StampInfo) {
        callback.onAnimationStarted(owner.stampInfo)
    }

    override fun onAnimationFinished(info: StampInfo) {
        callback.onAnimationFinished(owner.stampInfo)
    }
}
