/*
 * Keeps an optional key-point extraction program for a renderer and releases it when the context
 * itself is released.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext

class SparkleImageCreateFilterRendererContext : RendererContext() {
    internal var extractKeyPointsProgram : ExtractKeyPointsProgram? = null

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        // The ?. call does nothing when no program was ever assigned.
        extractKeyPointsProgram?.release()
    }
}
