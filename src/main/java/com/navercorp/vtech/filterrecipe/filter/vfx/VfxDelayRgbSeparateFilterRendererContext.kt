/*
 * Holds the queue of downscaled past frames that persists across frames of the delay filter, and
 * destroys every queued texture when released.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext

class VfxDelayRgbSeparateFilterRendererContext : RendererContext() {
    override fun releaseInternal() = FilterRecipeDSL {
        delayedTexturesQueue.forEach {
            it.destroy()
        }
    }

    internal lateinit var delayedTexturesQueue : DelayedTexturesQueue
}
