package com.navercorp.vtech.broadcast.filter

import java.io.IOException

/**
 * Scale VFX Filter.
 *
 * This class just scale up the screen.
 *
 * @property lutResource LUT resource.
 * @property blendResource Blend resource.
 */
data class VfxScaleFilter @Throws(IOException::class) constructor(
    val lutResource: VfxResource,
    val blendResource: VfxResource
) : VfxFilter<VfxScaleFilter.Control> {
    /**
     * The LUT is checked before the blend. The first missing one throws IllegalArgumentException
     * naming it.
     */
    init {
        require(lutResource.exists()) { "Resource does not exist : $lutResource" }
        require(blendResource.exists()) { "Resource does not exist : $blendResource" }
    }

    /**
     * Both paths become FileVfxResource objects and go through the same existence checks.
     */
    @Throws(IOException::class)
    constructor(lutFilePath: String, blendFilePath: String) : this(FileVfxResource(lutFilePath), FileVfxResource(blendFilePath))

    /**
     * CLUT Control interface
     */
    interface Control : VfxFilter.Control
}
