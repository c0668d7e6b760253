package com.navercorp.vtech.filterrecipe.core.renderer

/**
 * Map of sampler names to their corresponding Sampler settings.
 * Acts as a container for all active texture samplers used during rendering.
 *
 * @property map The underlying map storing sampler name-to-config mappings.
 */
class SamplerSettings(
    private val map: MutableMap<String, Sampler> = mutableMapOf()
) : MutableMap<String, Sampler> by map
