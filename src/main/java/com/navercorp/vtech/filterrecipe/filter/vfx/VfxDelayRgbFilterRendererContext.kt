/*
 * Holds the per-filter state that persists between frames: the queue of saved frame textures that
 * the renderer fills and reads. Releasing the context destroys every queued texture.
 */
package com.navercorp.vtech.filterrecipe.filter.vfx

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import java.util.LinkedList
import java.util.Queue

class VfxDelayRgbFilterRendererContext : RendererContext() {
    /**
     * The queue is ordered oldest first; the renderer polls and peeks from the head and adds at
     * the tail.
     */
    internal var savedFrameTargets: Queue<Texture> = LinkedList<Texture>()

    override fun releaseInternal(): FilterRecipeDSL {
        return FilterRecipeDSL {
            for (texture in savedFrameTargets) {
                texture.destroy()
            }
        }
    }
}
