/*
 * Adapts RandomStampContext callbacks to a RandomStampFilter.Control.Callback, forwarding
 * animation start and finish.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.RandomStampFilter
import com.navercorp.vtech.filterrecipe.filter.randomStamp.RandomStampContext
import com.navercorp.vtech.filterrecipe.filter.randomStamp.RandomStampInfo

class RandomStampCallbackAdapter(
    private val callback: RandomStampFilter.Control.Callback,
    private val owner: RandomStampBlueprint
) : RandomStampContext.Callback {
    /**
     * The incoming info is ignored; the callback always gets owner.info instead, in both methods.
     */
    override fun onAnimationFinished(info: RandomStampInfo) {
        callback.onAnimationFinished(owner.info)
    }

    override fun onAnimationStarted(info: RandomStampInfo) {
        callback.onAnimationStarted(owner.info)
    }
}
