package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * [Blend] and [Scissor] setting
 */
data class RenderSettings(var blend: Blend = EmptyBlend, var scissor: Scissor = EmptyScissor) {

    /**
     * reset all of settings
     */
    fun clear() {
        // Empty variants make use() run the block with no GL state changes.
        this.blend = EmptyBlend
        this.scissor = EmptyScissor
    }
}
